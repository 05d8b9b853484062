/*
 * Collects the string constants shared across the framework: sheet column headings, configuration
 * keys, XML element and attribute names, card and database type labels, and test status words.
 * Each is a public static final String, so other classes refer to it by name and the compiler
 * inlines the value.
 */
package com.ixrovel.util;

public class THDConstants {
	public static final String TEST_SERVER_URL = "TEST_SERVER_URL";
	public static final String CHROME_DRIVER = "CHROME_DRIVER";
	public static final String IE_DRIVER = "IE_DRIVER";
	public static final String ERROR_LOGS = "ERROR_LOGS";
	/**
	 * Several values contain spaces and capitals, and lookups such as the equals check in
	 * RunManager compare them exactly, so changing a value's spelling changes which entries match.
	 */
	public static final String TEST_CASE_NAME = "Test Case Name";
	public static final String EXECUTE = "Execute";
	public static final String BROWSER = "Browser";
	public static final String Device = "Device";
	public static final String BROWSER_VERSION = "Browser Version";
	/**
	 * RunManager.setJenkinsArgs skips the jenkinsColumnMap entry whose key equals this heading, so
	 * no Jenkins filter list is built for this column even when a system property of that name is
	 * set.
	 */
	public static final String FEATURE = "Feature File Name";
	public static final String TCPRIORITY = "Priority";
	public static final String RUNITERATIONS = "RunIterations";
	public static final String PLATFORM = "Platform";
	public static final String SAUCELABS = "SauceLabs";
	public static final String ITERATIONS = "Iterations";
	public static final String ALMTESTLABTESTSET = "ALM Test Lab Test Set";
	public static final String ALMTESTPLANTESTSET = "ALM Test Plan Test Set";
	public static final String ALMTCNAME = "ALM TC Name";
	public static final String DATASHEET = "Data Sheet";
	public static final String AUTSWITCH = "AUT Switch";
	public static final String STORY = "Story";
	public static final String SPRINT = "Sprint";
	public static final String CATEGORY ="Category";
	public static final String KEYWORDSSHEET = "Keywords";
	public static final String ENVIRONMENT_URL = "EnvironmentUrl";
	public static final String FAILEDTCPATH = "FailedTCPath";
	public static final String COMMON_DATA = "CommonData";
	public static final String ENVIRONMENT = "Environment";
	public static final String BUILD_VERSION = "BuildVersion";
	public static final String QC_FOLDER = "QCFolder";
	public static final String VAR = "var";
	public static final String KEY = "key";
	/**
	 * SBReplaceUtil.replaceStringinNode reads this attribute from a jdom Element and uses its
	 * text, quoted, as the replacement for every pattern match.
	 */
	public static final String VALUE = "value";
	public static final String REFERENCE_DATA = "ReferenceData";
	public static final String TESTCASES = "TestCases";
	public static final String TESTCASE = "TestCase";
	public static final String ITERATION = "Iteration";
	public static final String NAME = "name";
	public static final String PASS_TESTCASE_SCREENSHOTS = "PASS_TESTCASE_SCREENSHOTS";
	public static final String PRODUCTION_ENV = "Production";
	public static final String QA_ENV = "QA";
	public static final String YES="Yes";
	public static final String NO="No";
	public static final String XLSX="xlsx";
	public static final String XLS="xls";
	
	public static final String VISA="VISA";
	public static final String MASTERCARD="MASTERCARD";
	public static final String AMEX="AMEX";
	public static final String THDCARD="THDCARD";
	public static final String DISCOVER="DISCOVER";
	public static final String GIFTCARD="GIFTCARD";
	public static final String GIFTCARDPIN="GIFTCARDPIN";
	public static final String GIFTCARDAMOUNT="GIFTCARDAMOUNT";
	/**
	 * Database type names; the keys below come in one set per database, MySQL then DB2, each
	 * naming server, port, database, user name and password.
	 */
	public static final String MYSQL = "MySql";
	public static final String SQL = "SQL";
	public static final String ORACLE = "Oracle";
	public static final String IBMDB2 ="IBMDB2";
	public static final String MYSQL_SERVER="MySQLServer";
	public static final String MYSQL_SERVER_PORT="MySQLServerPort";
	public static final String MYSQL_DATABASE="MySQLDB";
	public static final String MYSQL_USER_NAME="MySQLUserName";
	public static final String MYSQL_PWD="MySQLPassword";
	
	public static final String DB2_SERVER="DB2Server";
	public static final String DB2_SERVER_PORT="DB2ServerPort";
	public static final String DB2_DATABASE="DB2DB";
	public static final String DB2_USER_NAME="DB2UserName";
	public static final String DB2_PWD="DB2Password";
	
	/**
	 * Outcome words for a test case, distinct from the Yes and No flags above.
	 */
	public static final String TEST_CASE_PASSED = "Passed";
	public static final String TEST_CASE_FAILED = "Failed";
	public static final String VBS_FILE_PATH= "VBSFilePath";
	
}
