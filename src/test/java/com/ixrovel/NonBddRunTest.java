package com.ixrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NonBddRunTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	TestProject project;

	@Before
	public void setUp() throws Exception {
		project = new TestProject(folder.getRoot());
		project.file("ExecutionClassConfig.xml", "<ExecutionClasses><var category=\"Login\" classname=\"LoginTests\" qcfolder=\"Login\"/>"
				+ "<var category=\"Search\" classname=\"SearchTests\" qcfolder=\"Search\"/></ExecutionClasses>");
		project.workbook("TestData/Excel/Regression.xls", "DataSheet", "Test Case Name|Iteration|SubIteration|User|Greeting|Item",
				"Login Test|1||alice|Hello alice|", "Wrong Greeting|1||bob|Hello carol|", "Search Items|1||||shoes",
				"Search Items|2||||hats", "Search Items|3||||socks");
		project.runManager("Login Test|Yes|Chrome|Login|P1|No|No|Set1||||",
				"Wrong Greeting|Yes|Chrome|Login|P2|No|No|Set1||||",
				"Search Items|Yes|Chrome|Search|P1|Yes|No|Set1||||");
		project.runConfig("Mode", "NonBDD");
	}

	private void assertResults() throws Exception {
		String summaryXml = project.read(new File(project.runFolder(), "SummaryReport.xml"));
		assertTrue(project.output, summaryXml.matches("(?s).*<Name>Login Test</Name>\\s*<Status>PASS</Status>.*"));
		assertTrue(summaryXml, summaryXml.matches("(?s).*<Name>Wrong Greeting</Name>\\s*<Status>FAIL</Status>.*"));
		assertTrue(summaryXml, summaryXml.matches("(?s).*<Name>Search Items</Name>\\s*<Status>PASS</Status>.*"));
	}

	@Test
	public void singleThreadRunsEachTestMethodWithItsIterations() throws Exception {
		project.file("ExecutionClassConfig.xml", "<ExecutionClasses><var category=\"Login\" classname=\"LoginTests\" qcfolder=\"Login\"/>"
				+ "<var category=\"Search\" classname=\"SearchTests\" qcfolder=\"Search\"/>"
				+ "<var category=\"Other\" classname=\"NoTestCaseTests\" qcfolder=\"Other\"/></ExecutionClasses>");
		project.runManager("Broken Test|Yes|Chrome|Login|P2|No|No|Set1||||", "Login Test|Yes|Chrome|Login|P1|No|No|Set1||||",
				"Wrong Greeting|Yes|Chrome|Login|P2|No|No|Set1||||", "Search Items|Yes|Chrome|Search|P1|Yes|No|Set1||||",
				"Other Test|Yes|Chrome|Other|P1|No|No|Set1||||");
		project.workbook("TestData/Excel/Regression.xls", "DataSheet", "Test Case Name|Iteration|SubIteration|User|Greeting|Item",
				"Login Test|1||alice|Hello alice|", "Wrong Greeting|1||bob|Hello carol|", "Search Items|1||||shoes",
				"Search Items|2||||hats", "Search Items|3||||socks", "Broken Test|1||bob||", "Other Test|1||||");
		project.run();

		assertResults();
		//A test method that throws without a message, and a test class without the constructor taking the test case
		assertTrue(project.testCaseReport("Broken Test").contains("Error occured during this step"));
		assertTrue(project.output.contains("Exception thrown while invoking the class com.ixrovel.executionclasses.NoTestCaseTests"));
		String iterations = project.testCaseReport("Search Items");
		assertTrue(iterations.contains("Iteration 3") && iterations.contains("Search for hats") && iterations.contains("Search for socks"));
		assertTrue(project.testCaseReport("Login Test").contains("Log in as alice"));
		assertTrue(new File(project.runFolder(), "SummaryReport.html").isFile());
		List<String> failed = project.readSheet(new File(project.base, "LastRun_FailedTC.xls"), "Regression");
		assertEquals(3, failed.size());
		assertTrue(failed.get(2).startsWith("Wrong Greeting|"));
	}

	@Test
	public void aTestCaseWithoutMethodPrintsItsSignatureAndStops() throws Exception {
		project.runManager("Logout Test|Yes|Chrome|Login|P1|No|No|Set1||||", "Login Test|Yes|Chrome|Login|P1|No|No|Set1||||");
		project.workbook("TestData/Excel/Regression.xls", "DataSheet", "Test Case Name|Iteration|User", "Logout Test|1|alice",
				"Login Test|1|alice");
		project.run();

		assertTrue(project.output, project.output.contains("Please implement below method in class : com.ixrovel.executionclasses.LoginTests"));
		assertTrue(project.output.contains("public void logout_Test() throws Exception"));
		assertFalse(project.output.contains("Executing test case : Login Test"));

		//A test case with iterations whose category has no class
		project.runManager("Search Items|Yes|Chrome|Catalog|P1|Yes|No|Set1||||");
		project.workbook("TestData/Excel/Regression.xls", "DataSheet", "Test Case Name|Iteration|Item", "Search Items|1|shoes", "Search Items|2|hats");
		project.run();
		assertTrue(project.output, project.output.contains("Category in RunManager.xls does not match"));
	}

	@Test
	public void multiThreadRunsAllTestCasesWithTheirOwnReports() throws Exception {
		project.runConfig("ExecutionType", "MultiThread", "NoofThreads", "2");
		project.run();

		assertResults();
		assertTrue(project.testCaseReport("Login Test").contains("Log in as alice"));
		assertTrue(project.testCaseReport("Wrong Greeting").contains("Log in as bob"));
		assertTrue(project.testCaseReport("Search Items").contains("Search for socks"));

		//XML data: each test case keeps its own iterations while the other starts
		project.file("TestData/XML/CommonData.xml", "<TestData><CommonData><var key=\"Environment\" value=\"QA\"/></CommonData>"
				+ "<ReferenceData><EnvironmentUrl><var key=\"QA\" value=\"" + project.appUrl() + "\"/></EnvironmentUrl></ReferenceData></TestData>");
		project.file("TestData/XML/Regression_Login.xml", "<TestCases><TestCase name=\"Login Test\"><Iteration><User>alice</User>"
				+ "<Greeting>Hello alice</Greeting></Iteration></TestCase></TestCases>");
		project.file("TestData/XML/Regression_Search.xml", "<TestCases><TestCase name=\"Search Items\"><Iteration><Item>shoes</Item></Iteration>"
				+ "<Iteration><Item>hats</Item></Iteration></TestCase></TestCases>");
		project.runManager("Search Items|Yes|Chrome|Search|P1|Yes|No|Set1||||", "Login Test|Yes|Chrome|Login|P1|No|No|Set1||||");
		project.runConfig("DataSource", "xml");
		project.run();
		assertTrue(project.output, project.testCaseReport("Search Items").contains("Search for shoes"));
		assertTrue(project.testCaseReport("Login Test").contains("Log in as alice"));
	}

	//The multi-browser report of each test case
	private String multiBrowserReport(String testCaseName) throws Exception {
		assertTrue(project.output, new File(project.runFolder(), testCaseName).isDirectory());
		for (File report : new File(project.runFolder(), testCaseName).listFiles()) {
			if (report.getName().startsWith("MB_")) {
				return project.read(report);
			}
		}
		return "";
	}

	@Test
	public void multiBrowserRunsEachTestCaseOnEachListedBrowser() throws Exception {
		project.runConfig("ExecutionType", "MultiBrowser", "BrowsersToExecute", "Chrome");
		project.run();
		assertResults();
		assertTrue(project.output, multiBrowserReport("Login Test").contains("Browser : Chrome"));
		assertTrue(multiBrowserReport("Login Test").contains("Log in as alice"));
		assertTrue(multiBrowserReport("Search Items").contains("Search for socks"));
		assertTrue(project.read(new File(project.runFolder(), "SummaryReport.html")).contains("class='fail'><td><a target='_blank' href=\""
				+ new File(project.runFolder(), "Wrong Greeting").getPath()));
	}

	//Two chromedriver servers standing in for Selenium Grid nodes
	private List<Process> startGridNodes() throws Exception {
		List<Process> nodes = new ArrayList<Process>();
		StringBuilder gridSetting = new StringBuilder("<GridSetting>");
		for (int i = 0; i < 2; i++) {
			int port = TestProject.freePort();
			nodes.add(TestProject.startChromedriver(port));
			gridSetting.append("<Node Execute=\"true\" NodeUrl=\"http://localhost:").append(port)
					.append("/wd/hub\" Browser=\"Chrome\" Version=\"\" Platform=\"Windows\" ExecuteonGrid=\"true\"/>");
		}
		project.file("GridSetting.xml", gridSetting.append("</GridSetting>").toString());
		return nodes;
	}

	@Test
	public void gridParallelSharesTheNodesAndGridMultiBrowserUsesEachNode() throws Exception {
		List<Process> nodes = startGridNodes();
		try {
			project.runConfig("ExecutionType", "GridParallel");
			project.run();
			assertResults();
			assertTrue(project.testCaseReport("Search Items").contains("Search for socks"));

			project.runConfig("ExecutionType", "GridMultiBrowser");
			project.run();
			String report = multiBrowserReport("Login Test");
			assertEquals(project.output, 2, report.split("Platform : Windows", -1).length - 1);
			assertEquals(2, report.split("Log in as alice", -1).length - 1);
		} finally {
			for (Process node : nodes) {
				node.destroy();
			}
		}
	}
}
