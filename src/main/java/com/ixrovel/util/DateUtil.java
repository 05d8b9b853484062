package com.ixrovel.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	//Date and time to the millisecond, safe to use in file and folder names
	public static String getFormattedDateTime() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
	}

	public static String appendCurrentDatetoFile(String prefix) {
		return prefix + getFormattedDateTime();
	}
}
