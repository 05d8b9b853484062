package com.ixrovel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeywordRunTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	TestProject project;

	@Before
	public void setUp() throws Exception {
		project = new TestProject(folder.getRoot());
		project.workbook("TestData/Excel/Regression.xls", "DataSheet", "Test Case Name|Iteration|SubIteration|User|Greeting|Item",
				"Login Test|1||alice|Hello alice|", "Search Items|1||||shoes", "Search Items|2||||hats", "Search Items|3||||socks");
		project.runManager("Login Test|Yes|Chrome|Login|P1|No|No|Set1||||", "Search Items|Yes|Chrome|Search|P1|Yes|No|Set1||||");
		project.runConfig("Mode", "Keyword");
	}

	@Test
	public void runsTheKeywordsOfEachTestCase() throws Exception {
		project.workbook("TestData/Excel/Regression.xls", "Keywords", "Test Case Name|Keyword1|Keyword2|Keyword3",
				"Login Test|openLoginPage|logIn|checkGreeting", "Search Items|openLoginPage|searchItem", "Broken Test|openLoginPage|breakPage");
		project.workbook("TestData/Excel/Regression.xls", "DataSheet", "Test Case Name|Iteration|SubIteration|User|Greeting|Item",
				"Login Test|1||alice|Hello alice|", "Search Items|1||||shoes", "Search Items|2||||hats", "Search Items|3||||socks", "Broken Test|1|||");
		project.runManager("Login Test|Yes|Chrome|Login|P1|No|No|Set1||||", "Search Items|Yes|Chrome|Search|P1|Yes|No|Set1||||",
				"Broken Test|Yes|Chrome|Login|P2|No|No|Set1||||");
		project.run();

		String login = project.testCaseReport("Login Test");
		assertTrue(project.output, login.contains("<b> logIn") && login.contains("Log in as alice") && login.contains("Shown : Hello alice"));
		String search = project.testCaseReport("Search Items");
		assertTrue(search.contains("Iteration 3") && search.contains("<b> searchItem") && search.contains("Search for socks"));
		String summaryXml = project.read(new File(project.runFolder(), "SummaryReport.xml"));
		assertTrue(summaryXml, summaryXml.matches("(?s).*<Name>Login Test</Name>\\s*<Status>PASS</Status>.*"));
		assertTrue(summaryXml, summaryXml.matches("(?s).*<Name>Search Items</Name>\\s*<Status>PASS</Status>.*"));
		assertTrue(project.read(new File(project.runFolder(), "SummaryReport.html")).contains("Search Items"));
		//A keyword that throws without a message
		assertTrue(project.testCaseReport("Broken Test").contains("Error occured during this step"));
	}

	@Test
	public void keywordsWithoutMethodAreListedAndStopTheRun() throws Exception {
		project.workbook("TestData/Excel/Regression.xls", "Keywords", "Test Case Name|Keyword1|Keyword2",
				"Login Test|openLoginPage|logOut", "Search Items|clearCart|searchItem");
		project.run();

		assertTrue(project.output, project.output.contains("Please implement below keywords"));
		assertTrue(project.output.contains(". logOut") && project.output.contains(". clearCart"));
		assertFalse(project.output.contains("Executing test case"));
	}
}
