package com.ixrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import alm.ALMServer;

public class AlmTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	ALMServer almServer;
	TestProject project;

	@Before
	public void startAlm() throws Exception {
		// Each test gets its own ALM stub on a free port, with these credentials.
		int port = TestProject.freePort();
		almServer = new ALMServer(port, "alm_user", "alm_pass");
		project = new TestProject(folder.getRoot());
		project.feature("Login");
		String server = "http://localhost:" + port + "/qcbin";
		// The ALM and QC key names both point at the stub.
		project.runConfig("ALMServerName", server, "QCServerName", server, "ALMUserName", "alm_user", "ALMPassword", "alm_pass");
	}

	@After
	public void stopAlm() {
		almServer.stop();
	}

	//Entities of a collection whose field has the value
	private List<Map<String, String>> find(String collection, String field, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> entity : almServer.entities(collection)) {
			if (value.equals(entity.get(field))) {
				found.add(entity);
			}
		}
		return found;
	}

	private String id(String collection, String field, String value) {
		return find(collection, field, value).get(0).get("id");
	}

	//Status of the runs of a test in a test set
	private String runStatus(String testSetID, String testName) {
		String instanceID = null;
		for (Map<String, String> instance : find("test-instances", "cycle-id", testSetID)) {
			// Test instances are matched through the id of the named test.
			if (instance.get("test-id").equals(id("tests", "name", testName))) {
				instanceID = instance.get("id");
			}
		}
		// Statuses of all runs are concatenated, so two runs show as e.g. PassedFailed and no run
		// as an empty string.
		StringBuilder statuses = new StringBuilder();
		for (Map<String, String> run : find("runs", "testcycl-id", instanceID)) {
			statuses.append(run.get("status"));
		}
		return statuses.toString();
	}

	private String attachment(String testName) {
		// Takes the first run of the test and reads the attachment of that run.
		String runID = find("runs", "test-id", id("tests", "name", testName)).get(0).get("id");
		return new String(almServer.attachment(id("attachments", "parent-id", runID)));
	}

	@Test
	public void eachResultAndReportReachesItsTestInstance() throws Exception {
		// Both tests already sit in test set Set1 under Release1/Cycle1.
		almServer.seed("lab:Release1/Cycle1/Set1/Valid login");
		almServer.seed("lab:Release1/Cycle1/Set1/Wrong greeting");
		project.runManager("Valid login|Yes|Chrome|Login|P1|No|Yes|Set1|Valid login|Login|||",
				"Wrong greeting|Yes|Chrome|Login|P2|No|Yes|Set1|Wrong greeting|Login|||");
		project.runConfig("UpdateResultsToALM", "true");
		project.config("ALMUpdateResultPath", "Release1/Cycle1");
		project.run();

		String testSetID = id("test-sets", "name", "Set1");
		assertEquals(project.output, "Passed", runStatus(testSetID, "Valid login"));
		assertEquals("Failed", runStatus(testSetID, "Wrong greeting"));
		assertTrue(attachment("Wrong greeting").contains("Hello carol"));
	}

	@Test
	public void createsTheTestLabFolderAndTestSetsOfTheRun() throws Exception {
		// Only the Test Plan holds the tests; the Test Lab folders, test sets and instances must
		// be created by the run.
		almServer.seed("plan:Regression/Valid login");
		almServer.seed("plan:Regression/Wrong greeting");
		project.runManager("Valid login|Yes|Chrome|Login|P1|No|Yes|Set1|Valid login|Login||Regression|",
				"Wrong greeting|Yes|Chrome|Login|P2|No|Yes|Set2|Wrong greeting|Login||Regression|");
		// Two threads for two test cases, so each thread adds one test case.
		project.runConfig("UpdateResultsToALM", "true", "CreateTestLabFolder", "true", "ALMCreateFolderPath", "Release2/Nightly",
				"NoofThreads", "2");
		project.run();

		String nightlyID = id("test-set-folders", "name", "Nightly");
		assertEquals(id("test-set-folders", "name", "Release2"), find("test-set-folders", "name", "Nightly").get(0).get("parent-id"));
		assertEquals(nightlyID, find("test-sets", "name", "Set2").get(0).get("parent-id"));
		assertEquals(project.output, "Passed", runStatus(id("test-sets", "name", "Set1"), "Valid login"));
		assertEquals("Failed", runStatus(id("test-sets", "name", "Set2"), "Wrong greeting"));
		// The created folder path is written back to the config.
		assertEquals("Release2/Nightly", project.config("ALMUpdateResultPath"));
	}

	@Test
	public void uploadsAPastRunFromItsStartTestCase() throws Exception {
		StringBuilder summary = new StringBuilder("<TestCases>");
		// Unplanned has no instance in ALM, to show that one such test doesn't stop the upload of
		// the rest.
		for (String[] testCase : new String[][] { { "First", "PASS" }, { "Second", "FAIL" }, { "Unplanned", "PASS" }, { "Third", "PASS" } }) {
			if (!testCase[0].equals("Unplanned")) {
				almServer.seed("lab:Release1/Cycle1/Set1/" + testCase[0]);
			}
			project.file("Reports/TestRun_old/" + testCase[0] + "/" + testCase[0] + ".html", "<html>" + testCase[0] + " report</html>");
			summary.append("<TestCase><Name>").append(testCase[0]).append("</Name><Status>").append(testCase[1])
					.append("</Status><Browser>Chrome 1</Browser><ALMTCName>").append(testCase[0]).append("</ALMTCName><QCSuite>Set1</QCSuite>")
					.append("<ReportFolderName>").append(testCase[0]).append("</ReportFolderName><HTMLReportName>").append(testCase[0])
					.append(".html</HTMLReportName></TestCase>");
		}
		project.file("Reports/TestRun_old/SummaryReport.xml", summary.append("</TestCases>").toString());
		// The upload starts at Second, so First must get no run.
		project.config("UploadResultFolder", new File(project.base, "Reports/TestRun_old").getAbsolutePath(), "StartTCName", "Second");
		project.runConfig("UpdateResultsToQC", "true", "QCFolderPath", "Release1/Cycle1");
		project.run("com.ixrovel.helper.OfflineALMUploader");

		String testSetID = id("test-sets", "name", "Set1");
		// Empty: First comes before the start test case, so it has no run.
		assertEquals(project.output, "", runStatus(testSetID, "First"));
		assertEquals("Failed", runStatus(testSetID, "Second"));
		assertTrue(project.output.contains("Test 'Unplanned' is not found in ALM test set 'Set1'"));
		assertEquals("Passed", runStatus(testSetID, "Third"));
		assertEquals("<html>Third report</html>", attachment("Third"));
	}

	@Test
	public void wrongCredentialsStopTheRunWithAClearMessage() throws Exception {
		project.runManager("Valid login|Yes|Chrome|Login|P1|No|Yes|Set1|Valid login|Login|||");
		// A bad password must exit with code 1 before any test case runs or any run reaches ALM.
		project.runConfig("UpdateResultsToALM", "true", "ALMPassword", "wrong");
		project.run();

		assertTrue(project.output, project.output.contains("Could not log in to ALM server"));
		assertEquals(1, project.exitValue);
		assertFalse(project.output.contains("Executing test case"));
		assertTrue(almServer.entities("runs").isEmpty());
	}
}
