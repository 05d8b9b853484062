/*
 * Builds one test case's HTML execution report as a single in-memory string. A header method
 * starts a fresh buffer from templates on HelperClass.baseModel. Step methods then append rows by
 * filling ##...## placeholders through SBReplaceUtil, counting pass, fail, warning and done steps
 * as they go. generateFooter appends the totals, writes the file and sets the test case's overall
 * result. In multi-browser runs each browser's saved report body is cut into
 * TestCase.testCaseReportHTML, and a later call merges those fragments into one report with summed
 * counts and the slowest browser's time; results travel through TestCase objects and the static
 * ExecutionSession collections.
 */
package com.ixrovel.reports;

import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.dao.StepsType;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.helper.HelperClass;
import com.ixrovel.helper.SecurityUtils;
import com.ixrovel.model.BaseModel;
import com.ixrovel.model.TestCase;
import com.ixrovel.util.DateUtil;
import com.ixrovel.util.SBReplaceUtil;
import com.ixrovel.util.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.SessionId;

/**
 * No field is guarded, so concurrent calls on one instance would interleave rows in the buffer and
 * updates to the counters.
 */
public class HTMLReport
{

	/**
	 * Holds the whole report. generateHeader, generateHeaderDevice and the two multi-browser
	 * generators create it anew, so one of them must run before any step method appends to it.
	 */
	StringBuilder reportBuilder;

	/**
	 * Pass and fail counts for the current iteration only; addNewIteration sets both back to zero.
	 */
	int noOfStepsPassed;

	int noOfStepsFailed;

	/**
	 * Totals across all iterations of this instance; no shown method resets them, and
	 * generateFooter copies the passed, failed and warning totals onto the test case.
	 */
	int overAllStepsPassed;

	int overAllStepsFailed;

	/**
	 * Warnings and done steps are counted only here, never in the per-iteration counters.
	 */
	int overAllWarningSteps;

	int overAllDoneSteps;

	/**
	 * Folder the single-browser report is written to; its last path segment also starts the
	 * relative link stored on the test case.
	 */
	public String testReportFolder;

	/**
	 * Copied onto the merged test case's screenShotPath by the multi-browser footer methods.
	 */
	public String screenShotFolder;

	public TestCase testCase;

	/**
	 * Number shown in each row. It is incremented before a row is filled, so the first row shows
	 * 1, and addNewIteration restarts it at 0.
	 */
	public int stepNo;

	/**
	 * Shared with the caller: generateHeader moves it from 0 to 1 when there are several
	 * iterations, addNewIteration only reads it, and setHostName acts only while it is at most 1.
	 */
	public int currentIteration;

	/**
	 * Only compared with 1: a value above 1 makes the header methods open with an iteration row.
	 */
	public int totalIterationCount;

	/**
	 * Set by the five-argument constructor; generateHeader reads testCase.browserDetails rather
	 * than this field.
	 */
	public String browserDetails;

	public static BaseModel baseModel = new BaseModel();

	/**
	 * Read only by getVideoUrl for the session id; it is null after the three-argument or
	 * no-argument constructor.
	 */
	RemoteWebDriver driver;

	/**
	 * Leaves every field at its default, testCase included. The multi-browser generators take
	 * their test cases as arguments, but they copy screenShotFolder, which stays null here.
	 */
	public HTMLReport()
	{

	}

	/**
	 * Full form for a browser run; the driver is what setVideoDiv needs when video capture
	 * applies.
	 */
	public HTMLReport(String reportPath, String screenShotPath, String browserDetails, TestCase currentTestCase, RemoteWebDriver driver)
	{
		this.testReportFolder = reportPath;
		this.screenShotFolder = screenShotPath;
		this.browserDetails = browserDetails;
		this.testCase = currentTestCase;
		this.driver = driver;
	}

	/**
	 * Leaves browserDetails and driver null, so it fits runs where setVideoDiv's video condition
	 * is false; otherwise getVideoUrl reads the null driver.
	 */
	public HTMLReport(String reportPath, String screenShotPath, TestCase currentTestCase)
	{
		this.testReportFolder = reportPath;
		this.screenShotFolder = screenShotPath;
		this.testCase = currentTestCase;
	}

	/**
	 * Starts a fresh buffer and fills it in order: the header, an optional video section, the step
	 * table, an iteration row when several iterations run, and the column header row.
	 */
	public void generateHeader() throws Exception
	{
		reportBuilder = new StringBuilder();

		// The template is wrapped in a new builder because placeholder replacement works on a
		// StringBuilder; the String on baseModel is not changed.
		StringBuilder reportHeaderBuilder = new StringBuilder(HelperClass.baseModel.rptHeader);

		SBReplaceUtil.replaceString(reportHeaderBuilder, "##TCNameValue##", testCase.testCaseName);

		SBReplaceUtil.replaceString(reportHeaderBuilder, "##BrowserValue##", testCase.browserDetails);

		reportBuilder.append(reportHeaderBuilder);

		// Placed after the header and before the step table so the video sits above the steps; any
		// exception from reading the run config or building the video URL propagates out of
		// generateHeader.
		setVideoDiv();

		reportBuilder.append(HelperClass.baseModel.rptStepTable);

		// With currentIteration at 0 the row is labelled 1 and the field becomes 1, the value
		// addNewIteration treats as already shown. The label replacement runs over the whole
		// buffer, not just the new row.
		if (totalIterationCount > 1)
		{

			reportBuilder.append(HelperClass.baseModel.rptIterationRow);
			String replaceValue = "##IterationNo##";

			SBReplaceUtil.replaceString(reportBuilder, replaceValue, String.valueOf(currentIteration + 1));

			currentIteration++;

		}

		reportBuilder.append(HelperClass.baseModel.rptStepHeaderRow);

	}

	/**
	 * Same sequence as generateHeader, but ##BrowserValue## is left unfilled and no video section
	 * is added, so it needs no driver and throws no checked exception.
	 */
	public void generateHeaderDevice()
	{
		reportBuilder = new StringBuilder();

		StringBuilder reportHeaderBuilder = new StringBuilder(HelperClass.baseModel.rptHeader);

		SBReplaceUtil.replaceString(reportHeaderBuilder, "##TCNameValue##", testCase.testCaseName);

		reportBuilder.append(reportHeaderBuilder);

		reportBuilder.append(HelperClass.baseModel.rptStepTable);

		if (totalIterationCount > 1)
		{

			reportBuilder.append(HelperClass.baseModel.rptIterationRow);
			String replaceValue = "##IterationNo##";

			SBReplaceUtil.replaceString(reportBuilder, replaceValue, String.valueOf(currentIteration + 1));

			currentIteration++;

		}

		reportBuilder.append(HelperClass.baseModel.rptStepHeaderRow);

	}

	/**
	 * Fills the host name only while currentIteration is 0 or 1, which covers the first header.
	 * For example, after generateHeader with three iterations the field is 1 and the host is still
	 * filled. A header call must come first, since it creates reportBuilder.
	 */
	public void setHostName(String hostName)
	{
		if (currentIteration <= 1)
		{
			String replaceValue = "";

			replaceValue = "##HostNameValue##";
			SBReplaceUtil.replaceString(reportBuilder, replaceValue, hostName);
		}
	}

	/**
	 * Counts results like addReportStep, but always picks the screenshot row variants whatever the
	 * run's screenshot switches say. It always fills the status link with screenShotPath, warnings
	 * included. FAIL uses rptFAILRow, the same template addReportStep uses when fail screenshots
	 * are on.
	 */
	public void addReportStepWithScreenshots(String description, String actualResult, EnumClass.StepResult stepResult, String screenShotPath)
	{
		String reportStepRow = "";
		String replaceValue = "";

		switch (stepResult)
		{
		case PASS:
			noOfStepsPassed++;
			overAllStepsPassed++;

			reportStepRow = HelperClass.baseModel.rptPASSRowScreenshot;
			break;
		case FAIL:
			noOfStepsFailed++;
			overAllStepsFailed++;

			reportStepRow = HelperClass.baseModel.rptFAILRow;
			break;
		case WARNING:
			reportStepRow = HelperClass.baseModel.rptWARNINGRowScreenshot;
			overAllWarningSteps++;
			break;
		case DONE:
			reportStepRow = HelperClass.baseModel.rptDoneRowScreenshot;
			overAllDoneSteps++;
			break;
		default:
		}

		// Incremented before filling, so the row shows the new number.
		stepNo++;

		StringBuilder reportStepBuilder = new StringBuilder(reportStepRow);
		replaceValue = "##StepNoValue##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, String.valueOf(stepNo));

		replaceValue = "##StepNoDesc##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, description);

		replaceValue = "##StepActualResult##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, actualResult);

		// replaceStatusURL returns text, so the builder is rebuilt from its result.
		reportStepBuilder = new StringBuilder(SBReplaceUtil.replaceStatusURL(reportStepBuilder, screenShotPath));

		reportBuilder.append(reportStepBuilder);
	}

	/**
	 * Picks a row template from the result and from the run's pass and fail screenshot switches on
	 * baseModel, counts the result, numbers the row and appends it. Done steps follow the
	 * pass-screenshot switch; warnings never get a screenshot row.
	 */
	public void addReportStep(String description, String actualResult, EnumClass.StepResult stepResult, String screenShotPath)
	{
		String reportStepRow = "";
		String replaceValue = "";


		boolean passScreenshots = HelperClass.baseModel.runPassScreenshots;
		boolean failScreenshots = HelperClass.baseModel.runFailScreenshots;

		switch (stepResult)
		{
		case PASS:
			noOfStepsPassed++;
			overAllStepsPassed++;

			if (passScreenshots)
				reportStepRow = HelperClass.baseModel.rptPASSRowScreenshot;
			else
				reportStepRow = HelperClass.baseModel.rptPASSRow;

			break;
		case FAIL:
			noOfStepsFailed++;
			overAllStepsFailed++;

			if (failScreenshots)
				reportStepRow = HelperClass.baseModel.rptFAILRow;
			else
				reportStepRow = HelperClass.baseModel.rptFAILRowNoScreenShot;

			break;
		case WARNING:
			reportStepRow = HelperClass.baseModel.rptWARNINGRow;
			overAllWarningSteps++;
			break;
		case DONE:
			if (passScreenshots)
				reportStepRow = HelperClass.baseModel.rptDoneRowScreenshot;
			else
				reportStepRow = HelperClass.baseModel.rptDoneRow;

			overAllDoneSteps++;
			break;
		// Any other result leaves the row as an empty string: stepNo still advances, no counter
		// moves, and nothing visible is appended.
		default:
		}

		stepNo++;

		StringBuilder reportStepBuilder = new StringBuilder(reportStepRow);
		replaceValue = "##StepNoValue##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, String.valueOf(stepNo));

		replaceValue = "##StepNoDesc##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, description);

		replaceValue = "##StepActualResult##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, actualResult);

		// The status link is filled only in the cases where the switch above chose a screenshot
		// template, so the two checks must change together. For example, FAIL with fail
		// screenshots off used rptFAILRowNoScreenShot and skips this step.
		if (stepResult != EnumClass.StepResult.WARNING)
		{
			if ((stepResult == EnumClass.StepResult.FAIL && failScreenshots)
					|| (stepResult == EnumClass.StepResult.PASS && passScreenshots) || (passScreenshots && stepResult == EnumClass.StepResult.DONE))
				reportStepBuilder = new StringBuilder(SBReplaceUtil.replaceStatusURL(reportStepBuilder, screenShotPath));
		}

		reportBuilder.append(reportStepBuilder);
	}

	/**
	 * Behaves like addReportStep with both screenshot switches off: the plain templates are always
	 * used and screenShotPath is never read.
	 */
	public void addReportStepNoScreenShot(String description, String actualResult, EnumClass.StepResult stepResult, String screenShotPath)
	{
		String reportStepRow = "";
		String replaceValue = "";


		switch (stepResult)
		{
		case PASS:
			noOfStepsPassed++;
			overAllStepsPassed++;

			reportStepRow = HelperClass.baseModel.rptPASSRow;

			break;
		case FAIL:
			noOfStepsFailed++;
			overAllStepsFailed++;

			reportStepRow = HelperClass.baseModel.rptFAILRowNoScreenShot;

			break;
		case WARNING:
			reportStepRow = HelperClass.baseModel.rptWARNINGRow;
			overAllWarningSteps++;
			break;
		case DONE:
			reportStepRow = HelperClass.baseModel.rptDoneRow;

			overAllDoneSteps++;
			break;
		default:
		}

		stepNo++;

		StringBuilder reportStepBuilder = new StringBuilder(reportStepRow);
		replaceValue = "##StepNoValue##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, String.valueOf(stepNo));

		replaceValue = "##StepNoDesc##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, description);

		replaceValue = "##StepActualResult##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, actualResult);

		reportBuilder.append(reportStepBuilder);

	}

	/**
	 * Opens the next iteration in the same buffer. It does not advance currentIteration; the
	 * caller sets it. At 1 nothing happens, because generateHeader already wrote that row. For
	 * example, with currentIteration set to 2 it clears the step number and per-iteration counts,
	 * then appends an iteration row labelled 2 and a fresh column header.
	 */
	public void addNewIteration()
	{
		if (currentIteration != 1)
		{
			stepNo = 0;
			noOfStepsPassed = 0;
			noOfStepsFailed = 0;

			reportBuilder.append(HelperClass.baseModel.rptIterationRow);

			String replaceValue = "##IterationNo##";
			SBReplaceUtil.replaceString(reportBuilder, replaceValue, String.valueOf(currentIteration));

			reportBuilder.append(HelperClass.baseModel.rptStepHeaderRow);

		}
	}

	/**
	 * Appends a row that describes a step: the step type's string form, then the details with <
	 * and > turned into &lt; and &gt; so the text displays rather than forming tags. stepDetails
	 * must not be null, since replace is called on it.
	 */
	public void addNewStepDetails(StepsType stepType, String stepDetails)
	{
		StringBuilder reportStepBuilder = new StringBuilder(HelperClass.baseModel.rptStepRow);

		String replaceValue = "##StepDesc##";
		String actualResult = "<b> " + stepType + " " + stepDetails.replace("<", "&lt;").replace(">", "&gt;");

		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, actualResult);

		reportBuilder.append(reportStepBuilder);
	}

	/**
	 * The keyword goes in as given after the bold tag, so any markup in it stays markup.
	 */
	public void addNewKeyword(String keyword)
	{
		StringBuilder reportStepBuilder = new StringBuilder(HelperClass.baseModel.rptKeywordRow);

		String replaceValue = "##Keyword##";
		String actualResult = "<b> " + keyword;

		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, actualResult);

		reportBuilder.append(reportStepBuilder);
	}

	/**
	 * Finishes the report: closes the step table, appends the filled footer, writes the file
	 * through saveReport, then sets the test case's overall result. Call it once, after all steps.
	 * If the local host name cannot be resolved it throws UnknownHostException, an IOException,
	 * before anything is written.
	 */
	public void generateFooter(String executionTime) throws IOException
	{
		// Templates whose path contains ReportTemplateOld get no closing table or spacer here.
		if (!HelperClass.baseModel.reportTemplatePath.contains("ReportTemplateOld"))
			reportBuilder.append("</table><div style=\"height:10px; clear:both;\"></div>");

		// Copied before saving, so saveReport and later readers see the totals for all iterations.
		testCase.noOfStepsPassed = overAllStepsPassed;
		testCase.noOfStepsFailed = overAllStepsFailed;
		testCase.noOfWarningSteps = overAllWarningSteps;
		String replaceValue = "";

		StringBuilder reportFooterBuilder = new StringBuilder(HelperClass.baseModel.rptFooter);

		replaceValue = "##StepsPassedValue##";
		SBReplaceUtil.replaceString(reportFooterBuilder, replaceValue, String.valueOf(overAllStepsPassed));

		replaceValue = "##StepsFailedValue##";
		SBReplaceUtil.replaceString(reportFooterBuilder, replaceValue, String.valueOf(overAllStepsFailed));

		replaceValue = "##ExecutionDateValue##";
		// Date and time use the default locale's format at the moment the footer is built.
		SBReplaceUtil.replaceString(reportFooterBuilder, replaceValue, DateFormat.getDateTimeInstance().format(new Date()));

		replaceValue = "##ExecutionMachineValue##";
		SBReplaceUtil.replaceString(reportFooterBuilder, replaceValue, InetAddress.getLocalHost().getHostName());

		replaceValue = "##TimeTakenValue##";
		SBReplaceUtil.replaceString(reportFooterBuilder, replaceValue, executionTime);

		reportBuilder.append(reportFooterBuilder);

		saveReport();

		long executionTimeSingleThread = 0;
		// The loop variable shadows the testCase field; after the loop, testCase again means the
		// field.
		for (TestCase testCase : ExecutionSession.lstTestCase)
		{
			long timeTaken = (testCase.endTime - testCase.startTime);
			executionTimeSingleThread = executionTimeSingleThread + timeTaken;
		}

		// PASS only when both the current-iteration and the all-iteration failure counts are zero.
		// Error, null-error, custom-error and browser-closed rows count as failures too. The
		// result is set after saveReport, so the written HTML does not depend on it.
		if (!(noOfStepsFailed > 0) && !(overAllStepsFailed > 0))
			testCase.overAllResult = EnumClass.OverAllResult.PASS;
		else
			testCase.overAllResult = EnumClass.OverAllResult.FAIL;
	}

	/**
	 * Names and writes the report file and records its name, path and relative link on the test
	 * case. In multi-browser run types it also cuts out the report body for later merging.
	 */
	private void saveReport() throws IOException
	{
		String htmlReportPath = "";
		String formattedDate = DateUtil.getFormattedDateTime();

		// For example, 'Login / Logout' becomes 'Login__Logout': spaces turn into underscores,
		// slashes are dropped, and the result is cut to 40 characters.
		String testCaseName = testCase.testCaseName.replace(" ", "_").replace("/", "");

		if (testCaseName.length() > 40)
			testCaseName = testCaseName.substring(0, 40);

		String htmlReportName = "";

		// The four run types listed leave the browser out of the file name; every other run type
		// prefixes testCase.browserName, so two browsers' reports differ in name even with the
		// same timestamp.
		if (HelperClass.baseModel.executionRunType == EnumClass.RunType.SingleThread
				|| HelperClass.baseModel.executionRunType == EnumClass.RunType.GridParallel
				|| HelperClass.baseModel.executionRunType == EnumClass.RunType.MultiThread || HelperClass.baseModel.executionRunType == EnumClass.RunType.SauceLabs)
		{
			htmlReportName = testCaseName + "_" + formattedDate + ".html";
		}
		else
			htmlReportName = testCase.browserName + "_" + testCaseName + "_" + formattedDate + ".html";

		htmlReportPath = testReportFolder + "/" + htmlReportName;

		testCase.htmlReportName = htmlReportName;

		testCase.htmlReportPath = htmlReportPath;

		String htmlHyperLink = null;

		if (HelperClass.baseModel.executionRunType == EnumClass.RunType.SingleThread
				|| HelperClass.baseModel.executionRunType == EnumClass.RunType.GridParallel
				|| HelperClass.baseModel.executionRunType == EnumClass.RunType.MultiThread || HelperClass.baseModel.executionRunType == EnumClass.RunType.SauceLabs)
		{

			// The link starts at the last segment of the report folder: for example, folder
			// 'out/Run_5' gives 'Run_5/Login_<date>.html'. With no '/', lastIndexOf gives -1 and
			// the whole folder string is used.
			htmlHyperLink = testReportFolder.substring(testReportFolder.lastIndexOf("/") + 1, testReportFolder.length()) + "/" + testCaseName + "_" + formattedDate + ".html";
		}
		else
			htmlHyperLink = testReportFolder.substring(testReportFolder.lastIndexOf("/") + 1, testReportFolder.length()) + "/" + testCase.browser + "_" + testCaseName + "_" + formattedDate + ".html";

		testCase.htmlReportLink = htmlHyperLink;
		testCase.qcHTMLReportPath = htmlReportPath;

		// When the Excel report is turned off, the Excel path points at the HTML file instead.
		if (!HelperClass.baseModel.runGenerateExcelReport)
			testCase.excelReportPath = htmlReportPath;

		File file = new File(htmlReportPath);
		// Commons IO creates missing parent folders and overwrites any existing file; this
		// overload uses the platform default encoding.
		FileUtils.writeStringToFile(file, reportBuilder.toString());

		// In multi-browser run types the report body is kept in testCase.testCaseReportHTML, where
		// generateMultiBrowserDetailedReport and generateSauceLabMultiBrowser pick it up.
		if (HelperClass.baseModel.executionRunType == EnumClass.RunType.SauceLabMultiBrowser || HelperClass.baseModel.executionRunType == EnumClass.RunType.GridMultiBrowser
				|| HelperClass.baseModel.executionRunType == EnumClass.RunType.MultiBrowser)
		{
			String multiBrowserReportHTML = reportBuilder.toString();

			int startIndex = multiBrowserReportHTML.indexOf("<table id=\"tblSubHeader\"");

			multiBrowserReportHTML = multiBrowserReportHTML.substring(startIndex);

			int endIndex = multiBrowserReportHTML.indexOf("</div><table id");

			// The +6 is the length of '</div>', so the fragment ends with that closing tag, just
			// before '<table id'. Both markers must be present in this order; a missing one gives
			// -1 and substring throws.
			multiBrowserReportHTML = multiBrowserReportHTML.substring(0, endIndex + 6);

			testCase.testCaseReportHTML = multiBrowserReportHTML;
		}
	}

	/**
	 * Adds a failed error row that points to the error log path on baseModel, with the screenshot
	 * link; it counts in both failure counters.
	 */
	public void addErrorStep(String screenShotPath)
	{
		String reportStepRow = "";
		String replaceValue = "";

		noOfStepsFailed++;
		overAllStepsFailed++;

		stepNo++;

		reportStepRow = HelperClass.baseModel.rptErrorRow;

		StringBuilder reportStepBuilder = new StringBuilder(reportStepRow);
		replaceValue = "##StepNoValue##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, String.valueOf(stepNo));

		replaceValue = "##StepNoDesc##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, "Error");

		replaceValue = "##StepActualResult##";
		// The message is filled through replaceErrorURL rather than replaceString, and the builder
		// is rebuilt from the returned text.
		reportStepBuilder = new StringBuilder(SBReplaceUtil.replaceErrorURL(reportStepBuilder, 
				"Error occured during this step.Please look into error log for more details.<br />Error Log Path : " + HelperClass.baseModel.tcErrorLogPath));

		reportStepBuilder = new StringBuilder(SBReplaceUtil.replaceStatusURL(reportStepBuilder, screenShotPath));

		reportBuilder.append(reportStepBuilder);
	}

	/**
	 * Same as addErrorStep, but labelled as a null pointer failure and carrying fixed guidance
	 * text instead of the log path.
	 */
	public void addNullErrorStep(String screenShotPath)
	{
		String reportStepRow = "";
		String replaceValue = "";

		noOfStepsFailed++;
		overAllStepsFailed++;

		stepNo++;

		reportStepRow = HelperClass.baseModel.rptErrorRow;

		StringBuilder reportStepBuilder = new StringBuilder(reportStepRow);
		replaceValue = "##StepNoValue##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, String.valueOf(stepNo));

		replaceValue = "##StepNoDesc##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, "Null Pointer Exception");

		replaceValue = "##StepActualResult##";
		reportStepBuilder = new StringBuilder(SBReplaceUtil.replaceErrorURL(reportStepBuilder,
				"Null pointer error occured during this step.Please look at objects used in this step.<br />If error is due to page object, set 'ManagePOMObjects=true' if page object is set in previous step.<br /> Else initialize all page objects in BaseStepDefn class constructor."));

		reportStepBuilder = new StringBuilder(SBReplaceUtil.replaceStatusURL(reportStepBuilder, screenShotPath));

		reportBuilder.append(reportStepBuilder);
	}

	/**
	 * Error row with a caller-supplied description and message; it counts as a failure like the
	 * other error rows.
	 */
	public void addCustomErrorStep(String description, String actualResult, String screenShotPath)
	{
		String reportStepRow = "";
		String replaceValue = "";

		noOfStepsFailed++;
		overAllStepsFailed++;

		stepNo++;

		reportStepRow = HelperClass.baseModel.rptErrorRow;

		StringBuilder reportStepBuilder = new StringBuilder(reportStepRow);
		replaceValue = "##StepNoValue##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, String.valueOf(stepNo));

		replaceValue = "##StepNoDesc##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, description);

		replaceValue = "##StepActualResult##";
		reportStepBuilder = new StringBuilder(SBReplaceUtil.replaceErrorURL(reportStepBuilder, actualResult));

		reportStepBuilder = new StringBuilder(SBReplaceUtil.replaceStatusURL(reportStepBuilder, screenShotPath));

		reportBuilder.append(reportStepBuilder);

	}

	/**
	 * Failed row marking the test as ended because the browser closed; it uses its own template
	 * and fills no screenshot link.
	 */
	public void browserClosedStep()
	{
		String reportStepRow = "";
		String replaceValue = "";

		noOfStepsFailed++;
		overAllStepsFailed++;

		stepNo++;

		reportStepRow = HelperClass.baseModel.rptBrowserClosedRow;

		StringBuilder reportStepBuilder = new StringBuilder(reportStepRow);
		replaceValue = "##StepNoValue##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, String.valueOf(stepNo));

		replaceValue = "##StepNoDesc##";
		SBReplaceUtil.replaceString(reportStepBuilder, replaceValue, "Test Case terminated");

		replaceValue = "##StepActualResult##";
		reportStepBuilder = new StringBuilder(
				SBReplaceUtil.replaceErrorURL(reportStepBuilder, "Test case terminated as browser was closed"));

		reportBuilder.append(reportStepBuilder);

	}

	/**
	 * Merges the per-browser fragments into one report: the header, then for each browser a
	 * labelled browser row and its saved body, then a footer from summed counts, then the file.
	 * Each entry must already carry testCaseReportHTML. The first entry supplies the test name,
	 * the row layout and the folder.
	 */
	public void generateMultiBrowserDetailedReport(List<TestCase> lstMultiBrowserTc) throws UnknownHostException
	{

		reportBuilder = new StringBuilder();

		StringBuilder reportHeaderBuilder = new StringBuilder(HelperClass.baseModel.rptHeader);

		SBReplaceUtil.replaceString(reportHeaderBuilder, "##TCNameValue##", lstMultiBrowserTc.get(0).testCaseName);

		// Only MultiBrowser and GridMultiBrowser fill the browser list; any other run type leaves
		// ##BrowserValue## in the header.
		if (HelperClass.baseModel.executionRunType == EnumClass.RunType.MultiBrowser)
			SBReplaceUtil.replaceString(reportHeaderBuilder, "##BrowserValue##", SBReplaceUtil.getBrowserList());

		else if (HelperClass.baseModel.executionRunType == EnumClass.RunType.GridMultiBrowser)
			SBReplaceUtil.replaceString(reportHeaderBuilder, "##BrowserValue##", HelperClass.getGridBrowsers());

		reportBuilder.append(reportHeaderBuilder);

		String rptBrowserRow = HelperClass.baseModel.rptBrowserRow;

		// The first entry decides whether every browser row uses the iteration variant.
		if (lstMultiBrowserTc.get(0).runIterations)
			rptBrowserRow = HelperClass.baseModel.rptBrowserIterationRow;

		for (TestCase browserTstCase : lstMultiBrowserTc)
		{
			reportBuilder.append("<table style=\"width:1024px;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");

			reportBuilder.append(rptBrowserRow);

			// The placeholder search runs over the whole buffer rather than only the row just
			// appended.
			SBReplaceUtil.replaceString(reportBuilder, "##Browser##", browserTstCase.browserDetails);

			if (HelperClass.baseModel.executionRunType == EnumClass.RunType.GridMultiBrowser || HelperClass.baseModel.executionRunType == EnumClass.RunType.GridParallel)
			{
				// Grid run types need currentGrid set on each entry to supply the platform label.
				SBReplaceUtil.replaceString(reportBuilder, "##Platform##", browserTstCase.currentGrid.platform.toString());
			}


			reportBuilder.append("</table>");

			reportBuilder.append(browserTstCase.testCaseReportHTML);
		}

		reportBuilder.append("</table>");


		long execution_time = 0;
		long tempExecutionTime = 0;

		// The merged time is the slowest browser's run; for example, 40000, 55000 and 30000 ms
		// give 55000.
		for (TestCase browserTstCase : lstMultiBrowserTc)
		{
			tempExecutionTime = browserTstCase.endTime - browserTstCase.startTime;

			if (execution_time == 0)
				execution_time = tempExecutionTime;
			else if (execution_time < tempExecutionTime)
				execution_time = tempExecutionTime;

		}

		TestCase currentTC = null;
		// The merged results go on the first session test case whose name matches. A match must
		// exist, because currentTC is used right after the loop.
		for (TestCase sessionTestCase : ExecutionSession.lstTestCase)
		{
			if (sessionTestCase.testCaseName.equals(lstMultiBrowserTc.get(0).testCaseName))
			{
				currentTC = sessionTestCase;
				break;
			}
		}

		currentTC.multiBrowserExecTime = execution_time;
		currentTC.folderName = lstMultiBrowserTc.get(0).folderName;

		// TimeUtil formats the milliseconds for display in the footer.
		generateMultiBrowserFooter(currentTC, TimeUtil.millisToShortDHMS(execution_time));

		saveMultiBrowserReport(currentTC);

	}

	/**
	 * Footer for a merged report. It sums passed, failed and warning counts over every entry in
	 * ExecutionSession.lstAllBrowsersTC with this test's name, appends the filled footer, then
	 * copies the totals, time and screenshot folder onto the given test case.
	 */
	public void generateMultiBrowserFooter(TestCase testCase, String timeTaken) throws UnknownHostException
	{
		List<TestCase> lstCurrentTC = new ArrayList<TestCase>();

		int stepsPassed = 0;
		int stepsFailed = 0;
		int warningSteps = 0;

		for (TestCase browserTstCase : ExecutionSession.lstAllBrowsersTC)
		{
			if (browserTstCase.testCaseName.equals(testCase.testCaseName))
			{
				lstCurrentTC.add(browserTstCase);
				stepsPassed = stepsPassed + (browserTstCase.noOfStepsPassed);
				stepsFailed = stepsFailed + (browserTstCase.noOfStepsFailed);
				warningSteps = warningSteps + (browserTstCase.noOfWarningSteps);
			}
		}

		String replaceValue = "";

		StringBuilder reportFooterBuilder = new StringBuilder(HelperClass.baseModel.rptFooter);

		replaceValue = "##StepsPassedValue##";
		SBReplaceUtil.replaceString(reportFooterBuilder, replaceValue, String.valueOf(stepsPassed));

		replaceValue = "##StepsFailedValue##";
		SBReplaceUtil.replaceString(reportFooterBuilder, replaceValue, String.valueOf(stepsFailed));

		replaceValue = "##ExecutionDateValue##";
		SBReplaceUtil.replaceString(reportFooterBuilder, replaceValue, DateFormat.getDateTimeInstance().format(new Date()));

		replaceValue = "##ExecutionMachineValue##";
		SBReplaceUtil.replaceString(reportFooterBuilder, replaceValue, InetAddress.getLocalHost().getHostName());

		replaceValue = "##TimeTakenValue##";
		SBReplaceUtil.replaceString(reportFooterBuilder, replaceValue, timeTaken);

		reportBuilder.append(reportFooterBuilder);

		testCase.noOfStepsPassed = stepsPassed;
		testCase.noOfStepsFailed = stepsFailed;
		testCase.noOfWarningSteps = warningSteps;
		testCase.timeTaken = timeTaken;
		testCase.executionTime = timeTaken;

		// PASS needs both this instance's own failures and the summed browser failures to be zero.
		// For example, 12 passed and 0 failed across three browsers, with no failed rows here,
		// gives PASS.
		if (overAllStepsFailed < 1 && stepsFailed < 1)
			testCase.overAllResult = EnumClass.OverAllResult.PASS;
		else
			testCase.overAllResult = EnumClass.OverAllResult.FAIL;

		testCase.screenShotPath = screenShotFolder;
	}

	/**
	 * Same as generateMultiBrowserFooter, but it reads the browser entries from
	 * ExecutionSession.multiBrowserMap under the test's name and does not set executionTime. The
	 * map must hold a list for that name.
	 */
	public void generateSauceMultiBrowserFooter(TestCase testCase, String timeTaken) throws UnknownHostException
	{
		List<TestCase> lstCurrentTC = new ArrayList<TestCase>();

		int stepsPassed = 0;
		int stepsFailed = 0;
		int warningSteps = 0;

		List<TestCase> lstBrowserTc = ExecutionSession.multiBrowserMap.get(testCase.testCaseName);

		for (TestCase browserTstCase : lstBrowserTc)
		{
			if (browserTstCase.testCaseName.equals(testCase.testCaseName))
			{
				lstCurrentTC.add(browserTstCase);
				stepsPassed = stepsPassed + (browserTstCase.noOfStepsPassed);
				stepsFailed = stepsFailed + (browserTstCase.noOfStepsFailed);
				warningSteps = warningSteps + (browserTstCase.noOfWarningSteps);
			}
		}

		String replaceValue = "";

		StringBuilder reportFooterBuilder = new StringBuilder(HelperClass.baseModel.rptFooter);

		replaceValue = "##StepsPassedValue##";
		SBReplaceUtil.replaceString(reportFooterBuilder, replaceValue, String.valueOf(stepsPassed));

		replaceValue = "##StepsFailedValue##";
		SBReplaceUtil.replaceString(reportFooterBuilder, replaceValue, String.valueOf(stepsFailed));

		replaceValue = "##ExecutionDateValue##";
		SBReplaceUtil.replaceString(reportFooterBuilder, replaceValue, DateFormat.getDateTimeInstance().format(new Date()));

		replaceValue = "##ExecutionMachineValue##";
		SBReplaceUtil.replaceString(reportFooterBuilder, replaceValue, InetAddress.getLocalHost().getHostName());

		replaceValue = "##TimeTakenValue##";
		SBReplaceUtil.replaceString(reportFooterBuilder, replaceValue, timeTaken);

		reportBuilder.append(reportFooterBuilder);

		testCase.noOfStepsPassed = stepsPassed;
		testCase.noOfStepsFailed = stepsFailed;
		testCase.noOfWarningSteps = warningSteps;
		testCase.timeTaken = timeTaken;

		if (overAllStepsFailed < 1 && stepsFailed < 1)
			testCase.overAllResult = EnumClass.OverAllResult.PASS;
		else
			testCase.overAllResult = EnumClass.OverAllResult.FAIL;

		testCase.screenShotPath = screenShotFolder;
	}

	/**
	 * Writes the merged report under reportRunPath/folderName with an 'MB_' name and sets every
	 * report path and link field on the test case to the full file path.
	 */
	private void saveMultiBrowserReport(TestCase testCase)
	{

		String formattedDate = DateUtil.getFormattedDateTime();
		String testCaseName = testCase.testCaseName.replace(" ", "_").replace("/", "");

		if (testCaseName.length() > 40)
			testCaseName = testCaseName.substring(0, 40);

		int maxTCNameLength = 90, maxScreenShotNameLength = 77;

		String appendTextAfterTCName = formattedDate;
		String fileNameTc = "MB_" + testCaseName + appendTextAfterTCName;
		// The cap is 77 minus the date length. For example, a 19-character date gives 58, so 'MB_'
		// plus a 40-character name plus the date (62 characters) is cut to its first 58.
		maxTCNameLength = maxScreenShotNameLength - appendTextAfterTCName.length();

		if (fileNameTc.length() > maxTCNameLength)
			fileNameTc = fileNameTc.substring(0, maxTCNameLength);

		String testReportFolder = HelperClass.baseModel.reportRunPath + "/" + testCase.folderName + "/";
		String htmlReportPath = testReportFolder + fileNameTc + ".html";

		String htmlReportName = fileNameTc + ".html";

		testCase.htmlReportLink = htmlReportPath;
		testCase.htmlReportPath = htmlReportPath;
		testCase.qcHTMLReportPath = htmlReportPath;
		testCase.htmlReportName = htmlReportName;

		if (!HelperClass.baseModel.runGenerateExcelReport)
			testCase.excelReportPath = htmlReportPath;

		// A write failure is printed and swallowed, so callers get no exception while the path
		// fields already point at the file.
		try
		{
			File file = new File(htmlReportPath);
			FileUtils.writeStringToFile(file, reportBuilder.toString());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Builds the combined report for cloud-video multi-browser runs. It adds the header, stores
	 * totals on the session test case, then adds a summary table and one div per browser holding a
	 * video section and its saved body. It ends with the switching script and closing tags, then
	 * saves the file. The first entry's name must match a session test case and a multiBrowserMap
	 * list.
	 */
	public void generateSauceLabMultiBrowser(List<TestCase> lstMultiBrowserTc) throws UnknownHostException
	{

		reportBuilder = new StringBuilder();

		StringBuilder reportHeaderBuilder = new StringBuilder(HelperClass.baseModel.rptHeader);

		SBReplaceUtil.replaceString(reportHeaderBuilder, "##TCNameValue##", lstMultiBrowserTc.get(0).testCaseName);

		SBReplaceUtil.replaceString(reportHeaderBuilder, "##BrowserValue##", "Multi Browsers");

		reportBuilder.append(reportHeaderBuilder);

		TestCase currentTC = null;
		for (TestCase sessionTestCase : ExecutionSession.lstTestCase)
		{
			if (sessionTestCase.testCaseName.equals(lstMultiBrowserTc.get(0).testCaseName))
			{
				currentTC = sessionTestCase;
				break;
			}
		}

		long execution_time = 0;
		long tempExecutionTime = 0;

		int stepsPassed = 0;
		int stepsFailed = 0;
		int warningSteps = 0;

		// Totals come from multiBrowserMap, not from the passed list; the time is the longest
		// single browser run.
		List<TestCase> lstBrowserTc = ExecutionSession.multiBrowserMap.get(currentTC.testCaseName);

		for (TestCase browserTstCase : lstBrowserTc)
		{
			stepsPassed = stepsPassed + (browserTstCase.noOfStepsPassed);
			stepsFailed = stepsFailed + (browserTstCase.noOfStepsFailed);
			warningSteps = warningSteps + (browserTstCase.noOfWarningSteps);

			tempExecutionTime = browserTstCase.endTime - browserTstCase.startTime;

			if (execution_time == 0)
				execution_time = tempExecutionTime;
			else if (execution_time < tempExecutionTime)
				execution_time = tempExecutionTime;
		}

		currentTC.folderName = lstMultiBrowserTc.get(0).folderName;
		currentTC.noOfStepsPassed = stepsPassed;
		currentTC.noOfStepsFailed = stepsFailed;
		currentTC.noOfWarningSteps = warningSteps;
		currentTC.timeTaken = TimeUtil.millisToShortDHMS(execution_time);
		currentTC.executionTime = currentTC.timeTaken;

		if (overAllStepsFailed < 1 && stepsFailed < 1)
			currentTC.overAllResult = EnumClass.OverAllResult.PASS;
		else
			currentTC.overAllResult = EnumClass.OverAllResult.FAIL;

		currentTC.screenShotPath = screenShotFolder;

		// The summary reads each entry's own counts, time and result from the passed list.
		reportBuilder.append(this.getSauceMBSummaryDiv(lstMultiBrowserTc, execution_time));

		String rptBrowserRow = HelperClass.baseModel.rptBrowserRow;

		if (lstMultiBrowserTc.get(0).runIterations)
			rptBrowserRow = HelperClass.baseModel.rptBrowserIterationRow;

		int cnt = 1;
		String divID = "";
		reportBuilder.append("<div id=\"divBrowserReport\">");

		for (TestCase browserTstCase : lstMultiBrowserTc)
		{

			// This id must match the radio value built in getSauceMBSummaryDiv, which uses the
			// same fields, the same 1-based counter and the same space removal. For example,
			// 'chrome', 1 and '120' give div id 'divchrome_1_120'.
			divID = browserTstCase.browserName + "_" + cnt + "_" + browserTstCase.browserVersion;

			// Only the first browser's section starts visible, matching the radio that starts
			// checked.
			if (cnt != 1)
				reportBuilder.append("<div id =\"div" + divID.replace(" ", "") + "\" style=\"display:none;\">");
			else
				reportBuilder.append("<div id =\"div" + divID.replace(" ", "") + "\">");

			reportBuilder.append(HelperClass.baseModel.rptVideoDiv);

			// The first browser gets the script embed whose URL getVideoUrl stored; later browsers
			// with a session id get the player markup from getSauceVideoSection. Replacing
			// '</div>' puts the content before the template's closing tag, and the inserted text
			// supplies that tag again.
			if (cnt == 1)
			{

				StringBuilder reportStepBuilder = new StringBuilder(HelperClass.baseModel.rptShowVideoDiv);

				String videoUrl = browserTstCase.sauceVideoUrl;
				String htmlToAdd = "<script src=\"" + videoUrl + "\"></script></div>";

				SBReplaceUtil.replaceString(reportStepBuilder, "</div>", htmlToAdd);

				reportBuilder.append(reportStepBuilder);
			}
			else if (browserTstCase.sessionId != null)
			{

				StringBuilder reportStepBuilder = new StringBuilder(HelperClass.baseModel.rptShowVideoDiv);

				String videoContent = this.getSauceVideoSection(browserTstCase.sessionId, browserTstCase.authToken);

				SBReplaceUtil.replaceString(reportStepBuilder, "</div>", videoContent);

				reportBuilder.append(reportStepBuilder);
			}

			reportBuilder.append("<table style=\"width:1024px;\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
			reportBuilder.append(rptBrowserRow);

			SBReplaceUtil.replaceString(reportBuilder, "##Browser##", browserTstCase.browserDetails);

			if (HelperClass.baseModel.executionRunType == EnumClass.RunType.GridMultiBrowser || HelperClass.baseModel.executionRunType == EnumClass.RunType.GridParallel)
			{
				SBReplaceUtil.replaceString(reportBuilder, "##Platform##", browserTstCase.currentGrid.platform.toString());
			}


			reportBuilder.append("</table>");

			reportBuilder.append(browserTstCase.testCaseReportHTML);

			reportBuilder.append("</div>");

			cnt++;
		}

		// Closes divBrowserReport, then adds the script and ends the page; no footer template is
		// appended on this path.
		reportBuilder.append("</div>");

		reportBuilder.append(this.getJavaScript());

		reportBuilder.append("</body></html>");

		saveMultiBrowserReport(currentTC);

	}

	/**
	 * Returns the summary table: one row per browser with its counts, time, result and radio
	 * button, then an OverAll row with summed counts, the given time, and a result that is PASS
	 * only when the summed failures are zero.
	 */
	public String getSauceMBSummaryDiv(List<TestCase> lstMultiBrowserTc, long execution_time)
	{
		String summaryDiv = "";
		StringBuilder summaryDivBuilder = new StringBuilder("");

		summaryDivBuilder.append(
				"<div id=\"divSummary\" ><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" style=\"width:1024px;\"><thead><tr class=\"subHeading\"><th class=\"subHeadingVal\" style=\"width:15%; border-left:solid 1px #999999;\"> Browser</th><th class=\"subHeadingVal\" style=\"width:15%;\">Version</th><th class=\"subHeadingVal\" style=\"width:10%;\">Steps Passed</th><th class=\"subHeadingVal\" style=\"width:10%;\">Steps Failed</th><th class=\"subHeadingVal\" style=\"width:20%;\">Time Taken</th><th class=\"subHeadingVal\" style=\"width:15%;\">Result</th><th class=\"subHeadingVal\" style=\"width:15%;\">View Report</th></tr></thead>");

		int count = 1;
		String inputID = "";
		int totalStepsPassed = 0;
		int totalStepsFailed = 0;

		for (TestCase testCase : lstMultiBrowserTc)
		{

			summaryDivBuilder.append("<tr>");

			summaryDivBuilder.append("<td class =\"headerVal\" style=\"text-align:center;\">" + testCase.browserName + "</td>");
			summaryDivBuilder.append("<td class =\"headerVal\" style=\"text-align:center;\">" + testCase.capabilityBrowsVersion + "</td>");

			summaryDivBuilder.append("<td class =\"headerVal\" style=\"text-align:center;\">" + testCase.noOfStepsPassed + "</td>");
			summaryDivBuilder.append("<td class =\"headerVal\" style=\"text-align:center;\">" + testCase.noOfStepsFailed + "</td>");

			summaryDivBuilder.append("<td class =\"headerVal\" style=\"text-align:center;\">" + testCase.timeTaken + "</td>");

			summaryDivBuilder.append("<td class =\"headerVal\" style=\"text-align:center;\">" + testCase.overAllResult + "</td>");

			inputID = testCase.browserName + "_" + count + "_" + testCase.browserVersion;

			// Only the first radio starts checked; each value is '#div' plus the id with spaces
			// removed, which the script uses as a selector.
			if (count != 1)
				summaryDivBuilder.append("<td class =\"headerVal\"><input type=\"radio\" id=\"" + inputID + "\" name=\"selectReport\" value=\"#div" + inputID.replace(" ", "") + "\">" + testCase.browserName + " " + testCase.browserVersion + "</input></td>");
			else
				summaryDivBuilder.append("<td class =\"headerVal\"><input type=\"radio\" id=\"" + inputID + "\" name=\"selectReport\" value=\"#div" + inputID.replace(" ", "") + "\" checked>" + testCase.browserName + " " + testCase.browserVersion + "</input></td>");

			summaryDivBuilder.append("</tr>");

			totalStepsPassed = totalStepsPassed + testCase.noOfStepsPassed;
			totalStepsFailed = totalStepsFailed + testCase.noOfStepsFailed;

			count++;
		}

		summaryDivBuilder.append("<tr>");

		summaryDivBuilder.append("<td class =\"headerVal\" style=\"text-align:center;font-weight:bold;\">OverAll</td>");
		summaryDivBuilder.append("<td class =\"headerVal\" style=\"text-align:center;font-weight:bold;\">NA</td>");
		summaryDivBuilder.append(
				"<td class =\"headerVal\" style=\"text-align:center;font-weight:bold;\">" + totalStepsPassed + "</td>");
		summaryDivBuilder.append(
				"<td class =\"headerVal\" style=\"text-align:center;font-weight:bold;\">" + totalStepsFailed + "</td>");

		String minutes = TimeUtil.millisToMinutes(execution_time).get(0).toString();
		String seconds = TimeUtil.millisToMinutes(execution_time).get(1).toString();

		// A run where both parts are '0' is shown as 0 mins and 1 secs rather than as zero.
		if (minutes.equalsIgnoreCase("0") && seconds.equalsIgnoreCase("0"))
			seconds = "1";

		String executionTime = minutes + " mins and " + seconds + " secs";

		summaryDivBuilder
				.append("<td class =\"headerVal\" style=\"text-align:center;font-weight:bold;\">" + executionTime + "</td>");

		if (totalStepsFailed == 0)
			summaryDivBuilder.append("<td class =\"headerVal\" style=\"text-align:center;font-weight:bold;\">PASS</td>");
		else
			summaryDivBuilder.append("<td class =\"headerVal\" style=\"text-align:center;font-weight:bold;\">FAIL</td>");

		// The View All radio has no value; the script finds it by its id.
		summaryDivBuilder.append("<td class =\"headerVal\"><input type=\"radio\" id=\"viewALLReports\" name=\"selectReport\"><b> View All</b></input></td>");

		summaryDivBuilder.append("</tr>");

		summaryDivBuilder.append("</table></div>");
		summaryDiv = summaryDivBuilder.toString();
		return summaryDiv;
	}

	/**
	 * Adds the video section to a single-browser header when the test is flagged for the cloud run
	 * or the run type is SauceLabMultiBrowser, and the CaptureVideo run setting reads true in any
	 * letter case. The driver must be set whenever this applies.
	 */
	public void setVideoDiv() throws Exception
	{
		if ((testCase.sauceLabFlag
				|| HelperClass.baseModel.executionRunType == EnumClass.RunType.SauceLabMultiBrowser)
				&& HelperClass.readRunConfigProperties("CaptureVideo").equalsIgnoreCase("true"))
		{
			reportBuilder.append(HelperClass.baseModel.rptVideoDiv);

			StringBuilder reportStepBuilder = new StringBuilder(HelperClass.baseModel.rptShowVideoDiv);

			String videoUrl = this.getVideoUrl();
			String htmlToAdd = "<script src=\"" + videoUrl + "\"></script></div>";

			SBReplaceUtil.replaceString(reportStepBuilder, "</div>", htmlToAdd);

			reportBuilder.append(reportStepBuilder);
		}
	}

	/**
	 * Builds the video embed URL from the driver's session id and a token that SecurityUtils
	 * computes from the credentials part of sauceLabsUrl. It stores the id, token and URL on the
	 * test case, where generateSauceLabMultiBrowser reuses them.
	 */
	public String getVideoUrl() throws Exception
	{
		SessionId sessionId = driver.getSessionId();

		String jobId = sessionId.toString();

		String sauceUsernameAccessKey = HelperClass.baseModel.sauceLabsUrl.split("@")[0].replace("http://", "");

		String authToken = SecurityUtils.HMAC_MD5_encode(sauceUsernameAccessKey, jobId);

		String videoUrl = "https://saucelabs.com/video-embed/" + jobId + ".js?auth=" + authToken;

		testCase.sessionId = jobId;
		testCase.authToken = authToken;
		testCase.sauceVideoUrl = videoUrl;

		return videoUrl;
	}

	/**
	 * Fills the player markup: every ##JOBID## gets sessionId and every ##SESSIONID## gets
	 * authToken. The markup ends with '</div>' because it replaces the closing tag of the video
	 * template.
	 */
	public String getSauceVideoSection(String sessionId, String authToken)
	{
		String videoSection = "<a id=\"player\" style=\"width: 1024px; height: 768px; display: block;\"><object width=\"100%\" height=\"100%\" id=\"player_api\" name=\"player_api\" data=\"https://cdn1.saucelabs.com/panel/js/lib/flowplayer/flowplayer-3.2.17.swf\" type=\"application/x-shockwave-flash\"><param name=\"allowfullscreen\" value=\"true\"><param name=\"allowscriptaccess\" value=\"always\"><param name=\"quality\" value=\"high\"><param name=\"bgcolor\" value=\"#000000\"><param name=\"flashvars\" value=\"config={&quot;clip&quot;:{&quot;url&quot;:&quot;https://assets.saucelabs.com/jobs/##JOBID##/video.flv?auth%3D##SESSIONID##&quot;,&quot;provider&quot;:&quot;streamer&quot;,&quot;autoPlay&quot;:false,&quot;autoBuffering&quot;:true},&quot;plugins&quot;:{&quot;streamer&quot;:{&quot;url&quot;:&quot;https://cdn1.saucelabs.com/panel/js/lib/flowplayer/flowplayer.pseudostreaming-3.2.13.swf&quot;},&quot;controls&quot;:{&quot;mute&quot;:false,&quot;volume&quot;:false,&quot;backgroundColor&quot;:&quot;rgba(0, 0, 0, 0.7)&quot;}},&quot;playerId&quot;:&quot;player&quot;,&quot;playlist&quot;:[{&quot;url&quot;:&quot;https://assets.saucelabs.com/jobs/##JOBID##/video.flv?auth%3D##SESSIONID##&quot;,&quot;provider&quot;:&quot;streamer&quot;,&quot;autoPlay&quot;:false,&quot;autoBuffering&quot;:true}]}\"></object></a><div id=\"flowerrorbox\"></div></div>";

		videoSection = videoSection.replace("##JOBID##", sessionId);
		videoSection = videoSection.replace("##SESSIONID##", authToken);
		return videoSection;
	}

	/**
	 * Page script written against jQuery's $ API. The +/- link toggles the video div. A browser
	 * radio hides every browser div and shows the one its value names, with that div's video
	 * collapsed. View All shows every browser div. The video link area is shown when the page
	 * loads a script from the provider's CDN.
	 */
	public String getJavaScript()
	{
		String javaScript = "<script type=\"text/javascript\">$(document).ready(function() { $(\"#viewSauceVideo a\").click(function() { $(this).parent().parent().find(\"#sauceLabVideoDiv\").toggle(\"slow\");if ($(this).text() == \"+\") { $(this).text(\"-\");\t} else { $(this).text(\"+\");}}); $(\"#divSummary tr:nth-of-type(1) td\").addClass(\"selected\"); $(\"#divSummary input[value^='#div']\").click(function() {\t$(\"#divBrowserReport div[id^='div']\").hide();\t$(\"#divSummary td\").removeClass(\"selected\"); $(this).parent().parent().find(\"td\").addClass(\"selected\");$($(this).attr(\"value\")).find(\"div#sauceLabVideoDiv\").hide(); $($(this).attr(\"value\")).show(); }); $(\"#viewALLReports\").click(function() {\t$(\"#divBrowserReport div#sauceLabVideoDiv\").hide();$(\"#divSummary td\").removeClass(\"selected\"); $(this).parent().parent().find(\"td\").addClass(\"selected\");$(\"#viewSauceVideo a\").text(\"+\");\t$(\"#divBrowserReport div[id^='div']\").show();\t});if($(\"script[src^='https://cdn1.saucelabs.com']\").length > 0 ) { $(\"div#saucelLabLinkDiv\").show(); $(\"a#collapdeExpand\").show(); $(\"span#watchVideoTxt\").text('Sauce Lab execution video');\t$(\"div#viewSauceVideo\").show(); } else { $(\"div#viewSauceVideo\").show(); }});</script>";
		return javaScript;
	}
}
