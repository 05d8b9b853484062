/*
 * Builds the in-memory list of test cases for a run before execution starts and stores the results
 * in static fields of ExecutionSession. Depending on the configured mode, it reads the run manager
 * spreadsheet, a failed-test spreadsheet, the last run's summary XML or tag-filtered BDD
 * scenarios. initializeSetUp is the entry point: it loads settings through HelperClass, fills
 * ExecutionSession.lstTestCase for the BDD, Keyword or NonBDD mode, then expands that list per
 * browser, Sauce Labs capability, grid node or device. The expansion and category helpers read
 * lstTestCase, so it must be filled before they run. Other static methods choose the runner and
 * data-table implementation for the current mode and source.
 */
package com.ixrovel.setup;

import com.ixrovel.dao.DataClass;
import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.dao.SauceCapability;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.helper.DataTable;
import com.ixrovel.helper.ExcelDataTable;
import com.ixrovel.helper.ExcelHelper;
import com.ixrovel.helper.HelperClass;
import com.ixrovel.helper.JenkinsHelper;
import com.ixrovel.helper.SaveAnnotsKeywords;
import com.ixrovel.helper.ScenarioLoader;
import com.ixrovel.helper.XMLDataHelper;
import com.ixrovel.interfaceimpl.BDDRunTestCases;
import com.ixrovel.interfaceimpl.KeywordRunTestCase;
import com.ixrovel.interfaceimpl.NonBDDRunTestCases;
import com.ixrovel.interfaces.IRunTestCases;
import com.ixrovel.model.GridNode;
import com.ixrovel.model.TestCase;
import com.ixrovel.util.ExcelUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class TestSetUp {

	/**
	 * Initializes the run manager and the test cases selected for execution.
	 *
	 * @throws Exception 
	 */
	public static void initializeSetUp() throws Exception {
		
		// Get properties configured through the setup
		HelperClass.initializeRunManager();
		
		// The switch only fills the test case list. HelperClass.initializeRunManager must already
		// have set baseModel, because every branch and every later step reads it.
		switch (HelperClass.baseModel.runMode) {
        case BDD:
          	
        	//Get tagged scenarios
        	getBDDScenariosToExecute();
        	// setUpPOManageFieldBDD reads the first entry of lstTestCase, so it is reached only
        	// when at least one scenario was selected.
        	if (ExecutionSession.lstTestCase.size() > 0) {
          		setUpPOManageFieldBDD();
        	}
        	else {
        		System.out.println("No scenarios selected for execution.");
        		// An empty BDD selection ends the JVM with status 0 instead of returning to the
        		// caller.
        		System.exit(0);
        	}
          	
        	break;
        case Keyword:        
        	// Set up keyword execution - From Run Managaer Modules sheet
        	setUpKeywordExecution();
        	break;
        case NonBDD:
        	setNonBDDTestcase();
        	break;

		}
		
        // Expansion comes after the switch because each helper multiplies the already filled
        // lstTestCase. Any other run type leaves lstAllBrowsersTC and multiBrowserMap untouched.
        if (HelperClass.baseModel.executionRunType == EnumClass.RunType.SauceLabMultiBrowser) {
            setSaucelabMultiBrowList();
        } else if (HelperClass.baseModel.executionRunType == EnumClass.RunType.MultiBrowser) {
            setMultipleBrowsersList();
        } else if (HelperClass.baseModel.executionRunType == EnumClass.RunType.GridMultiBrowser) {
        	gridMultiBrowserList();
        }
		

        // Set the list of categories associated with selected test cases
        if (HelperClass.baseModel.runMode == EnumClass.RunMode.NonBDD) {
        	// Categories and priorities are gathered only in NonBDD mode. The category helper
        	// depends on the priority field, which the row parsers set.
        	getTestCaseCategories();
        	getTestCasePriority();
        }
        
        if(HelperClass.baseModel.deviceAutomation){
        	// Device grouping runs last and reads the device field that setExecTestCaseDevice set
        	// on each test case.
        	setDeviceTCMap();
        }
		
	}

	/**
	 * Fills lstTestCase for NonBDD runs, either from the local run manager workbook through
	 * getExecutionTestCases or, under Jenkins, through JenkinsHelper.
	 */
	private static void setNonBDDTestcase() throws Exception {
		
		 // Fetching test caseList from an Excel-----
        if (!ExecutionSession.isJenkinsExecute) {
            ExcelHelper.getRunManagerTestCase();
            // Populate the list of selected test cases
            getExecutionTestCases();
           
        } else {
            JenkinsHelper.setExecutionTCJenkins();
        }
		
	}
	
    /**
     * Gets the names of the test cases to execute from ALM / Local Run Manager
     * worksheet.
     *
     * @throws Exception
     */
    public static void getExecutionTestCases() throws Exception {

        // A fresh list replaces any earlier selection. setExecTestCasesFromLastRunXml appends to
        // this list without creating its own, so it depends on this reset.
        ExecutionSession.lstTestCase = new ArrayList<TestCase>();
        String execSheetName = HelperClass.baseModel.runModuleToExecute;
        String excelFilePath = null;

		// When runAllTcs is true the whole run manager sheet is used. Otherwise the failed-test
		// workbook is tried first and the last run's XML report is the fallback.
		if (HelperClass.baseModel.runAllTcs) {
			excelFilePath = HelperClass.baseModel.runManagerPath;
			setExecTestCases(execSheetName, excelFilePath);
		} else {
			excelFilePath = HelperClass.baseModel.runFailedTCPath;
			Iterator mapIterator = null;
			try {
				Map<String, Object> criteriaMap = new HashMap<String, Object>();
				criteriaMap.put("Execute", "Yes");
				Map<String, Map<String, String>> dataMap = ExcelHelper
						.readExcelSheet(excelFilePath, execSheetName, criteriaMap);
				mapIterator = dataMap.entrySet().iterator();
			} catch (Exception ex) {
				// A read failure is only printed and leaves mapIterator null. The test below
				// treats null like a non-empty result, so setExecTestCases then reads the same
				// failed-test file again.
				System.out.println(ex.getMessage());
			}

			// Decision: if reading failed or at least one Execute = Yes row exists, use the
			// failed-test workbook. If it was readable but selected nothing, use the full run
			// manager filtered by the FAIL entries of the last SummaryReport.xml.
			if (mapIterator == null || mapIterator.hasNext() == true) {
				setExecTestCases(execSheetName, excelFilePath);
			} else {
				excelFilePath = HelperClass.baseModel.runManagerPath;
				// The fallback keeps the same sheet name but switches to the run manager path,
				// since the failed-test file had nothing selected.
				setExecTestCasesFromLastRunXml(execSheetName, excelFilePath);
			}
			// Only on this failed-test path is the config file rewritten, so the next run's report
			// folders point at this run.
			setLastRunReportFolder();
		}
	}

	/**
	 * Routes to the web or device parser by deviceAutomation. Both read the same sheet with the
	 * Execute = Yes filter and append to lstTestCase, which the caller must already have created.
	 */
	public static void setExecTestCases(String execSheetName, String excelFilePath)
			throws Exception {

		if (!HelperClass.baseModel.deviceAutomation) {
			setExecTestCaseWeb(execSheetName, excelFilePath);
		} else {
			setExecTestCaseDevice(execSheetName, excelFilePath);
		}

	}

	/**
	 * Builds one TestCase for each row whose Execute column is Yes. The outer map is keyed by test
	 * case name and each row map by column header; columns not matched below are ignored. In
	 * Keyword mode it also records each test's data table and collects the distinct tables into
	 * lstKeywordTables. Results are appended to ExecutionSession.lstTestCase in the iteration
	 * order of the map returned by readExcelSheet.
	 */
	private static void setExecTestCaseWeb(String execSheetName,
			String excelFilePath) throws Exception {
		Map<String, Object> criteriaMap = new HashMap<String, Object>();
		criteriaMap.put("Execute", "Yes");
		Map<String, Map<String, String>> dataMap = ExcelHelper.readExcelSheet(
				excelFilePath, execSheetName, criteriaMap);
		Iterator mapIterator = dataMap.entrySet().iterator();
		Map.Entry entry;
		// The ALM set maps exist only when createTestLabSet is true, and every later access sits
		// under the same flag. They act as sets of names: their values are always empty strings.
		if (HelperClass.baseModel.createTestLabSet) {
			ExecutionSession.testLabSetMap = new HashMap<String, String>();
			ExecutionSession.testPlanSetMap = new HashMap<String, String>();
		}

		// For keyword execution - create a Map of TestCase and its Key Word
		HashMap<String, String> keywordTableMap = new HashMap<String, String>();
		// Keyword collections are recreated here, so anything an earlier call stored in the same
		// session is discarded.
		if (HelperClass.baseModel.runMode == EnumClass.RunMode.Keyword) {
			// Intialize key word data set
			ExecutionSession.lstKeywordTables = new ArrayList<String>();
			ExecutionSession.tcDatatableMap = new HashMap<String, String>();
			ExecutionSession.tcMap = new HashMap<String, TestCase>();
			
		}

		Map<String, String> rowMap;
		String tstCaseName;
		TestCase testCase;
		Iterator rowMapItr;
		Map.Entry rowEntry;
		String rowPriority;
		String rowSauceLab;
		String rowBrowser;
		String data;
		while (mapIterator.hasNext()) {

			entry = (Map.Entry) mapIterator.next();
			tstCaseName = entry.getKey().toString();
			testCase = new TestCase();
			testCase.testCaseName = tstCaseName;
			// almTCName defaults to the sheet's test case name and is replaced only when an "ALM
			// TC Name" column is present.
			testCase.almTCName = tstCaseName;
			testCase.overAllResult = EnumClass.OverAllResult.NA;
			// The module sheet name is the default data table. A "Data Sheet" column overrides it,
			// and in Keyword mode the map entry written next is then overwritten with that
			// override.
			testCase.dataTableToRefer = HelperClass.baseModel.runModuleToExecute;
			if (HelperClass.baseModel.runMode == EnumClass.RunMode.Keyword) {
				ExecutionSession.tcDatatableMap.put(tstCaseName,
						testCase.dataTableToRefer);
			}
			rowMap = (Map<String, String>) entry.getValue();
			rowMapItr = rowMap.entrySet().iterator();

			while (rowMapItr.hasNext()) {

				rowEntry = (Map.Entry) rowMapItr.next();
				// Column headers are compared exactly and case-sensitively, so a header spelled
				// differently is skipped without notice.
				if (rowEntry.getKey().toString().equals("Data Sheet")) {
					testCase.dataTableToRefer = rowEntry.getValue().toString();
					if (HelperClass.baseModel.runMode == EnumClass.RunMode.Keyword) {
						// keywordTableMap acts as a set of distinct data sheets: two tests sharing
						// one sheet add it once.
						if (!keywordTableMap
								.containsKey(testCase.dataTableToRefer)) {
							keywordTableMap.put(testCase.dataTableToRefer,
									testCase.dataTableToRefer);
						}
						ExecutionSession.tcDatatableMap.put(tstCaseName,
								testCase.dataTableToRefer);
					}
				} else if (rowEntry.getKey().toString().equals("Category")) {
					testCase.category = rowEntry.getValue().toString();
				} else if (rowEntry.getKey().toString().equals("Feature File Name")) {
					testCase.feature = rowEntry.getValue().toString();
				} else if (rowEntry.getKey().toString().equals("Browser")) {
					// Under Jenkins the row's browser text is ignored. Only browserName comes from
					// the Jenkins setting, and the browser enum field stays unset.
					if (!ExecutionSession.isJenkinsExecute) {
						rowBrowser = rowEntry.getValue().toString();
						// The cell text must equal the enum constant's toString exactly. Text that
						// differs in spelling or case leaves both browser and browserName unset.
						if (rowBrowser.equals(EnumClass.Browser.Chrome
								.toString())) {
							testCase.browser = EnumClass.Browser.Chrome;
							testCase.browserName = "Chrome";
						} else if (rowBrowser
								.equals(EnumClass.Browser.FireFox.toString())) {
							testCase.browser = EnumClass.Browser.FireFox;
							testCase.browserName = "FireFox";
						} else if (rowBrowser.equals(EnumClass.Browser.IE
								.toString())) {
							testCase.browser = EnumClass.Browser.IE;
							testCase.browserName = "IE";
						} else if (rowBrowser
								.equals(EnumClass.Browser.Safari.toString())) {
							testCase.browser = EnumClass.Browser.Safari;
							testCase.browserName = "Safari";
						}

					} else {
						testCase.browserName = ExecutionSession.jenkinsBrowser;
					}
				} else if (rowEntry.getKey().toString().equals("Priority")) {
					rowPriority = rowEntry.getValue().toString();
					// A priority outside P1 to P3 leaves priority null. getTestCaseCategories then
					// also drops this test's category.
					if (rowPriority
							.equals(EnumClass.Priority.P1.toString())) {
						testCase.priority = EnumClass.Priority.P1;
					} else if (rowPriority.equals(EnumClass.Priority.P2
							.toString())) {
						testCase.priority = EnumClass.Priority.P2;
					} else if (rowPriority.equals(EnumClass.Priority.P3
							.toString())) {
						testCase.priority = EnumClass.Priority.P3;
					}
				} else if (rowEntry.getKey().toString().equals("RunIterations")) {
					// Only "Yes", in any case, turns iterations on; blank or any other text turns
					// them off.
					if (rowEntry.getValue().toString().equalsIgnoreCase("Yes")) {
						testCase.runIterations = true;
					} else {
						testCase.runIterations = false;
					}
				} else if (rowEntry.getKey().toString().equals("SauceLabs")) {
					rowSauceLab = rowEntry.getValue().toString();
					// An empty SauceLabs cell counts as Yes, and the comparison is case-sensitive.
					// So "Yes" and "" give true, while "yes" or "No" give false.
					if (rowSauceLab.equals("Yes") || rowSauceLab.isEmpty()) {
						testCase.sauceLabFlag = true;
					} else {
						testCase.sauceLabFlag = false;
					}
				} else if (rowEntry.getKey().toString().equals("ALM Test Lab Test Set")) {
					data = rowEntry.getValue().toString();
					// A value starting with dataRefIdentifier is a reference into the common data
					// sheet, and its first character is dropped before the lookup. With a
					// one-character identifier such as '#', "#SetA" is looked up as "SetA".
					if (data.startsWith(HelperClass.baseModel.dataRefIdentifier)) {
						data = ExcelDataTable.getExcelCommonData(data
								.substring(1));
					}
					// The resolved name, not the reference text, is stored on the test case and in
					// testLabSetMap.
					testCase.almTestLabSet = data;
					if (HelperClass.baseModel.createTestLabSet) {
						if (!ExecutionSession.testLabSetMap.containsKey(data)) {
							ExecutionSession.testLabSetMap.put(data, "");
						}
					}
				} else if (rowEntry.getKey().toString().equals("ALM Test Plan Test Set")) {
					data = rowEntry.getValue().toString();
					if (data.startsWith(HelperClass.baseModel.dataRefIdentifier)) {
						data = ExcelDataTable.getExcelCommonData(data.substring(1));
					}
					if (HelperClass.baseModel.createTestLabSet) {
						if (!ExecutionSession.testPlanSetMap.containsKey(data)) {
							ExecutionSession.testPlanSetMap.put(data, "");
						}
					}
					// Test plan names go through the same reference resolution as test lab names
					// before they are stored.
					testCase.almTestPlanSet = data;
				} else if (rowEntry.getKey().toString().equals("ALM TC Name")) {
					testCase.almTCName = rowEntry.getValue().toString();
				}
			}

			// Under Jenkins each test case gets the configured platform after all of its columns
			// are read.
			if (ExecutionSession.isJenkinsExecute) {
				testCase.platform = HelperClass.baseModel.platForm;
			}

			ExecutionSession.lstTestCase.add(testCase);
			if (HelperClass.baseModel.runMode == EnumClass.RunMode.Keyword) {
				ExecutionSession.tcMap.put(tstCaseName, testCase);
			}
		} // While
		// lstKeywordTables receives each distinct data table once, in HashMap iteration order
		// rather than sheet order.
		if (HelperClass.baseModel.runMode == EnumClass.RunMode.Keyword) {
			String currentTable;
			for (Map.Entry<String, String> entrySet : keywordTableMap
					.entrySet()) {
				currentTable = entrySet.getValue().toString();
				ExecutionSession.lstKeywordTables.add(currentTable);
			}
		}
	}

	/**
	 * Device counterpart of setExecTestCaseWeb, with the same Execute = Yes selection and Keyword
	 * bookkeeping. Here a Browser or Device column names a device rather than a browser. Test lab
	 * names are kept on the test case only, test plan sets are not read, and no Jenkins platform
	 * is set.
	 */
	private static void setExecTestCaseDevice(String execSheetName,
			String excelFilePath) throws Exception {
		Map<String, Object> criteriaMap = new HashMap<String, Object>();
		criteriaMap.put("Execute", "Yes");
		Map<String, Map<String, String>> dataMap = ExcelHelper.readExcelSheet(
				excelFilePath, execSheetName, criteriaMap);
		Iterator mapIterator = dataMap.entrySet().iterator();
		Map.Entry entry;

		// For keyword execution - create a Map of TestCase and its Key Word
		HashMap<String, String> keywordTableMap = new HashMap<String, String>();
		if (HelperClass.baseModel.runMode == EnumClass.RunMode.Keyword) {
			// Intialize key word data set
			ExecutionSession.lstKeywordTables = new ArrayList<String>();
			ExecutionSession.tcDatatableMap = new HashMap<String, String>();
			ExecutionSession.tcMap = new HashMap<String, TestCase>();
			
		}

		Map<String, String> rowMap;
		String tstCaseName;
		TestCase testCase;
		Iterator rowMapItr;
		Map.Entry rowEntry;
		String rowPriority;
		String rowSauceLab;
		String data;
		while (mapIterator.hasNext()) {

			entry = (Map.Entry) mapIterator.next();
			tstCaseName = entry.getKey().toString();
			testCase = new TestCase();
			testCase.testCaseName = tstCaseName;
			testCase.almTCName = tstCaseName;
			testCase.overAllResult = EnumClass.OverAllResult.NA;
			testCase.dataTableToRefer = HelperClass.baseModel.runModuleToExecute;
			if (HelperClass.baseModel.runMode == EnumClass.RunMode.Keyword) {
				ExecutionSession.tcDatatableMap.put(tstCaseName,
						testCase.dataTableToRefer);
			}
			rowMap = (Map<String, String>) entry.getValue();
			rowMapItr = rowMap.entrySet().iterator();

			while (rowMapItr.hasNext()) {

				rowEntry = (Map.Entry) rowMapItr.next();
				if (rowEntry.getKey().toString().equals("Data Sheet")) {
					testCase.dataTableToRefer = rowEntry.getValue().toString();
					if (HelperClass.baseModel.runMode == EnumClass.RunMode.Keyword) {
						if (!keywordTableMap
								.containsKey(testCase.dataTableToRefer)) {
							keywordTableMap.put(testCase.dataTableToRefer,
									testCase.dataTableToRefer);
						}
						ExecutionSession.tcDatatableMap.put(tstCaseName,
								testCase.dataTableToRefer);
					}
				} else if (rowEntry.getKey().toString().equals("Category")) {
					testCase.category = rowEntry.getValue().toString();
				} else if (rowEntry.getKey().toString().equals("Feature File Name")) {
					testCase.feature = rowEntry.getValue().toString();
				} else if (rowEntry.getKey().toString().equals("Browser")
						|| rowEntry.getKey().toString().equals("Device")) {
					// Both headers feed the same device field. EnumClass.Device.valueOf throws
					// IllegalArgumentException when the text is not an exact constant name, which
					// stops the whole load. Under Jenkins the column is ignored and device stays
					// null.
					if (!ExecutionSession.isJenkinsExecute) {
						if (HelperClass.baseModel.deviceAutomation) {
						testCase.device = EnumClass.Device.valueOf(rowEntry.getValue().toString());
						}
					}
				} else if (rowEntry.getKey().toString().equals("Priority")) {
					rowPriority = rowEntry.getValue().toString();
					if (rowPriority
							.equals(EnumClass.Priority.P1.toString())) {
						testCase.priority = EnumClass.Priority.P1;
					} else if (rowPriority.equals(EnumClass.Priority.P2
							.toString())) {
						testCase.priority = EnumClass.Priority.P2;
					} else if (rowPriority.equals(EnumClass.Priority.P3
							.toString())) {
						testCase.priority = EnumClass.Priority.P3;
					}
				} else if (rowEntry.getKey().toString().equals("RunIterations")) {
					if (rowEntry.getValue().toString().equalsIgnoreCase("Yes")) {
						testCase.runIterations = true;
					} else {
						testCase.runIterations = false;
					}
				} else if (rowEntry.getKey().toString().equals("SauceLabs")) {
					rowSauceLab = rowEntry.getValue().toString();
					if (rowSauceLab.equals("Yes") || rowSauceLab.isEmpty()) {
						testCase.sauceLabFlag = true;
					} else {
						testCase.sauceLabFlag = false;
					}
				} else if (rowEntry.getKey().toString().equals("ALM Test Lab Test Set")) {
					data = rowEntry.getValue().toString();
					if (data.startsWith(HelperClass.baseModel.dataRefIdentifier)) {
						data = ExcelDataTable.getExcelCommonData(data
								.substring(1));
					}
					// The reference resolution matches the web variant, but testLabSetMap is not
					// filled here.
					testCase.almTestLabSet = data;
				} else if (rowEntry.getKey().toString().equals("ALM TC Name")) {
					testCase.almTCName = rowEntry.getValue().toString();
				}
			}

			ExecutionSession.lstTestCase.add(testCase);
			if (HelperClass.baseModel.runMode == EnumClass.RunMode.Keyword) {
				ExecutionSession.tcMap.put(tstCaseName, testCase);
			}
		} // While
		if (HelperClass.baseModel.runMode == EnumClass.RunMode.Keyword) {
			String currentTable;
			for (Map.Entry<String, String> entrySet : keywordTableMap
					.entrySet()) {
				currentTable = entrySet.getValue().toString();
				ExecutionSession.lstKeywordTables.add(currentTable);
			}
		}
	}

	/**
	 * Gets list of tests to run failed from Last Run Report .xml file Use if no
	 * values from Run Failed TC Module.xls file
	 *
	 * @throws Exception
	 */
	public static void setExecTestCasesFromLastRunXml(String execSheetName,
			String excelFilePath) throws Exception {

		// Get list of Failed Test Cases from Last Run Report
		List<String> lstLastRunFailedTC = getLastRunFromProperties();

		// Reads the full run manager with the Execute = Yes filter and keeps only rows whose name
		// appears in the failed list. ALM sets, almTCName and the Keyword maps are not touched.
		Map<String, Object> criteriaMap = new HashMap<String, Object>();
		criteriaMap.put("Execute", "Yes");
		Map<String, Map<String, String>> dataMap = ExcelHelper.readExcelSheet(
				excelFilePath, execSheetName, criteriaMap);
		Iterator mapIterator = dataMap.entrySet().iterator();
		Map.Entry entry;

		String tstCaseName;
		String rowPriority;
		String rowSauceLab;
		TestCase testCase;
		Map<String, String> rowMap;
		Iterator rowMapItr;
		Map.Entry rowEntry;
		String rowBrowser;
		while (mapIterator.hasNext()) {

			entry = (Map.Entry) mapIterator.next();
			tstCaseName = entry.getKey().toString();
			System.out.println("Test case name -" + tstCaseName);
			// The failed list's toString, for example "[Login_01, Search]", is matched as one
			// string with word boundaries around the quoted name. "Search" matches. "Login" does
			// not, because the underscore after it is a word character, so no boundary follows.
			if (lstLastRunFailedTC.toString().matches(
					".*\\b" + Pattern.quote(tstCaseName) + "\\b.*")) {

				testCase = new TestCase();
				testCase.testCaseName = tstCaseName;
				testCase.overAllResult = EnumClass.OverAllResult.NA;
				rowMap = (Map<String, String>) entry.getValue();
				rowMapItr = rowMap.entrySet().iterator();

				while (rowMapItr.hasNext()) {

					rowEntry = (Map.Entry) rowMapItr.next();
					if (rowEntry.getKey().toString().equals("Category")) {

						testCase.category = rowEntry.getValue().toString();
					} else if (rowEntry.getKey().toString().equals("Feature File Name")) {
						testCase.feature = rowEntry.getValue().toString();
					} else if (rowEntry.getKey().toString().equals("Data Sheet")) {
						testCase.dataTableToRefer = rowEntry.getValue().toString();
					} else if (rowEntry.getKey().toString().equals("Browser")) {
						rowBrowser = rowEntry.getValue().toString();
						// browserName keeps the raw cell text even when it matches no browser
						// constant.
						testCase.browserName = rowBrowser;
						if (rowBrowser.equals(EnumClass.Browser.Chrome
								.toString())) {
							testCase.browser = EnumClass.Browser.Chrome;

						} else if (rowBrowser
								.equals(EnumClass.Browser.FireFox.toString())) {
							testCase.browser = EnumClass.Browser.FireFox;
						} else if (rowBrowser.equals(EnumClass.Browser.IE
								.toString())) {
							testCase.browser = EnumClass.Browser.IE;
						} else if (rowBrowser
								.equals(EnumClass.Browser.Safari.toString())) {
							testCase.browser = EnumClass.Browser.Safari;
						}
					} else if (rowEntry.getKey().toString().equals("Priority")) {
						rowPriority = rowEntry.getValue().toString();
						if (rowPriority
								.equals(EnumClass.Priority.P1.toString())) {
							testCase.priority = EnumClass.Priority.P1;
						} else if (rowPriority.equals(EnumClass.Priority.P2
								.toString())) {
							testCase.priority = EnumClass.Priority.P2;
						} else if (rowPriority.equals(EnumClass.Priority.P3
								.toString())) {
							testCase.priority = EnumClass.Priority.P3;
						}
					} else if (rowEntry.getKey().toString()
							.equals("RunIterations")) {
						if (rowEntry.getValue().toString()
								.equalsIgnoreCase("Yes")) {
							testCase.runIterations = true;
						} else {
							testCase.runIterations = false;
						}
					} else if (rowEntry.getKey().toString()
							.equals("SauceLabs")) {
						rowSauceLab = rowEntry.getValue().toString();
						if (rowSauceLab.equals("Yes")
								|| rowSauceLab.isEmpty()) {
							testCase.sauceLabFlag = true;
						} else {
							testCase.sauceLabFlag = false;
						}
					}
				}
				// Rows that did not fail last time are skipped entirely and never reach
				// lstTestCase.
				ExecutionSession.lstTestCase.add(testCase);
			}
		} // While
	}

	/**
	 * Modifies the Output Report Folder path to a new one, in the config
	 * properties file
	 *
	 * @throws Exception
	 */
	public static void setLastRunReportFolder() throws Exception {
		// Read-modify-write of the config properties file: both report folder keys point at this
		// run's reportRunPath and StartTCName is cleared.
		FileInputStream fileName = new FileInputStream(
				HelperClass.baseModel.configPropPath);
		Properties props = new Properties();
		props.load(fileName);
		props.setProperty("UploadResultFolder", HelperClass.baseModel.reportRunPath);
		props.setProperty("LastRunReportFolder",
				HelperClass.baseModel.reportRunPath);
		props.setProperty("StartTCName", "");
		// The input stream is closed before the same path is reopened for writing, which truncates
		// the file.
		fileName.close();
		FileOutputStream outFileName = new FileOutputStream(
				HelperClass.baseModel.configPropPath);
		// Properties.store rewrites every key under a timestamp header, so comments and key order
		// from the original file are not kept.
		props.store(outFileName, "");
		outFileName.close();
	}

	/**
	 * Gets list of tests failed from last run from Last Run Report .xml file
	 *
	 * @throws Exception
	 */
	public static List<String> getLastRunFromProperties() throws Exception {
		List<String> lstFailedTC = new ArrayList<String>();
		// A missing SummaryReport.xml under lastRunReportPath throws FileNotFoundException to the
		// caller.
		FileInputStream file = new FileInputStream(new File(
				HelperClass.baseModel.lastRunReportPath + "/SummaryReport.xml"));
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory
				.newInstance();
		// Do not resolve external entities from the report
		builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder builder = builderFactory.newDocumentBuilder();
		Document xmlDocument = builder.parse(file);
		file.close();

		XPath xPath = XPathFactory.newInstance().newXPath();

		String expression = "";
		// Selects the Name sibling of every Status whose text is exactly FAIL. For example, a
		// TestCase holding Name "Login_01" and Status "FAIL" yields "Login_01". "Fail" or padded
		// text does not match.
		expression = "//TestCase/Status[text()='FAIL']/../Name";
		NodeList nodeList = (NodeList) xPath.compile(expression).evaluate(
				xmlDocument, XPathConstants.NODESET);
		for (int i = 0; i < nodeList.getLength(); i++) {
			// The first child of Name is its text node, so only that leading text is returned.
			lstFailedTC.add(nodeList.item(i).getFirstChild().getNodeValue());
		}

		return lstFailedTC;

	}

	/**
	 * Gets the names of the test cases to execute from ALM / Local Run Manager
	 * worksheet.
	 *
	 * @param priority
	 * @throws Exception
	 */
	public static void getExecutionTestCases(EnumClass.Priority priority)
			throws Exception {

		// Unlike the no-argument version, the failed-test path here has no XML fallback and does
		// not rewrite the config file. Only the Category, Browser, Priority and RunIterations
		// columns are read, so other fields keep their defaults.
		ExecutionSession.lstTestCase = new ArrayList<TestCase>();
		String execSheetName = HelperClass.baseModel.runModuleToExecute;
		String excelFilePath = null;

		if (HelperClass.baseModel.runAllTcs == true) {
			excelFilePath = HelperClass.baseModel.runManagerPath;
		} else {
			excelFilePath = HelperClass.baseModel.runFailedTCPath;
		}

		Map<String, Object> criteriaMap = new HashMap<String, Object>();
		criteriaMap.put("Execute", "Yes");
		Map<String, Map<String, String>> dataMap = ExcelHelper.readExcelSheet(
				excelFilePath, execSheetName, criteriaMap);
		Iterator mapIterator = dataMap.entrySet().iterator();
		Map.Entry entry;

		String tstCaseName;
		TestCase testCase;
		Map<String, String> rowMap;
		Iterator rowMapItr;
		Map.Entry rowEntry;
		String rowPriority;
		String rowBrowser;
		while (mapIterator.hasNext()) {

			entry = (Map.Entry) mapIterator.next();
			tstCaseName = entry.getKey().toString();
			testCase = new TestCase();
			testCase.testCaseName = tstCaseName;
			testCase.overAllResult = EnumClass.OverAllResult.NA;
			rowMap = (Map<String, String>) entry.getValue();
			rowMapItr = rowMap.entrySet().iterator();

			while (rowMapItr.hasNext()) {

				rowEntry = (Map.Entry) rowMapItr.next();
				if (rowEntry.getKey().toString().equals("Category")) {
					testCase.category = rowEntry.getValue().toString();
				} else if (rowEntry.getKey().toString().equals("Browser")) {
					rowBrowser = rowEntry.getValue().toString();
					if (rowBrowser.equals(EnumClass.Browser.Chrome.toString())) {
						testCase.browser = EnumClass.Browser.Chrome;
					} else if (rowBrowser.equals(EnumClass.Browser.FireFox
							.toString())) {
						testCase.browser = EnumClass.Browser.FireFox;
					} else if (rowBrowser
							.equals(EnumClass.Browser.IE.toString())) {
						testCase.browser = EnumClass.Browser.IE;
					} else if (rowBrowser.equals(EnumClass.Browser.Safari
							.toString())) {
						testCase.browser = EnumClass.Browser.Safari;
					}
				} else if (rowEntry.getKey().toString().equals("Priority")) {
					rowPriority = rowEntry.getValue().toString();
					if (rowPriority.equals(EnumClass.Priority.P1.toString())) {
						testCase.priority = EnumClass.Priority.P1;
					} else if (rowPriority.equals(EnumClass.Priority.P2
							.toString())) {
						testCase.priority = EnumClass.Priority.P2;
					} else if (rowPriority.equals(EnumClass.Priority.P3
							.toString())) {
						testCase.priority = EnumClass.Priority.P3;
					}
				} else if (rowEntry.getKey().toString().equals("RunIterations")) {
					if (rowEntry.getValue().toString().equalsIgnoreCase("Yes")) {
						testCase.runIterations = true;
					} else {
						testCase.runIterations = false;
					}
				}
			}
			// Every Execute = Yes row is appended regardless of its priority value.
			ExecutionSession.lstTestCase.add(testCase);
		}
	}

	/**
	 * Creates a list of all browsers along with Test Cases
	 */
	public static void setAllBrowsersList() {

		// Identify all the Test Cases and iterate through the list of browsers
		List<EnumClass.Browser> lstBrowsers = new ArrayList<EnumClass.Browser>();
		// The browser list is fixed: each test case yields three entries in FireFox, Chrome, IE
		// order, so 4 selected tests give 12 entries.
		lstBrowsers.add(EnumClass.Browser.FireFox);
		lstBrowsers.add(EnumClass.Browser.Chrome);
		lstBrowsers.add(EnumClass.Browser.IE);
		TestCase allBrowserTC;
		ExecutionSession.lstAllBrowsersTC = new ArrayList<TestCase>();

		for (TestCase testCase : ExecutionSession.lstTestCase) {
			for (EnumClass.Browser browser : lstBrowsers) {
				allBrowserTC = new TestCase();
				allBrowserTC.testCaseName = testCase.testCaseName; // Get name of
																	// the test
																	// case
				allBrowserTC.category = testCase.category; // Get category of the
															// test case
				allBrowserTC.priority = testCase.priority; // Get priority of the
															// test case
				allBrowserTC.runIterations = testCase.runIterations;
				allBrowserTC.browser = browser; // Update the browser based on
												// list
				ExecutionSession.lstAllBrowsersTC.add(allBrowserTC);
			}
		}
	}

	/**
	 * Creates a list of multiple browsers along with Test Cases based on list of
	 * run browsers from Local property
	 */
	public static void setMultipleBrowsersList() {

		// Identify all the Test Cases and iterate through the list of browsers
		TestCase allBrowserTC;
		ExecutionSession.lstAllBrowsersTC = new ArrayList<TestCase>();

		for (TestCase testCase : ExecutionSession.lstTestCase) {
			// This is a cross product with the outer loop over test cases. With 2 tests and
			// browsers [Chrome, FireFox] the order is T1-Chrome, T1-FireFox, T2-Chrome,
			// T2-FireFox.
			for (EnumClass.Browser browser : HelperClass.baseModel.lstRunBrowsers) {
				// Each entry is a new TestCase, so fields not copied here, such as the ALM names
				// or sauceLabFlag, stay at their defaults.
				allBrowserTC = new TestCase();
				allBrowserTC.testCaseName = testCase.testCaseName; // Get name of
																	// the test
																	// case
				allBrowserTC.category = testCase.category; // Get category of the
															// test case
				allBrowserTC.priority = testCase.priority; // Get priority of the
															// test case
				allBrowserTC.runIterations = testCase.runIterations;
				allBrowserTC.browser = browser; // Update the browser based on
												// list
				allBrowserTC.browserName = browser.toString();
				allBrowserTC.dataTableToRefer = testCase.dataTableToRefer;
				ExecutionSession.lstAllBrowsersTC.add(allBrowserTC);
			}
		}
	}

	/**
	 * Creates a list of multiple browsers along with Test Cases based on list of
	 * to run browsers in Saulabs
	 */
	public static void setSaucelabMultiBrowList() {
		// Unlike the list-based expansions, Sauce Labs entries are grouped per test case: each
		// name maps to one copy per capability. An empty capability list gives every test an empty
		// list.
		ExecutionSession.multiBrowserMap = new HashMap<String, List<TestCase>>();
		List<TestCase> multiBrowTcs = null;
		TestCase browserTC;

		for (TestCase testCase : ExecutionSession.lstTestCase) {
			multiBrowTcs = new ArrayList<TestCase>();
			for (SauceCapability sauceCapability : ExecutionSession.lstSauceCapability) {
				browserTC = new TestCase();
				browserTC.testCaseName = testCase.testCaseName; // Get name of
																// the test case
				browserTC.dataTableToRefer = testCase.dataTableToRefer;
				browserTC.browserName = sauceCapability.browser;
				browserTC.browserVersion = sauceCapability.version;
				browserTC.platform = sauceCapability.platform;
				// Only the field needed by the runner for the current mode is copied: the scenario
				// for BDD, the keyword list for Keyword, the category for NonBDD.
				switch (HelperClass.baseModel.runMode) {
				case BDD:
					browserTC.scenario = testCase.scenario;
					break;

				case Keyword:
					browserTC.lstKeyword = testCase.lstKeyword;
					break;

				case NonBDD:
					browserTC.category = testCase.category;
					break;
				}

				browserTC.runIterations = testCase.runIterations;
				multiBrowTcs.add(browserTC);
			}
			// put replaces any earlier list stored under the same test case name.
			ExecutionSession.multiBrowserMap.put(testCase.testCaseName,
					multiBrowTcs);
		}
	}
	/**
	 * Groups selected test cases by device for device runs. Device names come from keys of the
	 * form thread.<device> in DeviceConfig.properties under basePath, and their integer values go
	 * to deviceThreadMap. Every configured device gets a list, possibly empty, and each test case
	 * joins the list matching its device. Test cases whose device is null or not configured are
	 * left out of deviceTCMap. Names of the grouped test cases are printed.
	 */
	public static void setDeviceTCMap() throws Exception{
		
		ExecutionSession.deviceTCMap = new HashMap<String, List<TestCase>>();
		ExecutionSession.deviceThreadMap = new HashMap<String, Integer>();
		
		Properties deviceProperties = new Properties();
		FileReader reader = new FileReader(
				HelperClass.baseModel.basePath+"/DeviceConfig.properties");
		
		deviceProperties.load(reader);
		reader.close();
		
		String newKey = "";
		for (String key : deviceProperties.stringPropertyNames()) {
			if(key.startsWith("thread.")){
				// substring(7) drops the seven-character "thread." prefix, so "thread.DeviceA=2"
				// stores DeviceA mapped to 2. A non-numeric value throws NumberFormatException.
				newKey = key.substring(7);
				ExecutionSession.deviceThreadMap.put(newKey, Integer.valueOf(deviceProperties.getProperty(key)));
			}
		}
		
		for (Map.Entry<String, Integer> entry : ExecutionSession.deviceThreadMap.entrySet()) {
			ExecutionSession.deviceTCMap.put(entry.getKey().toString(), new ArrayList<TestCase>());
		}
		
		for(TestCase testCase : ExecutionSession.lstTestCase){
			// String.valueOf turns the enum into its toString, and a null device into "null". The
			// lookup therefore compares against the same text used as the property keys.
			List<TestCase> lstDeviceTC = ExecutionSession.deviceTCMap.get(String.valueOf(testCase.device));
			if (lstDeviceTC != null)
				lstDeviceTC.add(testCase);
			
		}
		
		 for (Map.Entry<String, List<TestCase>> entry : ExecutionSession.deviceTCMap.entrySet()) {
	            List<TestCase> lstDeviceTC = entry.getValue();
	            for (TestCase testCase: lstDeviceTC)
	                 {
	                System.out.println("Test case name - " + testCase.almTCName);
	            }
	        }
		
	
	}

	/**
	 * Creates a list of all browsers along with Test Cases
	 */
	public static void gridMultiBrowserList() {

		// Identify all the Test Cases and iterate through the list of browsers
		TestCase allBrowserTC;
		ExecutionSession.lstAllBrowsersTC = new ArrayList<TestCase>();

		// Cross product of test cases and grid nodes: each copy takes the node's browser and keeps
		// the node itself in currentGrid.
		for (TestCase testCase : ExecutionSession.lstTestCase) {
			for (GridNode currentNode : ExecutionSession.lstGridNode) {
				allBrowserTC = new TestCase();
				allBrowserTC.testCaseName = testCase.testCaseName; // Get name of
																	// the test
																	// case
				allBrowserTC.category = testCase.category; // Get category of the
															// test case
				allBrowserTC.priority = testCase.priority; // Get priority of the
															// test case
				allBrowserTC.browser = currentNode.browser;
				allBrowserTC.browserName = currentNode.browser.toString();
				allBrowserTC.runIterations = testCase.runIterations;
				allBrowserTC.dataTableToRefer = testCase.dataTableToRefer;
				allBrowserTC.currentGrid = currentNode;
				ExecutionSession.lstAllBrowsersTC.add(allBrowserTC);
			}
		}
	}

	/**
	 * Get the list of categories for the selected test cases, and store in a
	 * list
	 */
	public static void getTestCaseCategories() {

		ArrayList<String> lstCategory = new ArrayList<String>();

		for (TestCase testCase : ExecutionSession.lstTestCase) {
			// A category counts only if the test case also has a priority.
			if ((testCase.category != null) && (testCase.priority != null)) {
				lstCategory.add(testCase.category);

			}
		}

		// Get unique list
		HashSet<String> setCategory = new HashSet<String>();
		setCategory.addAll(lstCategory);
		// removeAll with the list itself empties it, and the HashSet contents are added back.
		// Duplicates are gone, and the order is the set's rather than the sheet's.
		lstCategory.removeAll(lstCategory);
		lstCategory.addAll(setCategory);
		ExecutionSession.lstTestCategories = lstCategory;
	}

	/**
	 * Get the list of priority for the selected test cases, and store in a list
	 */
	public static void getTestCasePriority() {

		ArrayList<EnumClass.Priority> lstPriority = new ArrayList<EnumClass.Priority>();

		for (TestCase testCase : ExecutionSession.lstTestCase) {
			if (testCase.priority != null) {
				// Null priorities are skipped, and the same HashSet pass below removes duplicates
				// with no defined order.
				lstPriority.add(testCase.priority);

			}
		}

		// Get unique list
		HashSet<EnumClass.Priority> setPriority = new HashSet<EnumClass.Priority>();
		setPriority.addAll(lstPriority);
		lstPriority.removeAll(lstPriority);
		lstPriority.addAll(setPriority);
		ExecutionSession.lstTestPriority = lstPriority;
	}

	/**
	 * Return class of type run test cases
	 *
	 * @return
	 */
	public static IRunTestCases getRunTestCase() {
		IRunTestCases runTestCases = null;

		if (HelperClass.baseModel.runMode == EnumClass.RunMode.BDD) {
			runTestCases = new BDDRunTestCases();
		} else {
			runTestCases = new NonBDDRunTestCases();
		}

		// The switch sets the final runner for each of the three modes. The if above matters only
		// for a mode outside them, which falls to default and keeps that earlier value.
		switch (HelperClass.baseModel.runMode) {

		case BDD:
			runTestCases = new BDDRunTestCases();
			break;
		case Keyword:
			runTestCases = new KeywordRunTestCase();
			break;

		case NonBDD:
			runTestCases = new NonBDDRunTestCases();
			break;

		default:
			break;
		}
		return runTestCases;
	}

	/**
	 * Return the data helper based on data source type
	 *
	 * @return
	 * @throws Exception
	 */
	public static DataTable getDataHelper(TestCase currentTestCase)
			throws Exception {
		DataTable dataHelper;
		// Source names compare case-insensitively, so "Excel" and "EXCEL" both choose
		// ExcelDataTable.
		if (HelperClass.baseModel.runDataSource.toLowerCase().equals("excel")) {
			dataHelper = new ExcelDataTable(currentTestCase);
		} else if (HelperClass.baseModel.runDataSource.toLowerCase()
				.equals("xml")) {
			dataHelper = new XMLDataHelper(currentTestCase);
		} else {
			// Any unknown source falls back to an ExcelDataTable created without the test case.
			dataHelper = new ExcelDataTable();
		}
		return dataHelper;
	}

	/**
	 * Write Failed Test Case entries to run manager excel
	 */
	public static void addFailedTCToExcel() {

		try {

			ExcelHelper.addFailedTCToExcel();
		} catch (Exception e) {
			// Failures are printed and swallowed, so the caller continues even when the failed
			// entries were not written.
			System.out.println(e.getMessage());
		}

	}

	/**
	 * Get BDD scenarios to execute
	 *
	 * @throws Exception
	 */
	public static void getBDDScenariosToExecute() throws Exception {
		// 1. Fetch the modules to execute from the run manager
		// 2. Create a list of scenarios to execute
		// 3. Get the method names with the custom name defined in the comments

		// Detect if execution is local or from Jenkins
		if (!ExecutionSession.isJenkinsExecute) {
			// The local and Jenkins loaders do the same work when runAllTcs is false; they differ
			// only in how they select when all tests run.
			getBDDScenariosToExecuteLocal();
		} else {
			getBDDScenariosJenkins();
		}

	}

	/**
	 * Loads the run manager map, indexes annotated methods, then lets ScenarioLoader choose
	 * scenarios. When runAllTcs is false the selection comes from the run manager or failed tests.
	 * Otherwise runSource decides: run manager rows or one of four tag conditions. Step definition
	 * methods are indexed only after loader.setScenariosToExecute.
	 */
	public static void getBDDScenariosToExecuteLocal() throws Exception {

		HashMap<String, TestCase> tcMap;
		SaveAnnotsKeywords saveAnnMethod;

		tcMap = ExcelHelper.getRunManagerTestCase();

		// Index all the methods with annotations
		saveAnnMethod = new SaveAnnotsKeywords();
		saveAnnMethod.setAnnotationMethodMapping();

		ScenarioLoader loader = new ScenarioLoader();
		loader.tcMap = tcMap;

		// With runAllTcs false, runSource is ignored. getExecutionTestCases may then take its
		// failed-test path, which also rewrites the config file.
		if (!HelperClass.baseModel.runAllTcs) {
			// Get Test Cases from Run Manager
			getExecutionTestCases();
			loader.featureMap = getFeatureMap();
		} else {
			// switch statement for single line conditions based on the enum
			// setting
			switch (HelperClass.baseModel.runSource) {
			case RunManager:
				// Get Test Cases from Run Manager
				getExecutionTestCases();
				// Map features to their feature files
				loader.featureMap = getFeatureMap();
				break;
			// The tag-based cases do not set featureMap here; only the run manager paths supply it
			// from getFeatureMap.
			case TagsOrCondition:
				loader.setOrTaggedScenariosToExecute();
				break;
			case TagsAndCondition:
				loader.setAndTaggedScenariosToExecute();
				break;
			case TagsNotOrCondition:
				loader.setNotOrTaggedScenariosToExecute();
				break;
			case TagsNotAndCondition:
				loader.setNotAndTaggedScenariosToExecute();
				break;
			}
		}

		// Runs for every run source, after tcMap and any feature map have been placed on the
		// loader.
		loader.setScenariosToExecute();

		// Index all the methods with step definitions
		saveAnnMethod.setStepsMethodMap();

	}

	/**
	 * Jenkins counterpart of the local loader and identical when runAllTcs is false. Otherwise
	 * JenkinsHelper supplies the scenario list and feature map, chosen by JenkinsFilterByTags,
	 * before the loader resolves test cases and scenarios.
	 */
	public static void getBDDScenariosJenkins() throws Exception {

		HashMap<String, TestCase> tcMap;
		SaveAnnotsKeywords saveAnnMethod;

		tcMap = ExcelHelper.getRunManagerTestCase();

		// Index all the methods with annotations
		saveAnnMethod = new SaveAnnotsKeywords();
		saveAnnMethod.setAnnotationMethodMapping();

		ScenarioLoader loader = new ScenarioLoader();
		loader.tcMap = tcMap;

		if (!HelperClass.baseModel.runAllTcs) {
			// Get Test Cases from Run Manager
			getExecutionTestCases();
			loader.featureMap = getFeatureMap();
		} else {
			// JenkinsHelper receives tcMap before either of its scenario setters is called.
			JenkinsHelper.tcMap = tcMap;
			// Only the text "true", in any case, selects tag filtering; any other value uses the
			// run manager scenarios.
			if (HelperClass.readRunConfigProperties("JenkinsFilterByTags")
					.equalsIgnoreCase("true")) {
				loader.lstScenariosToExecute = JenkinsHelper
						.setJenkinsTagScenarios();
				loader.featureMap = JenkinsHelper.featureMap;
				loader.setTestCasesTagCondition();
			} else {
				loader.lstScenariosToExecute = JenkinsHelper
						.setJenkinsRunManagerScenarios();
				loader.featureMap = JenkinsHelper.featureMap;
				loader.setTestCasesTagCondition();
			}
		}

		loader.setScenariosToExecute();

		// Index all the methods with step definitions
		saveAnnMethod.setStepsMethodMap();

	}

	/**
	 * Initialize the list of test cases, data sets, and .xml of the key words
	 * selected in the 'Run Manager Modules' worksheet
	 *
	 * @throws Exception
	 */
	public static void setUpKeywordExecution() throws Exception {

		// Index all the methods with annotations
		SaveAnnotsKeywords saveAnnMethod = new SaveAnnotsKeywords();
		// Keyword methods are indexed first, then the selected test cases are loaded locally or
		// from Jenkins. ExcelHelper.setKeywordTestCases runs last, after lstTestCase exists.
		saveAnnMethod.setKeywordMethodMapping();

		// Initialize list of selected test cases
		if (!ExecutionSession.isJenkinsExecute) {
			getExecutionTestCases();
		} else {
			JenkinsHelper.setExecutionTCJenkins();
		}

		ExcelHelper.setKeywordTestCases();

	}

	/**
	 * Return the map of feature to feature file for bdd run
	 *
	 * @return
	 */
	private static HashMap<String, String> getFeatureMap() {

		// Get feature file names
		String featureDirectory = HelperClass.baseModel.featureFolderPath;
		// The file count only sizes the map's initial capacity; the entries themselves come from
		// the selected test cases.
		int featureFileCnt = new File(featureDirectory).listFiles().length;

		HashMap<String, String> featureMap = new HashMap<String, String>(
				featureFileCnt);
		for (TestCase testCase : ExecutionSession.lstTestCase) {
			// Each feature name maps to its file name, for example "Login" to "Login.feature".
			// Tests on the same feature share one entry.
			featureMap.put(testCase.feature, testCase.feature + ".feature");
		}

		return featureMap;
	}

	/**
	 * Collects the page object field names declared in the superclass of the
	 * first step definition class
	 *
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private static void setUpPOManageFieldBDD() throws Exception {

		Constructor<?> constructor = null;
		RemoteWebDriver driver = null;

		// Only the first test case's first step is inspected, so the field list reflects the
		// superclass of that one class alone.
		TestCase currentTestCase = ExecutionSession.lstTestCase.get(0);

		Class<?> stepDefnClass = Class
				.forName(currentTestCase.scenario.lstSteps.get(0).className);
		DataClass data = new DataClass(null, driver, null, null);
		// getConstructor finds only public constructors. The instance is built from a DataClass
		// holding nulls and a null driver.
		constructor = stepDefnClass.getConstructor(DataClass.class);
		Object stepDefnInstance = constructor.newInstance(data);
		// getDeclaredFields on the direct superclass includes its private fields but not fields
		// inherited from classes higher up.
		Field[] fields = stepDefnInstance.getClass().getSuperclass()
				.getDeclaredFields();
		ExecutionSession.lstPOObjects = new ArrayList<String>();
		for (Field field : fields) {
			// A field counts as a page object when its type's fully qualified name lies in
			// com.ixrovel.po or a subpackage; only field names are stored.
			if (field.getType().getName().startsWith("com.ixrovel.po.")) {
				ExecutionSession.lstPOObjects.add(field.getName());
			}
		}
	}

	/**
	 * Maps run manager header names to their column indices in ExecutionSession.jenkinsColumnMap.
	 * It uses the first row of the runModuleToExecute sheet and skips the fixed control columns
	 * listed below. Errors, such as a missing file or sheet, are printed rather than thrown.
	 */
	public static void getRunManagerHeaders() throws Exception {

		String fileName = HelperClass.baseModel.runManagerPath;

		FileInputStream fis = null;
		try {

			fis = new FileInputStream(fileName);
			Workbook workbook;
			// The file extension decides the POI model: "xlsx" opens an XSSFWorkbook, and anything
			// else is read as the older binary format through HSSFWorkbook.
			if (ExcelUtil.getExcelFileExtn(fileName).equals("xlsx")) {
				workbook = new XSSFWorkbook(fis);
			} else {
				workbook = new HSSFWorkbook(fis);
			}

			Sheet sheet = workbook.getSheet(HelperClass.baseModel.runModuleToExecute);

			// 2. Use Iterator to traverse through rows and columns
			// Get iterator to all the rows in current sheet
			Iterator<Row> rows = sheet.rowIterator();
			// The first row is treated as the header row.
			Row row = rows.next();

			// Get iterator to all cells of current row
			Iterator<Cell> cells = row.cellIterator();
			Cell cell;

			// 3 map header names to their column indices

			ExecutionSession.jenkinsColumnMap = new HashMap<String, Integer>();
			while (cells.hasNext()) {
				cell = cells.next();

				// Headers compare case-insensitively, so "execute" is skipped just like "Execute".
				// Any other header is kept with its zero-based column index.
				if (cell.getStringCellValue().equalsIgnoreCase("Data Sheet")
						|| cell.getStringCellValue().equalsIgnoreCase("Execute")
						|| cell.getStringCellValue().equalsIgnoreCase("Browser")
						|| cell.getStringCellValue().equalsIgnoreCase(
								"ALM Test Lab Test Set")
						|| cell.getStringCellValue().equalsIgnoreCase(
								"ALM Test Plan Test Set")
						|| cell.getStringCellValue().equalsIgnoreCase(
								"RunIterations")
						|| cell.getStringCellValue().equalsIgnoreCase(
								"SauceLabs")) {
					continue;
				}

				// A repeated header keeps the index of its last occurrence.
				ExecutionSession.jenkinsColumnMap.put(cell.getStringCellValue(),
						cell.getColumnIndex());

			}

		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}
}
