/*
 * Picks the test cases a build runs, either by scanning .feature files in the feature folder and
 * matching scenario tags against the session's filter lists, or by reading a run manager
 * spreadsheet and matching its columns against the same filters. The tag path and both run-manager
 * readers rebuild the shared static lstScenariosToExecute and featureMap. setExecutionTCJenkins
 * instead fills TestCase objects into ExecutionSession. ExecutionSession.jenkinsFilterMap maps a
 * filter name to its accepted values, and a scenario or row must pass every filter. A filter list
 * that is exactly one "All" (any case) accepts anything.
 */
package com.ixrovel.helper;

import com.google.common.io.Files;
import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.model.TestCase;
import com.ixrovel.util.ExcelUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class JenkinsHelper {


	public static HashMap<String, TestCase> testCasesMap;
	/**
	 * Shared result list, replaced with a new list by each loader before it adds names, so only
	 * the latest call's results remain.
	 */
	static List<String> lstScenariosToExecute;
	/**
	 * Maps a feature key to its file name: the tag path keys by file base name, the run manager
	 * path keys by the "Feature File Name" cell and appends ".feature".
	 */
	public static HashMap<String, String> featureMap;
	/**
	 * Read by setScenariosJenkins to keep only scenarios whose names are keys here, so it must be
	 * assigned before tag scanning starts.
	 */
	public static HashMap<String, TestCase> tcMap;

	/**
	 * Captured once when the class initializes, so a later change to featureFolderPath is not seen
	 * and baseModel must already be set.
	 */
	static String featureDirectory = HelperClass.baseModel.featureFolderPath;


	/**
	 * Read the scenarios available in feature directory and parse the same with
	 * jenkins tags
	 */
	public static List<String> setJenkinsTagScenarios() throws Exception {

		// listFiles returns null when the path is not a readable directory, and files.length then
		// throws a NullPointerException.
		File[] files = new File(featureDirectory).listFiles();
		lstScenariosToExecute = new ArrayList<String>();
		featureMap = new HashMap(files.length);
		String fileName = "";
		for (File file : files) {
			if (file.isFile()) {
				fileName = file.getName();

				boolean isScenariosExists = false;
				// The extension check ignores case, so "Login.FEATURE" is scanned and stored under
				// the key "Login".
				if (Files.getFileExtension(fileName).equalsIgnoreCase("feature")) {
					isScenariosExists = setScenariosJenkins(file);
					if (isScenariosExists) {
						featureMap.put(FilenameUtils.getBaseName(fileName), fileName);
					}
				}
			}
		}

		return lstScenariosToExecute;

	}
	
	public void setOrTaggedScenariosToExecute() throws Exception{
		
	}
	
	/**
	 * Does the same scan as setJenkinsTagScenarios but returns nothing, so callers read the
	 * results from lstScenariosToExecute and featureMap.
	 */
	public void setOrTaggedScenarios() throws Exception {
		File[] files = new File(featureDirectory).listFiles();
		lstScenariosToExecute = new ArrayList<String>();
		featureMap = new HashMap(files.length);
		String fileName = "";
		for (File file : files) {
			if (file.isFile()) {
				fileName = file.getName();

				boolean isScenariosExists = false;
				if (Files.getFileExtension(fileName).equalsIgnoreCase("feature")) {
					isScenariosExists = setScenariosJenkins(file);
					if (isScenariosExists) {
						featureMap.put(FilenameUtils.getBaseName(fileName), fileName);
					}
				}
			}
		}

	}

	/**
	 * Returns true when at least one scenario in the file passes every filter, the switch check
	 * and the tcMap lookup, and appends each such scenario name to lstScenariosToExecute.
	 */
	public static boolean setScenariosJenkins(File file) throws Exception {

		Scanner scanner = new Scanner(file);
		String line = "";
		boolean tagPresent = false;

		String featureTag = "";

		// Reads up to the Feature line; a tag line directly above it becomes featureTag, while the
		// line after any other tag line before Feature is consumed and dropped.
		while (scanner.hasNext()) {
			line = scanner.nextLine().trim();
			if (line.startsWith("@")) {
				if (scanner.nextLine().trim().startsWith("Feature")) {
					featureTag = line;
					break;
				}

			} else {
				if (line.trim().startsWith("Feature")) {
					break;
				}
			}
			
		}
		
		while (scanner.hasNext()) {
			line = scanner.nextLine().trim();
			
			
			String scenarioName = "";

			if (line.startsWith("@")) {
								
				// Feature-level tags are appended so they count for every scenario, e.g. "@p1
				// @login" plus "@regression" gives "@p1 @login @regression".
				if(isEligibleForJenkins(line + " " + featureTag)){
					// The line after an eligible tag line is always consumed, so only a single tag
					// line directly above its Scenario line is picked up; stacked tag lines are
					// not.
					line = scanner.nextLine().trim();
					if(line.startsWith("Scenario")){
						// Keeps the text after the first colon, so "Scenario: User logs in" gives
						// "User logs in"; "Scenario Outline:" lines also start with "Scenario" and
						// match.
						scenarioName = line.substring(line.indexOf(":") + 1).trim();
						if(HelperClass.executeTCAUTSwitch(scenarioName)){
							if(tcMap.containsKey(scenarioName)){
								lstScenariosToExecute.add(scenarioName);
								tagPresent = true;
							}
						}
					}
				}
			}

		}

		return tagPresent;
	}

	/**
	 * ANDs tagMatches over every filter list and stops calling it after the first miss; an empty
	 * filter map makes every scenario eligible.
	 */
	public static boolean isEligibleForJenkins(String tags) {
		boolean isScenarioToExecute = true;

		for (List<String> lstJenkinsTags : ExecutionSession.jenkinsFilterMap.values()) {
			isScenarioToExecute = isScenarioToExecute && tagMatches(tags, lstJenkinsTags);
		}

		return isScenarioToExecute;
		}

	/**
	 * Checks four fixed session lists (story, sprint, category, priority) instead of the filter
	 * map; all four must match.
	 */
	public static boolean isTagsEligibleForJenkins(String tags) {
		boolean tagEligible = false;

		if (tagMatches(tags, ExecutionSession.jenkinsStory) 
				&& tagMatches(tags, ExecutionSession.jenkinsSprint) 
				&& tagMatches(tags, ExecutionSession.jenkinsCategory) 
				&& tagMatches(tags, ExecutionSession.jenkinsPriority)) {
			tagEligible = true;
		}

		return tagEligible;
	}

	public static boolean tagMatches(String scenarioTags, List<String> lstJenkinsTags) {
		boolean tagMatches = false;

		// The list's text form equals "[All]" only for a single "All" entry, which accepts any
		// tags.
		if (!lstJenkinsTags.toString().equalsIgnoreCase("[All]")) {

			List<String> lstScenarioTags = new ArrayList<>();
			// Splitting on single spaces drops trailing empty pieces, so the trailing space left
			// by an empty featureTag adds no token.
			if(scenarioTags.split(" ").length > 1){
				lstScenarioTags = Arrays.asList(scenarioTags.split(" "));
			}else{
				lstScenarioTags.add(scenarioTags);
			}


		for (String jenkinsTag : lstJenkinsTags) {
			// The substring test is case-sensitive and the token test is not, so a value must
			// appear with the same case to match.
			if (scenarioTags.contains(jenkinsTag)) {
				for (String tag : lstScenarioTags) {
					if (jenkinsTag.equalsIgnoreCase(tag)) {
						tagMatches = true;
						break;
					}
				}
				if(tagMatches){
					break;
				}
			}
		}
	} else {
		tagMatches = true;
	}

	return tagMatches;
}	

	/**
	 * Read the list of Test Cases from Run Manager that are eligible to execute
	 */
	public static List<String> setJenkinsRunManagerScenarios() throws Exception {
		// Delegates to the column-map reader; the header-driven getRunManagerTestCaseOld is not
		// called here.
		return JenkinsHelper.getRunManagerTestCase(); 
	}
	
	/**
	 * Builds column indexes from the sheet's header row, then keeps each data row whose present
	 * filter cells match the fixed story, sprint, category and priority lists.
	 */
	public static List<String> getRunManagerTestCaseOld() throws Exception {
		String fileName = HelperClass.baseModel.runManagerPath;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			Workbook wb = null;
			if (ExcelUtil.getExcelFileExtn(fileName).equals("xlsx")) {
				wb = new XSSFWorkbook(fis);
			} else {
				wb = new HSSFWorkbook(fis);
			}
			Sheet sheet = wb.getSheet(HelperClass.baseModel.runModuleToExecute);
			Iterator<Row> rows = sheet.rowIterator();
			Map<String, Integer> headerMap = new LinkedHashMap<String, Integer>();
			Row row = null;
			Iterator<Cell> cells = null;
			Cell cell = null;

			// Always true for the freshly created map, so the first row is always taken as the
			// header; getStringCellValue expects text header cells.
			if (headerMap.isEmpty()) {
				row = rows.next();
				cells = row.cellIterator();
				while (cells.hasNext()) {
					cell = cells.next();
					headerMap.put(cell.getStringCellValue(), cell.getColumnIndex());
				}
			}

			lstScenariosToExecute = new ArrayList<String>();
			featureMap = new HashMap<String, String>();
			// A missing "Test Case Name" header makes unboxing throw, which the catch below only
			// prints.
			int tcColumnIndex = headerMap.get("Test Case Name");
			
			// Optional columns stay at -1, which never equals a cell's index, so their filter is
			// skipped.
			int storyColumnNo = -1;
			if (headerMap.containsKey("Story")) {
				storyColumnNo = headerMap.get("Story");
			}
			
			int sprintColumnNo = -1;
			if (headerMap.containsKey("Sprint")) {
				sprintColumnNo = headerMap.get("Sprint");
			}
			
			int categoryColumnNo = -1;
			if (headerMap.containsKey("Category")) {
				categoryColumnNo = headerMap.get("Category");
			}
			
			int priorityColumnNo = -1;
			if (headerMap.containsKey("Priority")) {
				priorityColumnNo = headerMap.get("Priority");
			}
			
			int featureColumnNo = -1;
			if (headerMap.containsKey("Feature File Name")) {
				featureColumnNo = headerMap.get("Feature File Name");
			}
			
			while (rows.hasNext()) {
				row = rows.next();
				cells = row.cellIterator();
				String tcName = "";
				String featureFileName = "";
				boolean tcEligible = true;
				// cellIterator skips cells that were never defined, so a row with no cell in a
				// filter column is not filtered by that column.
				while(cells.hasNext()){
					cell = cells.next();					
				if (cell.getColumnIndex() == tcColumnIndex) {
					tcName = cell.toString().trim();
				}
				
				if(cell.getColumnIndex() == featureColumnNo){
					featureFileName = cell.toString().trim();
				}
				
				if (cell.getColumnIndex() == storyColumnNo) {
					tcEligible = tcColumnMatches(cell.toString().trim(), ExecutionSession.jenkinsStory);
					if(!tcEligible){
						break;
					}
				}
				
				if (cell.getColumnIndex() == sprintColumnNo) {
					tcEligible = tcColumnMatches(cell.toString().trim(), ExecutionSession.jenkinsSprint);
					if(!tcEligible){
						break;
					}
				}
				
				if (cell.getColumnIndex() == categoryColumnNo) {
					tcEligible = tcColumnMatches(cell.toString().trim(), ExecutionSession.jenkinsCategory);
					if(!tcEligible){
						break;
					}
				}
				
				if (cell.getColumnIndex() == priorityColumnNo) {
					tcEligible = tcColumnMatches(cell.toString().trim(), ExecutionSession.jenkinsPriority);
					if(!tcEligible){
						break;
					}
				}
			}
				if(tcEligible){
					if(HelperClass.executeTCAUTSwitch(tcName)){
						lstScenariosToExecute.add(tcName);
						if(!StringUtils.isEmpty(featureFileName)){
							featureMap.put(featureFileName, featureFileName+".feature");
						}
					}
				}
			}
			
		} catch (Exception ex) {
			// Exceptions are printed and not rethrown, so the method returns whatever
			// lstScenariosToExecute holds at that point.
			System.out.println(ex.getMessage());
		} finally {
			if (fis != null)
				fis.close();
		}

		return lstScenariosToExecute;
	}
	
	/**
	 * Uses ExecutionSession.jenkinsColumnMap for every column index instead of reading the header,
	 * and requires that map to hold each filter name plus "Test Case Name" and "Feature File
	 * Name".
	 */
	public static List<String> getRunManagerTestCase() throws Exception {
		String fileName = HelperClass.baseModel.runManagerPath;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			Workbook wb = null;
			if (ExcelUtil.getExcelFileExtn(fileName).equals("xlsx")) {
				wb = new XSSFWorkbook(fis);
			} else {
				wb = new HSSFWorkbook(fis);
			}
			Sheet sheet = wb.getSheet(HelperClass.baseModel.runModuleToExecute);
			Iterator<Row> rows = sheet.rowIterator();
			Row row = null;

			lstScenariosToExecute = new ArrayList<String>();
			featureMap = new HashMap<String, String>();
			// skip the header row
			row = rows.next();
			
			while (rows.hasNext()) {
				row = rows.next();
				
				String tcName = "";
				String featureFileName = "";
				boolean tcEligible = true;
				// An absent cell reads as "", which fails its filter unless that filter is "All";
				// a filter name missing from jenkinsColumnMap makes unboxing throw.
				for (Map.Entry<String, List<String>> entry : ExecutionSession.jenkinsFilterMap.entrySet()) {
					String cellVal = getCellValue(row, ExecutionSession.jenkinsColumnMap.get(entry.getKey()));
					tcEligible = tcColumnMatches(cellVal.trim(), entry.getValue());
					if(!tcEligible){
						break;
					}
				}

				if(tcEligible){
					tcName = getCellValue(row, ExecutionSession.jenkinsColumnMap.get("Test Case Name")).trim();
					featureFileName = getCellValue(row, ExecutionSession.jenkinsColumnMap.get("Feature File Name")).trim();
					if(HelperClass.executeTCAUTSwitch(tcName)){
						lstScenariosToExecute.add(tcName);
						if(!StringUtils.isEmpty(featureFileName)){
							featureMap.put(featureFileName, featureFileName+".feature");
						}
					}
				}
			}
			
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			// Unlike the header-driven reader, failures propagate after printing, and an empty
			// sheet fails at the header read.
			throw ex;
		} finally {
			if (fis != null)
				fis.close();
		}

		return lstScenariosToExecute;
	}

	/**
	 * First requires the column value to occur case-sensitively inside the list's text form, e.g.
	 * "[P1, P2]" contains "P2", then requires an entry equal to it ignoring case.
	 */
	public static boolean tcColumnMatchesOld(String columnVal, List<String> lstJenkinsCriteria) {
		boolean tagMatches = false;
		if (lstJenkinsCriteria.toString().equalsIgnoreCase("[All]")) {
			tagMatches = true;
		} else if (lstJenkinsCriteria.toString().contains(columnVal)) {
			for (String jenkinsCriteria : lstJenkinsCriteria) {
				if (jenkinsCriteria.equalsIgnoreCase(columnVal)) {
					tagMatches = true;
					break;
				}
			}

		}

		return tagMatches;
	}
	
	/**
	 * Matches when any criterion equals one comma-separated part of the cell ignoring case, after
	 * a case-sensitive substring test on the whole cell.
	 */
	public static boolean tcColumnMatches(String columnVal, List<String> lstJenkinsCriteria) {
		boolean columnMatches = false;
		if (!lstJenkinsCriteria.toString().equalsIgnoreCase("[All]")) {

			// Commas with surrounding spaces split the cell, so "P1, P2 ,P3" gives P1, P2 and P3;
			// criterion "P2" matches and "P" does not.
			List<String> lstColumnVal = Arrays.asList(columnVal.split("\\s*,\\s*"));
			for (String jenkinsCriteria : lstJenkinsCriteria) {
				if (columnVal.contains(jenkinsCriteria)) {
					for (String column : lstColumnVal) {
						if (jenkinsCriteria.equalsIgnoreCase(column)) {
							columnMatches = true;
							break;
						}
					}
					if(columnMatches){
						break;
					}
				}
			}
		} else {
			columnMatches = true;
		}
		return columnMatches;
	}
	
	/**
	 * Rebuilds ExecutionSession's test case list from the run manager sheet, one TestCase per row
	 * that passes every filter and the switch check, and ends the process when none pass.
	 */
	public static void setExecutionTCJenkins() throws Exception {

		ExecutionSession.lstTestCase = new ArrayList<>();

		HashMap<String, String> keywordTableMap = null;
		// Lab and plan set maps are only recreated, and later filled, when createTestLabSet is on.
		if (HelperClass.baseModel.createTestLabSet) {
			ExecutionSession.testLabSetMap = new HashMap<>();
			ExecutionSession.testPlanSetMap = new HashMap<>();
		}

		// Keyword mode also tracks each test case's data table and the distinct table names;
		// keywordTableMap stays null in other modes and is only used in Keyword mode.
		if (HelperClass.baseModel.runMode == EnumClass.RunMode.Keyword) {
			ExecutionSession.lstKeywordTables = new ArrayList<>();
			ExecutionSession.tcDatatableMap = new HashMap<>();
			ExecutionSession.tcMap = new HashMap<>();
			keywordTableMap = new HashMap<>();
		}

		String fileName = HelperClass.baseModel.runManagerPath;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			Workbook wb = null;
			if (ExcelUtil.getExcelFileExtn(fileName).equals("xlsx")) {
				wb = new XSSFWorkbook(fis);
			} else {
				wb = new HSSFWorkbook(fis);
			}
			Sheet sheet = wb.getSheet(HelperClass.baseModel.runModuleToExecute);
			Iterator<Row> rows = sheet.rowIterator();
			HashMap<String, Integer> headerMap = new HashMap<String, Integer>();
			Row row = null;
			Iterator<Cell> cells = null;
			Cell cell = null;

			if (headerMap.isEmpty()) {
				row = rows.next();
				cells = row.cellIterator();
				while (cells.hasNext()) {
					cell = cells.next();
					headerMap.put(cell.getStringCellValue(), cell.getColumnIndex());
				}
			}

			while (rows.hasNext()) {
				row = rows.next();
				String tcName = getCellValue(row, headerMap.get("Test Case Name"));
				String featureFileName = "";
				boolean tcEligible = true;
				// Filter columns come from jenkinsColumnMap, while every other column comes from
				// this sheet's header, so both must agree on layout.
				for (Map.Entry<String, List<String>> entry : ExecutionSession.jenkinsFilterMap.entrySet()) {
					String cellVal = getCellValue(row, ExecutionSession.jenkinsColumnMap.get(entry.getKey()));
					tcEligible = tcColumnMatches(cellVal.trim(), entry.getValue());
					if(!tcEligible){
						break;
					}
				}

				
				if(tcEligible){
					if(HelperClass.executeTCAUTSwitch(tcName)){
						TestCase testCase = new TestCase();
						testCase.testCaseName = getCellValue(row, headerMap.get("Test Case Name"));
						testCase.almTCName = testCase.testCaseName;
						testCase.overAllResult = EnumClass.OverAllResult.NA;
						// Defaults to the executed sheet's name; a non-empty "Data Sheet" cell
						// overrides it below and replaces the Keyword-mode entry.
						testCase.dataTableToRefer = HelperClass.baseModel.runModuleToExecute;
						testCase.browserName = ExecutionSession.jenkinsBrowser;
						testCase.sauceLabFlag = true;
						if (HelperClass.baseModel.runMode == EnumClass.RunMode.Keyword) {
							ExecutionSession.tcDatatableMap.put(testCase.testCaseName,
									testCase.dataTableToRefer);
						}
						if (headerMap.containsKey("Data Sheet") && !getCellValue(row, headerMap.get("Data Sheet")).isEmpty()) {
							testCase.dataTableToRefer = getCellValue(row, headerMap.get("Data Sheet"));
							if (HelperClass.baseModel.runMode == EnumClass.RunMode.Keyword) {
								if (!keywordTableMap.containsKey(testCase.dataTableToRefer)) {
									keywordTableMap.put(testCase.dataTableToRefer, testCase.dataTableToRefer);
								}
								ExecutionSession.tcDatatableMap.put(testCase.testCaseName,
										testCase.dataTableToRefer);
							}
						}
						// Priority is set only for an exact match with P1, P2 or P3; any other
						// value leaves the field unchanged, and a missing "Priority" header throws
						// on unboxing.
						String rowPriority = getCellValue(row, headerMap.get("Priority"));
						if (rowPriority.equals(EnumClass.Priority.P1.toString())) {
							testCase.priority = EnumClass.Priority.P1;
						} else if (rowPriority.equals(EnumClass.Priority.P2.toString())) {
							testCase.priority = EnumClass.Priority.P2;
						} else if (rowPriority.equals(EnumClass.Priority.P3.toString())) {
							testCase.priority = EnumClass.Priority.P3;
						}
						String runIteration = getCellValue(row, headerMap.get("RunIterations"));
						// Only "Yes" in any case enables iterations; blank or absent cells give
						// false.
						if (runIteration.equalsIgnoreCase("Yes")) {
							testCase.runIterations = true;
						} else {
							testCase.runIterations = false;
						}
						String testLabTestSet = getCellValue(row, headerMap.get("ALM Test Lab Test Set"));
						// A value starting with dataRefIdentifier is resolved through common data
						// after dropping exactly one leading character.
						if (testLabTestSet.startsWith(HelperClass.baseModel.dataRefIdentifier)) {
							testLabTestSet = ExcelDataTable
									.getExcelCommonData(testLabTestSet.substring(1));
						}
						testCase.almTestLabSet = testLabTestSet;
						if (HelperClass.baseModel.createTestLabSet) {
							if (!ExecutionSession.testLabSetMap.containsKey(testLabTestSet)) {
								// Set names are kept as keys with empty values, so each distinct
								// lab set appears once.
								ExecutionSession.testLabSetMap.put(testLabTestSet, "");
							}
						}
						String testPlanTestSet = getCellValue(row, headerMap.get("ALM Test Plan Test Set"));
						if (testPlanTestSet.startsWith(HelperClass.baseModel.dataRefIdentifier)) {
							testPlanTestSet = ExcelDataTable
									.getExcelCommonData(testPlanTestSet.substring(1));
						}
						if (HelperClass.baseModel.createTestLabSet) {
							if (!ExecutionSession.testPlanSetMap.containsKey(testPlanTestSet))
								ExecutionSession.testPlanSetMap.put(testPlanTestSet, "");
						}
						testCase.almTestPlanSet = testPlanTestSet;
						if (headerMap.containsKey("ALM TC Name")) {
							testCase.almTCName = getCellValue(row, headerMap.get("ALM TC Name"));
					}
						if (headerMap.containsKey("Category")) {
							testCase.category = getCellValue(row, headerMap.get("Category"));
					}
						ExecutionSession.lstTestCase.add(testCase);
						if (HelperClass.baseModel.runMode == EnumClass.RunMode.Keyword) {
							ExecutionSession.tcMap.put(testCase.testCaseName, testCase);
						}
					}
				}
			}
			if (ExecutionSession.lstTestCase.size() == 0) {
				System.out.println(
						"None of the test cases in RunManager meets build parameter. Please select any other filter combination");
				// Exits the JVM with status 0 when no row qualifies, so no later step runs.
				System.exit(0);
			}
			if (HelperClass.baseModel.runMode == EnumClass.RunMode.Keyword) {
				// Table names come out in HashMap order, which is not the sheet order.
				for (Map.Entry<String, String> entry : keywordTableMap.entrySet()) {
					ExecutionSession.lstKeywordTables.add(entry.getValue().toString());
				}
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			throw ex;
		} finally {
			if (fis != null)
				fis.close();
		}
	}

	/**
	 * Returns "" for an undefined cell, otherwise POI's default rendering, so a numeric cell
	 * holding 3 reads as "3.0".
	 */
	private static String getCellValue(Row row, int columnNo) {
		String cellVal = "";
		Cell cell = row.getCell(columnNo);
		if (cell != null) {
			cellVal = cell.toString();
		}
		return cellVal;
	}


}
