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
 * Builds the HTML summary report from the template in HelperClass.baseModel and the results in
 * ExecutionSession, then writes it to the run folder.
 */
public class HTMLChartSummaryReport {

	StringBuilder reportStringBuilder = null;
	Long executionTime;
	boolean isSingleThreadExec = true;
	boolean finalSummaryRpt = false;

	public void generateSummaryReport() throws IOException {
		// For One/Multiple Test cases execution
		generateChartSummaryReport();
	}

	/**
	 * Marks this instance as producing the final summary, which strips a meta tag from the
	 * template.
	 */
	public void generateFinalSummaryReport() throws IOException {
		finalSummaryRpt = true;
		generateChartSummaryReport();
	}

	/**
	 * Marks the run as not single-threaded and records the overall time before building the
	 * report.
	 */
	public void generateSummaryReport(Long overAllTime) throws IOException {
		isSingleThreadExec = false;
		executionTime = overAllTime;
		generateChartSummaryReport();
	}

	/**
	 * Method generates & save chart summary report file
	 */
	public void generateChartSummaryReport() {
		// Counts default to 0 and the time text to empty, in case the result scan below throws.
		int totalTC = 0, passedTC = 0, failedTC = 0;
		String overallTimeTaken = "";

		try {
			// Default count. It is overridden below for the two multi-browser run types.
			totalTC = ExecutionSession.TestCaseExecuted;
			// Total number of test cases executed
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

			// Overall time for execution
			List<TestCase> TestCasePassList = new ArrayList<TestCase>();
			long timeTaken = (System.currentTimeMillis() - ExecutionSession.startTime);
			overallTimeTaken = TimeUtil.millisToShortDHMS(timeTaken);
			// A run shorter than the smallest unit shown is reported as one second, never as zero.
			if (overallTimeTaken.equalsIgnoreCase("00:00:00")) {

				overallTimeTaken = "00:00:01";

			}

			for (TestCase testCase : ExecutionSession.lstTestCase) {

				if (testCase != null) {
					// A null result counts as failed and is written back as FAIL on the shared
					// test case. The row builders later switch on this field and rely on it being
					// set.
					if (testCase.overAllResult == null
							|| testCase.overAllResult.equals(EnumClass.OverAllResult.FAIL)) {
						testCase.overAllResult = EnumClass.OverAllResult.FAIL;
						failedTC++;
					}
					// Only PASS is counted as passed. A result other than PASS or FAIL is counted
					// in neither total.
					if (testCase.overAllResult.equals(EnumClass.OverAllResult.PASS)) {
						TestCasePassList.add(testCase);
					}

				}
			}
			// To calculate number of test cases Pass/Failed
			passedTC = TestCasePassList.size();

		} catch (Exception ex) {
			System.out.println("Exception occured : " + ex.getMessage());
		}

		try {
			reportStringBuilder = new StringBuilder(HelperClass.baseModel.rptChartSummaryHTML);
			// finalSummaryRpt is never reset, so every later report from this instance also has
			// this span removed.
			if (finalSummaryRpt) {
				Matcher patternMatcher = null;
				String line = HelperClass.baseModel.rptChartSummaryHTML;
				Pattern pattern = Pattern.compile("<meta");
				patternMatcher = pattern.matcher(line);
				// Only the span of the last "<meta" match is kept. It runs from that match to the
				// next "/>" plus one further character, and only that text is removed from the
				// report.
				while (patternMatcher.find()) {
					line = HelperClass.baseModel.rptChartSummaryHTML.substring(patternMatcher.start(),
							HelperClass.baseModel.rptChartSummaryHTML.indexOf("/>", patternMatcher.start()) + 3);
				}

				replaceString(reportStringBuilder, line, "");
			}
			String replaceValue = "##ReportTitle##";
			replaceString(reportStringBuilder, replaceValue, HelperClass.baseModel.summaryRptTitle);

			// Replace DateTime in summary report
			replaceValue = "##DateTime##";
			replaceString(reportStringBuilder, replaceValue, DateFormat.getDateTimeInstance().format(new Date()));

			// Replace URL in summary report
			replaceValue = "##URL##";
			replaceString(reportStringBuilder, replaceValue, ExecutionSession.hmCommonData.get("EnvironmentUrl"));

			// Replace MachineName in summary report
			replaceValue = "##MachineName##";
			replaceString(reportStringBuilder, replaceValue, InetAddress.getLocalHost().getHostName());

			// Replace Overall Time Taken in summary report
			replaceValue = "##TimeTaken##";
			replaceString(reportStringBuilder, replaceValue, overallTimeTaken);

			// Replace TotalTestCases in summary report
			replaceValue = "##TotalTestCases##";
			replaceString(reportStringBuilder, replaceValue, String.valueOf(totalTC));

			// Replace Total Test Cases Passed in summary report
			replaceValue = "##NoofTCPassed##";
			replaceString(reportStringBuilder, replaceValue, String.valueOf(passedTC));

			// Replace Total Test Cases Failed in summary report
			replaceValue = "##NoofTCFailed##";
			replaceString(reportStringBuilder, replaceValue, String.valueOf(failedTC));

			// Custom label/value placeholders are filled only when the template path names the
			// CustomRow template.
			if (HelperClass.baseModel.summaryReportTemplatePath.contains("SummaryReportTemplate_CustomRow")) {
				// Replace Custom Area Label 1 in summary report
				replaceValue = "##Label1##";
				replaceString(reportStringBuilder, replaceValue, ExecutionSession.summaryLabel1);

				// Replace Custom Area Value 1 in summary report
				replaceValue = "##Value1##";
				replaceString(reportStringBuilder, replaceValue, ExecutionSession.summaryValue1);

				// Replace Custom Area Label 2 in summary report
				replaceValue = "##Label2##";
				replaceString(reportStringBuilder, replaceValue, ExecutionSession.summaryLabel2);

				// Replace Custom Area Value 2 in summary report
				replaceValue = "##Value2##";
				replaceString(reportStringBuilder, replaceValue, ExecutionSession.summaryValue2);
			}

			// Replace Total executed Test Cases Success rate in summary report
			double percentage = (passedTC * 100.0) / totalTC;
			replaceValue = "##SuccessRate##";
			replaceString(reportStringBuilder, replaceValue, String.format("%.2f", percentage) + "%");

			// Replace Total executed Test Cases Failed% in summary report
			replaceValue = "##FAILPercentage##";
			replaceString(reportStringBuilder, replaceValue, String.format("%.2f", (100 - percentage)) + "%");

			// Replace Total executed Test Cases Pass% in summary report
			replaceValue = "##PASSPercentage##";
			replaceString(reportStringBuilder, replaceValue, String.format("%.2f", (percentage)) + "%");

			// Calculate PieChart angles for summary report
			replaceValue = "##PieChartDiv##";
			replaceString(reportStringBuilder, replaceValue, getChartDiv(percentage));

			// Replace all rows of Test cases in summary report
			StringBuilder tcRowBuilder = new StringBuilder();
			tcRowBuilder.append(addTCResults());
			replaceValue = "##TCResultRows##";
			replaceString(reportStringBuilder, replaceValue, tcRowBuilder.toString());

			// saveSummaryReport writes the shared reportStringBuilder field. It must run after
			// every placeholder is replaced, and concurrent calls on one instance share that
			// field.
			saveSummaryReport();

			System.out.println("================================================================================");
			System.out.println("Number of test cases executed : " + (passedTC + failedTC));
			System.out.println("Test cases passed : " + passedTC);
			System.out.println("Test cases failed : " + failedTC);
			// Counts test cases in the list beyond totalTC as not started.
			System.out.println(
					"Test case execution not started : " + (ExecutionSession.lstTestCase.size() - totalTC));
			System.out.println("================================================================================");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Method generates & save chart summary report file
	 */
	public void generateChartSummaryReportMB() {
		// Multi-browser variant: totalTC always comes from TestCaseExecuted, whatever the run
		// type, and rows come from addTCResultsMB.
		int totalTC = 0, passedTC = 0, failedTC = 0;
		String overallTimeTaken = "";

		try {
			// Total number of test cases executed
			totalTC = ExecutionSession.TestCaseExecuted;

			// Overall time for execution
			List<TestCase> TestCasePassList = new ArrayList<TestCase>();
			long timeTaken = (System.currentTimeMillis() - ExecutionSession.startTime);
			overallTimeTaken = TimeUtil.millisToShortDHMS(timeTaken);
			if (overallTimeTaken.equalsIgnoreCase("00:00:00")) {

				overallTimeTaken = "00:00:01";

			}

			for (TestCase testCase : ExecutionSession.lstTestCase) {

				if (testCase != null) {
					if (testCase.overAllResult == null
							|| testCase.overAllResult.equals(EnumClass.OverAllResult.FAIL)) {
						testCase.overAllResult = EnumClass.OverAllResult.FAIL;
						failedTC++;
					}
					if (testCase.overAllResult.equals(EnumClass.OverAllResult.PASS)) {
						TestCasePassList.add(testCase);
					}

				}
			}
			// To calculate number of test cases Pass/Failed
			passedTC = TestCasePassList.size();

		} catch (Exception ex) {
			System.out.println("Exception occured : " + ex.getMessage());
		}

		try {
			reportStringBuilder = new StringBuilder(HelperClass.baseModel.rptChartSummaryHTML);
			if (finalSummaryRpt) {
				Matcher patternMatcher = null;
				String line = HelperClass.baseModel.rptChartSummaryHTML;
				Pattern pattern = Pattern.compile("<meta");
				patternMatcher = pattern.matcher(line);
				while (patternMatcher.find()) {
					line = HelperClass.baseModel.rptChartSummaryHTML.substring(patternMatcher.start(),
							HelperClass.baseModel.rptChartSummaryHTML.indexOf("/>", patternMatcher.start()) + 3);
				}

				replaceString(reportStringBuilder, line, "");
			}
			String replaceValue = "##ReportTitle##";
			replaceString(reportStringBuilder, replaceValue, HelperClass.baseModel.summaryRptTitle);

			// Replace DateTime in summary report
			replaceValue = "##DateTime##";
			replaceString(reportStringBuilder, replaceValue, DateFormat.getDateTimeInstance().format(new Date()));

			// Replace URL in summary report
			replaceValue = "##URL##";
			replaceString(reportStringBuilder, replaceValue, ExecutionSession.hmCommonData.get("EnvironmentUrl"));

			// Replace MachineName in summary report
			replaceValue = "##MachineName##";
			replaceString(reportStringBuilder, replaceValue, InetAddress.getLocalHost().getHostName());

			// Replace Overall Time Taken in summary report
			replaceValue = "##TimeTaken##";
			replaceString(reportStringBuilder, replaceValue, overallTimeTaken);

			// Replace TotalTestCases in summary report
			replaceValue = "##TotalTestCases##";
			replaceString(reportStringBuilder, replaceValue, String.valueOf(totalTC));

			// Replace Total Test Cases Passed in summary report
			replaceValue = "##NoofTCPassed##";
			replaceString(reportStringBuilder, replaceValue, String.valueOf(passedTC));

			// Replace Total Test Cases Failed in summary report
			replaceValue = "##NoofTCFailed##";
			replaceString(reportStringBuilder, replaceValue, String.valueOf(failedTC));

			if (HelperClass.baseModel.summaryReportTemplatePath.contains("SummaryReportTemplate_CustomRow")) {
				// Replace Custom Area Label 1 in summary report
				replaceValue = "##Label1##";
				replaceString(reportStringBuilder, replaceValue, ExecutionSession.summaryLabel1);

				// Replace Custom Area Value 1 in summary report
				replaceValue = "##Value1##";
				replaceString(reportStringBuilder, replaceValue, ExecutionSession.summaryValue1);

				// Replace Custom Area Label 2 in summary report
				replaceValue = "##Label2##";
				replaceString(reportStringBuilder, replaceValue, ExecutionSession.summaryLabel2);

				// Replace Custom Area Value 2 in summary report
				replaceValue = "##Value2##";
				replaceString(reportStringBuilder, replaceValue, ExecutionSession.summaryValue2);
			}

			// Replace Total executed Test Cases Success rate in summary report
			double percentage = (passedTC * 100.0) / totalTC;
			replaceValue = "##SuccessRate##";
			replaceString(reportStringBuilder, replaceValue, String.format("%.2f", percentage) + "%");

			// Replace Total executed Test Cases Failed% in summary report
			replaceValue = "##FAILPercentage##";
			replaceString(reportStringBuilder, replaceValue, String.format("%.2f", (100 - percentage)) + "%");

			// Replace Total executed Test Cases Pass% in summary report
			replaceValue = "##PASSPercentage##";
			replaceString(reportStringBuilder, replaceValue, String.format("%.2f", (percentage)) + "%");

			// Calculate PieChart angles for summary report
			replaceValue = "##PieChartDiv##";
			replaceString(reportStringBuilder, replaceValue, getChartDiv(percentage));

			// Replace all rows of Test cases in summary report
			StringBuilder tcRowBuilder = new StringBuilder();
			tcRowBuilder.append(addTCResultsMB());
			replaceValue = "##TCResultRows##";
			replaceString(reportStringBuilder, replaceValue, tcRowBuilder.toString());

			saveSummaryReport();

			System.out.println("================================================================================");
			// Here totalTC may include test cases still running, so it is printed as is, not as
			// passed plus failed.
			System.out.println("Number of test cases executed/execution in progress : " + (totalTC));
			System.out.println("Test cases passed : " + passedTC);
			System.out.println("Test cases failed : " + failedTC);
			System.out.println(
					"Test case execution not started : " + (ExecutionSession.lstTestCase.size() - totalTC));
			System.out.println("================================================================================");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Method calculates chart angle & returns the chart markup
	 * 
	 * @param percentage pass percentage
	 * @return chart markup
	 */
	public String getChartDiv(double percentage) {
		String pieChartDiv;
		String[] colors = { "#60782a", "#ad2d2d", "#ad2d2d", "#ad2d2d" };
		double radius = 8.0;
		// Calculate angles for required chart parts
		if (percentage > 50.00) {
			percentage = 100 - percentage;
			colors[0] = "#ad2d2d";
			colors[1] = "#60782a";
			colors[2] = "#60782a";
			colors[2] = "#60782a";
		}
		// The second value stays 180 whatever the percentage.
		double[] values = { 0.0, 180.0 };

		// Maps the smaller share from 0-50% onto 0-180: up to 25% it is 2.4 per point (25% gives
		// 60), then 4.8 per point above 25 (30% gives 84, 50% gives 180). With pass 87.5% the
		// folded share is 12.5, giving 30.
		if (percentage <= 25) {
			values[0] = 2.4 * percentage;
		} else if (percentage <= 50)
			values[0] = (60.0 + (4.8 * (percentage - 25)));

		pieChartDiv = PieChart.generate(values, colors, radius);
		return pieChartDiv;
	}

	/**
	 * Method replace placeholder of template file with actual values for summary
	 * report
	 * 
	 * @param inputStringBuilder Input string
	 * @param compilePattern     Pattern string which need to be replaced
	 * @param value              Replace with this value
	 * @return the updated string builder
	 */
	public StringBuilder replaceString(StringBuilder inputStringBuilder, String compilePattern, String value) {
		// Null values become an empty string, so a missing entry such as EnvironmentUrl leaves its
		// placeholder blank.
		return SBReplaceUtil.replaceString(inputStringBuilder, compilePattern, value == null ? "" : value);
	}

	/**
	 * Method returns row for test cases
	 * 
	 * @param testCaseName
	 * @param timeTaken
	 * @param status
	 * @param reportPath
	 * @return table row markup
	 */
	public String getTCResultRow(String testCaseName, String timeTaken, String status, String reportPath) {

		StringBuilder tcRowBuilder = new StringBuilder("");

		// Only the exact text "FAIL" gets the fail class. Null or any other status gives a plain
		// row.
		if ("FAIL".equals(status)) {
			tcRowBuilder.append("<tr valign='top' class='fail'>");
		} else {
			tcRowBuilder.append("<tr valign='top'>");
		}

		tcRowBuilder.append("<td>").append(testCaseName).append("</td>").append("<td>").append(timeTaken)
				.append("</td>").append("<td>").append(status).append("</td>")
				.append("<td><a href='" + reportPath + "' target='about_blank'>Click Here</a></td>");

		return tcRowBuilder.toString();
	}

	/**
	 * Method saves summary report html build as per inputs and test execution
	 * results
	 * 
	 * @throws IOException
	 */
	public void saveSummaryReport() throws IOException {
		/*** Save Summary Report in the run folder ***/
		String testReportPath = HelperClass.baseModel.reportRunPath + "/" + "SummaryReport" + ".html";

		// Any existing report at the same path is removed first, so the file holds only this run's
		// output.
		File reportPath = new File(testReportPath);
		if (reportPath.exists()) {
			reportPath.delete();
		}

		File file = new File(testReportPath);

		// The commons-io overload without a charset writes using the platform default encoding.
		FileUtils.writeStringToFile(file, reportStringBuilder.toString());

		if (ExecutionSession.isJenkinsExecute) {
			/*** Save Summary Report with static name for Jenkins ***/
			String latestReportPath = HelperClass.baseModel.reportPath + "/LatestReport" + "/" + "SummaryReport"
					+ ".html";
			file = new File(latestReportPath);

			//Check if reports path exists, create if doesn't exists
			if (!file.getParentFile().isDirectory()) {
				file.getParentFile().mkdir();
			}

			FileUtils.writeStringToFile(file, reportStringBuilder.toString());

		}

	}

	/**
	 * Method returns result of all test cases from the executed
	 * 
	 * @return String Builder with rows of test cases
	 */
	public String addTCResults() {

		StringBuilder tcRowBuilder = new StringBuilder("");
		int testCaseNo = 1;

		// A test case with no report link produces no row at all.
		for (TestCase testCase : ExecutionSession.lstTestCase) {

			String reportHTMLPath = testCase.htmlReportLink;
			if (reportHTMLPath == null) {
				continue;

			}

			// This switch would throw on a null result. It is reached without one only because
			// generateChartSummaryReport replaces null results with FAIL before calling
			// addTCResults.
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

			String browser = testCase.browser != null ? testCase.browser.name() : String.valueOf(testCase.device);
			switch (HelperClass.baseModel.executionRunType) {
			case MultiBrowser:

				// In multi-browser modes every row shows the same combined browser list, not the
				// test case's own browser.
				browser = SBReplaceUtil.getBrowserList();
				break;

			case GridMultiBrowser:

				browser = HelperClass.getGridBrowsers();
				break;
			default:
				break;
			}

			StringBuilder reportStepBuilder = new StringBuilder(
					"<td><a target='_blank' href=\"##ReportPath##\">" + testCase.testCaseName + "</a></td>");

			String replaceValue = "##ReportPath##";
			if (reportHTMLPath.isEmpty()) {
				reportHTMLPath = "";
			}
			reportStepBuilder = new StringBuilder(SBReplaceUtil.replaceReportPath(reportStepBuilder, reportHTMLPath));
			// Four cells per row: name link, browser, priority, result. The template's header must
			// match this order.
			tcRowBuilder.append(reportStepBuilder.toString()).append("<td>").append(browser).append("</td>" + "<td>")
					.append(testCase.priority).append("</td>" + "<td>").append(testCase.overAllResult).append("</td>");
			testCaseNo++;
		}

		return tcRowBuilder.toString();
	}

	/**
	 * Method returns result of all test cases from the executed
	 * 
	 * @return String Builder with rows of test cases
	 */
	public String addTCResultsMB() {

		StringBuilder tcRowBuilder = new StringBuilder("");

		for (TestCase testCase : ExecutionSession.lstTestCase) {

			String reportHTMLPath = testCase.htmlReportLink;
			if (reportHTMLPath == null) {
				continue;

			}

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

			StringBuilder reportStepBuilder = new StringBuilder(
					"<td><a target='_blank' href=\"##ReportPath##\">" + testCase.testCaseName + "</a></td>");

			if (reportHTMLPath.isEmpty()) {
				reportHTMLPath = "";
			}
			reportStepBuilder = new StringBuilder(SBReplaceUtil.replaceReportPath(reportStepBuilder, reportHTMLPath));
			// Three cells per row, with no browser column: name link, priority, result.
			tcRowBuilder.append(reportStepBuilder.toString()).append("<td>").append(testCase.priority).append("</td>"
					+ "<td>").append(testCase.overAllResult).append("</td>");
		}

		return tcRowBuilder.toString();
	}

}
