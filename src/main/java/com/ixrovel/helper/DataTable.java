/*
 * Abstract base for test data lookup: subclasses supply per-iteration values, while common data
 * comes from a shared session map that a static setup fills from Excel or XML according to the
 * configured data source.
 */
package com.ixrovel.helper;

import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.model.TestCase;

import java.util.HashMap;
import java.util.Map;

public abstract class DataTable {
	public TestCase currentTestCase;
	public HashMap<String, Integer> stepSubIterationMap = new HashMap<>();
	public Map<String, String> currentItdataMap;
	public String methodName;
	public int subIteration;

	public TestCase getCurrentTestCase() {
		return currentTestCase;
	}

	public void setCurrentTestCase(TestCase currentTestCase) {
		this.currentTestCase = currentTestCase;
	}

	public DataTable() {
		methodName = "";
		subIteration = 0;
	}

	public static void setCommonData() throws Exception {

		// Any source other than "excel", compared case-insensitively after trimming, falls back to
		// XML.
		if (HelperClass.baseModel.runDataSource.toLowerCase().trim().equals("excel")) {
			ExcelDataTable.setExcelCommonData();
		} else {
			XMLDataHelper.setXMLCommonData();
		}

	}

	public abstract void setToCurrentIteration(int iteration);

	/**
	 * A missing key yields an empty string, not null, so absent and blank values look alike.
	 */
	public String getCommonData(String strColumnName) {
		if (ExecutionSession.hmCommonData.containsKey(strColumnName)) {
			return ExecutionSession.hmCommonData.get(strColumnName);
		} else
			return "";

	}

	public abstract String getData(String strColumnName);

	public abstract String getData(int SubIteration, String strColumnName);

	/**
	 * Static twin of getCommonData reading the same session map, usable without an instance.
	 */
	public static String getExcelCommonData(String strColumnName) {
		if (ExecutionSession.hmCommonData.containsKey(strColumnName)) {
			return ExecutionSession.hmCommonData.get(strColumnName);
		} else
			return "";

	}
}
