package com.ixrovel.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimeUtil {

	//Duration as HH:MM:SS, with a day prefix when it is over a day
	public static String millisToShortDHMS(long duration) {
		long days = TimeUnit.MILLISECONDS.toDays(duration);
		long hours = TimeUnit.MILLISECONDS.toHours(duration) % 24;
		long minutes = TimeUnit.MILLISECONDS.toMinutes(duration) % 60;
		long seconds = TimeUnit.MILLISECONDS.toSeconds(duration) % 60;
		String time = String.format("%02d:%02d:%02d", hours, minutes, seconds);
		return days == 0 ? time : days + "d " + time;
	}

	//Duration as whole minutes and the remaining seconds
	public static List<Long> millisToMinutes(long duration) {
		List<Long> minutesSeconds = new ArrayList<Long>();
		minutesSeconds.add(TimeUnit.MILLISECONDS.toMinutes(duration));
		minutesSeconds.add(TimeUnit.MILLISECONDS.toSeconds(duration) % 60);
		return minutesSeconds;
	}
}
