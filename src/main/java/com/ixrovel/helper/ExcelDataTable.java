/*
 * Reads the rows of an Excel data sheet whose "Test Case Name" column matches the test case, from
 * a workbook named after the case's data table under the configured data path, and serves column
 * values for the current iteration. setToCurrentIteration picks the row whose Iteration cell
 * matches and resets the inherited sub iteration state. getData reads from that row unless the
 * inherited subIteration is positive, in which case each call searches by Iteration and
 * SubIteration. setExcelCommonData separately fills the shared ExecutionSession.hmCommonData from
 * a CommonData workbook.
 */
package com.ixrovel.helper;

import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.model.TestCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/***
 * Reads the test data iterations of a test case and the common data from Excel data files.
 */

public class ExcelDataTable extends DataTable {

	List<Map<String, String>> lstDataRows = new ArrayList<Map<String, String>>();
	int currentIteration = 1;

	public ExcelDataTable() {
		currentItdataMap = new HashMap<String, String>();
	}

	public ExcelDataTable(TestCase testCase) throws Exception {
		this.currentTestCase = testCase;
		Map<String, Object> criteriaMap = new HashMap<String, Object>();
		criteriaMap.put("Test Case Name", testCase.testCaseName);
		// Only the row maps are kept, in the returned map's iteration order; getRow returns the
		// first match in that order.
		lstDataRows.addAll(ExcelHelper.readExcelSheet(getDataFilePath(testCase), HelperClass.baseModel.excelDataSheet, criteriaMap).values());
		// Selects iteration 1 so that getData works straight after construction.
		setToCurrentIteration(1);
	}

	private static String getDataFilePath(TestCase testCase) {
		return HelperClass.baseModel.excelDataPath + "/" + testCase.dataTableToRefer + ".xls";
	}

	public static int getIterationCount(TestCase testCase) {
		Map<String, Object> criteriaMap = new HashMap<String, Object>();
		criteriaMap.put("Test Case Name", testCase.testCaseName);
		return new ExcelHelper().getIterationCount(getDataFilePath(testCase), HelperClass.baseModel.excelDataSheet, criteriaMap);
	}

	//Rows of the given iteration and sub iteration (0 for any sub iteration)
	private Map<String, String> getRow(int iteration, int subIteration) {
		for (Map<String, String> row : lstDataRows) {
			// A subIteration of 0 matches any sub iteration. With rows (Iteration 1, SubIteration
			// 1) and (1, 2), getRow(1, 0) gives the first row and getRow(1, 2) gives the second.
			if (isNumber(row.get("Iteration"), iteration) && (subIteration == 0 || isNumber(row.get("SubIteration"), subIteration))) {
				return row;
			}
		}
		return null;
	}

	private static boolean isNumber(String cellValue, int number) {
		try {
			// Excel numbers may arrive as "1.0", so the cell is parsed as a double and truncated:
			// "1.0" and "1" both match 1, and "1.9" also matches 1. A null or non-numeric cell
			// throws and counts as no match.
			return Double.valueOf(cellValue).intValue() == number;
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public void setToCurrentIteration(int iteration) {
		currentIteration = iteration;
		stepSubIterationMap.clear();
		subIteration = 0;
		currentItdataMap = getRow(iteration, 0);
		if (currentItdataMap == null) {
			// Falls back to the first row when no row has this iteration, or to an empty map when
			// there are no rows, so currentItdataMap is never null after this.
			currentItdataMap = lstDataRows.isEmpty() ? new LinkedHashMap<String, String>() : lstDataRows.get(0);
		}
	}

	@Override
	public String getData(String strColumnName) {
		// Once subIteration is positive, every lookup rescans lstDataRows and gives null when no
		// row matches.
		if (subIteration > 0) {
			return getData(subIteration, strColumnName);
		}
		return currentItdataMap.get(strColumnName);
	}

	@Override
	public String getData(int subIteration, String strColumnName) {
		Map<String, String> row = getRow(currentIteration, subIteration);
		return row == null ? null : row.get(strColumnName);
	}

	public static void setExcelCommonData() throws Exception {
		String commonDataFile = HelperClass.baseModel.excelDataPath + "/" + "CommonData.xls";
		ExecutionSession.hmCommonData = new HashMap<String, String>();
		ExecutionSession.hmCommonData.putAll(ExcelHelper.readExcelSheet(commonDataFile, "CommonData", new HashMap<String, Object>()).get("CommonData"));
		Map<String, Object> criteriaMap = new HashMap<String, Object>();
		// The ReferenceData sheet is filtered by the Environment value just loaded from the first
		// sheet, so that sheet must be read first. Its entries then overwrite same-named keys.
		criteriaMap.put("Environment", ExecutionSession.hmCommonData.get("Environment"));
		ExecutionSession.hmCommonData.putAll(ExcelHelper.readExcelSheet(commonDataFile, "ReferenceData", criteriaMap).get("CommonData"));
	}
}
