/*
 * Builds an Excel (.xls) summary of a test run from the test cases held in ExecutionSession and
 * writes it as SummaryReport.xls in the run's report folder. The no-argument generateSummaryReport
 * creates a fresh workbook that holds only a tabular sheet. The variant taking an execution time
 * first creates a chart folder, then two chart sheets, one at test-case level and one at step
 * level, each with small count tables and embedded JFreeChart images, and finally appends the
 * tabular sheet to that same workbook. Every helper writes through shared fields for the current
 * workbook, sheet, row, cell and style, so the helpers must run in the order the two entry points
 * call them. Header and footer labels of the tabular sheet come from the report configuration XML.
 */
package com.ixrovel.reports;

import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.helper.HelperClass;
import com.ixrovel.logger.HomerLogger;
import com.ixrovel.model.TestCase;
import com.ixrovel.util.SBReplaceUtil;
import com.ixrovel.util.TimeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFChart;
import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFHyperlink;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddress;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Instances keep state between calls: the workbook, the current sheet and a running test-case
 * number live in fields and every helper updates them. testCaseNo in particular is never reset, so
 * a second report from the same instance numbers its rows from where the first stopped and shifts
 * the footer rows to match.
 */
public class ExcelSummaryReport
{

    /**
     * Set by generateChartsSheets or by the no-argument generateTabularReport. Every other helper
     * writes into whatever workbook is held here, so it must be set before any sheet, style or
     * picture is added.
     */
    HSSFWorkbook workBook = null;
    /**
     * Points at the sheet currently being filled. Each sheet-creating method reassigns it, and the
     * width, row and drawing helpers that follow all act on this sheet.
     */
    HSSFSheet workSheet = null;
    /**
     * Scratch references to the row and cell created most recently. Each helper overwrites them as
     * it goes, so they carry no meaning from one call to the next.
     */
    HSSFRow workSheetRow;
    HSSFCell workSheetRowCell;
    /**
     * Hold the style and font created last by one of the style factory methods below; each factory
     * call replaces them with new objects.
     */
    HSSFCellStyle style;
    HSSFFont font;
    HSSFChart oChart;
    int rowNo;
    /**
     * Running serial number shown in the first column of the tabular sheet. It starts at 1 and
     * addTestCasesResult raises it by one per test case, and the footer methods place their rows
     * from its final value.
     */
    int testCaseNo = 1;
    int currentRowNo = 2;
    int noOfTCPassed, noOfTCFailed;
    /**
     * Folder where the pie and bar chart JPEG files are saved. createScreenShotFolder sets it, so
     * that method must run before any chart method that calls saveChartAsJPEG.
     */
    String summaryChartsFolder;
    /**
     * Stream that saveSummaryReport opens on the output file and closes in its finally block.
     */
    FileOutputStream out;

    /**
     * Produces a workbook with only the tabular sheet: generateTabularReport builds a new workbook
     * and saveSummaryReport writes it. An exception thrown while building is printed and not
     * rethrown, so the save step is skipped and the caller is not told.
     */
    public void generateSummaryReport()
    {
        try
        {
            generateTabularReport();
            saveSummaryReport();
        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
    }

    /**
     * Full report path. The order matters: the chart folder must exist before charts are saved
     * into it, generateChartsSheets creates the workbook that the steps sheet and the tabular
     * sheet are then added to, and saving comes last. The given executionTime is shown as the
     * total time in the footer. Exceptions are printed and not rethrown, so a failure at any stage
     * skips the save.
     */
    public void generateSummaryReport(Long executionTime)
    {
        try
        {
            createScreenShotFolder();
            generateChartsSheets();
            generateStepsChartsSheets();
            generateTabularReport(executionTime);
            saveSummaryReport();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts a new workbook, which replaces any earlier one held by this instance. It fills the
     * first sheet with three blocks, one under another: overall counts at rows 3-4, per-priority
     * counts from row 23 and per-category counts from row 42, each with a chart image to its
     * right.
     */
    private void generateChartsSheets() throws IOException
    {
        workBook = new HSSFWorkbook();
        workSheet = workBook.createSheet("SummaryTestCaseReport");
        setColumnWidthOverAllSheet();
        generateOverallPieChart();
        generateByPriorityChart();
        generateByCategoryChart();
    }

    /**
     * Adds the step-level sheet to the workbook created by generateChartsSheets; workBook must
     * already be set, or createSheet is called on null. The sheet uses the same row layout as the
     * test-case sheet (3, 23, 42) but adds a fourth table column for warning steps, which is why
     * its charts sit one column further right.
     */
    private void generateStepsChartsSheets() throws IOException
    {
        workSheet = workBook.createSheet("SummaryStepsReport");
        setColumnWidthStepsSheet();
        generateOverAllStepsPieChart();
        generateStepsPriorityChart();
        generateStepsCategoryChart();
    }

    /**
     * Derives the chart folder from the run's report path and creates it, along with any missing
     * parent folders, when it does not exist yet.
     */
    private void createScreenShotFolder()
    {
        summaryChartsFolder = HelperClass.baseModel.reportRunPath + "/SummaryCharts";
        File file = new File(summaryChartsFolder);
        if (!file.exists())
        {
            file.mkdirs();
        }
    }

    /**
     * Column widths are in units of 1/256 of a character, so 6000 gives each of the three table
     * columns room for about 23 characters.
     */
    private void setColumnWidthOverAllSheet()
    {
        workSheet.setColumnWidth(0, 6000);
        workSheet.setColumnWidth(1, 6000);
        workSheet.setColumnWidth(2, 6000);
    }

    /**
     * Returns a new style for table header cells: centred, bold, white Arial text with a solid
     * fill pattern. Each call adds a new style and a new font to the workbook and also replaces
     * the shared style and font fields, so callers use the returned object rather than the fields.
     */
    private HSSFCellStyle setRowStyle()
    {
        style = workBook.createCellStyle();
        style.setFillBackgroundColor(IndexedColors.BLACK.getIndex());
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);
        style.setAlignment(CellStyle.ALIGN_CENTER);
        font = workBook.createFont();
        font.setFontName("Arial");
        font.setColor(IndexedColors.WHITE.getIndex());
        font.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(font);
        return style;
    }

    /**
     * New style for count cells: centred, bold, black Arial text with a thin border on all four
     * sides and no fill. Like the other factories it creates fresh objects on every call, which in
     * the chart tables means once per cell.
     */
    private HSSFCellStyle setDataRowStyle()
    {
        style = workBook.createCellStyle();
        style.setAlignment(CellStyle.ALIGN_CENTER);
        style.setBorderBottom(CellStyle.BORDER_THIN);
        style.setBorderTop(CellStyle.BORDER_THIN);
        style.setBorderRight(CellStyle.BORDER_THIN);
        style.setBorderLeft(CellStyle.BORDER_THIN);
        font = workBook.createFont();
        font.setFontName("Arial");
        font.setColor(IndexedColors.BLACK.getIndex());
        font.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(font);
        return style;
    }

    /**
     * New style for the tabular sheet's column titles and footer values: bold, centred, black
     * Arial on a solid 40 percent grey fill.
     */
    private HSSFCellStyle setHeaderFooterRowStyle()
    {
        style = null;
        style = workBook.createCellStyle();
        style.setFillForegroundColor(IndexedColors.GREY_40_PERCENT.getIndex());
        style.setFillPattern(CellStyle.SOLID_FOREGROUND);
        style.setAlignment(CellStyle.ALIGN_CENTER);
        font = workBook.createFont();
        font.setFontName("Arial");
        font.setColor(IndexedColors.BLACK.getIndex());
        font.setBoldweight(Font.BOLDWEIGHT_BOLD);
        style.setFont(font);
        return style;
    }

    /**
     * New style for the per-test-case data rows: centred, normal-weight black Arial with no border
     * or fill. addTestCasesResult creates it once and shares it across all data cells.
     */
    private HSSFCellStyle setTabularReportDataStyle()
    {
        style = workBook.createCellStyle();
        style.setAlignment(CellStyle.ALIGN_CENTER);
        font = workBook.createFont();
        font.setFontName("Arial");
        font.setColor(IndexedColors.BLACK.getIndex());
        font.setBoldweight(Font.BOLDWEIGHT_NORMAL);
        style.setFont(font);
        return style;
    }

    /**
     * Widths for the step sheet: the four table columns get 6000 units, and column 4, which stays
     * empty between the table and the charts anchored at column 5, gets 7000.
     */
    private void setColumnWidthStepsSheet()
    {
        workSheet.setColumnWidth(0, 6000);
        workSheet.setColumnWidth(1, 6000);
        workSheet.setColumnWidth(2, 6000);
        workSheet.setColumnWidth(3, 6000);
        workSheet.setColumnWidth(4, 7000);
    }

    /**
     * Counts test cases as PASS or not PASS, writes a header row at row 3 and the counts at row 4,
     * then draws a 3D pie chart of the two counts. Any result other than PASS, not only FAIL,
     * lands in the fail count, so TOTAL always equals PASS plus FAIL. Example: five test cases
     * with results PASS, PASS, PASS, FAIL, FAIL give TOTAL 5, PASS 3 and FAIL 2, and slices of 3
     * and 2.
     */
    private void generateOverallPieChart() throws IOException
    {
        int totalCount = 0;
        int passCount = 0;
        int failCount = 0;

        // Row index 3 is the fourth spreadsheet row; rows 0-2 stay empty above the table.
        workSheetRow = workSheet.createRow(3);
        workSheetRowCell = workSheetRow.createCell(0);
        workSheetRowCell.setCellValue(new HSSFRichTextString("TOTAL"));
        workSheetRowCell.setCellStyle(setRowStyle());
        workSheetRowCell = workSheetRow.createCell(1);
        workSheetRowCell.setCellValue(new HSSFRichTextString("PASS"));
        workSheetRowCell.setCellStyle(setRowStyle());
        workSheetRowCell = workSheetRow.createCell(2);
        workSheetRowCell.setCellValue(new HSSFRichTextString("FAIL"));
        workSheetRowCell.setCellStyle(setRowStyle());

        workSheetRow = workSheet.createRow(4);

        // Each TestCase's overAllResult must be non-null, since equals is called on it.
        for (TestCase tstCase : ExecutionSession.lstTestCase)
        {
            if (tstCase.overAllResult.equals(EnumClass.OverAllResult.PASS))
            {
                passCount++;
            }
            else
            {
                failCount++;
            }
        }

        totalCount = (passCount + failCount);

        workSheetRowCell = workSheetRow.createCell(0);
        // Counts are written here as numeric cells, whereas the priority and category tables write
        // theirs as text.
        workSheetRowCell.setCellValue(totalCount);
        workSheetRowCell.setCellStyle(setDataRowStyle());
        workSheetRowCell = workSheetRow.createCell(1);
        workSheetRowCell.setCellValue(passCount);
        workSheetRowCell.setCellStyle(setDataRowStyle());
        workSheetRowCell = workSheetRow.createCell(2);
        workSheetRowCell.setCellValue(failCount);
        workSheetRowCell.setCellStyle(setDataRowStyle());

        // The keys Pass and Fail become the slice labels and legend entries, and the values are
        // the counts from the loop above.
        DefaultPieDataset my_pie_chart_data = new DefaultPieDataset();
        String chart_label = "Pass";
        Number chart_data = passCount;
        my_pie_chart_data.setValue(chart_label, chart_data);

        chart_label = "Fail";
        chart_data = failCount;
        my_pie_chart_data.setValue(chart_label, chart_data);

        // The three flags ask for a legend and tooltips but no URLs; tooltips play no part once
        // the chart is rendered to a JPEG.
        JFreeChart myPieChart = ChartFactory.createPieChart3D("Overall Summary Report", my_pie_chart_data, true, true, false);

        // Every chart in this class is rendered at 340 by 280 pixels with full JPEG quality.
        // resize() below sizes each embedded picture from these pixel dimensions, so changing them
        // changes how many cells a chart covers relative to the next chart 20 rows below.
        int width = 340;
        int height = 280;
        float quality = 1.0f;

        // The chart is rendered twice: once into memory to embed in the workbook and once to a
        // JPEG file in the chart folder.
        ByteArrayOutputStream chart_out = new ByteArrayOutputStream();
        ChartUtilities.writeChartAsJPEG(chart_out, quality, myPieChart, width, height);
        ChartUtilities.saveChartAsJPEG(new File(summaryChartsFolder + "/" + "Overall Summary Report.jpg"), myPieChart, width, height);

        // addPicture returns the index of the stored image, which createPicture then refers to.
        int my_picture_id = workBook.addPicture(chart_out.toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG);
        chart_out.close();
        HSSFPatriarch drawing = workSheet.createDrawingPatriarch();
        // Only the top-left corner is set, at column 4 and row 4, so the chart starts to the right
        // of the TOTAL/PASS/FAIL table with column 3 as a gap; resize() then extends the anchor to
        // fit the picture.
        ClientAnchor my_anchor = new HSSFClientAnchor();
        my_anchor.setCol1(4);
        my_anchor.setRow1(4);
        HSSFPicture my_picture = drawing.createPicture(my_anchor, my_picture_id);
        my_picture.resize();
    }

    /**
     * Tallies PASS and FAIL test cases per priority and writes them as a table, with its header at
     * row 23 and one row per entry of ExecutionSession.lstTestPriority from row 24. It then draws
     * a grouped 3D bar chart of the tallies. Unlike the overall pie, results other than PASS or
     * FAIL are not counted. Example: cases (PASS, A), (FAIL, A), (PASS, B) with priorities [A, B,
     * C] give pass counts {A: 1, B: 1} and fail counts {A: 1}. Rows 24 and 25 then read A 1 1 and
     * B 1 0, while row 26 for C stays empty.
     */
    private void generateByPriorityChart() throws IOException
    {
        Integer rowNum = 23;
        int passCount = 0;
        int failCount = 0;

        workSheetRow = workSheet.createRow(rowNum);
        workSheetRowCell = workSheetRow.createCell(0);
        workSheetRowCell.setCellValue(new HSSFRichTextString("Priority"));
        workSheetRowCell.setCellStyle(setRowStyle());
        workSheetRowCell = workSheetRow.createCell(1);
        workSheetRowCell.setCellValue(new HSSFRichTextString("PASS"));
        workSheetRowCell.setCellStyle(setRowStyle());
        workSheetRowCell = workSheetRow.createCell(2);
        workSheetRowCell.setCellValue(new HSSFRichTextString("FAIL"));
        workSheetRowCell.setCellStyle(setRowStyle());

        // A key appears only once at least one matching test case has been counted, so a missing
        // key means a count of zero; the table code below picks its branch from that.
        Map<EnumClass.Priority, Integer> priorityPassResultMap = new HashMap<EnumClass.Priority, Integer>();
        Map<EnumClass.Priority, Integer> priorityFailResultMap = new HashMap<EnumClass.Priority, Integer>();

        Integer cntr = 0;

        // The inner loop compares each test case with every listed priority. A priority listed
        // twice in lstTestPriority therefore counts each matching test case twice, and a test case
        // whose priority is not listed is not counted at all.
        for (TestCase tstCase : ExecutionSession.lstTestCase)
        {
            for (EnumClass.Priority priority : ExecutionSession.lstTestPriority)
            {
                if (tstCase.overAllResult.equals(EnumClass.OverAllResult.PASS) && tstCase.priority.equals(priority))
                {
                    // The current count, or 0 when the key is absent, plus one replaces the map
                    // entry; removing before put does not change the outcome, since put
                    // overwrites.
                    cntr = 0;

                    if (priorityPassResultMap.containsKey(priority))
                    {
                        cntr = priorityPassResultMap.get(priority);
                        cntr = cntr + 1;
                        priorityPassResultMap.remove(priority);
                        priorityPassResultMap.put(priority, cntr);
                    }
                    else
                    {
                        cntr = cntr + 1;
                        priorityPassResultMap.put(priority, cntr);
                    }
                }
                else if (tstCase.overAllResult.equals(EnumClass.OverAllResult.FAIL) && tstCase.priority.equals(priority))
                {
                    cntr = 0;

                    if (priorityFailResultMap.containsKey(priority))
                    {
                        cntr = priorityFailResultMap.get(priority);
                        cntr = cntr + 1;
                        priorityFailResultMap.remove(priority);
                        priorityFailResultMap.put(priority, cntr);
                    }
                    else
                    {
                        cntr = cntr + 1;
                        priorityFailResultMap.put(priority, cntr);
                    }
                }
            }
        }

        // Data rows start directly under the header at row 24 and advance once per listed
        // priority, whether or not a row was written, so row positions follow the list order.
        Integer numberOfRows = 24;

        for (EnumClass.Priority priority : ExecutionSession.lstTestPriority)
        {
            // The three branches cover a priority with both counts, with passes only, and with
            // failures only. A priority with neither gets no row, which leaves a blank line in the
            // table. In the one-sided branches the missing count keeps the 0 set at the start of
            // the branch.
            if (priorityPassResultMap.containsKey(priority) && priorityFailResultMap.containsKey(priority))
            {
                passCount = 0;
                failCount = 0;

                workSheetRow = workSheet.createRow(numberOfRows);

                passCount = priorityPassResultMap.get(priority);
                failCount = priorityFailResultMap.get(priority);

                workSheetRowCell = workSheetRow.createCell(0);
                // Counts go in as text cells through String.valueOf, so the spreadsheet holds them
                // as strings rather than numbers.
                workSheetRowCell.setCellValue(new HSSFRichTextString(priority.toString()));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(1);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(passCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(2);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(failCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
            }
            else if (priorityPassResultMap.containsKey(priority) && !priorityFailResultMap.containsKey(priority))
            {
                passCount = 0;
                failCount = 0;

                workSheetRow = workSheet.createRow(numberOfRows);

                passCount = priorityPassResultMap.get(priority);

                workSheetRowCell = workSheetRow.createCell(0);
                workSheetRowCell.setCellValue(new HSSFRichTextString(priority.toString()));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(1);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(passCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(2);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(failCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
            }
            else if (!priorityPassResultMap.containsKey(priority) && priorityFailResultMap.containsKey(priority))
            {
                passCount = 0;
                failCount = 0;

                workSheetRow = workSheet.createRow(numberOfRows);

                failCount = priorityFailResultMap.get(priority);

                workSheetRowCell = workSheetRow.createCell(0);
                workSheetRowCell.setCellValue(new HSSFRichTextString(priority.toString()));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(1);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(passCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(2);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(failCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
            }

            numberOfRows++;
        }

        // The series keys "Pass" and "Fail" become the two bar colours and the map keys become the
        // category axis, so a priority with no failures simply has no Fail bar. Column order
        // follows the order in which keys are first added: HashMap iteration of the pass map, then
        // any fail-only keys, not the order of lstTestPriority.
        DefaultCategoryDataset my_bar_chart_dataset = new DefaultCategoryDataset();
        Iterator passMapItr = priorityPassResultMap.entrySet().iterator();

        while (passMapItr.hasNext())
        {
            // The raw Map.Entry forces the value back into an Integer through its string form.
            Map.Entry entry = (Map.Entry) passMapItr.next();
            my_bar_chart_dataset.setValue(Integer.valueOf(entry.getValue().toString()), "Pass",
                    entry.getKey().toString());
        }

        Iterator failMapItr = priorityFailResultMap.entrySet().iterator();

        while (failMapItr.hasNext())
        {
            Map.Entry entry = (Map.Entry) failMapItr.next();
            my_bar_chart_dataset.setValue(Integer.valueOf(entry.getValue().toString()), "Fail",
                    entry.getKey().toString());
        }

        // The arguments are the title, the two axis labels, the dataset and vertical orientation,
        // then the legend, tooltip and URL flags.
        JFreeChart barChart = ChartFactory.createBarChart3D("Summary Report by Priority",
                "Priority", "No. of Test Cases", my_bar_chart_dataset, PlotOrientation.VERTICAL, true, true, false);

        int width = 340;
        int height = 280;
        float quality = 1.0f;

        ByteArrayOutputStream chart_out = new ByteArrayOutputStream();

        ChartUtilities.writeChartAsJPEG(chart_out, quality, barChart, width, height);
        // Saved as a second file in the chart folder, next to the overall pie.
        ChartUtilities.saveChartAsJPEG(new File(summaryChartsFolder + "/" + "Summary Report by Priority.jpg"),
                barChart, width, height);

        int my_picture_id = workBook.addPicture(chart_out.toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG);
        chart_out.close();

        HSSFPatriarch drawing = workSheet.createDrawingPatriarch();
        ClientAnchor my_anchor = new HSSFClientAnchor();
        // Anchored at column 4, row 24, beside the first priority data row.
        my_anchor.setCol1(4);
        my_anchor.setRow1(24);
        HSSFPicture my_picture = drawing.createPicture(my_anchor, my_picture_id);
        my_picture.resize();
    }

    /**
     * Follows the same procedure as the priority chart but keys on the category strings in
     * ExecutionSession.lstTestCategories: header at row 42, one row per listed category from row
     * 43, and a bar chart anchored at column 4, row 44. Matching uses String.equals, so a category
     * name is counted only when it matches exactly, case included.
     */
    private void generateByCategoryChart() throws IOException
    {
        Integer rowNum = 42;
        int passCount = 0;
        int failCount = 0;

        workSheetRow = workSheet.createRow(rowNum);
        workSheetRowCell = workSheetRow.createCell(0);
        workSheetRowCell.setCellValue(new HSSFRichTextString("Category"));
        workSheetRowCell.setCellStyle(setRowStyle());
        workSheetRowCell = workSheetRow.createCell(1);
        workSheetRowCell.setCellValue(new HSSFRichTextString("PASS"));
        workSheetRowCell.setCellStyle(setRowStyle());
        workSheetRowCell = workSheetRow.createCell(2);
        workSheetRowCell.setCellValue(new HSSFRichTextString("FAIL"));
        workSheetRowCell.setCellStyle(setRowStyle());

        Map<String, Integer> categoryPassResultMap = new HashMap<String, Integer>();
        Map<String, Integer> categoryFailResultMap = new HashMap<String, Integer>();

        Integer cntr = 0;

        for (TestCase tstCase : ExecutionSession.lstTestCase)
        {
            for (String testCaseCategory : ExecutionSession.lstTestCategories)
            {
                // tstCase.category must be non-null, since equals is called on it; a null entry in
                // lstTestCategories never matches.
                if (tstCase.overAllResult.equals(EnumClass.OverAllResult.PASS) && tstCase.category.equals(testCaseCategory))
                {
                    cntr = 0;

                    if (categoryPassResultMap.containsKey(testCaseCategory))
                    {
                        cntr = categoryPassResultMap.get(testCaseCategory);
                        cntr = cntr + 1;
                        categoryPassResultMap.remove(testCaseCategory);
                        categoryPassResultMap.put(testCaseCategory, cntr);
                    }
                    else
                    {
                        cntr = cntr + 1;
                        categoryPassResultMap.put(testCaseCategory, cntr);
                    }
                }
                else if (tstCase.overAllResult.equals(EnumClass.OverAllResult.FAIL) && tstCase.category.equals(testCaseCategory))
                {
                    cntr = 0;

                    if (categoryFailResultMap.containsKey(testCaseCategory))
                    {
                        cntr = categoryFailResultMap.get(testCaseCategory);
                        cntr = cntr + 1;
                        categoryFailResultMap.remove(testCaseCategory);
                        categoryFailResultMap.put(testCaseCategory, cntr);
                    }
                    else
                    {
                        cntr = cntr + 1;
                        categoryFailResultMap.put(testCaseCategory, cntr);
                    }
                }
            }
        }

        // As with priorities, the row index advances for every listed category, so a category with
        // no PASS or FAIL test case leaves an empty row.
        Integer numberOfRows = 43;

        for (String testCaseCategory : ExecutionSession.lstTestCategories)
        {
            if (categoryPassResultMap.containsKey(testCaseCategory) && categoryFailResultMap.containsKey(testCaseCategory))
            {
                passCount = 0;
                failCount = 0;

                workSheetRow = workSheet.createRow(numberOfRows);

                passCount = categoryPassResultMap.get(testCaseCategory);
                failCount = categoryFailResultMap.get(testCaseCategory);

                workSheetRowCell = workSheetRow.createCell(0);
                // toString on a String returns the same string, so the category is written
                // unchanged.
                workSheetRowCell.setCellValue(new HSSFRichTextString(testCaseCategory.toString()));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(1);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(passCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(2);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(failCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
            }
            else if (categoryPassResultMap.containsKey(testCaseCategory) && !categoryFailResultMap.containsKey(testCaseCategory))
            {
                passCount = 0;
                failCount = 0;

                workSheetRow = workSheet.createRow(numberOfRows);

                passCount = categoryPassResultMap.get(testCaseCategory);

                workSheetRowCell = workSheetRow.createCell(0);
                workSheetRowCell.setCellValue(new HSSFRichTextString(testCaseCategory.toString()));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(1);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(passCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(2);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(failCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
            }
            else if (!categoryPassResultMap.containsKey(testCaseCategory) && categoryFailResultMap.containsKey(testCaseCategory))
            {
                passCount = 0;
                failCount = 0;

                workSheetRow = workSheet.createRow(numberOfRows);

                failCount = categoryFailResultMap.get(testCaseCategory);

                workSheetRowCell = workSheetRow.createCell(0);
                workSheetRowCell.setCellValue(new HSSFRichTextString(testCaseCategory.toString()));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(1);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(passCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(2);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(failCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
            }

            numberOfRows++;
        }

        // Category axis order comes from HashMap iteration, not from the order of
        // lstTestCategories.
        DefaultCategoryDataset my_bar_chart_dataset = new DefaultCategoryDataset();
        Iterator passMapItr = categoryPassResultMap.entrySet().iterator();

        while (passMapItr.hasNext())
        {
            Map.Entry entry = (Map.Entry) passMapItr.next();
            my_bar_chart_dataset.setValue(Integer.valueOf(entry.getValue().toString()), "Pass",
                    entry.getKey().toString());
        }

        Iterator failMapItr = categoryFailResultMap.entrySet().iterator();

        while (failMapItr.hasNext())
        {
            Map.Entry entry = (Map.Entry) failMapItr.next();
            my_bar_chart_dataset.setValue(Integer.valueOf(entry.getValue().toString()), "Fail",
                    entry.getKey().toString());
        }

        JFreeChart barChart = ChartFactory.createBarChart3D("Summary Report by Category",
                "Category", "No. of Test Cases", my_bar_chart_dataset, PlotOrientation.VERTICAL, true, true, false);

        int width = 340;
        int height = 280;
        float quality = 1.0f;

        ByteArrayOutputStream chart_out = new ByteArrayOutputStream();

        ChartUtilities.writeChartAsJPEG(chart_out, quality, barChart, width, height);
        ChartUtilities.saveChartAsJPEG(new File(summaryChartsFolder + "/" + "Summary Report by Category.jpg"),
                barChart, width, height);

        int my_picture_id = workBook.addPicture(chart_out.toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG);
        chart_out.close();

        HSSFPatriarch drawing = workSheet.createDrawingPatriarch();
        ClientAnchor my_anchor = new HSSFClientAnchor();
        my_anchor.setCol1(4);
        // Row 44 places the chart beside the category table, 20 rows below the priority chart at
        // row 24.
        my_anchor.setRow1(44);
        HSSFPicture my_picture = drawing.createPicture(my_anchor, my_picture_id);
        my_picture.resize();
    }

    /**
     * Sums the per-test-case step counters (passed, failed, warning) over all test cases and shows
     * the totals at row 4, under a header at row 3, followed by a three-slice pie. Column 0 gets
     * an empty header and no data cell, which keeps the count columns in line with the priority
     * and category tables below. Example: two test cases with 4/1/0 and 6/0/2 steps give 10 pass,
     * 1 fail and 2 warning steps.
     */
    private void generateOverAllStepsPieChart() throws IOException
    {
        int passCount = 0;
        int failCount = 0;
        int warningCount = 0;

        workSheetRow = workSheet.createRow(3);
        workSheetRowCell = workSheetRow.createCell(0);
        // The empty header text keeps the header band unbroken over the row-label column.
        workSheetRowCell.setCellValue(new HSSFRichTextString(""));
        workSheetRowCell.setCellStyle(setRowStyle());
        workSheetRowCell = workSheetRow.createCell(1);
        workSheetRowCell.setCellValue(new HSSFRichTextString("Pass Steps"));
        workSheetRowCell.setCellStyle(setRowStyle());
        workSheetRowCell = workSheetRow.createCell(2);
        workSheetRowCell.setCellValue(new HSSFRichTextString("Fail Steps"));
        workSheetRowCell.setCellStyle(setRowStyle());
        workSheetRowCell = workSheetRow.createCell(3);
        workSheetRowCell.setCellValue(new HSSFRichTextString("Warning Steps"));
        workSheetRowCell.setCellStyle(setRowStyle());

        workSheetRow = workSheet.createRow(4);

        for (TestCase tstCase : ExecutionSession.lstTestCase)
        {
            // The step counters are plain sums, so a test case with no steps changes nothing.
            passCount = passCount + tstCase.noOfStepsPassed;
            failCount = failCount + tstCase.noOfStepsFailed;
            warningCount = warningCount + tstCase.noOfWarningSteps;
        }

        workSheetRowCell = workSheetRow.createCell(1);
        workSheetRowCell.setCellValue(passCount);
        workSheetRowCell.setCellStyle(setDataRowStyle());
        workSheetRowCell = workSheetRow.createCell(2);
        workSheetRowCell.setCellValue(failCount);
        workSheetRowCell.setCellStyle(setDataRowStyle());
        workSheetRowCell = workSheetRow.createCell(3);
        workSheetRowCell.setCellValue(warningCount);
        workSheetRowCell.setCellStyle(setDataRowStyle());

        DefaultPieDataset my_pie_chart_data = new DefaultPieDataset();
        String chart_label = "Pass Steps";
        Number chart_data = passCount;
        my_pie_chart_data.setValue(chart_label, chart_data);

        chart_label = "Fail Steps";
        chart_data = failCount;
        my_pie_chart_data.setValue(chart_label, chart_data);

        chart_label = "Warning Steps";
        chart_data = warningCount;
        my_pie_chart_data.setValue(chart_label, chart_data);

        JFreeChart myPieChart = ChartFactory.createPieChart3D("Overall Steps Report", my_pie_chart_data, true, true, false);

        int width = 340;
        int height = 280;
        float quality = 1.0f;

        ByteArrayOutputStream chart_out = new ByteArrayOutputStream();
        ChartUtilities.writeChartAsJPEG(chart_out, quality, myPieChart, width, height);
        // Saved as its own JPEG in the chart folder, whereas the step priority and category charts
        // below are only embedded in the workbook.
        ChartUtilities.saveChartAsJPEG(new File(summaryChartsFolder + "/" + "Overall Steps Report.jpg"), myPieChart, width, height);

        int my_picture_id = workBook.addPicture(chart_out.toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG);
        chart_out.close();
        HSSFPatriarch drawing = workSheet.createDrawingPatriarch();
        ClientAnchor my_anchor = new HSSFClientAnchor();
        // Column 5, one further right than on the test-case sheet, because this sheet's tables
        // fill columns 0-3.
        my_anchor.setCol1(5);
        my_anchor.setRow1(4);
        HSSFPicture my_picture = drawing.createPicture(my_anchor, my_picture_id);
        my_picture.resize();
    }

    /**
     * Sums step counts per priority rather than counting test cases: every test case whose
     * priority matches a listed priority adds its passed, failed and warning step counts to that
     * priority's three totals. A count enters a map only when it is greater than zero, so a
     * missing key again means zero. The table goes to rows 23 onward and the grouped bar chart to
     * column 5, row 24. Example: two priority A cases with 3/0/1 and 2/1/0 steps give A 5 passed,
     * 1 failed and 1 warning.
     */
    private void generateStepsPriorityChart() throws IOException
    {
        Integer rowNum = 23;
        int passCount = 0;
        int failCount = 0;
        int warningCount = 0;

        workSheetRow = workSheet.createRow(rowNum);
        workSheetRowCell = workSheetRow.createCell(0);
        workSheetRowCell.setCellValue(new HSSFRichTextString("Priority"));
        workSheetRowCell.setCellStyle(setRowStyle());
        workSheetRowCell = workSheetRow.createCell(1);
        workSheetRowCell.setCellValue(new HSSFRichTextString("Steps Passed"));
        workSheetRowCell.setCellStyle(setRowStyle());
        workSheetRowCell = workSheetRow.createCell(2);
        workSheetRowCell.setCellValue(new HSSFRichTextString("Steps Failed"));
        workSheetRowCell.setCellStyle(setRowStyle());
        workSheetRowCell = workSheetRow.createCell(3);
        workSheetRowCell.setCellValue(new HSSFRichTextString("Steps Warning"));
        workSheetRowCell.setCellStyle(setRowStyle());

        Map<EnumClass.Priority, Integer> priorityPassResultMap = new HashMap<EnumClass.Priority, Integer>();
        Map<EnumClass.Priority, Integer> priorityFailResultMap = new HashMap<EnumClass.Priority, Integer>();
        Map<EnumClass.Priority, Integer> priorityWarningResultMap = new HashMap<EnumClass.Priority, Integer>();

        Integer passCntr = 0;
        Integer failCntr = 0;
        Integer warningCntr = 0;

        for (TestCase tstCase : ExecutionSession.lstTestCase)
        {
            for (EnumClass.Priority priority : ExecutionSession.lstTestPriority)
            {
                // The overall result plays no part here, so a failed test case still adds its
                // passed steps.
                if (tstCase.priority.equals(priority))
                {
                    passCntr = 0;
                    failCntr = 0;
                    warningCntr = 0;

                    // Skipping zero counts keeps a priority with no steps of a kind out of that
                    // map, which decides both the table branch and whether a bar appears.
                    if (tstCase.noOfStepsPassed > 0)
                    {
                        if (priorityPassResultMap.containsKey(priority))
                        {
                            passCntr = priorityPassResultMap.get(priority);
                            passCntr = passCntr + tstCase.noOfStepsPassed;
                            priorityPassResultMap.remove(priority);
                            priorityPassResultMap.put(priority, passCntr);
                        }
                        else
                        {
                            passCntr = passCntr + tstCase.noOfStepsPassed;
                            priorityPassResultMap.put(priority, passCntr);
                        }
                    }

                    if (tstCase.noOfStepsFailed > 0)
                    {
                        if (priorityFailResultMap.containsKey(priority))
                        {
                            failCntr = priorityFailResultMap.get(priority);
                            failCntr = failCntr + tstCase.noOfStepsFailed;
                            priorityFailResultMap.remove(priority);
                            priorityFailResultMap.put(priority, failCntr);
                        }
                        else
                        {
                            failCntr = failCntr + tstCase.noOfStepsFailed;
                            priorityFailResultMap.put(priority, failCntr);
                        }
                    }

                    if (tstCase.noOfWarningSteps > 0)
                    {
                        if (priorityWarningResultMap.containsKey(priority))
                        {
                            warningCntr = priorityWarningResultMap.get(priority);
                            warningCntr = warningCntr + tstCase.noOfWarningSteps;
                            priorityWarningResultMap.remove(priority);
                            priorityWarningResultMap.put(priority, warningCntr);
                        }
                        else
                        {
                            warningCntr = warningCntr + tstCase.noOfWarningSteps;
                            priorityWarningResultMap.put(priority, warningCntr);
                        }
                    }
                }
            }
        }

        Integer numberOfRows = 24;

        for (EnumClass.Priority priority : ExecutionSession.lstTestPriority)
        {
            // Warning counts are looked up in every branch, since any of the three cases may have
            // them. The third branch also takes a priority that has only warning steps, and a
            // priority with no steps of any kind gets no row.
            if (priorityPassResultMap.containsKey(priority) && priorityFailResultMap.containsKey(priority))
            {
                passCount = 0;
                failCount = 0;
                warningCount = 0;

                if (priorityWarningResultMap.containsKey(priority))
                {
                    warningCount = priorityWarningResultMap.get(priority);
                }

                workSheetRow = workSheet.createRow(numberOfRows);

                passCount = priorityPassResultMap.get(priority);
                failCount = priorityFailResultMap.get(priority);

                workSheetRowCell = workSheetRow.createCell(0);
                workSheetRowCell.setCellValue(new HSSFRichTextString(priority.toString()));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(1);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(passCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(2);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(failCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(3);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(warningCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
            }
            else if (priorityPassResultMap.containsKey(priority) && !priorityFailResultMap.containsKey(priority))
            {
                passCount = 0;
                failCount = 0;
                warningCount = 0;

                if (priorityWarningResultMap.containsKey(priority))
                {
                    warningCount = priorityWarningResultMap.get(priority);
                }

                workSheetRow = workSheet.createRow(numberOfRows);

                passCount = priorityPassResultMap.get(priority);

                workSheetRowCell = workSheetRow.createCell(0);
                workSheetRowCell.setCellValue(new HSSFRichTextString(priority.toString()));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(1);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(passCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(2);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(failCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(3);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(warningCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
            }
            else if (!priorityPassResultMap.containsKey(priority)
                    && (priorityFailResultMap.containsKey(priority) || priorityWarningResultMap.containsKey(priority)))
            {
                passCount = 0;
                failCount = 0;
                warningCount = 0;

                if (priorityWarningResultMap.containsKey(priority))
                {
                    warningCount = priorityWarningResultMap.get(priority);
                }

                workSheetRow = workSheet.createRow(numberOfRows);

                // getOrDefault is needed because this branch can be reached with warnings alone,
                // where a plain get would return null and unboxing it into the int would throw.
                failCount = priorityFailResultMap.getOrDefault(priority, 0);

                workSheetRowCell = workSheetRow.createCell(0);
                workSheetRowCell.setCellValue(new HSSFRichTextString(priority.toString()));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(1);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(passCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(2);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(failCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(3);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(warningCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
            }

            numberOfRows++;
        }

        // Three series, "Steps Passed", "Steps Failed" and "Steps Warning", each with one bar per
        // priority that has a nonzero total for that series.
        DefaultCategoryDataset my_bar_chart_dataset = new DefaultCategoryDataset();
        Iterator passMapItr = priorityPassResultMap.entrySet().iterator();

        while (passMapItr.hasNext())
        {
            Map.Entry entry = (Map.Entry) passMapItr.next();
            my_bar_chart_dataset.setValue(Integer.valueOf(entry.getValue().toString()), "Steps Passed",
                    entry.getKey().toString());
        }

        Iterator failMapItr = priorityFailResultMap.entrySet().iterator();

        while (failMapItr.hasNext())
        {
            Map.Entry entry = (Map.Entry) failMapItr.next();
            my_bar_chart_dataset.setValue(Integer.valueOf(entry.getValue().toString()), "Steps Failed",
                    entry.getKey().toString());
        }

        Iterator warningMapItr = priorityWarningResultMap.entrySet().iterator();

        while (warningMapItr.hasNext())
        {
            Map.Entry entry = (Map.Entry) warningMapItr.next();
            my_bar_chart_dataset.setValue(Integer.valueOf(entry.getValue().toString()), "Steps Warning",
                    entry.getKey().toString());
        }

        // The title is the same as on the test-case priority chart; the value axis label "No. of
        // Steps" tells them apart.
        JFreeChart barChart = ChartFactory.createBarChart3D("Summary Report by Priority",
                "Priority", "No. of Steps", my_bar_chart_dataset, PlotOrientation.VERTICAL, true, true, false);

        int width = 340;
        int height = 280;
        float quality = 1.0f;

        ByteArrayOutputStream chart_out = new ByteArrayOutputStream();

        // Rendered only into memory for the workbook; no JPEG file is written for this chart.
        ChartUtilities.writeChartAsJPEG(chart_out, quality, barChart, width, height);

        int my_picture_id = workBook.addPicture(chart_out.toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG);
        chart_out.close();

        HSSFPatriarch drawing = workSheet.createDrawingPatriarch();
        ClientAnchor my_anchor = new HSSFClientAnchor();
        my_anchor.setCol1(5);
        my_anchor.setRow1(24);
        HSSFPicture my_picture = drawing.createPicture(my_anchor, my_picture_id);
        my_picture.resize();
    }

    /**
     * Sums passed, failed and warning step counts per listed category and writes a table from row
     * 42, with one row per category from row 43, then embeds a grouped bar chart at column 5, row
     * 44. Unlike the step priority method, every matching test case adds to all three maps even
     * when a count is zero. Any category matched by at least one test case therefore has keys in
     * all three maps, always takes the first table branch, and adds its zero values to the chart
     * dataset too.
     */
    private void generateStepsCategoryChart() throws IOException
    {
        Integer rowNum = 42;
        int passCount = 0;
        int failCount = 0;
        int warningCount = 0;

        workSheetRow = workSheet.createRow(rowNum);
        workSheetRowCell = workSheetRow.createCell(0);
        workSheetRowCell.setCellValue(new HSSFRichTextString("Category"));
        workSheetRowCell.setCellStyle(setRowStyle());
        workSheetRowCell = workSheetRow.createCell(1);
        workSheetRowCell.setCellValue(new HSSFRichTextString("Steps Passed"));
        workSheetRowCell.setCellStyle(setRowStyle());
        workSheetRowCell = workSheetRow.createCell(2);
        workSheetRowCell.setCellValue(new HSSFRichTextString("Steps Failed"));
        workSheetRowCell.setCellStyle(setRowStyle());
        workSheetRowCell = workSheetRow.createCell(3);
        workSheetRowCell.setCellValue(new HSSFRichTextString("Steps Warning"));
        workSheetRowCell.setCellStyle(setRowStyle());

        Map<String, Integer> categoryPassResultMap = new HashMap<String, Integer>();
        Map<String, Integer> categoryFailResultMap = new HashMap<String, Integer>();
        Map<String, Integer> categoryWarningResultMap = new HashMap<String, Integer>();

        Integer passCntr = 0;
        Integer failCntr = 0;
        Integer warningCntr = 0;

        for (TestCase tstCase : ExecutionSession.lstTestCase)
        {
            for (String testCaseCategory : ExecutionSession.lstTestCategories)
            {
                // A category that no test case matches gets no map entries, so its row in the
                // table is left empty.
                if (tstCase.category.equals(testCaseCategory))
                {
                    passCntr = 0;
                    failCntr = 0;
                    warningCntr = 0;

                    if (categoryPassResultMap.containsKey(testCaseCategory))
                    {
                        passCntr = categoryPassResultMap.get(testCaseCategory);
                        passCntr = passCntr + tstCase.noOfStepsPassed;
                        categoryPassResultMap.remove(testCaseCategory);
                        categoryPassResultMap.put(testCaseCategory, passCntr);
                    }
                    else
                    {
                        passCntr = passCntr + tstCase.noOfStepsPassed;
                        categoryPassResultMap.put(testCaseCategory, passCntr);
                    }

                    if (categoryFailResultMap.containsKey(testCaseCategory))
                    {
                        failCntr = categoryFailResultMap.get(testCaseCategory);
                        failCntr = failCntr + tstCase.noOfStepsFailed;
                        categoryFailResultMap.remove(testCaseCategory);
                        categoryFailResultMap.put(testCaseCategory, failCntr);
                    }
                    else
                    {
                        failCntr = failCntr + tstCase.noOfStepsFailed;
                        categoryFailResultMap.put(testCaseCategory, failCntr);
                    }

                    if (categoryWarningResultMap.containsKey(testCaseCategory))
                    {
                        warningCntr = categoryWarningResultMap.get(testCaseCategory);
                        warningCntr = warningCntr + tstCase.noOfWarningSteps;
                        categoryWarningResultMap.remove(testCaseCategory);
                        categoryWarningResultMap.put(testCaseCategory, warningCntr);
                    }
                    else
                    {
                        warningCntr = warningCntr + tstCase.noOfWarningSteps;
                        categoryWarningResultMap.put(testCaseCategory, warningCntr);
                    }
                }
            }
        }

        // Rows advance once per listed category, keeping table rows in the order of
        // lstTestCategories.
        Integer numberOfRows = 43;

        for (String testCaseCategory : ExecutionSession.lstTestCategories)
        {
            // Warning counts are read when present and stay 0 otherwise.
            if (categoryPassResultMap.containsKey(testCaseCategory) && categoryFailResultMap.containsKey(testCaseCategory))
            {
                passCount = 0;
                failCount = 0;
                warningCount = 0;

                if (categoryWarningResultMap.containsKey(testCaseCategory))
                {
                    warningCount = categoryWarningResultMap.get(testCaseCategory);
                }

                workSheetRow = workSheet.createRow(numberOfRows);

                passCount = categoryPassResultMap.get(testCaseCategory);
                failCount = categoryFailResultMap.get(testCaseCategory);

                workSheetRowCell = workSheetRow.createCell(0);
                workSheetRowCell.setCellValue(new HSSFRichTextString(testCaseCategory.toString()));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(1);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(passCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(2);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(failCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(3);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(warningCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
            }
            else if (categoryPassResultMap.containsKey(testCaseCategory) && !categoryFailResultMap.containsKey(testCaseCategory))
            {
                passCount = 0;
                failCount = 0;
                warningCount = 0;

                if (categoryWarningResultMap.containsKey(testCaseCategory))
                {
                    warningCount = categoryWarningResultMap.get(testCaseCategory);
                }

                workSheetRow = workSheet.createRow(numberOfRows);

                passCount = categoryPassResultMap.get(testCaseCategory);

                workSheetRowCell = workSheetRow.createCell(0);
                workSheetRowCell.setCellValue(new HSSFRichTextString(testCaseCategory.toString()));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(1);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(passCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(2);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(failCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(3);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(warningCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
            }
            else if (!categoryPassResultMap.containsKey(testCaseCategory) && categoryFailResultMap.containsKey(testCaseCategory))
            {
                passCount = 0;
                failCount = 0;
                warningCount = 0;

                if (categoryWarningResultMap.containsKey(testCaseCategory))
                {
                    warningCount = categoryWarningResultMap.get(testCaseCategory);
                }

                workSheetRow = workSheet.createRow(numberOfRows);

                failCount = categoryFailResultMap.get(testCaseCategory);

                workSheetRowCell = workSheetRow.createCell(0);
                workSheetRowCell.setCellValue(new HSSFRichTextString(testCaseCategory.toString()));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(1);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(passCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(2);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(failCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
                workSheetRowCell = workSheetRow.createCell(3);
                workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(warningCount)));
                workSheetRowCell.setCellStyle(setDataRowStyle());
            }

            numberOfRows++;
        }

        // The series here are "Steps Pass", "Steps Fail" and "Steps Warning", each holding one
        // value per category, zeros included.
        DefaultCategoryDataset my_bar_chart_dataset = new DefaultCategoryDataset();
        Iterator passMapItr = categoryPassResultMap.entrySet().iterator();

        while (passMapItr.hasNext())
        {
            Map.Entry entry = (Map.Entry) passMapItr.next();
            my_bar_chart_dataset.setValue(Integer.valueOf(entry.getValue().toString()), "Steps Pass",
                    entry.getKey().toString());
        }

        Iterator failMapItr = categoryFailResultMap.entrySet().iterator();

        while (failMapItr.hasNext())
        {
            Map.Entry entry = (Map.Entry) failMapItr.next();
            my_bar_chart_dataset.setValue(Integer.valueOf(entry.getValue().toString()), "Steps Fail",
                    entry.getKey().toString());
        }

        Iterator warningMapItr = categoryWarningResultMap.entrySet().iterator();

        while (warningMapItr.hasNext())
        {
            Map.Entry entry = (Map.Entry) warningMapItr.next();
            my_bar_chart_dataset.setValue(Integer.valueOf(entry.getValue().toString()), "Steps Warning",
                    entry.getKey().toString());
        }

        JFreeChart barChart = ChartFactory.createBarChart3D("Summary Report by Category",
                "Category", "No. of Steps", my_bar_chart_dataset, PlotOrientation.VERTICAL, true, true, false);

        int width = 340;
        int height = 280;
        float quality = 1.0f;

        ByteArrayOutputStream chart_out = new ByteArrayOutputStream();

        // Embedded only; no file for this chart is saved in the chart folder.
        ChartUtilities.writeChartAsJPEG(chart_out, quality, barChart, width, height);

        int my_picture_id = workBook.addPicture(chart_out.toByteArray(), HSSFWorkbook.PICTURE_TYPE_JPEG);
        chart_out.close();

        HSSFPatriarch drawing = workSheet.createDrawingPatriarch();
        ClientAnchor my_anchor = new HSSFClientAnchor();
        my_anchor.setCol1(5);
        my_anchor.setRow1(44);
        HSSFPicture my_picture = drawing.createPicture(my_anchor, my_picture_id);
        my_picture.resize();
    }

    /**
     * Writes the whole workbook, with every sheet created so far, to SummaryReport.xls in the
     * run's report folder, replacing any file of that name. The inner try/finally closes the
     * stream even when write fails. The outer catches log the problem through HomerLogger and
     * return normally without rethrowing.
     */
    private void saveSummaryReport()
    {
        String summaryReportPath = HelperClass.baseModel.reportRunPath + "/SummaryReport.xls";

        try
        {
            out = new FileOutputStream(new File(summaryReportPath));
            try
            {
                // write serialises every sheet, picture and style held in the workbook.
                workBook.write(out);
            }
            finally
            {
                out.close();
            }
        }
        catch (FileNotFoundException e)
        {
            // FileNotFoundException is a subclass of IOException, so it must be caught first; it
            // covers a folder that does not exist or a file that cannot be opened for writing.
            HomerLogger.getInstance().severe("File Not Found " + e.getMessage());
        }
        catch (IOException e)
        {
            HomerLogger.getInstance().severe("IO Exception " + e.getMessage());
        }
    }

    /**
     * Standalone tabular report: creates a new workbook with a single "Summary Report" sheet, then
     * writes the title, the column titles, one row per test case and the footer. The order matters
     * because the footer rows are placed from the testCaseNo value that addTestCasesResult leaves
     * behind.
     */
    private void generateTabularReport() throws JDOMException, IOException
    {
        // Replaces workBook with a new one, so this path never includes the chart sheets.
        workBook = new HSSFWorkbook();
        workSheet = workBook.createSheet("Summary Report");
        setColumnWidth();
        createReportHeader();
        createStepHeader();
        addTestCasesResult();
        generateFooter();
    }

    /**
     * Adds a "Tabular Report" sheet to the workbook the chart methods created; it creates no
     * workbook itself, so generateChartsSheets must have run first. The layout matches the
     * standalone version, except that the footer starts two rows lower and shows the given
     * execution time.
     */
    private void generateTabularReport(Long executionTime) throws JDOMException, IOException
    {
        workSheet = workBook.createSheet("Tabular Report");
        setColumnWidth();
        createReportHeader();
        createStepHeader();
        addTestCasesResult();
        generateFooter(executionTime);
    }

    /**
     * Columns 0-3 get 6000 units and columns 4-5 get 8000, room for about 23 and 31 characters.
     */
    private void setColumnWidth()
    {
        workSheet.setColumnWidth(0, 6000);
        workSheet.setColumnWidth(1, 6000);
        workSheet.setColumnWidth(2, 6000);
        workSheet.setColumnWidth(3, 6000);
        workSheet.setColumnWidth(4, 8000);
        workSheet.setColumnWidth(5, 8000);
    }

    /**
     * Writes the title in row 1, merged across columns 0-4 so it spans the five data columns
     * written by addTestCasesResult; row 0 stays empty.
     */
    private void createReportHeader()
    {
        Integer rowNum = 1; // Initialise the row
        workSheetRow = workSheet.createRow(rowNum);
        workSheetRowCell = workSheetRow.createCell(0);
        workSheetRowCell.setCellValue(new HSSFRichTextString("Automation Summary Report"));
        workSheetRowCell.setCellStyle(setRowStyle());
        // The CellRangeAddress arguments are first row, last row, first column and last column.
        workSheet.addMergedRegion(new CellRangeAddress(1, 1, 0, 4));
    }

    /**
     * Reads the column titles for the tabular sheet from the report configuration XML at
     * HelperClass.baseModel.reportConfigPath. It writes each var element's value attribute into
     * row 2, one cell per element from column 0, in document order. The file is parsed again on
     * every call, and a missing SummaryReport or TestResult element makes getChild return null, so
     * the chained call throws a NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public void createStepHeader() throws JDOMException, IOException
    {
        int cellCntr = 0;
        int rowNum = 2;

        workSheetRow = workSheet.createRow(rowNum);

        SAXBuilder builder = new SAXBuilder();
        // Both features turn off resolution of external general and parameter entities, so the
        // parser does not pull in content referenced from outside the configuration file.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        File reportConfigFile = new File(HelperClass.baseModel.reportConfigPath);

        Document xmlDocument = builder.build(reportConfigFile);
        if (xmlDocument != null)
        {
            Element rootNode = xmlDocument.getRootElement();
            // Only the direct var children of SummaryReport/TestResult are read, and their number
            // decides how many title cells row 2 gets.
            List<Element> reportFooterNodes = rootNode.getChild("SummaryReport").getChild("TestResult").getChildren("var");

            for (Element node : reportFooterNodes)
            {
                workSheetRowCell = workSheetRow.createCell(cellCntr);
                workSheetRowCell.setCellValue(new HSSFRichTextString(node.getAttributeValue("value")));
                workSheetRowCell.setCellStyle(setHeaderFooterRowStyle());
                cellCntr++;
            }
        }
    }

    /**
     * Writes one row per test case from row 3, directly below the titles in row 2: serial number,
     * test case name, browser or device, priority and overall result in columns 0-4. Each row
     * advances both the local row index and the shared testCaseNo. Starting from 1, testCaseNo
     * ends at n + 1 after n test cases, and the footer methods place their rows from that value.
     */
    public void addTestCasesResult()
    {
        int cellCntr = 0;
        int rowNum = 3;

        // The link style is created once and shared by every linked name cell. It sets only an
        // underlined blue font, so linked names lose the centred alignment of dataStyle.
        CellStyle hlink_style = workBook.createCellStyle();
        Font hlink_font = workBook.createFont();
        hlink_font.setUnderline(Font.U_SINGLE);
        hlink_font.setColor(IndexedColors.BLUE.getIndex());
        hlink_style.setFont(hlink_font);
        hlink_style.setLocked(false);
        HSSFCellStyle dataStyle = setTabularReportDataStyle();

        for (TestCase tstCase : ExecutionSession.lstTestCase)
        {
            workSheetRow = workSheet.createRow(rowNum);

            cellCntr = 0;

            workSheetRowCell = workSheetRow.createCell(cellCntr);
            // testCaseNo, not the loop position, supplies the serial number, so numbering
            // continues from its previous value if this instance has already written rows.
            workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(testCaseNo)));
            workSheetRowCell.setCellStyle(dataStyle);
            cellCntr++;

            workSheetRowCell = workSheetRow.createCell(cellCntr);
            workSheetRowCell.setCellValue(new HSSFRichTextString(tstCase.testCaseName));
            workSheetRowCell.setCellStyle(dataStyle);
            // When an HTML report path is present, the name cell becomes a file hyperlink to it
            // and its style switches from dataStyle to the link style built above.
            if (tstCase.htmlReportPath != null)
            {
                HSSFHyperlink file_link = new HSSFHyperlink(HSSFHyperlink.LINK_FILE);
                file_link.setAddress(tstCase.htmlReportPath);
                workSheetRowCell.setHyperlink(file_link);
                workSheetRowCell.setCellStyle(hlink_style);
            }
            cellCntr++;

            workSheetRowCell = workSheetRow.createCell(cellCntr);

            // Uses the browser's enum name when a browser is set and the device otherwise;
            // String.valueOf turns a null device into the text "null".
            String browser = tstCase.browser != null ? tstCase.browser.name() : String.valueOf(tstCase.device);

            // In a multi-browser run every row shows the same value from
            // SBReplaceUtil.getBrowserList() in place of the test case's own browser or device.
            if (HelperClass.baseModel.executionRunType == EnumClass.RunType.MultiBrowser)
            {
                browser = SBReplaceUtil.getBrowserList();
            }
            workSheetRowCell.setCellValue(new HSSFRichTextString(browser));
            workSheetRowCell.setCellStyle(dataStyle);
            cellCntr++;

            workSheetRowCell = workSheetRow.createCell(cellCntr);
            // priority and overAllResult must be non-null, since toString is called on them.
            workSheetRowCell.setCellValue(new HSSFRichTextString(tstCase.priority.toString()));
            workSheetRowCell.setCellStyle(dataStyle);
            cellCntr++;

            workSheetRowCell = workSheetRow.createCell(cellCntr);
            workSheetRowCell.setCellValue(new HSSFRichTextString(tstCase.overAllResult.toString()));
            workSheetRowCell.setCellStyle(dataStyle);
            cellCntr++;
            rowNum++;
            testCaseNo++;
        }
    }

    /**
     * Footer for the standalone sheet: titles from the SummaryReport/ReportFooter var elements of
     * the configuration XML go into row testCaseNo + 2, and addFooterDetails then writes the
     * values one row below. Example: three test cases fill rows 3-5 and leave testCaseNo at 4, so
     * the footer titles land in row 6 and the values in row 7.
     */
    public void generateFooter() throws JDOMException, IOException
    {
        int cellCntr = 0;

        // testCaseNo + 2 is the first row after the last test case, because data starts at row 3
        // and testCaseNo starts at 1.
        int rowNum = testCaseNo + 2;
        workSheetRow = workSheet.createRow(rowNum);

        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        File reportConfigFile = new File(HelperClass.baseModel.reportConfigPath);

        Document xmlDocument = builder.build(reportConfigFile);
        if (xmlDocument != null)
        {
            Element rootNode = xmlDocument.getRootElement();
            // Reads the ReportFooter var list instead of TestResult. The values row always writes
            // pass count, fail count, date, host and time in columns 0-4, so the configured titles
            // line up only in that order.
            List<Element> reportFooterNodes = rootNode.getChild("SummaryReport").getChild("ReportFooter").getChildren("var");

            for (Element node : reportFooterNodes)
            {
                workSheetRowCell = workSheetRow.createCell(cellCntr);
                workSheetRowCell.setCellValue(new HSSFRichTextString(node.getAttributeValue("value")));
                // Footer titles use the header style set by setRowStyle, while the values below
                // use the grey footer style.
                workSheetRowCell.setCellStyle(setRowStyle());
                cellCntr++;
            }
        }
        addFooterDetails();
    }


    /**
     * Same as generateFooter() but two rows lower, which leaves two empty rows after the last test
     * case, and it ends with the execution-time variant of the details. Example: with three test
     * cases testCaseNo is 4, so the titles go to row 8 and the values to row 9.
     */
    public void generateFooter(Long executionTime) throws JDOMException, IOException
    {
        int cellCntr = 0;

        int rowNum = testCaseNo + 4;
        workSheetRow = workSheet.createRow(rowNum);

        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        File reportConfigFile = new File(HelperClass.baseModel.reportConfigPath);

        Document xmlDocument = builder.build(reportConfigFile);
        if (xmlDocument != null)
        {
            Element rootNode = xmlDocument.getRootElement();
            List<Element> reportFooterNodes = rootNode.getChild("SummaryReport").getChild("ReportFooter").getChildren("var");

            for (Element node : reportFooterNodes)
            {
                workSheetRowCell = workSheetRow.createCell(cellCntr);
                workSheetRowCell.setCellValue(new HSSFRichTextString(node.getAttributeValue("value")));
                workSheetRowCell.setCellStyle(setRowStyle());
                cellCntr++;
            }
        }
        addFooterDetails(executionTime);
    }

    /**
     * Counts passed and failed test cases, where anything not PASS counts as failed, and sums
     * endTime minus startTime over all test cases. It writes these in row testCaseNo + 3, together
     * with the current date and time and the local host name. Durations are added rather than
     * spanned, so test cases that ran at the same time each add their full length. Example: test
     * cases running from 1000 to 4000 and from 5000 to 6500 add up to 4500, which is passed to
     * TimeUtil.millisToShortDHMS for display.
     */
    public void addFooterDetails()
    {
        int passedTstCase = 0;
        int failedTstCase = 0;

        long starttime = 0;
        long endtime = 0;

        long executiontime = 0;

        for (TestCase tstCase : ExecutionSession.lstTestCase)
        {
            if (tstCase.overAllResult.equals(EnumClass.OverAllResult.PASS))
            {
                passedTstCase++;
            }
            else
            {
                failedTstCase++;
            }

            // starttime and endtime hold only the current test case's values; only the running sum
            // outlives the loop.
            starttime = tstCase.startTime;
            endtime = tstCase.endTime;
            executiontime = executiontime + (endtime - starttime);
        }

        // One row below the footer titles written by generateFooter().
        int rowNum = testCaseNo + 3;

        workSheetRow = workSheet.createRow(rowNum);

        workSheetRowCell = workSheetRow.createCell(0);
        workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(passedTstCase)));
        workSheetRowCell.setCellStyle(setHeaderFooterRowStyle());
        workSheetRowCell = workSheetRow.createCell(1);
        workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(failedTstCase)));
        workSheetRowCell.setCellStyle(setHeaderFooterRowStyle());
        workSheetRowCell = workSheetRow.createCell(2);
        // The date and time the report is generated, in the default locale's date-time format, not
        // the start or end of the run.
        workSheetRowCell.setCellValue(new HSSFRichTextString(DateFormat.getDateTimeInstance().format(new Date())));
        workSheetRowCell.setCellStyle(setHeaderFooterRowStyle());
        workSheetRowCell = workSheetRow.createCell(3);

        // If the local host name cannot be resolved, the stack trace is printed and the cell is
        // left without a value, though it still gets the footer style below.
        try
        {
            workSheetRowCell.setCellValue(new HSSFRichTextString(InetAddress.getLocalHost().getHostName()));
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }

        workSheetRowCell.setCellStyle(setHeaderFooterRowStyle());
        workSheetRowCell = workSheetRow.createCell(4);
        workSheetRowCell.setCellValue(new HSSFRichTextString(TimeUtil.millisToShortDHMS(executiontime)));
        workSheetRowCell.setCellStyle(setHeaderFooterRowStyle());
    }


    /**
     * Writes the same footer values as addFooterDetails(), but one row below the titles from
     * generateFooter(Long), at row testCaseNo + 5, and its time cell shows overallTime as passed
     * in rather than a sum of per-test-case durations.
     */
    public void addFooterDetails(Long overallTime)
    {
        int passedTstCase = 0;
        int failedTstCase = 0;

        long starttime = 0;
        long endtime = 0;

        long executiontime = 0;

        for (TestCase tstCase : ExecutionSession.lstTestCase)
        {
            if (tstCase.overAllResult.equals(EnumClass.OverAllResult.PASS))
            {
                passedTstCase++;
            }
            else
            {
                failedTstCase++;
            }

            starttime = tstCase.startTime;
            endtime = tstCase.endTime;
            executiontime = executiontime + (endtime - starttime);
        }

        // With three test cases testCaseNo is 4, so this is row 9, just under the titles at row 8.
        int rowNum = testCaseNo + 5;

        workSheetRow = workSheet.createRow(rowNum);

        workSheetRowCell = workSheetRow.createCell(0);
        workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(passedTstCase)));
        workSheetRowCell.setCellStyle(setHeaderFooterRowStyle());
        workSheetRowCell = workSheetRow.createCell(1);
        workSheetRowCell.setCellValue(new HSSFRichTextString(String.valueOf(failedTstCase)));
        workSheetRowCell.setCellStyle(setHeaderFooterRowStyle());
        workSheetRowCell = workSheetRow.createCell(2);
        workSheetRowCell.setCellValue(new HSSFRichTextString(DateFormat.getDateTimeInstance().format(new Date())));
        workSheetRowCell.setCellStyle(setHeaderFooterRowStyle());
        workSheetRowCell = workSheetRow.createCell(3);

        try
        {
            workSheetRowCell.setCellValue(new HSSFRichTextString(InetAddress.getLocalHost().getHostName()));
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }

        workSheetRowCell.setCellStyle(setHeaderFooterRowStyle());
        workSheetRowCell = workSheetRow.createCell(4);
        // This cell is the only place where the executionTime argument of
        // generateSummaryReport(Long) appears in the workbook.
        workSheetRowCell.setCellValue(new HSSFRichTextString(TimeUtil.millisToShortDHMS(overallTime)));
        workSheetRowCell.setCellStyle(setHeaderFooterRowStyle());
    }
}
