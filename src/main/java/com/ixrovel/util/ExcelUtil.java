package com.ixrovel.util;

import org.apache.commons.io.FilenameUtils;

public class ExcelUtil {

	//Extension of the workbook file without the dot: xls or xlsx
	public static String getExcelFileExtn(String excelFilePath) {
		return FilenameUtils.getExtension(excelFilePath);
	}
}
