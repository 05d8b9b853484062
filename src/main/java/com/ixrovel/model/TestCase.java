/*
 * Carries one test case's identity, target browser, platform, device and grid node, its timing and
 * step counts, report and screenshot paths, ALM identifiers and the scenario or keywords it runs,
 * all as public mutable fields. An instance is passed to the report and logger classes, which read
 * fields such as testCaseName.
 */
package com.ixrovel.model;

import com.ixrovel.dao.Keyword;
import com.ixrovel.dao.Scenario;
import com.ixrovel.enums.EnumClass;

import java.util.List;

public class TestCase {

	/**
	 * Used as it stands in error-log entries, and with spaces turned into underscores in
	 * screenshot file names.
	 */
	public String testCaseName;
	public EnumClass.Browser browser;
	public EnumClass.Platform platForm;
	public String platform;
	public String browserVersion;
	public String browserName;
	public boolean sauceLabFlag;
	public String category;
	public EnumClass.Priority priority;
	public String nodeUrl;
	public boolean runIterations;
	public String browserDetails;
	public String capabilityBrowsVersion;
	/**
	 * Primitive longs, so both read 0 until set.
	 */
	public long startTime;
	public long endTime;	
	public long multiBrowserExecTime;
	public EnumClass.Status executionStatus;
	public int noOfStepsPassed;
	public int noOfStepsFailed;
	public int noOfWarningSteps;
	public String timeTaken;
	public String executionTime;
	public String screenShotPath;
	public String htmlReportPath;
	public String htmlReportLink;
	public String htmlReportName;
	public String excelReportPath;
	public String qcScreenShotPath;
	public String qcHTMLReportPath;
	public String testCaseReportHTML;
	public EnumClass.OverAllResult overAllResult;
	public boolean qcPassScreenshots;
	public boolean qcResultUpdated;
	public boolean qcUpdatedStarted;
	public String folderName;
	public String reportFolder;
	public GridNode currentGrid;
	public Scenario scenario;
	/**
	 * Starts true, so the scenario runs unless something clears it; executionCompleted starts
	 * false.
	 */
	public boolean scenarioExecute=true;
	public boolean executionCompleted=false;
	public String almTestLabSet;
	public String almTestPlanSet;
	public String almTCName;
	public String feature;
	public String dataTableToRefer;
	/**
	 * Null until keywords are assigned; nothing here creates the list.
	 */
	public List<Keyword> lstKeyword = null;
	public String sauceVideoUrl;
	public String sessionId;
	public String authToken;
	public EnumClass.Device device;
	public String almTestInstanceID;
	public String almTestPlanTCID;

}
