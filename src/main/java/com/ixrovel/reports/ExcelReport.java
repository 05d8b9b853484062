/*
 * Builds a one-sheet .xls test report with Apache POI HSSF, one row at a time, and writes it to
 * disk when the footer is added. The constructor creates the workbook and a sheet named after the
 * test case. generateHeader then lays out the title, the label and value rows, an optional
 * iteration band and the step column header. Each step method appends one row, and generateFooter
 * writes the summary rows and saves the file. Every writer shares the currentRowNo cursor and the
 * step and pass/fail counters, so rows appear in call order and nothing reaches disk before the
 * footer is written.
 */
package com.ixrovel.reports;

import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.dao.StepsType;
import com.ixrovel.enums.EnumClass.StepResult;
import com.ixrovel.helper.HelperClass;
import com.ixrovel.logger.HomerLogger;
import com.ixrovel.model.TestCase;
import com.ixrovel.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.text.DateFormat;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.WorkbookUtil;

/**
 * Each instance owns one workbook and one sheet, both created by the constructor; every later call
 * adds rows to that sheet.
 */
public class ExcelReport 
{
	
	/**
	 * Workbook and sheet are set by createReport, and every row method writes into them, so both
	 * must be non-null before any header or step call.
	 */
	HSSFWorkbook workBook = null;
	HSSFSheet workSheet = null;
	/**
	 * Scratch row, cell, style, font and merge range shared by all methods; each method overwrites
	 * them before use, so they carry no meaning from one call to the next.
	 */
	HSSFRow workSheetRow = null;
	HSSFCell workSheetRowCell = null;
	HSSFCellStyle style;
	HSSFFont font;
	CellRangeAddress range;
	/**
	 * Stream opened by saveReport for each write and closed there in a finally block.
	 */
	FileOutputStream out;
	/**
	 * Number written into column 0 of each step row. It starts at 1, advances after each step and
	 * is put back to 1 by addNewIteration.
	 */
	int stepNo = 1;
	/**
	 * Zero-based index of the next row to create; each row writer creates that row and then
	 * increments it. The starting 6 is replaced when createReportHeader restarts the cursor at 1.
	 */
	int currentRowNo = 6;
	/**
	 * The noOfSteps counters count PASS and FAIL rows in the current iteration and are cleared by
	 * addNewIteration. The overAll counters are never cleared, and they are what addFooterDetails
	 * prints.
	 */
	int noOfStepsPassed, noOfStepsFailed, overAllStepsPassed, overAllStepsFailed;
	public String screenShotFolder;
	public TestCase testCase;
	/**
	 * currentIteration is zero-based when generateHeader runs, which prints it plus one;
	 * totalIterationCount only decides whether an iteration band is written.
	 */
	public int currentIteration, totalIterationCount;
	public String browserDetails, testReportFolder;
	
	public String getTestReportFolder() {
		return testReportFolder;
	}

	public void setTestReportFolder(String testReportFolder) {
		this.testReportFolder = testReportFolder;
	}

	public String getScreenShotFolder() {
		return screenShotFolder;
	}

	public void setScreenShotFolder(String screenShotFolder) {
		this.screenShotFolder = screenShotFolder;
	}

	public TestCase getTestCase() {
		return testCase;
	}

	public void setTestCase(TestCase testCase) {
		this.testCase = testCase;
	}

	public int getCurrentIteration() {
		return currentIteration;
	}

	public void setCurrentIteration(int currentIteration) {
		this.currentIteration = currentIteration;
	}

	public int getTotalIterationCount() {
		return totalIterationCount;
	}

	public void setTotalIterationCount(int totalIterationCount) {
		this.totalIterationCount = totalIterationCount;
	}

	public String getBrowserDetails() {
		return browserDetails;
	}

	public void setBrowserDetails(String browserDetails) {
		this.browserDetails = browserDetails;
	}

	/**
	 * Folders, browser text and test case are stored before createReport runs, because the sheet
	 * name is taken from the test case.
	 */
	public ExcelReport(String reportPath, String screenShotPath, String browserDetails, TestCase currentTestCase){
		setTestReportFolder(reportPath);
		setScreenShotFolder(screenShotPath);
		setBrowserDetails(browserDetails);
		setTestCase(currentTestCase);
		createReport();
	}
	
	/**
	 * The sheet name is the test case name passed through createSafeSheetName, which replaces
	 * characters Excel forbids and cuts the name to 31 characters. Any exception, such as one from
	 * a null test case, is logged and swallowed. workSheet then stays null, so later row calls
	 * throw.
	 */
	public void createReport()
	{
		try{
			workBook = new HSSFWorkbook();
			workSheet = workBook.createSheet(WorkbookUtil.createSafeSheetName(testCase.testCaseName));		// Creates a new work Sheet
		}
		catch (Exception e) {
			HomerLogger.getInstance().severe("Error");
		}
	}
	
	/**
	 * Row layout: the title is at index 1, the labels at 2 and the values at 3. With more than one
	 * iteration, row 4 is an iteration band and the step header follows at 5; otherwise the step
	 * header is at 4. Example: currentIteration 0 and totalIterationCount 3 give "Iteration - 1"
	 * at row 4, headers at row 5 and the first step at row 6, and currentIteration becomes 1.
	 */
	public void generateHeader()
	{
		createReportHeader();
		createSubHeader();
		addSubHeaderValues();
		// With a total of one iteration or none, no band is written and the step header sits
		// directly under the value row.
		if(totalIterationCount > 1){
			 // Create Header Row for every iteration
			workSheetRow = workSheet.createRow(currentRowNo);
			workSheetRowCell = workSheetRow.createCell(0);
			int itr = currentIteration+1;
			workSheetRowCell.setCellValue(new HSSFRichTextString("Iteration - "+itr));
			// The band is merged over all seven report columns, 0 to 6, so it spans the full width
			// of the table.
			range = new CellRangeAddress(currentRowNo, currentRowNo, 0, 6);
			workSheet.addMergedRegion(range);
			
			style = workBook.createCellStyle();		
			style.setFillBackgroundColor(IndexedColors.BLACK.getIndex());
			style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);					
			font= workBook.createFont();
			font.setFontName("Arial");
			font.setColor(IndexedColors.WHITE.getIndex());
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			style.setFont(font);
			style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			workSheetRowCell.setCellStyle(style);
			currentRowNo++;
			// Advancing to 1 makes the next addNewIteration call skip, so the first iteration does
			// not get a second band.
			currentIteration++;
		}
		createStepHeader();
	}
	
	/**
	 * Writes the title at row index 1, leaving row 0 empty. Resetting currentRowNo here makes the
	 * header position independent of any rows written earlier.
	 */
	private void createReportHeader()
	{
		currentRowNo = 1;
		workSheetRow = workSheet.createRow(currentRowNo);
		workSheetRowCell = workSheetRow.createCell(0);
		// The title text comes from the shared HelperClass.baseModel, not from the test case.
		workSheetRowCell.setCellValue(new HSSFRichTextString(HelperClass.baseModel.excelRptHeader));
		range = new CellRangeAddress(currentRowNo, currentRowNo, 0, 6);
		workSheet.addMergedRegion(range);
		
		style = workBook.createCellStyle();		
		style.setFillBackgroundColor(IndexedColors.BLACK.getIndex());
		style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);					
		font= workBook.createFont();
		font.setFontName("Arial");
		font.setColor(IndexedColors.WHITE.getIndex());
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		style.setFont(font);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		workSheetRowCell.setCellStyle(style);
		
		currentRowNo++;
	}
	
	/**
	 * Label row that sits above the values written by addSubHeaderValues. Column widths are given
	 * in units of 1/256 of a character and apply to the whole sheet, so every later row inherits
	 * them.
	 */
	public void createSubHeader()
	{
		style = workBook.createCellStyle();
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
		style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		font = workBook.createFont();
		font.setFontName("Arial");
		font.setColor(IndexedColors.BLACK.getIndex());
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		style.setFont(font);
		style.setWrapText(true);
		
		workSheetRow = workSheet.createRow(currentRowNo);
		workSheetRowCell = workSheetRow.createCell(0);
		workSheet.setColumnWidth(0, 6000);
		workSheet.setColumnWidth(1, 6000);
		workSheet.setColumnWidth(2, 5000);
		workSheetRowCell.setCellValue(new HSSFRichTextString(HelperClass.baseModel.excelTCName));
		// Columns 0 to 2 are merged for the test case name and 4 to 5 for the browser.
		// addSubHeaderValues repeats the same splits so that each label sits over its value.
		range = new CellRangeAddress(currentRowNo, currentRowNo, 0, 2);
		workSheet.addMergedRegion(range);
		workSheetRowCell.setCellStyle(style);
		// Cells covered by a merge still get the style; otherwise the border and fill would stop
		// after the first cell of the merged block.
		workSheetRowCell = workSheetRow.createCell(1);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(2);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(3);
		workSheet.setColumnWidth(3, 5000);
		workSheetRowCell.setCellValue(new HSSFRichTextString(HelperClass.baseModel.excelEnvironment));
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(4);
		workSheet.setColumnWidth(4, 5000);
		workSheet.setColumnWidth(5, 5000);
		workSheetRowCell.setCellValue(new HSSFRichTextString(HelperClass.baseModel.excelBrowser));
		range = new CellRangeAddress(currentRowNo, currentRowNo, 4, 5);
		workSheet.addMergedRegion(range);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(5);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(6);
		workSheet.setColumnWidth(6, 9000);
		workSheetRowCell.setCellValue(new HSSFRichTextString(HelperClass.baseModel.excelUrl));	
		workSheetRowCell.setCellStyle(style);
		
		currentRowNo++;
	}
	
	/**
	 * Value row under the labels from createSubHeader: test case name, run environment name, the
	 * browser text given to the constructor, and the EnvironmentUrl entry of
	 * ExecutionSession.hmCommonData.
	 */
	public void addSubHeaderValues()
	{
		style = workBook.createCellStyle();
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		font = workBook.createFont();
		font.setFontName("Arial");
		font.setColor(IndexedColors.BLACK.getIndex());
		style.setFont(font);
		style.setWrapText(true);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		
		workSheetRow = workSheet.createRow(currentRowNo);
		workSheetRowCell = workSheetRow.createCell(0);
		workSheetRowCell.setCellValue(new HSSFRichTextString(testCase.testCaseName));
		range = new CellRangeAddress(currentRowNo, currentRowNo, 0, 2);
		workSheet.addMergedRegion(range);
		workSheetRowCell.setCellStyle(style);		
		workSheetRowCell = workSheetRow.createCell(1);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(2);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(3);
		// setHostname later overwrites column 3 of this row.
		workSheetRowCell.setCellValue(new HSSFRichTextString(HelperClass.baseModel.runEnvironmentName));
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(4);
		workSheetRowCell.setCellValue(new HSSFRichTextString(browserDetails));
		range = new CellRangeAddress(currentRowNo, currentRowNo, 4, 5);
		workSheet.addMergedRegion(range);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(5);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(6);
		workSheetRowCell.setCellValue(new HSSFRichTextString(ExecutionSession.hmCommonData.get("EnvironmentUrl")));
		workSheetRowCell.setCellStyle(style);
		currentRowNo++;
	}
	
	/**
	 * Column header for step rows: step number in column 0, description merged over 1 to 2, actual
	 * result merged over 3 to 5 and status in 6. Every step method uses exactly these merges, so a
	 * change here has to be repeated in each of them.
	 */
	public void createStepHeader()
	{
		style = workBook.createCellStyle();		
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex()); 
		style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		font = workBook.createFont();
		font.setFontName("Arial");
		font.setColor(IndexedColors.BLACK.getIndex());
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		style.setFont(font);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		
		workSheetRow = workSheet.createRow(currentRowNo);		
		workSheetRowCell = workSheetRow.createCell(0);
		workSheetRowCell.setCellValue(new HSSFRichTextString(HelperClass.baseModel.excelSteps));
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(1);
		workSheetRowCell.setCellValue(new HSSFRichTextString(HelperClass.baseModel.excelDescription));
		range = new CellRangeAddress(currentRowNo, currentRowNo, 1, 2);
		workSheet.addMergedRegion(range);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(2);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(3);
		workSheetRowCell.setCellValue(new HSSFRichTextString(HelperClass.baseModel.excelActualResult));
		range = new CellRangeAddress(currentRowNo,currentRowNo,3,5);
		workSheet.addMergedRegion(range);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(4);
		workSheetRowCell.setCellStyle(style);		
		workSheetRowCell = workSheetRow.createCell(5);
		workSheetRowCell.setCellStyle(style);		
		workSheetRowCell = workSheetRow.createCell(6);		
		workSheetRowCell.setCellValue(new HSSFRichTextString(HelperClass.baseModel.excelStepStatus));
		workSheetRowCell.setCellStyle(style);
		currentRowNo++;
	}
	
	/**
	 * Appends one step row at currentRowNo using the columns from createStepHeader; only the
	 * status cell in column 6 depends on stepResult. PASS and FAIL increment both the iteration
	 * and overall counters, while WARNING and DONE change no counter.
	 */
	public void addReportStep(String description, String actualResult, StepResult stepResult, String screenShotFilePath)
	{	
		// Create a new row
		workSheetRow = workSheet.createRow(currentRowNo);
		// The step number is stored as a numeric cell, not as text.
		workSheetRowCell = workSheetRow.createCell(0);
		workSheetRowCell.setCellValue(stepNo);
		style = workBook.createCellStyle();
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		workSheetRowCell.setCellStyle(style);
		// Second style, for the description and actual result cells: left aligned, with text
		// wrapped inside the merged cells.
		style = workBook.createCellStyle();
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		font = workBook.createFont();
		font.setFontName("Arial");
		font.setColor(IndexedColors.BLACK.getIndex());
		style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		style.setFont(font);
		style.setWrapText(true);
		workSheetRowCell = workSheetRow.createCell(1);
		workSheetRowCell.setCellValue(new HSSFRichTextString(description));
		workSheetRowCell.setCellStyle(style);
		range = new CellRangeAddress(currentRowNo, currentRowNo, 1, 2);
		workSheet.addMergedRegion(range);
		workSheetRowCell = workSheetRow.createCell(2);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(3);
		workSheetRowCell.setCellValue(new HSSFRichTextString(actualResult));
		workSheetRowCell.setCellStyle(style);
		range = new CellRangeAddress(currentRowNo, currentRowNo, 3, 5);
		workSheet.addMergedRegion(range);
		workSheetRowCell = workSheetRow.createCell(4);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(5);
		workSheetRowCell.setCellStyle(style);
		
		HSSFCellStyle stepStyle;
		HSSFFont stepFont;
		
		// A null stepResult makes the switch throw NullPointerException. The row is then left
		// without a status cell, and no counter changes.
		switch(stepResult){
			
			case PASS:
				noOfStepsPassed++;
				overAllStepsPassed++;	
				// Whether a passing step links to its screenshot depends on the shared
				// runPassScreenshots flag; failures always get a link.
				boolean passScreenshots = HelperClass.baseModel.runPassScreenshots;	
			
				// The status always goes in column 6, the only column left after the two merges.
				workSheetRowCell = workSheetRow.createCell(6);
				stepStyle = workBook.createCellStyle();
				stepStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				stepStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
				stepFont = workBook.createFont();				
				stepFont.setColor(IndexedColors.GREEN.getIndex());
				stepFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
				
				String value;
				
				if(passScreenshots){
					stepFont.setUnderline(HSSFFont.U_SINGLE);
					value = StepResult.PASS.toString();
					// Builds a formula such as HYPERLINK("shots/s1.png","PASS"), so the cell shows
					// the status word as a link. The path is placed unescaped inside the string
					// literal, so it must not contain a double quote.
					String linkFormula = "HYPERLINK(\""+ screenShotFilePath +"\",\""+value+"\")";
					workSheetRowCell.setCellFormula(linkFormula);
				}
				else{
					workSheetRowCell.setCellValue(new HSSFRichTextString(StepResult.PASS.toString()));
				}
 
				// The font is attached after the branch so that the underline, set only for linked
				// cells, is included.
				stepStyle.setFont(stepFont);
				workSheetRowCell.setCellStyle(stepStyle);
				break;
			
			// Failures always show as an underlined red link to the screenshot path, whatever the
			// pass-screenshot flag says.
			case FAIL:
				noOfStepsFailed++;
				overAllStepsFailed++;
				workSheetRowCell = workSheetRow.createCell(6);				
				stepStyle = workBook.createCellStyle();
				stepStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				stepStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
								
				stepFont = workBook.createFont();				
				stepFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
				stepFont.setColor(IndexedColors.RED.getIndex());
				
				
				
				workSheetRowCell = workSheetRow.createCell(6);
				stepFont.setUnderline(HSSFFont.U_SINGLE);
				// value was declared in the PASS case. Switch cases share one block scope in Java,
				// so it is only assigned here, not declared again.
				value = StepResult.FAIL.toString();
				String linkFormula = "HYPERLINK(\""+ screenShotFilePath +"\",\""+value+"\")";
				workSheetRowCell.setCellFormula(linkFormula);
				
				stepStyle.setFont(stepFont);
				workSheetRowCell.setCellStyle(stepStyle);
				
				break;
			
			// WARNING and DONE show plain bold brown text with no link, and for them
			// screenShotFilePath is not read.
			case WARNING:
				workSheetRowCell = workSheetRow.createCell(6);
				stepStyle = workBook.createCellStyle();
				stepStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				stepStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
				stepFont = workBook.createFont();				
				stepFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
				stepFont.setColor(IndexedColors.BROWN.getIndex());
				stepStyle.setFont(stepFont);
				workSheetRowCell = workSheetRow.createCell(6);
				workSheetRowCell.setCellValue(new HSSFRichTextString(StepResult.WARNING.toString()));
				workSheetRowCell.setCellStyle(stepStyle);				
				break;

			case DONE:
				workSheetRowCell = workSheetRow.createCell(6);
				stepStyle = workBook.createCellStyle();
				stepStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				stepStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
				stepFont = workBook.createFont();				
				stepFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
				stepFont.setColor(IndexedColors.BROWN.getIndex());
				stepStyle.setFont(stepFont);
				workSheetRowCell = workSheetRow.createCell(6);
				workSheetRowCell.setCellValue(new HSSFRichTextString(StepResult.DONE.toString()));
				workSheetRowCell.setCellStyle(stepStyle);				
				break;
		}
		
		// Both counters advance for every result, so the next call writes the following row with
		// the next number.
		stepNo++;
		currentRowNo++;
	}

	/**
	 * Same row layout and counters as addReportStep, except that a passing step always gets a
	 * screenshot link and runPassScreenshots is ignored.
	 */
	public void addReportStepWithScreenshots(String description, String actualResult, StepResult stepResult, String screenShotFilePath)
	{
		// Create a new row
		workSheetRow = workSheet.createRow(currentRowNo);
		workSheetRowCell = workSheetRow.createCell(0);
		workSheetRowCell.setCellValue(stepNo);
		style = workBook.createCellStyle();
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		workSheetRowCell.setCellStyle(style);
		style = workBook.createCellStyle();
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		font = workBook.createFont();
		font.setFontName("Arial");
		font.setColor(IndexedColors.BLACK.getIndex());
		style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		style.setFont(font);
		style.setWrapText(true);
		workSheetRowCell = workSheetRow.createCell(1);
		workSheetRowCell.setCellValue(new HSSFRichTextString(description));
		workSheetRowCell.setCellStyle(style);
		range = new CellRangeAddress(currentRowNo, currentRowNo, 1, 2);
		workSheet.addMergedRegion(range);
		workSheetRowCell = workSheetRow.createCell(2);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(3);
		workSheetRowCell.setCellValue(new HSSFRichTextString(actualResult));
		workSheetRowCell.setCellStyle(style);
		range = new CellRangeAddress(currentRowNo, currentRowNo, 3, 5);
		workSheet.addMergedRegion(range);
		workSheetRowCell = workSheetRow.createCell(4);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(5);
		workSheetRowCell.setCellStyle(style);
	
		HSSFCellStyle stepStyle;
		HSSFFont stepFont;
		
		switch(stepResult){
			
			case PASS:
				noOfStepsPassed++;
				overAllStepsPassed++;
				workSheetRowCell = workSheetRow.createCell(6);
				stepStyle = workBook.createCellStyle();
				stepStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				stepStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
				stepFont = workBook.createFont();				
				stepFont.setColor(IndexedColors.GREEN.getIndex());
				stepFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
				stepFont.setUnderline(HSSFFont.U_SINGLE);
				
				// Example: the path shots/p.png gives HYPERLINK("shots/p.png","PASS"), shown as an
				// underlined green PASS.
				String value = StepResult.PASS.toString();
				String linkFormula = "HYPERLINK(\""+ screenShotFilePath +"\",\""+value+"\")";
				workSheetRowCell.setCellFormula(linkFormula);
		
				stepStyle.setFont(stepFont);
				workSheetRowCell.setCellStyle(stepStyle);
				break;
			
			case FAIL:
				noOfStepsFailed++;
				overAllStepsFailed++;
				workSheetRowCell = workSheetRow.createCell(6);				
				stepStyle = workBook.createCellStyle();
				stepStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				stepStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
				stepFont = workBook.createFont();				
				stepFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
				stepFont.setColor(IndexedColors.RED.getIndex());
				stepFont.setUnderline(HSSFFont.U_SINGLE);
				stepStyle.setFont(stepFont);
				workSheetRowCell = workSheetRow.createCell(6);
				// value and linkFormula reuse the variables declared in the PASS case, which share
				// the switch block's scope.
				value = StepResult.FAIL.toString();
				linkFormula = "HYPERLINK(\""+ screenShotFilePath +"\",\""+value+"\")";
				workSheetRowCell.setCellFormula(linkFormula);
				workSheetRowCell.setCellStyle(stepStyle);		
				break;
			
			case WARNING:
				workSheetRowCell = workSheetRow.createCell(6);		
				stepStyle = workBook.createCellStyle();
				stepStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				stepStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
				stepFont = workBook.createFont();
				stepFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
				stepFont.setColor(IndexedColors.BROWN.getIndex());
				stepStyle.setFont(stepFont);
				workSheetRowCell = workSheetRow.createCell(6);
				workSheetRowCell.setCellValue(new HSSFRichTextString(StepResult.WARNING.toString()));
				workSheetRowCell.setCellStyle(stepStyle);				
				break;

			case DONE:
				workSheetRowCell = workSheetRow.createCell(6);
				stepStyle = workBook.createCellStyle();
				stepStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				stepStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
				stepStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
				stepFont = workBook.createFont();				
				stepFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
				stepFont.setColor(IndexedColors.BROWN.getIndex());
				stepStyle.setFont(stepFont);
				workSheetRowCell = workSheetRow.createCell(6);
				workSheetRowCell.setCellValue(new HSSFRichTextString(StepResult.DONE.toString()));
				workSheetRowCell.setCellStyle(stepStyle);
				break;
		}
		
		stepNo++;
		currentRowNo++;
	}
	
	/**
	 * Writes a fixed failure row that points to the error log path held in HelperClass.baseModel.
	 * It shows FAIL but leaves the pass and fail counters unchanged, so the footer totals do not
	 * include it.
	 */
	public void addErrorStep()
	{
		// Create a new row
		workSheetRow = workSheet.createRow(currentRowNo);
		// Row height is set in twentieths of a point, so 500 gives 25 points, room for the
		// two-line message.
		workSheetRow.setHeight((short) 500);
		workSheetRowCell = workSheetRow.createCell(0);
		workSheetRowCell.setCellValue(stepNo);
		style = workBook.createCellStyle();
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		workSheetRowCell.setCellStyle(style);
		style = workBook.createCellStyle();
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		font = workBook.createFont();
		font.setFontName("Arial");
		font.setColor(IndexedColors.BLACK.getIndex());
		style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		style.setFont(font);
		style.setWrapText(true);
		workSheetRowCell = workSheetRow.createCell(1);
		workSheetRowCell.setCellValue(new HSSFRichTextString("Error"));
		workSheetRowCell.setCellStyle(style);
		range = new CellRangeAddress(currentRowNo, currentRowNo, 1, 2);
		workSheet.addMergedRegion(range);
		workSheetRowCell = workSheetRow.createCell(2);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(3);
		// The \n splits the message over two lines inside the wrapped, merged cell.
		workSheetRowCell.setCellValue(new HSSFRichTextString("Error occured during this step. Please look into error log for more details.\nError Log Path : "+HelperClass.baseModel.tcErrorLogPath));
		workSheetRowCell.setCellStyle(style);
		range = new CellRangeAddress(currentRowNo, currentRowNo, 3, 5);
		workSheet.addMergedRegion(range);
		workSheetRowCell = workSheetRow.createCell(4);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(5);
		workSheetRowCell.setCellStyle(style);	
		// The status is plain FAIL text with no hyperlink, because this method has no screenshot
		// path to link to.
		workSheetRowCell = workSheetRow.createCell(6);
		style = workBook.createCellStyle();
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		font = workBook.createFont();				
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		font.setColor(IndexedColors.RED.getIndex());
		style.setFont(font);
		workSheetRowCell = workSheetRow.createCell(6);
		workSheetRowCell.setCellValue(new HSSFRichTextString(StepResult.FAIL.toString()));
		workSheetRowCell.setCellStyle(style);
		stepNo++;
		currentRowNo++;	
	}
	
	/**
	 * Writes a full-width band reading "Step - " followed by the given text. stepNo is not
	 * advanced, so bands use up no step numbers.
	 */
	public void addNewStepDetails(StepsType stepType, String stepDetails)
	{
		// Create Step header
		String stepDtls = "Step - "+stepDetails;
		
		workSheetRow = workSheet.createRow(currentRowNo);
		workSheetRowCell = workSheetRow.createCell(0);
		workSheetRowCell.setCellValue(new HSSFRichTextString(stepDtls));
		range = new CellRangeAddress(currentRowNo, currentRowNo, 0, 6);
		workSheet.addMergedRegion(range);
		
		style = workBook.createCellStyle();		
		style.setFillBackgroundColor(IndexedColors.BLACK.getIndex());
		style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);					
		font= workBook.createFont();
		font.setFontName("Arial");
		font.setColor(IndexedColors.WHITE.getIndex());
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		style.setFont(font);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		workSheetRowCell.setCellStyle(style);
		currentRowNo++;
	}
	
	/**
	 * Writes the grey label row of the summary, then calls addFooterDetails for the value row.
	 * That call also saves the file, so generateFooter is the call that completes a report.
	 */
	public void generateFooter(String executionTime)
	{
		style = workBook.createCellStyle();
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setFillForegroundColor(IndexedColors.GREY_25_PERCENT.getIndex());
		style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		font = workBook.createFont();
		font.setFontName("Arial");
		font.setColor(IndexedColors.BLACK.getIndex());
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		style.setFont(font);
		
		workSheetRow = workSheet.createRow(currentRowNo);
		workSheetRowCell = workSheetRow.createCell(0);
		workSheetRowCell.setCellValue(new HSSFRichTextString(HelperClass.baseModel.excelStepsPassed));
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(1);
		workSheetRowCell.setCellValue(new HSSFRichTextString(HelperClass.baseModel.excelStepsFailed));
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(2);
		workSheetRowCell.setCellValue(new HSSFRichTextString(HelperClass.baseModel.excelExecutionDate));
		// The date label is merged over columns 2 to 3 and the machine label over 4 to 5, matching
		// the value cells written by addFooterDetails.
		range = new CellRangeAddress(currentRowNo, currentRowNo, 2, 3);
		workSheet.addMergedRegion(range);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(3);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(4);
		workSheetRowCell.setCellValue(new HSSFRichTextString(HelperClass.baseModel.excelExecutionMachine));
		range = new CellRangeAddress(currentRowNo, currentRowNo, 4, 5);
		workSheet.addMergedRegion(range);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(5);
		workSheetRowCell.setCellStyle(style);		
		workSheetRowCell = workSheetRow.createCell(6);
		workSheetRowCell.setCellValue(new HSSFRichTextString(HelperClass.baseModel.excelTimeTaken));
		workSheetRowCell.setCellStyle(style);
		stepNo++;
		currentRowNo++;
		addFooterDetails(executionTime);
	}
	
	/**
	 * Writes the overall pass and fail counts, the current date and time, the local host name and
	 * the given execution time, then saves. Everything runs in one try block. If the host lookup
	 * throws, the row is left partial and saveReport is never reached; any exception is only
	 * printed.
	 */
	public void addFooterDetails(String executionTime)
	{
		try
		{
			style = workBook.createCellStyle();
			style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			style.setBorderTop(HSSFCellStyle.BORDER_THIN);
			style.setBorderRight(HSSFCellStyle.BORDER_THIN);
			style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			font = workBook.createFont();
			font.setFontName("Arial");
			font.setColor(IndexedColors.BLACK.getIndex());
			style.setFont(font);
			
			workSheetRow = workSheet.createRow(currentRowNo);
			workSheetRowCell = workSheetRow.createCell(0);
			// The totals cover every iteration. Example: two iterations with 3 and 2 passes print
			// 5.
			workSheetRowCell.setCellValue(overAllStepsPassed);
			workSheetRowCell.setCellStyle(style);
			workSheetRowCell = workSheetRow.createCell(1);
			workSheetRowCell.setCellValue(overAllStepsFailed);
			workSheetRowCell.setCellStyle(style);
			workSheetRowCell = workSheetRow.createCell(2);
			// getDateTimeInstance formats with the JVM default locale, so the same moment may read
			// differently on different machines.
			workSheetRowCell.setCellValue(new HSSFRichTextString(DateFormat.getDateTimeInstance().format(new Date())));
			range = new CellRangeAddress(currentRowNo, currentRowNo, 2, 3);
			workSheet.addMergedRegion(range);
			workSheetRowCell.setCellStyle(style);
			workSheetRowCell = workSheetRow.createCell(3);
			workSheetRowCell.setCellStyle(style);
			// The host name of the machine writing the report is looked up each time the footer is
			// written.
			InetAddress inetAddress = InetAddress.getLocalHost();
			String computername = inetAddress.getHostName();
			workSheetRowCell = workSheetRow.createCell(4);
			workSheetRowCell.setCellValue(new HSSFRichTextString(computername));
			range = new CellRangeAddress(currentRowNo, currentRowNo, 4, 5);
			workSheet.addMergedRegion(range);
			workSheetRowCell.setCellStyle(style);
			workSheetRowCell = workSheetRow.createCell(5);
			workSheetRowCell.setCellStyle(style);		
			workSheetRowCell = workSheetRow.createCell(6);
			// executionTime is written as the given text, with no formatting applied.
			workSheetRowCell.setCellValue(new HSSFRichTextString(executionTime));
			workSheetRowCell.setCellStyle(style);
			saveReport();
		}
		catch(Exception ex)
		{
			System.out.println(ex.toString());
		}		
	}	
	
	/**
	 * Starts a later iteration: resets stepNo and the per-iteration counters, writes an "Iteration
	 * - n" band using currentIteration as it stands, increments it and repeats the step header.
	 * Nothing happens while currentIteration equals 1, the value generateHeader leaves after the
	 * first band. Example: after setCurrentIteration(2) the band reads "Iteration - 2" and the
	 * counter becomes 3.
	 */
	public void addNewIteration()
	{
		if(currentIteration != 1){
			// Reset the step counter
			stepNo = 1;
			
			// Reset the step status counters
			noOfStepsPassed = 0;
			noOfStepsFailed = 0;
			
			// Create Iteration header
			workSheetRow = workSheet.createRow(currentRowNo);
			workSheetRowCell = workSheetRow.createCell(0);
			workSheetRowCell.setCellValue(new HSSFRichTextString("Iteration - "+currentIteration));
			range = new CellRangeAddress(currentRowNo, currentRowNo, 0, 6);
			workSheet.addMergedRegion(range);
			
			style = workBook.createCellStyle();		
			style.setFillBackgroundColor(IndexedColors.BLACK.getIndex());
			style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);					
			font= workBook.createFont();
			font.setFontName("Arial");
			font.setColor(IndexedColors.WHITE.getIndex());
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			style.setFont(font);
			style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			workSheetRowCell.setCellStyle(style);
			currentRowNo++;
			currentIteration++;
			// A fresh step header follows each band, so every iteration's rows get their own
			// column titles.
			createStepHeader();
		}
	}
	
	/**
	 * The file name is the test case name with spaces turned into underscores and cut to its first
	 * 50 characters, passed through DateUtil.appendCurrentDatetoFile and given an .xls extension
	 * inside the report folder. Example: "Login Test" becomes Login_Test before the date helper
	 * runs. The IOException is passed to the caller.
	 */
	private void saveReport() throws IOException
	{
		String testCaseName = testCase.testCaseName.replace(" ", "_");
		if(testCaseName.length() > 50){
			testCaseName = testCaseName.substring(0, 50);
		}
		String excelReportPath = this.getTestReportFolder()+ "/"+ DateUtil.appendCurrentDatetoFile(testCaseName)+".xls";
		
		// FileOutputStream replaces any file already at this path, and the finally block closes
		// the stream even when the write throws.
		out = new FileOutputStream(new File(excelReportPath));
		try {
			workBook.write(out);
		} finally {
			out.close();
		}
	}
		
	/**
	 * Overwrites row index 3, column 3, which addSubHeaderValues fills with the run environment
	 * name. It must run after generateHeader: before that, getRow(3) returns null and the getCell
	 * call throws NullPointerException.
	 */
	public void setHostname(final String hostName)
	{
		workSheetRow = workSheet.getRow(3);
		workSheetRowCell = workSheetRow.getCell(3);
		workSheetRowCell.setCellValue(new HSSFRichTextString(hostName));
	}
	
	/**
	 * Appends a fixed FAIL row saying the browser was closed, using the usual step layout and no
	 * screenshot link. Like addErrorStep, it leaves the pass and fail counters unchanged.
	 */
	public void browserClosedStep(){
		
		String description, actualResult;
		description = "Test Case terminated";
		actualResult = "Test case terminated as browser was closed.";
		
		// Create a new row
		workSheetRow = workSheet.createRow(currentRowNo);
		workSheetRowCell = workSheetRow.createCell(0);
		workSheetRowCell.setCellValue(stepNo);
		style = workBook.createCellStyle();
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		workSheetRowCell.setCellStyle(style);
		style = workBook.createCellStyle();
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		font = workBook.createFont();
		font.setFontName("Arial");
		font.setColor(IndexedColors.BLACK.getIndex());
		style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		style.setFont(font);
		style.setWrapText(true);
		workSheetRowCell = workSheetRow.createCell(1);
		workSheetRowCell.setCellValue(new HSSFRichTextString(description));
		workSheetRowCell.setCellStyle(style);
		range = new CellRangeAddress(currentRowNo, currentRowNo, 1, 2);
		workSheet.addMergedRegion(range);
		workSheetRowCell = workSheetRow.createCell(2);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(3);
		workSheetRowCell.setCellValue(new HSSFRichTextString(actualResult));
		workSheetRowCell.setCellStyle(style);
		range = new CellRangeAddress(currentRowNo, currentRowNo, 3, 5);
		workSheet.addMergedRegion(range);
		workSheetRowCell = workSheetRow.createCell(4);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(5);
		workSheetRowCell.setCellStyle(style);
		
		// Status
		workSheetRowCell = workSheetRow.createCell(6);
		style = workBook.createCellStyle();
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		font = workBook.createFont();				
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		font.setColor(IndexedColors.RED.getIndex());
		style.setFont(font);
		workSheetRowCell = workSheetRow.createCell(6);
		workSheetRowCell.setCellValue(new HSSFRichTextString(StepResult.FAIL.toString()));
		workSheetRowCell.setCellStyle(style);		
		stepNo++;
		currentRowNo++;
	}
	
	/**
	 * Appends a failing step with the caller's text and an underlined red FAIL linking to
	 * screenShotFilePath. Unlike the FAIL case of addReportStep, it does not increment
	 * noOfStepsFailed or overAllStepsFailed, so the footer totals do not include it.
	 */
	public void addCustomErrorStep(String description, String actualResult, String screenShotFilePath)
	{
		// Create a new row
		workSheetRow = workSheet.createRow(currentRowNo);
		workSheetRowCell = workSheetRow.createCell(0);
		workSheetRowCell.setCellValue(stepNo);
		style = workBook.createCellStyle();
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		workSheetRowCell.setCellStyle(style);
		style = workBook.createCellStyle();
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		font = workBook.createFont();
		font.setFontName("Arial");
		font.setColor(IndexedColors.BLACK.getIndex());
		style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		style.setFont(font);
		style.setWrapText(true);
		workSheetRowCell = workSheetRow.createCell(1);
		workSheetRowCell.setCellValue(new HSSFRichTextString(description));
		workSheetRowCell.setCellStyle(style);
		range = new CellRangeAddress(currentRowNo, currentRowNo, 1, 2);
		workSheet.addMergedRegion(range);
		workSheetRowCell = workSheetRow.createCell(2);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(3);
		workSheetRowCell.setCellValue(new HSSFRichTextString(actualResult));
		workSheetRowCell.setCellStyle(style);
		range = new CellRangeAddress(currentRowNo, currentRowNo, 3, 5);
		workSheet.addMergedRegion(range);
		workSheetRowCell = workSheetRow.createCell(4);
		workSheetRowCell.setCellStyle(style);
		workSheetRowCell = workSheetRow.createCell(5);
		workSheetRowCell.setCellStyle(style);
		
		workSheetRowCell = workSheetRow.createCell(6);
		HSSFCellStyle stepStyle = workBook.createCellStyle();
		stepStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		stepStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		stepStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
		stepStyle.setBorderRight(HSSFCellStyle.BORDER_THIN);
		stepStyle.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		HSSFFont stepFont = workBook.createFont();				
		stepFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		stepFont.setColor(IndexedColors.RED.getIndex());
		stepFont.setUnderline(HSSFFont.U_SINGLE);
		stepStyle.setFont(stepFont);
		workSheetRowCell = workSheetRow.createCell(6);
		String value = StepResult.FAIL.toString();
		// Uses the same unescaped HYPERLINK formula as the step methods, so the path must not
		// contain double quotes.
		String linkFormula = "HYPERLINK(\""+ screenShotFilePath +"\",\""+value+"\")";
		workSheetRowCell.setCellFormula(linkFormula);
		workSheetRowCell.setCellStyle(stepStyle);
		stepNo++;
		currentRowNo++;
	}
}
