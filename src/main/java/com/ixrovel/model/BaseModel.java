/*
 * Holds one run's configuration and shared state as public mutable fields: report and email
 * template text, Excel report labels, file paths, run and threading options, email and ALM
 * settings, and grid, Sauce Labs and device options. The logger and the device report read it
 * through HelperClass.baseModel. It has no behaviour and no explicit constructor, so every field
 * starts at its Java default except dataRefIdentifier.
 */
package com.ixrovel.model;

import com.ixrovel.enums.EnumClass;

import java.util.HashMap;
import java.util.List;

public class BaseModel {

	public String rptHTML;
	public String rptSummaryHTML;
	public String rptChartSummaryHTML;
	public String rptHeader;
	public String rptFooter;
	public String rptPASSRow;
	public String rptPASSRowScreenshot;
	public String rptFAILRow;
	public String rptWARNINGRow;
	public String rptWARNINGRowScreenshot;
	public String rptErrorRow;
	public String rptBrowserClosedRow;
	public String rptIterationRow;
	public String rptStepTable;
	public String rptStepHeaderRow;
	public String rptBrowserRow;
	public String rptBrowserIterationRow;
	public String rptShowVideoDiv;
	public String rptVideoDiv;
	public String emailTemplate;
	public String emailHTML;
	public String excelRptHeader;
	public String excelTCName;
	public String excelEnvironment;
	public String excelBuildVersion;
	public String excelBrowser;
	public String excelUrl;		
	public String excelSteps;
	public String excelDescription;
	public String excelActualResult;
	public String excelStepStatus;
	public String excelStepsPassed;
	public String excelStepsFailed;
	public String excelExecutionDate;
	public String excelHostName;
	public String excelExecutionMachine;
	public String excelTimeTaken;

	/**
	 * File and folder paths kept as plain strings; nothing here checks that they exist or
	 * normalises their separators.
	 */
	public String basePath;
	public String dataSheetPath;
	public String reportPath;
	public String reportTemplateFolderPath;
	public String emailTemplateFolderPath;
	public String reportTemplatePath;
	public String summaryReportTemplatePath;
	public String reportRunPath;
	public String runManagerPath;
	public String runFailedTCPath;
	public String runConfigPath;
	public String configPropPath;
	public String reportConfigPath;
	public String driversPath;
	public String xmlDataPath;
	public String excelDataPath;	
	/**
	 * Read by HomerLogger.logTestCaseError, which replaces everything from the last '.' with
	 * ".txt", so this value must contain a dot.
	 */
	public String tcErrorLogPath;
	public String errorLogPath;
	public String categoryClassXmlPath;
	public String gridSettingsXmlPath;
	public String lastRunReportPath;
	public String featureFolderPath;
	public String glueFolderPath;
	public String multiBrowserSettingPath;
	public String deviceSettingPath;
	public String keywordFolderPath;

	public String runEnvironment;
	public String runBuildVersion;
	/**
	 * Boxed Booleans stay null until assigned. DeviceReport.generateHeader compares
	 * runGenerateExcelReport with == true, which unboxes it, so that field must be set before
	 * headers are built.
	 */
	public Boolean runAllTcs;
	public String runModuleToExecute;
	public Boolean runPassScreenshots;
	public String runHTMLTemplate;
	public Boolean runGenerateExcelReport;
	public Boolean runMultipleThreads;
	/**
	 * Primitive int, so it reads 0 until configured.
	 */
	public int runNoofThreads;
	public Boolean runMultipleBrowsers;
	public Boolean runAllBrowsers;
	public String runDataSource;	

	public Boolean sendEmail;
	public String emailRegardsFrom;
	public String emailTo;
	public String emailFrom;
	public String emailSubject;
	public String emailHost;	
	/**
	 * Null until assigned; nothing here creates the list.
	 */
	public List<EnumClass.Browser> lstRunBrowsers;
	public EnumClass.Browser defaultBrowser;

	public Boolean almUpdateResults;
	public String almServerName;
	public String almDomainName;
	public String almProjectName;
	public String almUserName;
	public String almPassword;

	public String summaryRptNoChartTemplatePath;
	public String rptSummaryNoChartHTML;
	public Boolean runFailScreenshots;
	public String rptFAILRowNoScreenShot;
	public String almCreateFolderPath;
	public String almUpdateResultPath;
	
	public String runEnvironmentName;
	public String summaryRptTitle;

	/**
	 * Array of recipients kept alongside the single emailTo string; nothing here keeps the two in
	 * step.
	 */
	public String[] lstEmailto;
	public boolean executeOnGrid;
	public boolean executeGridMultiBrowser;
	public boolean executeGridParallely;

	public EnumClass.RunType executionRunType;
	public String sauceLabsUrl;
	/**
	 * DeviceReport checks this flag to wrap the remote driver with Selenium's Augmenter before
	 * taking screenshots.
	 */
	public boolean runOnSauceLabs;

	public EnumClass.RunSource runSource;
	public EnumClass.RunMode runMode;

	public String excelDataSheet;
	public String rptStepRow;
	public String rptKeywordRow;
	/**
	 * The only field with an initializer, so it reads as an empty string rather than null until it
	 * is reassigned.
	 */
	public String dataRefIdentifier = ""; 
	public boolean chromeEmulation;
	public String chromeEmulationDevice;
	public String platForm;
	public boolean managePOMObjects;
	/**
	 * Null until assigned; both keys and values are strings.
	 */
	public HashMap<String,String> sauceLabCapabilities;
	public String rptDoneRow;
	public String rptDoneRowScreenshot;
	public boolean almTCColumnPresent;
	public boolean deviceAutomation;
	public boolean createTestLabSet;
	public boolean tabletMode;
	public boolean qaPortal;

	
}
