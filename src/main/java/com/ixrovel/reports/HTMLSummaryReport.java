/*
 * Builds the HTML execution summary from run data held in the static ExecutionSession and
 * HelperClass.baseModel, filling the ## placeholders of the template in baseModel.rptSummaryHTML.
 * Every public entry point sets the mode fields and then calls generateNoChartSummaryReport. That
 * method counts test cases, derives timing and pass rate, fills the result rows from addTCResults
 * and ends with saveSummaryReport. reportStringBuilder is the shared state between generation and
 * saving, so saveSummaryReport must run after the template has been copied and filled. During
 * counting, a null result on a test case is overwritten with FAIL in place, and addTCResults later
 * reads those same TestCase objects.
 */
package com.ixrovel.reports;

import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.helper.HelperClass;
import com.ixrovel.model.TestCase;
import com.ixrovel.util.SBReplaceUtil;
import com.ixrovel.util.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

/**
 * HTMLSummaryReport class is used to generate the HTML execution summary report.
 * It shows the test results and the total execution time.
 */
public class HTMLSummaryReport {

    /**
     * Holds the report being filled. It stays null until generateNoChartSummaryReport copies the
     * template, and saveSummaryReport writes whatever it holds at that point.
     */
    StringBuilder reportStringBuilder = null;
    Long executionTime;
    boolean isSingleThreadExec = true;
    /**
     * When true, a meta tag is cut out of the template copy. Nothing in this class sets it back to
     * false, so it stays on for later calls on the same instance.
     */
    boolean finalSummaryRpt = false;

    /**
     * Generates the summary report without a chart.
     * @throws IOException
     */
    public void generateSummaryReport() throws IOException {
        generateNoChartSummaryReport();
    }

    /**
     * Turns on meta-tag removal before generating, and leaves it on afterwards.
     */
    public void generateFinalSummaryReport() throws IOException {
        finalSummaryRpt = true;
        generateNoChartSummaryReport();
    }

    /**
     * Marks the execution as not single threaded, stores the overall execution time
     * and generates the summary report.
     * @param overAllTime
     * @throws IOException
     */
    public void generateSummaryReport(Long overAllTime) throws IOException {
        isSingleThreadExec = false;
        executionTime = overAllTime;
        generateNoChartSummaryReport();
    }

    /**
     * Calculates the test case counts and the execution time, fills the placeholders
     * of the summary report template with them and saves the report.
     */
    public void generateNoChartSummaryReport() {
        int totalTC = 0;
        int passedTC = 0;
        int failedTC = 0;
        String overallTimeTaken = "";

        //Get the values from ExecutionSession Object
        try {
            // The executed-test counter is the default total. MultiBrowser runs count every listed
            // test case instead, and GridMultiBrowser runs count the executed list.
            totalTC = ExecutionSession.TestCaseExecuted;
            switch (HelperClass.baseModel.executionRunType) {
                case MultiBrowser:
                    totalTC = ExecutionSession.lstTestCase.size();
                    break;
                case GridMultiBrowser:
                    totalTC = ExecutionSession.lstTestCaseExecuted.size();
                    break;
                default:
                    break;
            }

            List<TestCase> TestCasePassList = new ArrayList<>();
            // Time is measured from the session start time up to now.
            long timeTaken = System.currentTimeMillis() - ExecutionSession.startTime;
            overallTimeTaken = TimeUtil.millisToShortDHMS(timeTaken);
            // A formatted time of 00:00:00, for example a run of a few hundred milliseconds, is
            // shown as 00:00:01 so the report never shows zero time.
            if (overallTimeTaken.equalsIgnoreCase("00:00:00")) {
                overallTimeTaken = "00:00:01";
            }

            //Get the list of test cases and check the result
            for (TestCase testCase : ExecutionSession.lstTestCase) {
                // Null entries in the list are skipped and count neither as passed nor as failed.
                if (testCase == null) {
                    continue;
                }
                // A missing result is counted as a failure and written back as FAIL, so the PASS
                // check below never sees null. Results other than PASS or FAIL add to neither
                // count, so passed plus failed can be less than the total.
                if ((testCase.overAllResult == null)
                        || (testCase.overAllResult.equals(EnumClass.OverAllResult.FAIL))) {
                    testCase.overAllResult = EnumClass.OverAllResult.FAIL;
                    failedTC++;

                }
                if (testCase.overAllResult.equals(EnumClass.OverAllResult.PASS)) {
                    TestCasePassList.add(testCase);
                }
            }
            passedTC = TestCasePassList.size();


        } catch (Exception ex) {
            // Only the message is printed. The report is still built with whatever counts were
            // reached before the exception.
            System.out.println("Exception occured : " + ex.getMessage());
        }

        try {
            //Replace the values with actual replacement of ## variables
            reportStringBuilder = new StringBuilder(HelperClass.baseModel.rptSummaryHTML);

            //For the final report, remove the meta tag of the HTML page.
            if (finalSummaryRpt) {
                //First figure out the unwanted tag using pattern
                String line = HelperClass.baseModel.rptSummaryHTML;
                Matcher patternMatcher = null;
                Pattern pattern = Pattern.compile("<meta");
                patternMatcher = pattern.matcher(line);
                // Only the last "<meta" match survives the loop. Its text runs from the match to
                // the next "/>", plus 3 characters: the two of "/>" and one after them, such as a
                // line break.
                while (patternMatcher.find()) {
                    line = HelperClass.baseModel.rptSummaryHTML.substring(patternMatcher.start(),
                            HelperClass.baseModel.rptSummaryHTML.indexOf("/>", patternMatcher.start()) + 3);
                }
                // Strips that tag text from the copy, leaving the shared template unchanged.
                replaceString(reportStringBuilder, line, "");
            }
            String replaceValue;
            //Replace the remaining values
            replaceValue = "##ReportTitle##";
            replaceString(reportStringBuilder, replaceValue, HelperClass.baseModel.summaryRptTitle);
            replaceValue = "##DateTime##";
            // Formatted with the JVM's default locale and time zone.
            replaceString(reportStringBuilder, replaceValue, DateFormat.getDateTimeInstance().format(new Date()));
            replaceValue = "##URL##";
            // If no EnvironmentUrl entry exists, get returns null and replaceString turns it into
            // an empty string.
            replaceString(reportStringBuilder, replaceValue, ExecutionSession.hmCommonData.get("EnvironmentUrl"));
            replaceValue = "##MachineName##";
            replaceString(reportStringBuilder, replaceValue, InetAddress.getLocalHost().getHostName());
            replaceValue = "##TimeTaken##";
            replaceString(reportStringBuilder, replaceValue, overallTimeTaken);
            replaceValue = "##TotalTestCases##";
            replaceString(reportStringBuilder, replaceValue, String.valueOf(totalTC));
            replaceValue = "##NoofTCPassed##";
            replaceString(reportStringBuilder, replaceValue, String.valueOf(passedTC));
            replaceValue = "##NoofTCFailed##";
            replaceString(reportStringBuilder, replaceValue, String.valueOf(failedTC));

            // The four custom label and value placeholders are filled only when the template path
            // names the CustomRow template.
            if (HelperClass.baseModel.summaryReportTemplatePath.contains("SummaryReportTemplate_CustomRow")) {
                replaceValue = "##Label1##";
                replaceString(reportStringBuilder, replaceValue, ExecutionSession.summaryLabel1);
                replaceValue = "##Value1##";
                replaceString(reportStringBuilder, replaceValue, ExecutionSession.summaryValue1);
                replaceValue = "##Label2##";
                replaceString(reportStringBuilder, replaceValue, ExecutionSession.summaryLabel2);
                replaceValue = "##Value2##";
                replaceString(reportStringBuilder, replaceValue, ExecutionSession.summaryValue2);
            }

            // Worked example: 7 passed out of 8 gives 87.5, shown as "87.50%". A total of 0 yields
            // 0.00% instead of a NaN division.
            double percentage = totalTC == 0 ? 0 : passedTC * 100.0 / totalTC;
            replaceValue = "##SuccessRate##";
            replaceString(reportStringBuilder, replaceValue, String.format("%.2f", percentage) + "%");


            //Add the TC result
            StringBuilder tcRowBuilder = new StringBuilder();
            // The rows come from addTCResults, which walks the same test case list that was
            // counted above.
            tcRowBuilder.append(addTCResults());
            replaceValue = "##TCResultRows##";
            replaceString(reportStringBuilder, replaceValue, tcRowBuilder.toString());

            // Saving is reached only if every replacement succeeded. Otherwise the stack trace is
            // printed and no file is written.
            saveSummaryReport();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This Function supports replace function of regular expressions.
     *
     * @param inputStringBuilder : main StringBuilder to replace
     * @param compilePattern     : regular expression pattern
     * @param value              : value to replace the pattern constructed with
     * @return the updated StringBuilder
     */
    public StringBuilder replaceString(StringBuilder inputStringBuilder, String compilePattern, String value) {
        // A null value is mapped to an empty string, so placeholders without data are cleared
        // rather than filled with the text null.
        return SBReplaceUtil.replaceString(inputStringBuilder, compilePattern, value == null ? "" : value);
    }


    /**
     * Function to format the Test Case result row.
     *
     * @param testCaseName
     * @param timeTaken
     * @param status
     * @param reportPath
     * @return
     */
    public String getTCResultRow(String testCaseName, String timeTaken, String status, String reportPath) {
        // Builds a four-cell row whose last cell links to reportPath. Only the exact,
        // case-sensitive status FAIL gets the fail class, and values are appended as given.
        StringBuilder tcRowBuilder = new StringBuilder("");

        if ("FAIL".equals(status)) {
            tcRowBuilder.append("<tr valign='top' class='fail'>");
        } else {
            tcRowBuilder.append("<tr valign='top'>");
        }

        tcRowBuilder.append("<td>").append(testCaseName).append("</td>")
                .append("<td>").append(timeTaken).append("</td>")
                .append("<td>").append(status).append("</td>")
                .append("<td><a href='").append(reportPath).append("' target='about_blank'>Click Here</a></td>");

        return tcRowBuilder.toString();
    }


    /**
     * saveSummaryReport method is to save report into folder.
     *
     * @throws IOException
     */
    public void saveSummaryReport() throws IOException {
        // The file name under reportRunPath is fixed, so each call replaces the previous summary
        // of the same run.
        String testReportPath = HelperClass.baseModel.reportRunPath + "/" + "SummaryReport_NoChart" + ".html";
        File reportPath = new File(testReportPath);
        if (reportPath.exists()) {
            reportPath.delete();
        }

        File file = new File(testReportPath);
        // Commons IO creates missing parent folders, and this overload uses the platform default
        // encoding.
        FileUtils.writeStringToFile(file, reportStringBuilder.toString());

        // Jenkins runs also write a copy to LatestReport under reportPath, giving the newest
        // summary a path that does not depend on the run folder.
        if (ExecutionSession.isJenkinsExecute) {

            String latestReportPath = HelperClass.baseModel.reportPath + "/LatestReport" + "/" + "SummaryReport" + ".html";
            file = new File(latestReportPath);

            if (!file.getParentFile().isDirectory()) {
                file.getParentFile().mkdirs();
            }
            FileUtils.writeStringToFile(file, reportStringBuilder.toString());
        }

    }

    /**
     * addTCResults appends each testcase result row into the StringBuilder and returns String.
     *
     * @return
     */
    public String addTCResults() {
        StringBuilder tcRowBuilder = new StringBuilder("");
        // Only test cases with a report link get a row. A null link is skipped, while an empty
        // link still produces a row.
        for (TestCase testCase : ExecutionSession.lstTestCase) {
            String reportHTMLPath = testCase.htmlReportLink;
            if (reportHTMLPath == null) {
                continue;
            }

            // PASS and FAIL each open a row, with the fail class on FAIL. Any other result appends
            // no opening tag.
            switch (testCase.overAllResult) {
                case PASS:
                    tcRowBuilder.append("<tr valign='top'>");
                    break;
                case FAIL:
                    tcRowBuilder.append("<tr valign='top' class='fail'>");
                    break;
                default:
                    break;
            }
            // The device is used when no browser is set; String.valueOf renders a null device as
            // "null".
            String browser = testCase.browser != null ? testCase.browser.name() : String.valueOf(testCase.device);

            // For multi-browser run types the single browser is replaced by the full browser list
            // of the run.
            switch (HelperClass.baseModel.executionRunType) {
                case MultiBrowser:
                    browser = SBReplaceUtil.getBrowserList();

                    break;
                case GridMultiBrowser:
                    browser = HelperClass.getGridBrowsers();

                default:
                    break;
            }
            // The test name cell links to the ##ReportPath## placeholder, which replaceReportPath
            // then fills with the case's report link.
            StringBuilder reportStepBuilder = new StringBuilder("<td><a target='_blank' href=\"##ReportPath##\">" + testCase.testCaseName + "</a></td>");

            if (reportHTMLPath.isEmpty()) {
                reportHTMLPath = "";
            }

            reportStepBuilder = new StringBuilder(SBReplaceUtil.replaceReportPath(reportStepBuilder, reportHTMLPath));

            // Cells are appended in this order: linked name, browser, priority, result.
            tcRowBuilder.append(reportStepBuilder.toString())
                    .append("<td>").append(browser).append("</td><td>")
                    .append(testCase.priority).append("</td><td>")
                    .append(testCase.overAllResult).append("</td>");

        }
        // The concatenated rows replace ##TCResultRows## in the summary.
        return tcRowBuilder.toString();
    }


}
