/*
 * Reads and writes Apache POI workbooks that drive a test run: the run manager sheet, per-test
 * data sheets, keyword tables and a sheet of last-run failures. Every reader picks XSSF for an
 * "xlsx" extension and HSSF otherwise, takes the first row as the header and finds columns by
 * header text. Shared state is HelperClass.baseModel (paths, module sheet name, run mode, ALM
 * flag), the static lists and maps of ExecutionSession, and this class's static fields. Order
 * matters in two places. getTCDataFromRunManager fills headerWidth before addFailedTCToExcel
 * formats its header row, and setKeywordTestCases resets lstKeywordsNotImplemented before
 * setKeywordsUsingDataTable adds to it.
 */
package com.ixrovel.helper;

import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.dao.Keyword;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.logger.HomerLogger;
import com.ixrovel.model.TestCase;
import com.ixrovel.util.ExcelUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * This class provides all helper methods related to excel
 */
public class ExcelHelper {

	/**
	 * Run manager header column widths, one per header cell in iteration order, filled by
	 * getTCDataFromRunManager and read by addFailedTCToExcel when it writes row 0 of the failed
	 * sheet.
	 */
	public static List<Integer> headerWidth;
	/**
	 * getTCDataFromRunManager resets this to an empty list each time it reads the header, together
	 * with headerWidth.
	 */
	public static List<CellStyle> headerStyle;

	/**
	 * Returns the distinct Category values of rows whose Execute cell reads Yes in the current
	 * module's run manager sheet; the list follows HashSet iteration order, not sheet order, and
	 * is empty if the file cannot be read.
	 */
	public List<String> getTestCaseCategories() {
		String fileName = HelperClass.baseModel.runManagerPath;
		List<String> categories = new ArrayList<String>();
		// this creates an InputStream of the xls file to read data
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			Workbook workbook = null;
			// A file whose extension is "xlsx" is opened as an OOXML workbook; any other extension
			// is parsed as a binary .xls workbook.
			if (ExcelUtil.getExcelFileExtn(fileName).equals("xlsx") == true) {
				workbook = new XSSFWorkbook(fis);
			} else {
				workbook = new HSSFWorkbook(fis);
			}
			// When the module sheet is missing, getSheet returns null and the next line throws a
			// NullPointerException; only IOException is caught here, so the error reaches the
			// caller.
			Sheet sheet = workbook.getSheet(HelperClass.baseModel.runModuleToExecute);
			Iterator<Row> rows = sheet.rowIterator();
			Map<String, Integer> headerMap = new LinkedHashMap<>();
			Row row;
			// The map was just created, so this block always runs and consumes the first row as
			// the header. It maps header text to column index, and getStringCellValue throws for a
			// numeric header cell.
			if (headerMap.isEmpty()) {
				row = rows.next();
				Iterator<Cell> cells = row.cellIterator();
				while (cells.hasNext()) {
					Cell cell = cells.next();
					headerMap.put(cell.getStringCellValue(), cell.getColumnIndex());
				}
			}

			boolean executeYes = false;

			Set<String> categorySet = new HashSet<>();
			while (rows.hasNext()) {
				// A missing "Execute" header leaves executeCntr null, and unboxing it below throws
				// a NullPointerException.
				Integer categoryCntr = headerMap.get("Category");
				Integer executeCntr = headerMap.get("Execute");
				row = rows.next();
				Iterator<Cell> cells = row.cellIterator();
				Cell cell;
				executeYes = false;
				while (cells.hasNext()) {
					cell = cells.next();
					// Cells are visited left to right, so Category counts only if it lies right of
					// Execute. Example: Execute in column 1 reading "yes" and Category "Smoke" in
					// column 3 adds "Smoke". An Execute value of "No" breaks out of the row, and a
					// Category left of Execute is passed while executeYes is still false.
					if (cell.getColumnIndex() == executeCntr.intValue()) {
						if (cell.toString().equalsIgnoreCase("Yes")) {
							executeYes = true;
							continue;
						} else {
							break;
						}

					}

					if (executeYes) {
						if (cell.getColumnIndex() == categoryCntr) {
							categorySet.add(cell.toString());
						}
					}
				}
			}
			// Copies the de-duplicated set into the returned list.
			Iterator<String> setIterator = categorySet.iterator();
			while (setIterator.hasNext()) {
				categories.add(setIterator.next());
			}
		} catch (IOException e) {
			// On a read failure the stream is closed and the categories gathered so far are
			// returned. The finally block then closes it again, and a second close on a
			// FileInputStream has no further effect.
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return categories;
	}

	/**
	 * Same Execute-filtered scan as getTestCaseCategories but over the Priority column. Distinct
	 * texts that exactly match P1, P2 or P3 become enum values and all other texts are dropped.
	 * The list follows HashSet order.
	 */
	public List<EnumClass.Priority> getTestCasePriorities() {
		String fileName = HelperClass.baseModel.runManagerPath;
		List<EnumClass.Priority> priorityList = new ArrayList<EnumClass.Priority>();
		// this creates an InputStream of the xls file to read data
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			Workbook workbook = null;
			if (ExcelUtil.getExcelFileExtn(fileName).equals("xlsx") == true) {
				workbook = new XSSFWorkbook(fis);
			} else {
				workbook = new HSSFWorkbook(fis);
			}
			Sheet sheet = workbook.getSheet(HelperClass.baseModel.runModuleToExecute);
			Iterator<Row> rows = sheet.rowIterator();
			Map<String, Integer> headerMap = new LinkedHashMap<>();
			Row row;
			if (headerMap.isEmpty()) {
				row = rows.next();
				Iterator<Cell> cells = row.cellIterator();
				while (cells.hasNext()) {
					Cell cell = cells.next();
					headerMap.put(cell.getStringCellValue(), cell.getColumnIndex());
				}
			}

			boolean executeYes = false;

			Set<String> prioritySet = new HashSet<>();
			while (rows.hasNext()) {
				Integer tcPriorityCntr = headerMap.get("Priority");
				Integer executeCntr = headerMap.get("Execute");
				row = rows.next();
				Iterator<Cell> cells = row.cellIterator();
				Cell cell;
				executeYes = false;
				while (cells.hasNext()) {
					cell = cells.next();
					// As in getTestCaseCategories, the Priority cell is collected only when it
					// lies right of an Execute cell reading Yes.
					if (cell.getColumnIndex() == executeCntr.intValue()) {
						if (cell.toString().equalsIgnoreCase("Yes")) {
							executeYes = true;
							continue;
						} else {
							break;
						}
					}

					if (executeYes) {
						if (cell.getColumnIndex() == tcPriorityCntr) {
							prioritySet.add(cell.toString());
						}
					}
				}
			}
			Iterator<String> setIterator = prioritySet.iterator();
			while (setIterator.hasNext()) {
				String priority = setIterator.next();
				// The match against the enum's toString is case-sensitive. Example: "P2" adds P2,
				// while "p2" or "P4" add nothing.
				if (priority.equals(EnumClass.Priority.P1.toString())) {
					priorityList.add(EnumClass.Priority.P1);
				} else if (priority.equals(EnumClass.Priority.P2.toString())) {
					priorityList.add(EnumClass.Priority.P2);
				} else if (priority.equals(EnumClass.Priority.P3.toString())) {
					priorityList.add(EnumClass.Priority.P3);
				}
			}
		} catch (IOException e) {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return priorityList;
	}

	/**
	 * Reads the Iteration value of the named test case from the given sheet. Any cell whose text
	 * equals the name marks the row, and the "Iteration" cell to its right supplies the count.
	 * When several rows match, the last one wins.
	 */
	public int getIterationCount(String excelFilePath, String excelSheetName, Map<String, Object> criteriaMap) {
		String fileName = excelFilePath;
		String count = "0";
		// this creates an InputStream of the xls file to read data
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			Workbook workbook = null;
			if (ExcelUtil.getExcelFileExtn(excelFilePath).equals("xlsx") == true) {
				workbook = new XSSFWorkbook(fis);
			} else {
				workbook = new HSSFWorkbook(fis);
			}
			Sheet sheet = workbook.getSheet(excelSheetName);
			Iterator<Row> rows = sheet.rowIterator();

			Map<Integer, String> headerMap = new LinkedHashMap<>();
			Row row;
			if (headerMap.isEmpty()) {
				row = rows.next();
				Iterator<Cell> cells = row.cellIterator();
				while (cells.hasNext()) {
					Cell cell = cells.next();
					headerMap.put(Integer.valueOf(cell.getColumnIndex()), cell.getStringCellValue());
				}
			}

			String tstCaseName = (String) criteriaMap.get("Test Case Name");
			// Double quotes are stripped from the name before matching, so "\"Login\"" matches a
			// cell reading Login.
			tstCaseName = tstCaseName.replace("\"", "");
			boolean rowFound = false;
			boolean testCaseFound = false;
			while (rows.hasNext()) {
				row = rows.next();
				Iterator<Cell> cells = row.cellIterator();
				Cell cell;
				rowFound = false;
				while (cells.hasNext()) {
					cell = cells.next();
					if (cell.toString().equals(tstCaseName)) {
						rowFound = true;
						testCaseFound = true;
						continue;
					}
					if (rowFound) {
						// A cell beyond the header row has no header name, so get returns null and
						// this throws. The general Exception handler below prints it and keeps the
						// count found so far.
						if (headerMap.get(cell.getColumnIndex()).equals("Iteration")) {
							count = cell.toString();
							break;
						}
					}
				}
			}
			// An unknown test case stops the process through System.exit(0) unless the run mode is
			// BDD. In BDD mode it returns -1 instead.
			if (testCaseFound == false) {
				if (HelperClass.baseModel.runMode != EnumClass.RunMode.BDD) {
					HomerLogger.getInstance().severe("Test Case '" + tstCaseName + "' is not found in " + fileName + " Please make sure that it should exist in " + fileName);
					System.exit(0);
				} else if (testCaseFound == false && HelperClass.baseModel.runMode == EnumClass.RunMode.BDD) {
					count = "-1";
				}
			}
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
			// Any I/O failure on the sheet ends the whole process rather than returning a count.
			System.exit(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// An absent or empty Iteration cell leaves "0", which outside BDD becomes 1, so every
		// found test runs at least once. In BDD mode a found test with no count returns 0.
		if (count.equalsIgnoreCase("0") && HelperClass.baseModel.runMode != EnumClass.RunMode.BDD) {
			count = "1";
		}

		// Numeric cells render as text such as "3.0", so the value is parsed as a double and
		// truncated: "3.0" gives 3. This line is outside the try, so a non-numeric or empty text
		// throws NumberFormatException to the caller.
		return Double.valueOf(count).intValue();
	}

	/**
	 * Rewrites the module sheet of the failed-test workbook with one row per test case whose
	 * overAllResult is FAIL, keeping row 0 as the header. Columns 0 to 8 are written from TestCase
	 * fields in a fixed order.
	 */
	public static void addFailedTCToExcelOld() {
		String fileName = HelperClass.baseModel.runFailedTCPath;
		int rowCntr = 0;
		// this creates an InputStream of the xls file to read data
		FileInputStream fis = null;
		FileOutputStream fos = null;
		List<TestCase> failedTestCase = new ArrayList<TestCase>();
		try {
			fis = new FileInputStream(fileName);
			Workbook workbook = null;
			if (ExcelUtil.getExcelFileExtn(fileName).equals("xlsx") == true) {
				workbook = new XSSFWorkbook(fis);
			} else {
				workbook = new HSSFWorkbook(fis);
			}

			Sheet failedTCSheet = workbook.getSheet(HelperClass.baseModel.runModuleToExecute);
			Row row;

			// Rows 1 up to the physical row count minus one are removed, clearing old data below
			// the header row.
			int phyRows = failedTCSheet.getPhysicalNumberOfRows();
			for (int i = 1; i < phyRows; i++) {
				failedTCSheet.removeRow(failedTCSheet.getRow(i));
			}
			failedTCSheet.rowIterator();

			for (TestCase tstCase : ExecutionSession.lstTestCase) {
				if (tstCase.overAllResult.equals(EnumClass.OverAllResult.FAIL)) {
					failedTestCase.add(tstCase);
				}
			}

			// New data starts at row 1, directly under the kept header.
			rowCntr = 1;

			for (TestCase failedTstCase : failedTestCase) {
				row = failedTCSheet.createRow(rowCntr);
				Cell failedTstCaseName = row.createCell(0);
				failedTstCaseName.setCellValue(failedTstCase.testCaseName);
				Cell failedTstCaseExecuteFlag = row.createCell(1);
				// Column 1 is always written as Yes so the failed tests are selected when this
				// sheet is read as a run manager.
				failedTstCaseExecuteFlag.setCellValue("Yes");
				Cell failedTstCaseBrowser = row.createCell(2);
				failedTstCaseBrowser.setCellValue(failedTstCase.browser.toString());
				Cell tstCaseCategory = row.createCell(3);
				tstCaseCategory.setCellValue(failedTstCase.category);
				Cell tstCasePriority = row.createCell(4);
				tstCasePriority.setCellValue(failedTstCase.priority.toString());

				// Boolean flags are written as the texts Yes and No to match how the run manager
				// stores them.
				if (failedTstCase.runIterations) {
					Cell tstCaseRunItr = row.createCell(5);
					tstCaseRunItr.setCellValue("Yes");
				} else {
					Cell tstCaseRunItr = row.createCell(5);
					tstCaseRunItr.setCellValue("No");
				}

				if (failedTstCase.sauceLabFlag) {
					Cell tstCaseSauceLab = row.createCell(6);
					tstCaseSauceLab.setCellValue("Yes");
				} else {
					Cell tstCaseSauceLab = row.createCell(6);
					tstCaseSauceLab.setCellValue("No");
				}

				Cell tstCaseALMTestSet = row.createCell(7);
				tstCaseALMTestSet.setCellValue(failedTstCase.almTestLabSet);

				// if ALM TC Name column is present then only write ALM TC Name to
				// the excel
				if (HelperClass.baseModel.almTCColumnPresent) {
					Cell tstCaseALMTCName = row.createCell(8);
					tstCaseALMTCName.setCellValue(failedTstCase.almTCName);
				}
				rowCntr = rowCntr + 1;
			}

			// this Writes the workbook
			fos = new FileOutputStream(fileName);
			if (workbook instanceof XSSFWorkbook) {
				fileName = fileName + 'x';
			}
			workbook.write(fos);
		} catch (IOException e) {

		} finally {
			try {
				// If the code failed before fos was created, fos is null and the
				// NullPointerException is caught by the general handler below, which prints the
				// message.
				fos.flush();
				fos.close();
				if (fis != null)
					fis.close();
			} catch (IOException e) {

			} catch (Exception e) {
				System.out.println("Exception occured while adding failed test case to LastRun_FailedTC.xls.\\nMake sure columns and sheet name in LastRun_FailedTC.xls is same as in RunManager.xls");
			}

		}
	}

	/**
	 * Returns the run manager header row followed by each row whose "Test Case Name" is a key of
	 * tcMap, each as a list of trimmed cell texts. On any exception it prints the message and
	 * returns what was built so far, or null if the failure came before the list was created.
	 */
	public static List<List<String>> getTCDataFromRunManager(HashMap<String, String> tcMap) {
		List<List<String>> lstTCData = null;
		String fileName = HelperClass.baseModel.runManagerPath;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			Workbook workbook = null;
			if (ExcelUtil.getExcelFileExtn(fileName).equals("xlsx") == true) {
				workbook = new XSSFWorkbook(fis);
			} else {
				workbook = new HSSFWorkbook(fis);
			}
			Sheet sheet = workbook.getSheet(HelperClass.baseModel.runModuleToExecute);
			Iterator<Row> rows = sheet.rowIterator();
			lstTCData = new ArrayList<>();
			Map<String, Integer> headerMap = new LinkedHashMap<>();
			if (headerMap.isEmpty()) {
				List<String> tcDATA = new ArrayList<>();
				Row row = rows.next();
				Iterator<Cell> cells = row.cellIterator();
				// Both static lists are replaced on every call, so headerWidth always describes
				// the most recently read run manager header.
				headerWidth = new ArrayList<>();
				headerStyle = new ArrayList<>();
				int columnNo = 0;
				while (cells.hasNext()) {
					Cell cell = cells.next();
					headerMap.put(cell.getStringCellValue(), cell.getColumnIndex());
					tcDATA.add(cell.getStringCellValue());
					// columnNo counts header cells from 0. It equals the real column index only
					// when the header cells are contiguous from the first column.
					headerWidth.add(sheet.getColumnWidth(columnNo));
					columnNo++;
				}
				lstTCData.add(tcDATA);
			}

			// Missing "Test Case Name" or "Execute" headers make these unboxings throw, which the
			// catch below turns into a printed message.
			int tcColumnIndex = headerMap.get("Test Case Name");
			int tcExecuteColumnIndex = headerMap.get("Execute");
			boolean addTC = false;
			while (rows.hasNext()) {
				List<String> tcDATA = new ArrayList<>();
				Row row = rows.next();
				Iterator<Cell> cells = row.cellIterator();
				Cell cell;
				addTC = false;
				// cellIterator skips undefined cells, so a row with a blank, never-written cell
				// yields a shorter list whose later values sit one position left of their header.
				while (cells.hasNext()) {
					cell = cells.next();
					// The name cell decides the row. An unknown name breaks out, and the partly
					// filled tcDATA is dropped because addTC stays false. A numeric name cell
					// makes getStringCellValue throw and aborts the rest of the scan.
					if (cell.getColumnIndex() == tcColumnIndex) {
						if (tcMap.containsKey(cell.getStringCellValue()) == true) {
							addTC = true;
						} else {
							break;
						}
					}
					if (cell.getColumnIndex() == tcExecuteColumnIndex) {
						// Execute is forced to Yes so every copied test is selected when the
						// failed-test sheet is run.
						tcDATA.add("Yes");
					} else {
						tcDATA.add(cell.toString().trim());
					}
				}
				if (addTC) {
					lstTCData.add(tcDATA);
				}
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
		return lstTCData;
	}

	/**
	 * Replaces the failed-test workbook with a single module sheet holding the run manager header
	 * and the full run manager rows of this run's failed tests. When nothing failed it returns
	 * early and leaves the existing file untouched.
	 */
	public static void addFailedTCToExcel() {
		HashMap<String, String> failedTCMap = new HashMap<String, String>();
		for (TestCase tstCase : ExecutionSession.lstTestCase) {
			if (tstCase.overAllResult.equals(EnumClass.OverAllResult.FAIL)) {
				failedTCMap.put(tstCase.testCaseName, "");
			}
		}

		if (!(failedTCMap.size() > 0)) {
			return;
		}

		// Must run before the write loop because it also fills headerWidth, which row 0 uses
		// below.
		List<List<String>> lstFailedTCData = getTCDataFromRunManager(failedTCMap);

		String fileName = HelperClass.baseModel.runFailedTCPath;
		int rowCntr = 0;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			File file = new File(fileName);
			Workbook workbook = null;
			// A failed-test file that does not exist yet starts as a new binary .xls workbook.
			if (!file.exists()) {
				workbook = new HSSFWorkbook();
			} else {
				fis = new FileInputStream(fileName);
				if (ExcelUtil.getExcelFileExtn(fileName).equals("xlsx") == true) {
					workbook = new XSSFWorkbook(fis);
				} else {
					workbook = new HSSFWorkbook(fis);
				}
			}
			Sheet failedTCSheet = workbook.getSheet(HelperClass.baseModel.runModuleToExecute);
			if (failedTCSheet == null) {
				failedTCSheet = workbook.createSheet(HelperClass.baseModel.runModuleToExecute);
			}

			List<String> lstAddnSheet = new ArrayList<>();
			// Sheet names are gathered first and removed in a second loop, so removals do not
			// shift the indexes this loop walks. The comparison is case-insensitive.
			for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
				if (!workbook.getSheetName(i).equalsIgnoreCase(HelperClass.baseModel.runModuleToExecute))
					lstAddnSheet.add(workbook.getSheetName(i));
			}

			for (String sheet : lstAddnSheet) {
				workbook.removeSheetAt(workbook.getSheetIndex(sheet));
			}

			Row row;

			int phyRows = failedTCSheet.getPhysicalNumberOfRows();
			// Clears from row 0, old header included; the header is rewritten from the run
			// manager's header row.
			for (int i = 0; i < phyRows; i++) {
				failedTCSheet.removeRow(failedTCSheet.getRow(i));
			}
			failedTCSheet.rowIterator();

			// Bordered, grey-filled, centred, bold 11-point Calibri with wrapping; applied only to
			// the header cells of row 0.
			CellStyle style = workbook.createCellStyle();
			style.setBorderBottom(CellStyle.BORDER_THIN);
			style.setBorderTop(CellStyle.BORDER_THIN);
			style.setBorderRight(CellStyle.BORDER_THIN);
			style.setBorderLeft(CellStyle.BORDER_THIN);
			style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
			style.setFillPattern(CellStyle.SOLID_FOREGROUND);
			style.setAlignment(CellStyle.ALIGN_CENTER);
			Font font = workbook.createFont();
			font.setFontName("Calibri");
			font.setColor(IndexedColors.BLACK.getIndex());
			font.setBoldweight((short) 700);
			font.setFontHeightInPoints((short) 11);
			style.setFont(font);
			style.setWrapText(true);
			for (List<String> tcData : lstFailedTCData) {
				row = failedTCSheet.createRow(rowCntr);
				int cellCnt = 0;
				for (String columnDATA : tcData) {
					Cell cell = row.createCell(cellCnt);
					// Row 0 is the header list, whose positions line up with headerWidth because
					// both were built from the same header cells in the same order.
					if (rowCntr == 0) {
						failedTCSheet.setColumnWidth(cellCnt, headerWidth.get(cellCnt));
						cell.setCellStyle(style);
					}
					cell.setCellValue(columnDATA);
					cellCnt = cellCnt + 1;
				}
				rowCntr = rowCntr + 1;
			}
			// this Writes the workbook
			fos = new FileOutputStream(fileName);
			if (workbook instanceof XSSFWorkbook) {
				fileName = fileName + 'x';
			}
			workbook.write(fos);
		} catch (IOException e) {
		} finally {
			try {
				fos.flush();
				fos.close();
				if (fis != null)
					fis.close();
			} catch (IOException e) {
			} catch (Exception e) {
				System.out.println("Exception occured while adding failed test case to LastRun_FailedTC.xls.\\nMake sure columns and sheet name in LastRun_FailedTC.xls is same as in RunManager.xls");
			}
		}
	}

	/**
	 * Reads a sheet in one of four modes chosen by criteriaMap keys, with this precedence:
	 * Execute, then Test Case Name or Iterations, then Environment, then common data. Each mode
	 * fills dataMap differently. For files whose name contains RunManager or LastRun_FailedTC it
	 * also sets baseModel.almTCColumnPresent, and it never resets that flag.
	 */
	@SuppressWarnings("resource")
	public static Map<String, Map<String, String>> readExcelSheet(String excelFilePath, String excelSheetName, Map<String, Object> criteriaMap) throws Exception {
		String fileName = excelFilePath;
		Map<String, Map<String, String>> dataMap = new LinkedHashMap<>();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			Workbook workbook = null;
			if (ExcelUtil.getExcelFileExtn(excelFilePath).equals("xlsx") == true) {
				workbook = new XSSFWorkbook(fis);
			} else {
				workbook = new HSSFWorkbook(fis);
			}
			Sheet sheet = workbook.getSheet(excelSheetName);
			Iterator<Row> rows = sheet.rowIterator();

			Map<Integer, String> headerMap = new LinkedHashMap<>();
			if (headerMap.isEmpty()) {
				// The first row is always taken as the header and is excluded from every mode,
				// including the common-data mode.
				Row row = rows.next();
				Iterator<Cell> cells = row.cellIterator();
				while (cells.hasNext()) {
					Cell cell = cells.next();
					headerMap.put(Integer.valueOf(cell.getColumnIndex()), cell.getStringCellValue());
				}
			}

			// check if ALM TC Name column is present in RunManager to write result
			// to or not
			if (fileName.contains("RunManager") || fileName.contains("LastRun_FailedTC")) {
				// Only column index 8 is checked, so an "ALM TC Name" header in any other column
				// leaves the flag unchanged.
				if (headerMap.containsKey(8) && headerMap.get(8).contains("ALM TC Name")) {
					HelperClass.baseModel.almTCColumnPresent = true;
				}
			}

			boolean executeKeyPresent = false;
			boolean tstItrKeyPresent = false;
			boolean envURLPresent = false;
			boolean commonData = false;
			// Example: a map holding both Execute and Environment keys selects Execute mode only.
			if (criteriaMap.containsKey("Execute") == true) {
				executeKeyPresent = true;
			} else if (criteriaMap.containsKey("Test Case Name") == true || criteriaMap.containsKey("Iterations") == true) {
				tstItrKeyPresent = true;
			} else if (criteriaMap.containsKey("Environment") == true) {
				envURLPresent = true;
			} else {
				commonData = true;
			}

			// Common-data mode pairs each non-empty cell with the next cell as key and value.
			// Example: a row "Timeout", "Short" gives Timeout to Short. A key in the last cell
			// gets "", and a later duplicate key overwrites the earlier one. All pairs go under
			// the single key "CommonData".
			if (commonData) {
				Map<String, String> rowMap = new LinkedHashMap<>();
				while (rows.hasNext()) {
					Row row = rows.next();
					Iterator<Cell> cells = row.cellIterator();
					Cell cell;
					while (cells.hasNext()) {
						cell = cells.next();
						if (!cell.toString().isEmpty()) {
							if (cells.hasNext() == true) {
								rowMap.put(cell.toString(), cells.next().toString());
							} else {
								rowMap.put(cell.toString(), "");
							}
						}
					}
				}
				dataMap.put("CommonData", rowMap);
				return dataMap;
			}
			// Environment mode finds a cell equal to the requested environment and stores the
			// following cell as "EnvironmentUrl". A later match overwrites it, and a match in a
			// row's last cell makes cells.next() throw NoSuchElementException to the caller.
			if (envURLPresent) {
				Map<String, String> rowMap = new LinkedHashMap<>();
				while (rows.hasNext()) {
					Row row = rows.next();
					Iterator<Cell> cells = row.cellIterator();
					Cell cell;
					while (cells.hasNext()) {
						cell = cells.next();
						if (cell.toString().equals(criteriaMap.get("Environment"))) {
							cell = cells.next();
							rowMap.put("EnvironmentUrl", cell.toString());
						}

					}
				}
				dataMap.put("CommonData", rowMap);
				return dataMap;
			}

			// Iteration mode builds, for each row containing a cell equal to the test case name, a
			// map from header name to text for that cell and every cell to its right. Cells left
			// of the match are not recorded. Maps are stored under "0", "1" and so on in sheet
			// order.
			if (tstItrKeyPresent) {
				Map<String, String> rowMap = null;
				String tstCaseName = (String) criteriaMap.get("Test Case Name");
				tstCaseName = tstCaseName.replace("\"", "");
				Integer cntr = 0;
				boolean rowFound = false;
				while (rows.hasNext()) {
					rowMap = new LinkedHashMap<>();
					Row row = rows.next();
					Iterator<Cell> cells = row.cellIterator();
					Cell cell;
					rowFound = false;
					String tstCaseNameKey = tstCaseName + cntr;
					if (dataMap.containsKey(tstCaseNameKey)) {
						break;
					}
					while (cells.hasNext()) {

						cell = cells.next();
						if (cell.toString().equals(tstCaseName)) {
							rowMap.put(headerMap.get(cell.getColumnIndex()), cell.toString());
							rowFound = true;
							continue;
						}

						if (rowFound) {
							rowMap.put(headerMap.get(cell.getColumnIndex()), cell.toString());
						}
					}
					if (rowFound) {
						dataMap.put(String.valueOf(cntr), rowMap);
						cntr = cntr + 1;
					}
				}
			}

			// Execute mode copies each row's recognised columns into a 12-slot array by header
			// name and ignores other columns. The row is then selected by module and priority
			// filters, or by the Execute flag when no filters exist. Selected rows are stored
			// under the test case name, so a later duplicate name overwrites the earlier one.
			if (executeKeyPresent) {
				Map<String, String> rowMap = null;
				// Declared outside the row loop, so a row without an "ALM Test Plan Test Set" cell
				// keeps the previous row's value.
				String tstALMTestPlanSet = "";
				String tstALMTCName = "";
				while (rows.hasNext()) {
					String[] arTestCases = new String[12];
					Row row = rows.next();
					Iterator<Cell> cells = row.cellIterator();
					Cell cell;
					// The data sheet defaults to the module sheet name and is replaced only by a
					// non-blank "Data Sheet" cell.
					String tstDataSheet = HelperClass.baseModel.runModuleToExecute;
					String tstCaseName = "";
					String tstExecute = "";
					String tstBrowser = "";
					String tstCategory = "";
					String tstPriority = "";
					String tstRunIterations = "";
					String tstSauceLabs = "";
					String tstALMTestLabSet = "";
					String tstFeature = "";

					while (cells.hasNext()) {
						cell = cells.next();
						// A cell in a column with no header makes get return null and this throws;
						// the exception is not an IOException, so it reaches the caller.
						if (headerMap.get(cell.getColumnIndex()).equals("Test Case Name")) {
							tstCaseName = cell.toString().trim();
							// The ALM TC name defaults to the test case name. A non-empty "ALM TC
							// Name" cell overrides it only when that column lies right of "Test
							// Case Name", because the name cell overwrites it when visited later.
							tstALMTCName = cell.toString().trim();
							continue;
						}

						if (headerMap.get(cell.getColumnIndex()).equals("Data Sheet")) {
							if (!StringUtils.isEmpty(cell.toString().trim())) {
								tstDataSheet = cell.toString().trim();
							}
							continue;
						}
						if (headerMap.get(cell.getColumnIndex()).equals("Execute")) {
							tstExecute = cell.toString().trim();
							continue;
						}
						// Either a Browser or a Device column fills the same slot.
						if (headerMap.get(cell.getColumnIndex()).equals("Browser") || headerMap.get(cell.getColumnIndex()).equals("Device")) {
							tstBrowser = cell.toString().trim();
							continue;
						}
						if (headerMap.get(cell.getColumnIndex()).equals("Category")) {
							tstCategory = cell.toString().trim();
							continue;
						}
						if (headerMap.get(cell.getColumnIndex()).equals("Feature File Name")) {
							tstFeature = cell.toString().trim();
							continue;
						}

						if (headerMap.get(cell.getColumnIndex()).equals("Priority")) {
							tstPriority = cell.toString().trim();
							continue;
						}

						if (headerMap.get(cell.getColumnIndex()).equals("RunIterations")) {
							tstRunIterations = cell.toString().trim();
							continue;
						}

						if (headerMap.get(cell.getColumnIndex()).equals("SauceLabs")) {
							tstSauceLabs = cell.toString().trim();
							continue;
						}

						if (headerMap.get(cell.getColumnIndex()).equals("ALM Test Lab Test Set")) {
							tstALMTestLabSet = cell.toString().trim();
							continue;
						}

						if (headerMap.get(cell.getColumnIndex()).equals("ALM Test Plan Test Set")) {
							tstALMTestPlanSet = cell.toString().trim();
							continue;
						}

						if (headerMap.get(cell.getColumnIndex()).equals("ALM TC Name")) {
							if (!cell.toString().isEmpty()) {
								tstALMTCName = cell.toString().trim();
							}
							continue;
						}

					}
					// Slot order here must match the keys getRowMap assigns to indexes 0 to 11.
					arTestCases[0] = tstCaseName;
					arTestCases[1] = tstExecute;
					arTestCases[2] = tstBrowser;
					arTestCases[3] = tstCategory;
					arTestCases[4] = tstPriority;
					arTestCases[5] = tstRunIterations;
					arTestCases[6] = tstSauceLabs;
					arTestCases[7] = tstALMTestLabSet;
					arTestCases[8] = tstALMTCName;
					arTestCases[9] = tstFeature;
					arTestCases[10] = tstDataSheet;
					arTestCases[11] = tstALMTestPlanSet;
					// When a module list exists, the row is included only if its Category matches
					// a module, case-insensitively, or a module is named All. The priority list
					// then filters the same way. Example: modules [Login], priorities [P1], row
					// category "login", priority "p1" is included. The Execute column is not
					// consulted, and the continue drops unmatched rows.
					if (executeKeyPresent) {
						if (ExecutionSession.lstModules != null) {
							for (String module : ExecutionSession.lstModules) {
								if (tstCategory.equalsIgnoreCase(module)) {
									if (ExecutionSession.lstPriority != null) {
										for (EnumClass.Priority priority : ExecutionSession.lstPriority) {
											if (tstPriority.equalsIgnoreCase(priority.toString())) {
												rowMap = getRowMap(arTestCases);
												dataMap.put(tstCaseName, rowMap);
											} else if (priority.toString().equalsIgnoreCase("All")) {
												rowMap = getRowMap(arTestCases);
												dataMap.put(tstCaseName, rowMap);
											}
										}
									} else {
										rowMap = getRowMap(arTestCases);
										dataMap.put(tstCaseName, rowMap);
									}
								} else if (module.equalsIgnoreCase("All")) {
									if (ExecutionSession.lstPriority != null) {
										for (EnumClass.Priority priority : ExecutionSession.lstPriority) {
											if (tstPriority.equalsIgnoreCase(priority.toString())) {
												rowMap = getRowMap(arTestCases);
												dataMap.put(tstCaseName, rowMap);
											} else if (priority.toString().equalsIgnoreCase("All")) {
												rowMap = getRowMap(arTestCases);
												dataMap.put(tstCaseName, rowMap);
											}
										}
									} else {
										rowMap = getRowMap(arTestCases);
										dataMap.put(tstCaseName, rowMap);
									}
								}
							}
							// module selection decides for this row
							continue;
						}
					}
					// Reached only when lstModules is null; a non-null priority list alone then
					// decides, and the Execute column is again not consulted.
					if (executeKeyPresent) {
						if (ExecutionSession.lstPriority != null) {
							for (EnumClass.Priority priority : ExecutionSession.lstPriority) {
								if (tstPriority.equalsIgnoreCase(priority.toString())) {
									rowMap = getRowMap(arTestCases);
									dataMap.put(tstCaseName, rowMap);
								} else if (priority.toString().equalsIgnoreCase("All")) {
									rowMap = getRowMap(arTestCases);
									dataMap.put(tstCaseName, rowMap);
								}
							}
							// priority selection decides for this row
							continue;
						}
					}
					// Reached only when both filter lists are null. The row needs Execute reading
					// Yes, in any case, and HelperClass.executeTCAUTSwitch must return true.
					if (executeKeyPresent) {
						if (tstExecute.equalsIgnoreCase("Yes")) {
							if (HelperClass.executeTCAUTSwitch(tstCaseName) == true) {
								rowMap = getRowMap(arTestCases);
								dataMap.put(tstCaseName, rowMap);
							}
						}
					}
				}
			}

		} catch (IOException ioEx) {
			// An I/O failure is printed and the entries gathered so far are returned.
			System.out.println(ioEx.getMessage());
		} finally {
			try {
				// If the file never opened, fis is null and the resulting exception is caught and
				// printed here.
				fis.close();
			} catch (Exception ex) {
				System.out.println(ex.getMessage());
			}
		}
		return dataMap;
	}

	/**
	 * Maps the 12-slot array onto fixed header keys in insertion order, so slot 0 is "Test Case
	 * Name" and slot 11 is "ALM Test Plan Test Set". A shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static LinkedHashMap<String, String> getRowMap(String[] arTestCases) {
		LinkedHashMap<String, String> rowMap = new LinkedHashMap<String, String>();
		rowMap.put("Test Case Name", arTestCases[0]);
		rowMap.put("Execute", arTestCases[1]);
		rowMap.put("Browser", arTestCases[2]);
		rowMap.put("Category", arTestCases[3]);
		rowMap.put("Priority", arTestCases[4]);
		rowMap.put("RunIterations", arTestCases[5]);
		rowMap.put("SauceLabs", arTestCases[6]);
		rowMap.put("ALM Test Lab Test Set", arTestCases[7]);
		rowMap.put("ALM TC Name", arTestCases[8]);
		rowMap.put("Feature File Name", arTestCases[9]);
		rowMap.put("Data Sheet", arTestCases[10]);
		rowMap.put("ALM Test Plan Test Set", arTestCases[11]);
		return rowMap;
	}

	/**
	 * Returns true only when the workbook opens and contains the named sheet. Any exception, such
	 * as a missing or unreadable file, is printed and yields false.
	 */
	@SuppressWarnings("resource")
	public static boolean isSheetPresent(String excelFilePath, String excelSheetName) {
		boolean isSheetPresent = false;
		try {
			String fileName = excelFilePath;
			Map<String, Map<String, String>> dataMap = new LinkedHashMap<>();
			FileInputStream fis = null;
			fis = new FileInputStream(fileName);
			Workbook workbook = null;
			if (ExcelUtil.getExcelFileExtn(excelFilePath).equals("xlsx") == true) {
				workbook = new XSSFWorkbook(fis);
			} else {
				workbook = new HSSFWorkbook(fis);
			}
			Sheet sheet = workbook.getSheet(excelSheetName);
			if (sheet != null) {
				isSheetPresent = true;
			} else {
				isSheetPresent = false;
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
		return isSheetPresent;
	}

	/**
	 * Builds a TestCase per run manager row with a name and returns them by name. It returns null
	 * when the module sheet is absent. Rows without a name, or rejected by executeTCAUTSwitch, are
	 * skipped. If any name repeats, the repeats are printed and the process exits.
	 */
	public static HashMap<String, TestCase> getRunManagerTestCase() throws Exception {
		HashMap<String, TestCase> tcMap = null;
		if (isSheetPresent(HelperClass.baseModel.runManagerPath, HelperClass.baseModel.runModuleToExecute) == false) {
			return tcMap;
		}
		String fileName = HelperClass.baseModel.runManagerPath;
		List<String> modulesInDataTable = new ArrayList<>();
		HashMap<String, String> mapRepeatedTC = new HashMap<>(10);
		// this creates an InputStream of the xls file to read data
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			Workbook workbook = null;
			if (ExcelUtil.getExcelFileExtn(fileName).equals("xlsx") == true) {
				workbook = new XSSFWorkbook(fis);
			} else {
				workbook = new HSSFWorkbook(fis);
			}
			Sheet sheet = workbook.getSheet(HelperClass.baseModel.runModuleToExecute);
			Iterator<Row> rows = sheet.rowIterator();
			Map<String, Integer> headerMap = new LinkedHashMap<>();
			Row row;
			if (headerMap.isEmpty()) {
				row = rows.next();
				Iterator<Cell> cells = row.cellIterator();
				while (cells.hasNext()) {
					Cell cell = cells.next();
					headerMap.put(cell.getStringCellValue(), cell.getColumnIndex());
				}
			}

			Set<String> categorySet = new HashSet<>();
			// The "Test Case Name" and "ALM Test Lab Test Set" headers are required; a missing one
			// makes unboxing throw to the caller. The optional columns use -1, which never equals
			// a cell's column index.
			int tcColumnIndex = headerMap.get("Test Case Name");
			int almTestSetColumnIndex = headerMap.get("ALM Test Lab Test Set");
			int almTCNameColumnIndex = -1;
			if (headerMap.containsKey("ALM TC Name")) {
				almTCNameColumnIndex = headerMap.get("ALM TC Name");
			}
			int priorityColumnIndex = -1;
			if (headerMap.containsKey("Priority")) {
				priorityColumnIndex = headerMap.get("Priority");
			}
			int dataSheetColumnIndex = -1;
			if (headerMap.containsKey("Data Sheet")) {
				dataSheetColumnIndex = headerMap.get("Data Sheet");
			}
			String tcName = "";
			String almTestSet = "";
			tcMap = new HashMap<>();
			while (rows.hasNext()) {
				row = rows.next();
				Iterator<Cell> cells = row.cellIterator();
				Cell cell;
				tcName = "";
				almTestSet = "";
				TestCase testCase = new TestCase();
				// Defaults to the module sheet and is replaced only by a non-blank "Data Sheet"
				// cell.
				testCase.dataTableToRefer = HelperClass.baseModel.runModuleToExecute;
				while (cells.hasNext()) {
					cell = cells.next();
					if (cell.getColumnIndex() == tcColumnIndex) {
						tcName = cell.toString().trim();
						testCase.testCaseName = tcName;
						// The ALM TC name defaults to the test case name, and a non-blank "ALM TC
						// Name" cell to the right replaces it.
						testCase.almTCName = tcName;
					}

					if (cell.getColumnIndex() == almTestSetColumnIndex) {
						almTestSet = cell.toString().trim();
						testCase.almTestLabSet = almTestSet;
					}

					if (cell.getColumnIndex() == almTCNameColumnIndex) {
						if (!cell.toString().trim().isEmpty()) {
							testCase.almTCName = cell.toString().trim();
						}
					}

					if (cell.getColumnIndex() == dataSheetColumnIndex) {
						if (!cell.toString().trim().isEmpty()) {
							testCase.dataTableToRefer = cell.toString().trim();
						}
					}

					if (cell.getColumnIndex() == priorityColumnIndex) {
						// Texts P1, P2 and P3 map directly, and any other text, including an empty
						// one, becomes P1. A row with no Priority cell keeps the TestCase default.
						switch (cell.toString().trim()) {
						case "P1":
							testCase.priority = EnumClass.Priority.P1;
							break;
						case "P2":
							testCase.priority = EnumClass.Priority.P2;
							break;
						case "P3":
							testCase.priority = EnumClass.Priority.P3;
							break;
						default:
							testCase.priority = EnumClass.Priority.P1;
							break;
						}
					}

				}
				if (!tcName.isEmpty()) {
					boolean autSwitchFlag = HelperClass.executeTCAUTSwitch(tcName);
					if (autSwitchFlag) {
						// An ALM test set starting with the data reference identifier is resolved
						// through ExcelDataTable.getExcelCommonData. The first character is
						// dropped before the lookup.
						if (almTestSet.startsWith(HelperClass.baseModel.dataRefIdentifier)) {
							almTestSet = ExcelDataTable.getExcelCommonData(almTestSet.substring(1));
							testCase.almTestLabSet = almTestSet;
						}
						// The first row for a name is kept. Later rows with the same name are only
						// recorded in mapRepeatedTC for the report below.
						if (tcMap.containsKey(tcName)) {
							if (!mapRepeatedTC.containsKey(tcName))
								mapRepeatedTC.put(tcName, "");
							continue;
						} else
							tcMap.put(tcName, testCase);
					}
				}
			}
		} catch (IOException ioEx) {
		} finally {
			try {
				// This check runs in finally, after the scan, so any repeated name prints a
				// numbered list and ends the process with status 0 instead of returning.
				if (mapRepeatedTC.entrySet().size() > 0) {
					System.out.println("Following test cases have more than one entry in RunManager :");
					int count = 1;
					for (Map.Entry<String, String> entry : mapRepeatedTC.entrySet()) {
						System.out.println(count + ". " + entry.getKey());
						count++;
					}
					System.exit(0);
				}
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return tcMap;
	}
	
	/**
	 * Collects the distinct "AUT Switch" values of the run manager sheet in first-seen order. It
	 * replaces ExecutionSession.autTCMap with a map from test case name to switch. Without an "AUT
	 * Switch" header it returns an empty list and leaves autTCMap unchanged.
	 */
	public static List<String> getAUTSwitch() throws Exception {

		// A null or empty module name means the run configuration is not loaded yet, so folder
		// paths and run config are read first to set runManagerPath and the module.
		if(!StringUtils.isNotEmpty(HelperClass.baseModel.runModuleToExecute)){
			HelperClass.setFolderPaths();
			HelperClass.readRunConfig();		
		}
		String fileName = HelperClass.baseModel.runManagerPath;
		List<String> lstAUTSwitch = new ArrayList<>();
		// this creates an InputStream of the xls file to read data
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			Workbook workbook = null;
			if (ExcelUtil.getExcelFileExtn(fileName).equals("xlsx") == true) {
				workbook = new XSSFWorkbook(fis);
			} else {
				workbook = new HSSFWorkbook(fis);
			}
			Sheet sheet = workbook.getSheet(HelperClass.baseModel.runModuleToExecute);
			Iterator<Row> rows = sheet.rowIterator();
			Map<String, Integer> headerMap = new LinkedHashMap<>();
			Row row;
			if (headerMap.isEmpty()) {
				row = rows.next();
				Iterator<Cell> cells = row.cellIterator();
				while (cells.hasNext()) {
					Cell cell = cells.next();
					headerMap.put(cell.getStringCellValue(), cell.getColumnIndex());
				}
			}
			// The "Test Case Name" header is required even when the AUT Switch column is absent;
			// if it is missing, unboxing throws to the caller.
			int tcIndex = headerMap.get("Test Case Name");
			if (headerMap.containsKey("AUT Switch")) {
				int autSwitchIndex = headerMap.get("AUT Switch");
				ExecutionSession.autTCMap = new HashMap<String, String>();
				HashMap<String, String> autSwitchMap = new HashMap<String, String>();
				while (rows.hasNext()) {				
					row = rows.next();
					Iterator<Cell> cells = row.cellIterator();
					Cell cell;
					String testCase = "";
					String autSwitch = "";
					while (cells.hasNext()) {
						cell = cells.next();
						if (cell.getColumnIndex() == tcIndex) {
							testCase = cell.toString();
						}

						if (cell.getColumnIndex() == autSwitchIndex) {
							autSwitch = cell.toString();
						}

						// Scanning stops once both values are found, so the rest of the row is not
						// visited.
						if(!testCase.isEmpty() && !autSwitch.isEmpty()){
							break;
						}

					}
					// skip rows without both a test case name and an AUT switch
					if(testCase.isEmpty() || autSwitch.isEmpty()){
						continue;
					}
					// autSwitchMap acts as a seen-set that keeps the list free of repeats.
					// Example: switches A, B, A give [A, B], while all three test cases go into
					// autTCMap.
					if(!autSwitchMap.containsKey(autSwitch)){
						autSwitchMap.put(autSwitch, "");
						lstAUTSwitch.add(autSwitch);
					}
					// A test case name repeated in a later row overwrites its earlier switch.
					ExecutionSession.autTCMap.put(testCase, autSwitch);
				}
			}
		} catch (IOException ioEx) {
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return lstAUTSwitch;
	}

	/**
	 * setKeywordTestCases must initialise this before setKeywordsUsingDataTable adds to it. Each
	 * unresolved keyword occurrence is added, so repeats appear more than once.
	 */
	static List<String> lstKeywordsNotImplemented;

	/**
	 * Loads keyword lists for every table in ExecutionSession.lstKeywordTables. If any keyword
	 * names were not found in ExecutionSession.keywordMap, it prints them numbered from 1 and
	 * exits the process.
	 */
	public static void setKeywordTestCases() {
		lstKeywordsNotImplemented = new ArrayList<>();
		for (String dataTableName : ExecutionSession.lstKeywordTables) {
			setKeywordsUsingDataTable(dataTableName);
		}
		if (lstKeywordsNotImplemented.size() > 0) {
			System.out.println("Please implement below keywords : \n");
			for (int i = 0; i < lstKeywordsNotImplemented.size(); i++) {
				System.out.println((i + 1) + ". " + lstKeywordsNotImplemented.get(i));
			}
			System.exit(0);
		}

	}

	/**
	 * Reads the "Keywords" sheet of <dataSheetPath>/Excel/<table>.xls, skipping its header row.
	 * For each row whose first cell names a test case mapped to this table, the TestCase's keyword
	 * list is replaced by the Keyword objects named in the following cells. Any exception is
	 * printed and ends the scan of this table.
	 */
	@SuppressWarnings("resource")
	public static void setKeywordsUsingDataTable(String dataTableName) {
		String dataTablePath = HelperClass.baseModel.dataSheetPath + "/Excel" + "/" + dataTableName + ".xls";
		HashMap<String, Boolean> tcToAdd = new HashMap<String, Boolean>();
		// Test cases are picked by a case-insensitive match of their data table name in
		// ExecutionSession.tcDatatableMap.
		for (Map.Entry<String, String> tcdataMap : ExecutionSession.tcDatatableMap.entrySet()) {
			if (tcdataMap.getValue().equalsIgnoreCase(dataTableName)) {
				tcToAdd.put(tcdataMap.getKey(), false);
			}
		}

		FileInputStream fis = null;

		try {
			fis = new FileInputStream(dataTablePath);
			Workbook workbook = null;
			if (ExcelUtil.getExcelFileExtn(dataTablePath).equals("xlsx") == true) {
				workbook = new XSSFWorkbook(fis);
			} else {
				workbook = new HSSFWorkbook(fis);
			}
			Sheet sheet = workbook.getSheet("Keywords");
			Iterator<Row> rows = sheet.rowIterator();
			Row row = rows.next();
			Cell cell;
			int tcAdded = 0;
			String testCaseName = "";
			String keyword = "";
			while (rows.hasNext()) {
				row = rows.next();
				Iterator<Cell> cells = row.cellIterator();
			
				TestCase testCase = null;
				
				// A row with no cell in column 0 makes getCell return null; the resulting
				// exception is caught below and stops this table's scan.
				testCaseName = row.getCell(0).toString();
				
				if (tcToAdd.containsKey(testCaseName)) {
					tcToAdd.put(testCaseName, true);
					// The TestCase is looked up in ExecutionSession.tcMap, so that map must
					// already hold every name listed in tcDatatableMap.
					testCase = ExecutionSession.tcMap.get(testCaseName);
					tcAdded += 1;
					// Skips the name cell in column 0, which exists here because getCell(0)
					// returned it above.
					cells.next();
					Keyword keywordObj = null;
					// A fresh list is assigned, so a later row for the same test case replaces
					// rather than extends its keywords.
					testCase.lstKeyword = new ArrayList<Keyword>();
					while (cells.hasNext()) {
						cell = cells.next();
						keyword = cell.toString();
						// The first empty cell ends the keyword list; cellIterator skips undefined
						// cells without stopping.
						if (StringUtils.isEmpty(keyword)) {
							break;
						}

						if (ExecutionSession.keywordMap.containsKey(keyword)) {
							keywordObj = ExecutionSession.keywordMap.get(keyword);
							testCase.lstKeyword.add(keywordObj);
						}

						else {
							lstKeywordsNotImplemented.add(keyword);
						}
					}
				}
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}

	}

	/**
	 * Performs the same AUT Switch scan as getAUTSwitch, filling autTCMap and returning the
	 * distinct switches. It does not load the run configuration first, so runManagerPath and the
	 * module must already be set.
	 */
	public static List<String> setKeywordMethods() throws Exception {

		String fileName = HelperClass.baseModel.runManagerPath;
		List<String> lstAUTSwitch = new ArrayList<>();
		// this creates an InputStream of the xls file to read data
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			Workbook workbook = null;
			if (ExcelUtil.getExcelFileExtn(fileName).equals("xlsx") == true) {
				workbook = new XSSFWorkbook(fis);
			} else {
				workbook = new HSSFWorkbook(fis);
			}
			Sheet sheet = workbook.getSheet(HelperClass.baseModel.runModuleToExecute);
			Iterator<Row> rows = sheet.rowIterator();
			Map<String, Integer> headerMap = new LinkedHashMap<>();
			Row row;
			if (headerMap.isEmpty()) {
				row = rows.next();
				Iterator<Cell> cells = row.cellIterator();
				while (cells.hasNext()) {
					Cell cell = cells.next();
					headerMap.put(cell.getStringCellValue(), cell.getColumnIndex());
				}
			}
			int tcIndex = headerMap.get("Test Case Name");
			if (headerMap.containsKey("AUT Switch")) {
				int autSwitchIndex = headerMap.get("AUT Switch");
				ExecutionSession.autTCMap = new HashMap<String, String>();
				HashMap<String, String> autSwitchMap = new HashMap<String, String>();
				while (rows.hasNext()) {				
					row = rows.next();
					Iterator<Cell> cells = row.cellIterator();
					Cell cell;
					String testCase = "";
					String autSwitch = "";
					while (cells.hasNext()) {
						cell = cells.next();
						if (cell.getColumnIndex() == tcIndex) {
							testCase = cell.toString();
						}

						if (cell.getColumnIndex() == autSwitchIndex) {
							autSwitch = cell.toString();
						}

						if(!testCase.isEmpty() && !autSwitch.isEmpty()){
							break;
						}

					}
					// skip rows without both a test case name and an AUT switch
					if(testCase.isEmpty() || autSwitch.isEmpty()){
						continue;
					}
					if(!autSwitchMap.containsKey(autSwitch)){
						autSwitchMap.put(autSwitch, "");
						lstAUTSwitch.add(autSwitch);
					}
					ExecutionSession.autTCMap.put(testCase, autSwitch);
				}
			}
		} catch (IOException ioEx) {
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return lstAUTSwitch;
	}
}
