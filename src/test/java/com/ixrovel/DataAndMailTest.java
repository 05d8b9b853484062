/*
 * Runs generated projects to check how test data reaches steps and keywords: XML data files per
 * test case and iteration, common and reference data, keyword mode reading an Excel Keywords
 * sheet, and an environment sheet chosen over the default data sheet. Also checks the
 * per-test-case Excel report, sheet names made from odd test case names, and the summary mail sent
 * to an in-process SMTP server, with and without its template.
 */
package com.ixrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class DataAndMailTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	TestProject project;

	@Before
	public void setUp() throws Exception {
		project = new TestProject(folder.getRoot());
		project.feature("Login");
		project.runManager("Valid login|Yes|Chrome|Login|P1|No|No|Set1||Login|||", "Wrong greeting|Yes|Chrome|Login|P2|No|No|Set1||Login|||");
	}

	/**
	 * E.g. xmlIterations("T", "Item", "a", "b") gives a TestCase named T with two Iteration
	 * elements, holding <Item>a</Item> and <Item>b</Item>.
	 */
	private static String xmlIterations(String testCaseName, String field, String... values) {
		StringBuilder xml = new StringBuilder("<TestCase name=\"" + testCaseName + "\">");
		for (String value : values) {
			xml.append("<Iteration><").append(field).append(">").append(value).append("</").append(field).append("></Iteration>");
		}
		return xml.append("</TestCase>").toString();
	}

	@Test
	public void xmlDataReachesBddStepsAndKeywordsForEachIteration() throws Exception {
		// The common data sets Environment to Staging, and the reference data maps Staging to the
		// project's application URL.
		project.file("TestData/XML/CommonData.xml", "<TestData><CommonData><var key=\"Environment\" value=\"Staging\"/></CommonData>"
				+ "<ReferenceData><EnvironmentUrl><var key=\"Staging\" value=\"" + project.appUrl() + "\"/></EnvironmentUrl></ReferenceData></TestData>");
		project.file("TestData/XML/Regression_Data.xml", "<TestCases>" + xmlIterations("Data items", "Item", "shoes", "hats") + "</TestCases>");
		project.file("TestData/XML/Regression_Search.xml", "<TestCases>" + xmlIterations("Search Items", "Item", "caps", "boots", "socks") + "</TestCases>");
		// The outline reads item 1 and 2 through its Examples rows; No data passes "1" but has no
		// entry in the data file.
		project.file("src/main/resources/features/Data.feature", "Feature: Data\n\n@P1\nScenario Outline: Data items\n"
				+ "Given I read the data item <n>\nExamples:\n| n |\n| 1 |\n| 2 |\n\n@P1\nScenario: No data\nGiven I read the data item \"1\"\n");
		project.runManager("Data items|Yes|Chrome|Data|P1|Yes|No|Set1||Data|||", "No data|Yes|Chrome|Data|P1|No|No|Set1||Data|||");
		project.runConfig("DataSource", "xml");
		project.run();
		String report = project.testCaseReport("Data items");
		// Iteration 1 reads shoes and iteration 2 hats, each followed by the common Environment
		// value.
		assertTrue(project.output, report.contains("Data item 1</td><td>shoes in Staging"));
		assertTrue(report, report.contains("Data item 2</td><td>hats in Staging"));
		//A test case the data file doesn't list reads no data
		assertTrue(project.testCaseReport("No data").contains("Data item 1</td><td>null in Staging"));

		// Keyword mode needs no feature: the row names the Search group and the Keywords sheet
		// lists the keywords to call in order.
		project.runManager("Search Items|Yes|Chrome|Search|P1|Yes|No|Set1||||");
		project.workbook("TestData/Excel/Regression.xls", "Keywords", "Test Case Name|Keyword1|Keyword2", "Search Items|openLoginPage|searchItem");
		project.runConfig("Mode", "Keyword");
		project.run();
		report = project.testCaseReport("Search Items");
		// Each of the three XML iterations runs the keywords again, so every item is searched.
		assertTrue(project.output, report.contains("Search for caps") && report.contains("Search for boots") && report.contains("Search for socks"));
		assertTrue(report.contains("Title : Login"));
	}

	@Test
	public void theEnvironmentDataSheetIsUsedWhenTheWorkbookHasOne() throws Exception {
		project.file("src/main/resources/features/Data.feature", "Feature: Data\n\n@P1\nScenario Outline: Data items\n"
				+ "Given I read the data item <n>\nExamples:\n| n |\n| 1 |\n");
		project.runManager("Data items|Yes|Chrome|Data|P1|Yes|No|Set1||Data|||");
		project.workbook("TestData/Excel/Regression.xls", "DataSheet", "Test Case Name|Iteration|Item", "Data items|1|shoes");
		project.runConfig("UseEnvironmentData", "true");
		project.run();
		// The workbook has only DataSheet, so its row is read; QA is the environment name shown.
		assertTrue(project.output, project.testCaseReport("Data items").contains("shoes in QA"));

		// With the workbook rewritten to hold a QA sheet, that sheet's row is read instead.
		project.workbook("TestData/Excel/Regression.xls", "QA", "Test Case Name|Iteration|Item", "Data items|1|boots");
		project.run();
		assertTrue(project.output, project.testCaseReport("Data items").contains("boots in QA"));
	}

	@Test
	public void eachTestCaseAlsoGetsItsExcelReport() throws Exception {
		project.file("src/main/resources/features/Odd.feature", "Feature: Odd\n\n@P1\nScenario: Open: login?\nGiven I open the login page\n");
		project.runManager("Wrong greeting|Yes|Chrome|Login|P2|No|No|Set1||Login|||", "Open: login?|Yes|Chrome|Odd|P1|No|No|Set1||Odd|||");
		//No chart summary template: the run goes on without that summary
		project.runConfig("GenerateExcelReport", "true", "SummaryReportTemplate", "Missing");
		project.run();
		assertEquals(project.output, 0, project.exitValue);

		// Only files ending in .xls in the test case's folder count, and there must be exactly
		// one.
		File[] excelReports = new File(project.runFolder(), "Wrong greeting").listFiles((dir, name) -> name.endsWith(".xls"));
		assertEquals(project.output, 1, excelReports.length);
		String rows = String.join("\n", project.readSheet(excelReports[0], "Wrong greeting"));
		// Cells of a row are joined by |, so the regex finds the expected text, the shown text, a
		// screenshot hyperlink and FAIL in order along one row.
		assertTrue(rows, rows.contains("Log in as bob") && rows.matches("(?s).*Greeting Hello carol\\|+Shown : Hello bob\\|+HYPERLINK.*FAIL.*"));
		//A test case name that can't name a sheet
		excelReports = new File(project.runFolder(), "Open: login?").listFiles((dir, name) -> name.endsWith(".xls"));
		assertEquals(1, excelReports.length);
		// The : and ? of the test case name are each replaced by a space in its sheet name.
		assertTrue(String.join("\n", project.readSheet(excelReports[0], "Open  login ")).contains("Open the login page"));
	}

	@Test
	public void theSummaryIsMailedAtTheEndOfTheRun() throws Exception {
		// GreenMail runs an SMTP server in this JVM on a free local port, which the run is told
		// through mail.smtp.port.
		int port = TestProject.freePort();
		GreenMail smtpServer = new GreenMail(new ServerSetup(port, "localhost", "smtp"));
		smtpServer.start();
		try {
			project.runConfig("SendEmail", "true", "Host", "localhost", "emailTo", "qa@example.com,lead@example.com", "emailFrom",
					"bot@example.com", "emailSubject", "Nightly run");
			project.run("com.ixrovel.setup.RunManager", "-Dmail.smtp.port=" + port);

			MimeMessage[] messages = smtpServer.getReceivedMessages();
			// One message is received for each of the two recipients.
			assertEquals(project.output, 2, messages.length);
			// The subject is the configured one followed by the run's overall result.
			assertEquals("Nightly run is Failed", messages[0].getSubject());
			Multipart parts = (Multipart) messages[0].getContent();
			String body = parts.getBodyPart(0).getContent().toString();
			// The body is the filled mail template, listing the Regression suite and one failed
			// test case.
			assertTrue(body, body.contains("<b>Regression</b>") && body.contains("<th>Failed</th><td>1</td>"));
			assertEquals("SummaryReport.html", parts.getBodyPart(1).getFileName());
			assertTrue(IOUtils.toString(parts.getBodyPart(1).getInputStream(), "UTF-8").contains("Wrong greeting"));

			//Without its template no mail is sent, and the run still ends well
			new File(project.base, "EmailTemplate/EmailTemplate.htm").delete();
			project.run("com.ixrovel.setup.RunManager", "-Dmail.smtp.port=" + port);
			assertEquals(project.output, 0, project.exitValue);
			assertTrue(project.output.contains("Error sending Email"));
			assertEquals(2, smtpServer.getReceivedMessages().length);
		} finally {
			// Stopped in finally so a failed assertion doesn't leave the port taken.
			smtpServer.stop();
		}
	}
}
