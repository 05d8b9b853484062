package com.ixrovel.executionclasses;

import com.ixrovel.dao.Driver;
import com.ixrovel.helper.DataTable;
import com.ixrovel.model.TestCase;
import com.ixrovel.reports.Report;
import com.ixrovel.setup.TestSetUp;

import java.io.IOException;

import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * Superclass of the test classes of a NonBDD run : gives the test methods the test case's report, driver and
 * data table, and the calls NonBDDRunner makes on each test case
 */
public class BaseTest {

	protected TestCase testCase;
	protected Report report;
	protected RemoteWebDriver driver;
	protected DataTable dataTable;

	/**
	 * Builds the data table, report and driver of the test case; a failure in any of these is
	 * thrown to the caller.
	 */
	public BaseTest(TestCase testCase) throws Exception {
		this.testCase = testCase;
		dataTable = TestSetUp.getDataHelper(testCase);
		report = new Report(testCase);
		// The driver must be on the report before setBrowserCapabilities is called.
		driver = new Driver().getWebDriver(testCase);
		report.driver = driver;
		report.setBrowserCapabilities();
	}

	public void generateHeader() throws Exception {
		report.generateHeader();
	}

	public void generateFooter() {
		report.generateFooter();
	}

	public void addErrorStep() {
		report.addErrorStep();
	}

	public void browserClosedStep() {
		report.browserClosedStep();
	}

	public void setTotalIterationCount(int totalIterationCount) {
		report.setTotalIterationCount(totalIterationCount);
	}

	/**
	 * Keeps the data table row and the report's iteration number in step.
	 */
	public void setToCurrentIteration(int currentIteration) {
		dataTable.setToCurrentIteration(currentIteration);
		report.setCurrentIteration(currentIteration);
	}

	//Quits the driver and frees the grid node of the test case
	public void endTestCase() throws IOException {
		Driver.quitDriver(driver, testCase.sauceLabFlag);
		// Only a grid run has a grid node; marking it available frees it for another test case.
		if (testCase.currentGrid != null) {
			testCase.currentGrid.isAvailable = true;
		}
	}
}
