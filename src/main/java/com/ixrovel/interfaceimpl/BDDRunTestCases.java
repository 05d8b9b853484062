/*
 * Runs one TestCase through BDDRunner on a thread, choosing among a plain browser run, a Sauce
 * Labs multi-browser run, a single device run and a parallel device run. The choice comes from
 * HelperClass.baseModel.deviceAutomation and the executeMultiBrowser and executeDeviceParallel
 * flags. The non-parallel paths bump the shared ExecutionSession.TestCaseExecuted counter
 * (runTestCase only outside SauceLabMultiBrowser runs), run one or several iterations, post the
 * status through ALMRest when almUpdateResults is set, mark executionCompleted and print the
 * result. setTestCase must be called before run, because each non-parallel path dereferences the
 * test case first.
 */
package com.ixrovel.interfaceimpl;

import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.helper.ALMRest;
import com.ixrovel.helper.HelperClass;
import com.ixrovel.interfaces.IRunTestCases;
import com.ixrovel.logger.HomerLogger;
import com.ixrovel.model.TestCase;
import com.ixrovel.reports.SummaryReport;
import com.ixrovel.setup.BDDRunner;

public class BDDRunTestCases implements IRunTestCases, Runnable {

	private TestCase testCase;
	/**
	 * Read only when deviceAutomation is false; true sends run to runSauceMultiBrowser instead of
	 * runTestCase.
	 */
	public boolean executeMultiBrowser = false;
	/**
	 * Read only when deviceAutomation is true; true sends run to runDeviceParallel instead of
	 * runDeviceTestCase.
	 */
	public boolean executeDeviceParallel = false;
	/**
	 * Device identifier handed to BDDRunner.runDeviceParallel; only the parallel device path reads
	 * it.
	 */
	public String device;

	public TestCase getTestCase() {
		return testCase;
	}

	public void setTestCase(TestCase testCase) {
		this.testCase = testCase;
	}

	public void runTestCase() throws Exception {
		TestCase currentTestCase = getTestCase();
		// The incoming flag is read before it is overwritten below, so it decides the branch
		// together with the count: for example runIterations true with a count of 1 takes the
		// single-iteration path and resets the flag to false.
		boolean runMultipleIteration = currentTestCase.runIterations;
		int iterationCount = HelperClass.getIterationCount(currentTestCase);

		// In SauceLabMultiBrowser runs the counter is left alone here and the log line also
		// carries the browser version.
		if (HelperClass.baseModel.executionRunType != EnumClass.RunType.SauceLabMultiBrowser) {
			ExecutionSession.TestCaseExecuted++;
			System.out
					.println("Executing test case : "
							+ currentTestCase.testCaseName + " on browser - "
							+ currentTestCase.browserName);
		} else
			System.out.println("Executing test case : "
					+ currentTestCase.testCaseName + " on browser - "
					+ currentTestCase.browserName + " "
					+ currentTestCase.browserVersion);

		if (runMultipleIteration && (iterationCount > 1)) {
			currentTestCase.runIterations = true;
			BDDRunner.runMultipleIterations(currentTestCase, iterationCount);
		} else {
			currentTestCase.runIterations = false;
			BDDRunner.runOneIteration(currentTestCase);
		}
		// ALM failures are only logged, so a failed update never stops the test from being marked
		// complete.
		try {
			// Skipped for SauceLabMultiBrowser runs; runSauceMultiBrowser does its own update
			// without this run-type check.
			if (HelperClass.baseModel.almUpdateResults
					&& HelperClass.baseModel.executionRunType != EnumClass.RunType.SauceLabMultiBrowser) {
				ALMRest almRest = new ALMRest(currentTestCase);
				almRest.almUpdateTCStatus();
			}
		} catch (Exception ex) {
			HomerLogger.getInstance().severe(ex.getMessage());
		}
		// Set after the ALM step whether or not it failed, and before the summary report is built.
		currentTestCase.executionCompleted = true;

		// The result banner and the per-test summary report are produced only outside
		// SauceLabMultiBrowser runs.
		if (HelperClass.baseModel.executionRunType != EnumClass.RunType.SauceLabMultiBrowser) {
			System.out
					.println("********************************************************************************");
			System.out.println("Test case '" + currentTestCase.testCaseName
					+ "' result : " + currentTestCase.overAllResult);

			System.out
					.println("********************************************************************************");

			SummaryReport report = new SummaryReport();
			report.generateSummaryReport();
		}

	}

	/**
	 * Always increments the counter and updates ALM when enabled, regardless of run type, and
	 * finishes with generateSummaryReportMB instead of generateSummaryReport.
	 */
	public void runSauceMultiBrowser() throws Exception {
		TestCase currentTestCase = getTestCase();
		ExecutionSession.TestCaseExecuted++;
		BDDRunner.runSauceMultiBrowser(currentTestCase);
		try {
			if (HelperClass.baseModel.almUpdateResults) {
				ALMRest almRest = new ALMRest(currentTestCase);
				almRest.almUpdateTCStatus();
			}
		} catch (Exception ex) {
			HomerLogger.getInstance().severe(ex.getMessage());
		}
		currentTestCase.executionCompleted = true;
		System.out
				.println("********************************************************************************");
		System.out.println("Test case '" + currentTestCase.testCaseName
				+ "' result : " + currentTestCase.overAllResult);

		System.out
				.println("********************************************************************************");

		SummaryReport report = new SummaryReport();
		report.generateSummaryReportMB();
	}

	/**
	 * Same iteration choice as runTestCase, but a single iteration goes through
	 * BDDRunner.runDevice, the counter is always bumped, and no summary report is generated.
	 */
	public void runDeviceTestCase() throws Exception {
		TestCase currentTestCase = getTestCase();
		boolean runMultipleIteration = currentTestCase.runIterations;
		int iterationCount = HelperClass.getIterationCount(currentTestCase);
		System.out.println("Executing test case : "
				+ currentTestCase.testCaseName);
		ExecutionSession.TestCaseExecuted++;
		if (runMultipleIteration && (iterationCount > 1)) {
			currentTestCase.runIterations = true;
			BDDRunner.runMultipleIterations(currentTestCase, iterationCount);
		} else {
			currentTestCase.runIterations = false;
			BDDRunner.runDevice(currentTestCase);
		}
		try {
			if (HelperClass.baseModel.almUpdateResults) {
				ALMRest almRest = new ALMRest(currentTestCase);
				almRest.almUpdateTCStatus();
			}
		} catch (Exception ex) {
			HomerLogger.getInstance().severe(ex.getMessage());
		}
		currentTestCase.executionCompleted = true;
		System.out
				.println("********************************************************************************");
		System.out.println("Test case '" + currentTestCase.testCaseName
				+ "' result : " + currentTestCase.overAllResult);

		System.out
				.println("********************************************************************************");

	}

	/**
	 * Uses an instance of BDDRunner for the configured device; testCase is not read, and no
	 * counter, ALM update or completion flag is handled here.
	 */
	public void runDeviceParallel() throws Exception {
		BDDRunner bddRunner = new BDDRunner();
		bddRunner.runDeviceParallel(device);
	}
	/**
	 * With deviceAutomation false, executeMultiBrowser picks between runSauceMultiBrowser and
	 * runTestCase; with it true, executeDeviceParallel picks between runDeviceParallel and
	 * runDeviceTestCase.
	 */
	@Override
	public void run() {
		
			try {
				if(!HelperClass.baseModel.deviceAutomation){
					if (!executeMultiBrowser)
						runTestCase();
					else
						runSauceMultiBrowser();
				}
				else if(executeDeviceParallel) runDeviceParallel();
				else runDeviceTestCase();
			} catch (Exception e) {
				// A failure ends only this runner; the stack trace is printed and the thread
				// returns normally.
				e.printStackTrace();
			}
	}
}
