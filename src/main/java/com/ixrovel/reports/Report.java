/*
 * Forwards each test-case reporting event to an HTML report writer and, when
 * HelperClass.baseModel.runGenerateExcelReport is set, to an Excel writer, adding screenshots and
 * timing along the way. A constructor starts the clock, creates the test's report and ScreenShots
 * folders and reads the screenshot flags. The writers are built either by the two-argument
 * constructor or by setDriver followed by setBrowserCapabilities. Step methods first fill
 * screenShotFilePath through takeScreenShot, then hand that path to the writers. generateFooter
 * closes the test with its elapsed time and copies the overall result back onto the test case.
 */
package com.ixrovel.reports;

import com.ixrovel.dao.StepsType;
import com.ixrovel.enums.EnumClass.Browser;
import com.ixrovel.enums.EnumClass.StepResult;
import com.ixrovel.helper.HelperClass;
import com.ixrovel.model.TestCase;
import com.ixrovel.util.DateUtil;
import com.ixrovel.util.TimeUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.Capabilities;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.Augmenter;
import org.openqa.selenium.remote.RemoteWebDriver;

import ru.yandex.qatools.ashot.AShot;
import ru.yandex.qatools.ashot.Screenshot;
import ru.yandex.qatools.ashot.screentaker.ViewportPastingStrategy;

public class Report {
	HTMLReport htmlReport;
	ExcelReport excelReport;
	HTMLSummaryReport htmlSummaryRpt;
	TestCase testCase;
	String testReportFolder;
	String screenShotFolder;
	/**
	 * Report-relative path ("./ScreenShots/...") of the latest screenshot. takeScreenShot writes
	 * it and the step methods read it right after; addReportStep resets it to empty when no
	 * screenshot is due.
	 */
	String screenShotFilePath;
	boolean passScreenshots = false;
	boolean failScreenshots = false;
	/**
	 * Epoch millis taken in the constructors; generateFooter measures the test's duration from it.
	 */
	long startTime;
	public RemoteWebDriver driver;

	/**
	 * @return the driver
	 */
	public RemoteWebDriver getDriver() {
		return driver;
	}

	/**
	 * @param driver
	 *            the driver to set
	 */
	public void setDriver(RemoteWebDriver driver) {
		this.driver = driver;
	}

	/**
	 * Leaves every writer null, so only the two multi-browser methods, which build their own
	 * HTMLReport, can be used on such an instance.
	 */
	public Report() {

	}

	/**
	 * A failure while building the writers is only printed, so htmlReport can stay null and later
	 * step calls then have no writer to forward to.
	 */
	public Report(TestCase currentTestCase, RemoteWebDriver driver) {
		startTime = System.currentTimeMillis();
		this.testCase = currentTestCase;
		this.driver = driver;
		// Must run before the writers are created, because it sets testReportFolder and
		// screenShotFolder, which they receive.
		createReportFolder();
		this.passScreenshots = HelperClass.baseModel.runPassScreenshots;
		this.failScreenshots = HelperClass.baseModel.runFailScreenshots;
		try {
			Capabilities capabilities = driver.getCapabilities();
			// The browser name and the driver's capability version, joined by a space, are stored
			// on the test case and passed to both writers.
			String browserDetails = currentTestCase.browserName + " "
					+ capabilities.getVersion();
			currentTestCase.browserDetails = browserDetails;
			currentTestCase.capabilityBrowsVersion = capabilities.getVersion();
			htmlReport = new HTMLReport(testReportFolder, screenShotFolder,
					browserDetails, currentTestCase, driver);
			if (HelperClass.baseModel.runGenerateExcelReport)
				excelReport = new ExcelReport(testReportFolder, screenShotFolder,
						browserDetails, currentTestCase);
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	/**
	 * Sets up only the folders and flags; setDriver and then setBrowserCapabilities must be called
	 * before any step method, since htmlReport is created there.
	 */
	public Report(TestCase currentTestCase) {
		startTime = System.currentTimeMillis();
		this.testCase = currentTestCase;
		createReportFolder();
		passScreenshots = HelperClass.baseModel.runPassScreenshots;
		failScreenshots = HelperClass.baseModel.runFailScreenshots;
	}

	/**
	 * Does the same writer setup as the two-argument constructor, using the driver field and the
	 * stored test case.
	 */
	public void setBrowserCapabilities() {
		try {
			Capabilities capabilities = driver.getCapabilities();
			String browserDetails = testCase.browserName + " "
					+ capabilities.getVersion();
			testCase.browserDetails = browserDetails;
			testCase.capabilityBrowsVersion = capabilities.getVersion();
			htmlReport = new HTMLReport(testReportFolder, screenShotFolder,
					browserDetails, testCase, driver);
			if (HelperClass.baseModel.runGenerateExcelReport)
				excelReport = new ExcelReport(testReportFolder, screenShotFolder,
						browserDetails, testCase);
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	public void generateHeader() throws Exception {
		htmlReport.generateHeader();
		if (HelperClass.baseModel.runGenerateExcelReport)
			excelReport.generateHeader();
	}

	/**
	 * Removes "/" so the name can't form nested folders, then cuts it to 90 characters and trims
	 * it; a 100-character name keeps its first 90. mkdir creates only the last level, so
	 * reportRunPath must already exist.
	 */
	private void createReportFolder() {
		String folderTCname = testCase.testCaseName.replace("/", "");
		if (folderTCname.length() > 90) {
			folderTCname = folderTCname.substring(0, 90).trim();
		}
		String currentSubReportPath = HelperClass.baseModel.reportRunPath
				+ "/" + folderTCname;
		if (!new File(currentSubReportPath).isDirectory()) {
			new File(currentSubReportPath).mkdir();
		}
		testReportFolder = currentSubReportPath.trim();
		String screenShotPath = currentSubReportPath + "/" + "ScreenShots";
		if (!new File(screenShotPath).isDirectory()) {
			new File(screenShotPath).mkdir();
		}
		screenShotFolder = screenShotPath;
		// These paths are written back onto the test case; folderName later becomes
		// ReportFolderName in the XML summary.
		testCase.qcScreenShotPath = screenShotFolder;
		testCase.folderName = folderTCname;
		testCase.reportFolder = currentSubReportPath;
	}

	public void addReportStep(String description, String actualResult,
			StepResult stepResult) {
		screenShotFilePath = "";
		// A screenshot is taken for FAIL when fail screenshots are on, and for PASS or DONE when
		// pass screenshots are on; any other case sends an empty path.
		if ((stepResult == StepResult.FAIL && failScreenshots)
				|| (passScreenshots && stepResult == StepResult.PASS || (passScreenshots && stepResult == StepResult.DONE)))
			takeScreenShot(stepResult);
		htmlReport.addReportStep(description, actualResult, stepResult,
				screenShotFilePath);
		if (HelperClass.baseModel.runGenerateExcelReport)
			excelReport.addReportStep(description, actualResult, stepResult,
					screenShotFilePath);
	}

	/**
	 * Takes a screenshot whatever the run flags say, and marks the test case as having pass
	 * screenshots.
	 */
	public void addReportStepWithScreenshots(String description,
			String actualResult, StepResult stepResult) {
		testCase.qcPassScreenshots = true;
		takeScreenShot(stepResult);
		htmlReport.addReportStepWithScreenshots(description, actualResult,
				stepResult, screenShotFilePath);
		if (HelperClass.baseModel.runGenerateExcelReport)
			excelReport.addReportStepWithScreenshots(description, actualResult,
					stepResult, screenShotFilePath);
	}

	/**
	 * Goes to the HTML writer only and does not reset screenShotFilePath, so it passes whatever
	 * path the previous screenshot left.
	 */
	public void addReportStepNoScreenshots(String description,
			String actualResult, StepResult stepResult) {
		testCase.qcPassScreenshots = true;
		htmlReport.addReportStepNoScreenShot(description, actualResult,
				stepResult, screenShotFilePath);
	}

	/**
	 * Builds the file name from the test name with spaces changed to underscores, cut so that the
	 * name plus "_Step-No_<date>.png" fits 50 characters. If that suffix were 30 characters long,
	 * the name would keep at most 20.
	 */
	protected void takeScreenShot(StepResult stepResult) {
		String formattedDate = DateUtil.getFormattedDateTime();
		screenShotFilePath = "";
		String testCaseName = testCase.testCaseName.replace(" ", "_");
		int maxScreenShotNameLength = 50;
		String stepDateForScreenShot = "_Step-No_" + formattedDate + ".png";
		int maxTCNameLength = maxScreenShotNameLength
				- stepDateForScreenShot.length();
		if (testCaseName.length() > maxTCNameLength)
			testCaseName = testCaseName.substring(0, maxTCNameLength);
		// The relative path is what reports link to from the test's folder; the save path under
		// screenShotFolder is where the image is actually written.
		screenShotFilePath = "./ScreenShots/" + testCaseName
				+ stepDateForScreenShot;
		String screenShotSavePath = screenShotFolder + "/" + testCaseName
				+ stepDateForScreenShot;
		try {
			// Chrome failures use AShot's viewport-pasting strategy, which scrolls with a 50 ms
			// pause and stitches a full-page image; other cases take a single driver screenshot.
			if(testCase.browser == Browser.Chrome && stepResult == StepResult.FAIL) {
			Screenshot screenshot = new AShot().shootingStrategy(new ViewportPastingStrategy(50)).takeScreenshot(driver);
			BufferedImage image = screenshot.getImage();
			ImageIO.write(image,"PNG",new File(screenShotSavePath));
			} else {
			File scrFile = null;
			// On Sauce Labs the remote driver is wrapped by Augmenter so that it can be cast to
			// TakesScreenshot.
			if (HelperClass.baseModel.runOnSauceLabs) {
				WebDriver augmentedDriver = new Augmenter().augment(driver);
				scrFile = ((TakesScreenshot) augmentedDriver)
						.getScreenshotAs(OutputType.FILE);
			}
			else
				scrFile = ((TakesScreenshot) driver)
				.getScreenshotAs(OutputType.FILE);
			FileUtils.copyFile(scrFile, new File(screenShotSavePath));
			}
		} catch (Exception ex) {
			// Capture or copy errors are printed and not rethrown, so the step is still reported
			// with the path already set.
			ex.printStackTrace();
		}
	}

	/**
	 * Each writer records the iteration number before it starts a new iteration section.
	 */
	public void setCurrentIteration(int currentIteration) {
		htmlReport.currentIteration = currentIteration;
		htmlReport.addNewIteration();
		if (HelperClass.baseModel.runGenerateExcelReport) {
			excelReport.setCurrentIteration(currentIteration);
			excelReport.addNewIteration();
		}
	}

	public void setTotalIterationCount(int totalIterationCount) {
		htmlReport.totalIterationCount = totalIterationCount;
		if (HelperClass.baseModel.runGenerateExcelReport)
			excelReport.setTotalIterationCount(totalIterationCount);
	}

	public void generateFooter() {
		long endTime = System.currentTimeMillis();
		long timeTaken = endTime - startTime;
		testCase.startTime = startTime;
		testCase.endTime = endTime;
		// Going by how they are used, element 0 is taken as minutes and element 1 as seconds.
		String minutes = TimeUtil.millisToMinutes(timeTaken).get(0).toString();
		String seconds = TimeUtil.millisToMinutes(timeTaken).get(1).toString();
		// When both parts come back as "0", the time shows as "0 mins and 1 secs" rather than
		// zero.
		if (minutes.equalsIgnoreCase("0") && seconds.equalsIgnoreCase("0"))
			seconds = "1";
		String executionTime = minutes + " mins" + " and " + seconds + " secs";
		testCase.timeTaken = executionTime;
		testCase.executionTime = TimeUtil.millisToShortDHMS(timeTaken);
		try {
			htmlReport.generateFooter(executionTime);
			// The result is read from the HTML writer's test case after its footer has been
			// written.
			testCase.overAllResult = htmlReport.testCase.overAllResult;
			if (HelperClass.baseModel.runGenerateExcelReport)
				excelReport.generateFooter(executionTime);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the HTML writer gets the screenshot path; the Excel error step takes no arguments.
	 */
	public void addErrorStep() {
		takeScreenShot(StepResult.FAIL);
		htmlReport.addErrorStep(screenShotFilePath);
		if (HelperClass.baseModel.runGenerateExcelReport)
			excelReport.addErrorStep();
	}

	/**
	 * Reports to the HTML writer only, and any exception from the screenshot or the writer is
	 * printed and swallowed.
	 */
	public void addNullErrorStep() {
		try {
			takeScreenShot(StepResult.FAIL);
			htmlReport.addNullErrorStep(screenShotFilePath);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}

	public void browserClosedStep() {
		htmlReport.browserClosedStep();
		if (HelperClass.baseModel.runGenerateExcelReport)
			excelReport.browserClosedStep();
	}

	public void addCustomErrorStep(String description, String actualResult) {
		takeScreenShot(StepResult.FAIL);
		htmlReport.addCustomErrorStep(description, actualResult,
				screenShotFilePath);
		if (HelperClass.baseModel.runGenerateExcelReport)
			excelReport.addCustomErrorStep(description, actualResult,
					screenShotFilePath);
	}

	/**
	 * Uses a fresh HTMLReport, independent of this instance's writers, across the given list of
	 * test cases.
	 */
	public void generateMultiBrowserDetailedReport(
			List<TestCase> currentTestCase) throws IOException {
		HTMLReport rptMultiBrowserDetailed = new HTMLReport();
		rptMultiBrowserDetailed
				.generateMultiBrowserDetailedReport(currentTestCase);
	}

	public void generateSauceMultiBrowser(List<TestCase> lstTestCase)
			throws IOException {
		HTMLReport rptSauceMultiBrowser = new HTMLReport();
		rptSauceMultiBrowser.generateSauceLabMultiBrowser(lstTestCase);
	}

	/**
	 * @param hostName
	 *            the hostName to set
	 */
	public void setHostName(String hostName) {
		htmlReport.setHostName(hostName);
		if (HelperClass.baseModel.runGenerateExcelReport)
			excelReport.setHostname(hostName);
	}

	public void addStepDetails(StepsType stepType, String stepDesc) {
		htmlReport.addNewStepDetails(stepType, stepDesc);
		if (HelperClass.baseModel.runGenerateExcelReport)
			excelReport.addNewStepDetails(stepType, stepDesc);
	}

	/**
	 * Keywords are recorded in the HTML report only.
	 */
	public void addNewKeyword(String keyword) {
		htmlReport.addNewKeyword(keyword);
	}
}
