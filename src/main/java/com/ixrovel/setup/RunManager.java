package com.ixrovel.setup;

import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.helper.ALMRest;
import com.ixrovel.helper.HelperClass;
import com.ixrovel.logger.HomerLogger;
import com.ixrovel.util.THDConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RunManager {

	static boolean exceptionOccured = false;

	/**
	 * Exits with status 0 once runTestCases returns, whatever the test results; an exception
	 * thrown from the run skips this exit and leaves main.
	 */
	public static void main(String[] args) throws Exception {
		new RunManager().runTestCases(args);
		System.exit(0);
	}

	public void runTestCases(String[] args) throws Exception {
		// Load all the folders path at the begining
		HelperClass.setFolderPaths();
		HelperClass.readRunConfig();
		// Check if this arguments are from Run Manager or JenkinsSocket
		if (StringUtils.isNotEmpty(System.getProperty("thd.Environment"))) {
			TestSetUp.getRunManagerHeaders();
			setJenkinsArgs();
		}
		ExecutionSession.TestCaseExecuted = 0;
		// Initialize TestSetUp
		try {
			TestSetUp.initializeSetUp();
		} catch (Exception ex) {
			// A failed setup ends the process with status 1, so no runner starts.
			HomerLogger.getInstance().severe("Error occured during Test Setup. Please look into logs for more details.");
			HomerLogger.getInstance().severe(ex.getMessage());
			System.exit(1);
		}
		// QCLogin enabled
		if (!ExecutionSession.isJenkinsExecute) {
			ALMLogin qcLogin = new ALMLogin();
			// if QC Update is required and not Jenkins Invoke, login into QC
			if (qcLogin.qcUpdate()) {
				qcLogin.verifyQCConnection();
				// if CreateTestLabSet is enabled true then use ALMRest to create
				// Test Lab set with testcases
				if (HelperClass.baseModel.createTestLabSet) {
					ALMRest almRest = new ALMRest();
					almRest.createTestLabFolder();
				} else {
					// Without a created test lab set, the ID map starts empty.
					ExecutionSession.almTestSetIDMap = new HashMap<>(
							20);
				}
			}
		}
		// Setup begin time
		ExecutionSession.startTime = System.currentTimeMillis();
		switch (HelperClass.baseModel.runMode) {
		// case 1: if its BDD mode do below code
		case BDD:
			BDDRunner bddRunner = new BDDRunner();
			bddRunner.runTestCases();
			break;
		case Keyword:
			KeywordRunner keywordRunner = new KeywordRunner();
			keywordRunner.runTestCases();
			break;
		// case 3: if its Non BDD Mode do below code
		case NonBDD:
			NonBDDRunner nonBDDRunner = new NonBDDRunner();
			nonBDDRunner.runTestCases();
			break;
		// Any other run mode runs no test cases.
		default:
			break;
		}
	}

	// Get all jenkins arguments passed as system properties
	public void setJenkinsArgs() throws Exception {
		ExecutionSession.isJenkinsExecute = true;
		// Replaced on each call, so filters from an earlier call are dropped.
		ExecutionSession.jenkinsFilterMap = new HashMap<>();
		for (Map.Entry<String, Integer> entry : ExecutionSession.jenkinsColumnMap
				.entrySet()) {
			if (!entry.getKey().equals(THDConstants.FEATURE))
				if (System.getProperties().containsKey(entry.getKey())) {
					String arg = System.getProperty(entry.getKey());
					String[] filterSplit = arg.split("\\s*,\\s*");
					List<String> filterList = new ArrayList<>();
					// All filter is not required to apply
					if (!arg.startsWith("All")) {
						for (String filter : filterSplit) {
							// If filter by Tags is true add @ before value
							if (HelperClass.readRunConfigProperties(
									"JenkinsFilterByTags").equalsIgnoreCase(
									"true"))
								filter = "@" + filter;

							filterList.add(filter.trim());
						}
					} else {
						filterList.add("All");
					}
					ExecutionSession.jenkinsFilterMap.put(entry.getKey(),
							filterList);
				}
		}
		for (Map.Entry<String, List<String>> entry : ExecutionSession.jenkinsFilterMap
				.entrySet()) {
			System.out.println(entry.getKey());
			for (String str : entry.getValue()) {
				System.out.println(str);
			}
		}
	}

	// Set Parameters for Jenkins Testing
	private void setJenkinsTestParams() {
		System.setProperty("thd.Environment", "Prod");
		System.setProperty("thd.SauceMode", "true");
		System.setProperty("thd.NumberOfThreads", "30");
		System.setProperty("thd.capabilities.platform", "WINDOWS 8.1");
		System.setProperty("thd.capabilities.browserName", "Chrome");
		System.setProperty("thd.capabilities.version", "41");
		System.setProperty("thd.TabletMode", "false");
		System.setProperty("thd.capabilitiesTab.deviceName", "iPad2");
		System.setProperty("TestSet", "NonBDD");
		System.setProperty("Priority", "P1");
		System.setProperty("Channel", "Desktop,Tablet");
		System.setProperty("Module", "Search,Certona");
		System.setProperty("SubModule", "QA,Prod");
		System.setProperty("Package", "MCBrowse3");
		System.setProperty("Sprint", "Current");
		System.setProperty("thd.TakeScreenshotPassedStep", "false");
		System.setProperty("thd.QAPortal", "false");
		System.setProperty("RunFailedTestCases", "false");

	}

}
