package com.ixrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SauceJenkinsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	TestProject project;
	Process hub;
	File hubLog;

	//A chromedriver server standing in for the Sauce Labs hub
	@Before
	public void startHub() throws Exception {
		project = new TestProject(folder.getRoot());
		project.feature("Login");
		project.runManager("Valid login|Yes|Chrome|Login|P1|No|Yes|Set1||Login|||", "Wrong greeting|Yes|Chrome|Login|P2|No|No|Set1||Login|||",
				"Search items|Yes|Chrome|Login|P3|Yes||Set1||Login|||");
		int port = TestProject.freePort();
		hubLog = new File(project.base, "hub.log");
		hub = TestProject.startChromedriver(port, "--log-path=" + hubLog);
		project.runConfig("SauceLabsUrl", "http://sauceuser:saucekey@localhost:" + port + "/wd/hub", "capability.browserName", "chrome",
				"capability.platform", "ANY");
	}

	@After
	public void stopHub() {
		hub.destroy();
	}

	private static String hmacMd5(String key, String message) throws Exception {
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5"));
		StringBuilder hex = new StringBuilder();
		for (byte b : mac.doFinal(message.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	//Session id of the test case's video link, checked against its token
	private String videoSession(String testCaseName) throws Exception {
		Matcher link = Pattern.compile("video-embed/(\\w+)\\.js\\?auth=(\\w+)").matcher(project.testCaseReport(testCaseName));
		assertTrue(project.output, link.find());
		assertEquals(hmacMd5("sauceuser:saucekey", link.group(1)), link.group(2));
		return link.group(1);
	}

	@Test
	public void sauceRowsRunThroughTheHubAndTheOthersLocally() throws Exception {
		project.runConfig("RunOnSauceLabs", "true", "ExecutionType", "MultiThread", "NoofThreads", "1", "CaptureVideo", "true");
		project.run();

		String hubSessions = project.read(hubLog);
		assertTrue(hubSessions.contains(videoSession("Valid login")));
		assertTrue(hubSessions.contains(videoSession("Search items")));
		assertFalse(project.testCaseReport("Wrong greeting").contains("video-embed"));
		String summaryXml = project.read(new File(project.runFolder(), "SummaryReport.xml"));
		assertTrue(summaryXml, summaryXml.matches("(?s).*<Name>Wrong greeting</Name>\\s*<Status>FAIL</Status>.*"));
		assertTrue(summaryXml, summaryXml.matches("(?s).*<Name>Search items</Name>\\s*<Status>PASS</Status>.*"));
	}

	@Test
	public void sauceMultiBrowserRunsEachTestCaseOnEachListedBrowser() throws Exception {
		project.file("MultiBrowserSettings.xml", "<MultiBrowserSettings><Browser Name=\"chrome\" Version=\"\" Platform=\"ANY\"/>"
				+ "<Browser Name=\"chrome\" Version=\"\" Platform=\"LINUX\"/></MultiBrowserSettings>");
		project.runManager("Valid login|Yes|Chrome|Login|P1|No|Yes|Set1||Login|||", "Wrong greeting|Yes|Chrome|Login|P2|No|Yes|Set1||Login|||");
		project.runConfig("RunOnSauceLabs", "true", "ExecutionType", "SauceLabMultiBrowser", "NoofThreads", "2");
		project.run();

		for (String testCase : new String[] { "Valid login", "Wrong greeting" }) {
			File[] reports = new File(project.runFolder(), testCase).listFiles((dir, name) -> name.startsWith("MB_"));
			assertEquals(project.output, 1, reports.length);
			assertEquals(2, project.read(reports[0]).split("Log in as", -1).length - 1);
		}
		String summary = project.read(new File(project.runFolder(), "SummaryReport.html"));
		assertTrue(summary, summary.contains("chrome , chrome ") && summary.contains("Wrong greeting"));
		String summaryXml = project.read(new File(project.runFolder(), "SummaryReport.xml"));
		assertTrue(summaryXml, summaryXml.matches("(?s).*<Name>Valid login</Name>\\s*<Status>PASS</Status>.*"));
		assertTrue(summaryXml, summaryXml.matches("(?s).*<Name>Wrong greeting</Name>\\s*<Status>FAIL</Status>.*"));
	}

	@Test
	public void jenkinsRunsTakeTheirSettingsAndFiltersFromSystemProperties() throws Exception {
		String[] jenkins = { "-Dthd.Environment=QA", "-Dthd.SauceMode=true", "-Dthd.NumberOfThreads=2", "-DTestSet=Regression",
				"-Dthd.capabilities.browserName=chrome", "-Dthd.capabilities.platform=ANY", "-DPriority=P1" };
		project.file("ExecutionClassConfig.xml", "<ExecutionClasses><var category=\"Login\" classname=\"LoginTests\" qcfolder=\"Login\"/>"
				+ "</ExecutionClasses>");
		project.workbook("TestData/Excel/Regression.xls", "DataSheet", "Test Case Name|Iteration|User|Greeting", "Login Test|1|alice|Hello alice",
				"Wrong Greeting|1|bob|Hello carol");
		project.runManager("Login Test|Yes|Chrome|Login|P1|No|Yes|Set1||||", "Wrong Greeting|Yes|Chrome|Login|P2|No|Yes|Set1||||");
		project.runConfig("Mode", "NonBDD");
		project.run("com.ixrovel.setup.RunManager", jenkins);
		assertEquals(project.output, "[Login Test]", project.executed().toString());
		assertTrue(new File(project.base, "Reports/LatestReport/SummaryReport.html").isFile());
		assertFalse(project.output.contains("Failed to show URI"));

		//A feature switched off by the program that launches the run
		project.runManager("Login Test|Yes|Chrome|Login|P1|No|Yes|Set1|||||Accounts", "Wrong Greeting|Yes|Chrome|Login|P1|No|Yes|Set1|||||Search");
		project.runConfig("AUTSwitch", "true");
		String[] launcher = Arrays.copyOf(jenkins, jenkins.length + 1);
		launcher[jenkins.length] = "-DfeatureOff=Search";
		project.run("com.ixrovel.AutLauncher", launcher);
		assertEquals(project.output, "[Login Test]", project.executed().toString());
		project.runConfig("AUTSwitch", "false");

		//A run manager that can't be read stops the run as failed
		project.workbook("RunManager.xls", "Regression", TestProject.RUN_MANAGER_HEADER.replace("|ALM Test Plan Test Set", ""),
				"Login Test|Yes|Chrome|Login|P1|No|Yes|Set1||||");
		project.run("com.ixrovel.setup.RunManager", jenkins);
		assertEquals(project.output, 1, project.exitValue);
		assertTrue(project.executed().isEmpty());

		project.runManager("Valid login|Yes|Chrome|Login|P1|No|Yes|Set1||Login|||", "Wrong greeting|Yes|Chrome|Login|P2|No|Yes|Set1||Login|||",
				"Search items|Yes|Chrome|Login|P3|Yes|Yes|Set1||Login|||");
		project.runConfig("Mode", "BDD", "JenkinsFilterByTags", "true");
		project.run("com.ixrovel.setup.RunManager", jenkins);
		assertEquals(project.output, "[Valid login]", project.executed().toString());
		assertTrue(project.read(new File(project.runFolder(), "SummaryReport.xml")).contains("<Name>Valid login</Name>"));

		//Filtered by the run manager's column, past a row that ends early and one with a blank Priority
		project.runManager("Search more|Yes|Chrome|Login", "Search items|Yes|Chrome|Login||Yes|Yes|Set1||Login|||",
				"Valid login|Yes|Chrome|Login|P1|No|Yes|Set1||Login|||");
		project.runConfig("JenkinsFilterByTags", "false");
		project.run("com.ixrovel.setup.RunManager", jenkins);
		assertEquals(project.output, "[Valid login]", project.executed().toString());
	}
}
