package com.ixrovel.dao;

import com.ixrovel.enums.EnumClass;
import com.ixrovel.model.CategoryClass;
import com.ixrovel.model.GridNode;
import com.ixrovel.model.TestCase;
import com.ixrovel.reports.HTMLSummaryReport;

import java.util.HashMap;
import java.util.List;

/**
 * Every field is static and shared by all threads and callers, and this class does no
 * synchronisation. Collections without an initialiser stay null until some caller assigns them.
 */
public class ExecutionSession
{
	//TestCase list to execute
	public static List<TestCase> lstTestCase;
	//Save all TCs to execute
	public static List<TestCase> lstAllBrowsersTC;
	public static List<String> lstTestCategories;
	//Test Priority list
	public static List<EnumClass.Priority> lstTestPriority;
	//Category classes name|method list
	public static List<CategoryClass> lstCategoryClass;
	//Common Data Map
	public static HashMap<String, String> hmCommonData;
	public static HashMap<String, String> qcFolderData;
	//Report for each Test case
	public static HTMLSummaryReport htmlSummaryRpt = new HTMLSummaryReport();
	//TCs Executed count
	public static int TestCaseExecuted;

	//For Grid Execution
	public static List<GridNode> lstGridNode;

	public static List<TestCase> lstTestCaseExecuted;

	public static long startTime;

	//Jenkins Params
	public static List<String> lstModules;
	//Priority list
	public static List<EnumClass.Priority> lstPriority;
	//Number of threads to run
	public static String noOfThreads;
	//Update QC Result
	public static String isUpdateQcResults;
	//Common qc path
	public static String qcPath;
	//Module to run if not selected from test case
	public static String moduleToExecute;
	//Failed test cases
	public static String isRunFailedTestCases;
	/**
	 * Boxed Boolean with a false default, so unboxing works until someone assigns null.
	 */
	public static Boolean isJenkinsExecute = false;
	//Browser executed on
	public static String jenkinsBrowser;
	//Priority for Jenkins
	public static List<String> jenkinsPriority;
	//Category
	public static List<String> jenkinsCategory;
	//Sprint	
	public static List<String> jenkinsSprint;
	//Story
	public static List<String> jenkinsStory;
	//Arguments
	public static String jenkinsArgs[];
	//Value to display in Email
	public static String summaryLabel1 = "";
	public static String summaryValue1 = "";
	public static String summaryLabel2 = "";
	public static String summaryValue2 = "";
	//Value to display in Jenkins Report
	public static String rptLabel1 = "";
	public static String rptValue1 = "";
	public static String rptLabel2 = "";
	public static String rptValue2 = "";

	//To avoid Run manager initialization for data creation and other execution type
	public static boolean isRunManagerInitialized = false;

	public static boolean initializationNotForExec = false;

	//Hashmap defined for given when then
	public static HashMap<String, AnnotationMap> givenMap = new HashMap<String, AnnotationMap>();
	public static HashMap<String, AnnotationMap> whenMap = new HashMap<String, AnnotationMap>();
	public static HashMap<String, AnnotationMap> thenMap = new HashMap<String, AnnotationMap>();
	public static HashMap<String, AnnotationMap> andMap = new HashMap<String, AnnotationMap>();
	public static HashMap<String, AnnotationMap> annotationMap = new HashMap<String, AnnotationMap>();
	public static HashMap<String, String> methodRegexMap = new HashMap<String, String>();

	public static List<String> lstPOObjects;

	public static int stepDefnClassCnt;

	//ALM 
	public static String almUpdateResultFolderID;

	public static HashMap<String, String> almTestSetIDMap;//almPath | testSet id

	public static HashMap<String, Boolean> autSwitchMap;

	public static HashMap<String, String> autTCMap;//Aut name | TC's

	public static HashMap<String, Boolean> tcAUTExecuteMap;//autTC | boolean flag to execute or not

	//Keyword list
	public static List<String> lstKeywordTables;

	public static HashMap<String, String> tcDatatableMap;

	public static HashMap<String, TestCase> tcMap;

	public static HashMap<String, List<TestCase>> multiBrowserMap;

	//Map for keyword driven
	public static HashMap<String, Keyword> keywordMap;

	//Sauce Lab
	public static List<SauceCapability> lstSauceCapability;

	//Appium Device TC Map | Multi Thread
	public static HashMap<String, List<TestCase>> deviceTCMap;

	//Appium Device Thread Map for number of TC's to execute | Multi Thread
	public static HashMap<String, Integer> deviceThreadMap;

	//TestLab set Map
	public static HashMap<String, String> testLabSetMap;

	//TestPlan set Map
	public static HashMap<String, String> testPlanSetMap;

	//Jenkins Filter Map
	public static HashMap<String, Integer> jenkinsColumnMap;

	public static HashMap<String, List<String>> jenkinsFilterMap;

}
