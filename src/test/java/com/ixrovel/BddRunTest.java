/*
 * Runs generated BDD projects end to end and checks what the run writes: the summary XML, HTML and
 * Excel files, each test case's report and screenshots, and the failed test case workbook. The
 * first test also feeds odd feature text and user-edited templates. The second checks that an
 * undefined step prints a step definition skeleton which, once compiled into the project, makes
 * the scenario pass.
 */
package com.ixrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.apache.commons.lang3.StringUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BddRunTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void runsTheScenariosOfTheRunManagerAndWritesTheReports() throws Exception {
		TestProject project = new TestProject(folder.getRoot());
		project.feature("Login");
		// The Odd feature has steps with a double quote and a < in their text, and a scenario
		// whose step breaks the page.
		project.file("src/main/resources/features/Odd.feature", "Feature: Odd\n\nScenario: Odd marks\nGiven I open the login page\n"
				+ "Then the screen is 27\" wide\nThen the count is < 5\n\nScenario: Broken page\nGiven I open the login page\nThen the page breaks\n");
		project.runManager("Valid login|Yes|Chrome|Login|P1|No|Yes|Set1|Valid login|Login|||",
				"Wrong greeting|Yes|Chrome|Login|P2|No|Yes|Set1|Wrong greeting|Login|||",
				"Search items|Yes|Chrome|Login|P3|Yes|Yes|Set1|Search items|Login|||",
				"Search more|Yes|Chrome|Login|P3|Yes|Yes|Set1|Search more|Login|||",
				"Untagged login|Yes|Chrome|Login|P3|No|Yes|Set1|Untagged login|Login|||",
				"Odd marks|Yes|Chrome|Odd|P1|No|Yes|Set1|Odd marks|Odd|||", "Broken page|Yes|Chrome|Odd|P1|No|Yes|Set1|Broken page|Odd|||");
		//Labels and templates as a user may write them: a $ in a label, the title in <title> too, two meta tags, no machine name;
		//no ExecutionClassConfig.xml, which a BDD run doesn't use, and no mail template, as no mail is sent
		String reportConfig = project.read(new File(project.base, "ReportTemplate/ReportConfig.xml"));
		// A $ in a label would be taken as a group reference if the label went through a regex
		// replacement; the check below expects it shown as written.
		project.file("ReportTemplate/ReportConfig.xml", reportConfig.replace("\"Test Case Report\"", "\"Test Case Report ($)\""));
		for (String template : new String[] { "SummaryReportTemplate", "SummaryReportNoChartTemplate" }) {
			String html = project.read(new File(project.base, "ReportTemplate/" + template + ".htm"));
			// Adds a charset meta tag, puts the title placeholder inside <title> and empties the
			// machine name cell, in both summary templates.
			project.file("ReportTemplate/" + template + ".htm", html.replace("<meta ", "<meta charset=\"utf-8\"/> <meta ")
					.replace("<title>Test Execution Summary", "<title>##ReportTitle##").replace("<td>##MachineName##</td>", "<td></td>"));
		}
		// The run must finish with neither file present.
		new File(project.base, "ExecutionClassConfig.xml").delete();
		new File(project.base, "EmailTemplate/EmailTemplate.htm").delete();
		project.run();

		String summaryXml = project.read(new File(project.runFolder(), "SummaryReport.xml"));
		// (?s) lets .* cross lines, so the name and status can be on separate lines with
		// whitespace between.
		assertTrue(summaryXml, summaryXml.matches("(?s).*<Name>Valid login</Name>\\s*<Status>PASS</Status>.*"));
		assertTrue(summaryXml, summaryXml.matches("(?s).*<Name>Wrong greeting</Name>\\s*<Status>FAIL</Status>.*"));
		assertTrue(summaryXml, summaryXml.matches("(?s).*<Name>Search items</Name>\\s*<Status>PASS</Status>.*"));
		assertTrue(project.testCaseReport("Untagged login").contains("Log in as carol"));
		String outline = project.testCaseReport("Search items");
		// The scenario outline runs once per Examples row, so its report shows Iteration 2 and the
		// item of each row.
		assertTrue(outline.contains("Iteration 2") && outline.contains("Search for shoes") && outline.contains("Search for hats"));
		//Search more runs after Search items, which was loaded after it and shares its quoted Background step
		assertTrue(summaryXml, summaryXml.matches("(?s).*<Name>Search more</Name>\\s*<Status>PASS</Status>.*"));
		assertTrue(project.testCaseReport("Search more").matches("(?s).*Iteration 3.*Search for bags.*Search for socks.*"));
		assertTrue(project.testCaseReport("Valid login").contains("Log in as alice"));
		// Only the failing test case's folder gets a screenshot, exactly one.
		assertEquals(1, new File(project.runFolder(), "Wrong greeting/ScreenShots").list().length);
		String summaryHtml = project.read(new File(project.runFolder(), "SummaryReport.html"));
		assertTrue(summaryHtml, summaryHtml.contains("Wrong greeting") && summaryHtml.contains("<title>Test Execution Summary</title>"));
		// Every ## placeholder is filled and the summary has no refresh.
		assertFalse(summaryHtml, summaryHtml.contains("##") || summaryHtml.contains("refresh"));
		assertTrue(project.read(new File(project.runFolder(), "SummaryReport_NoChart.html")).contains("<title>Test Execution Summary</title>"));
		assertTrue(project.testCaseReport("Valid login").contains("Test Case Report ($)"));
		assertTrue(summaryXml, summaryXml.matches("(?s).*<Name>Odd marks</Name>\\s*<Status>PASS</Status>.*"));
		assertTrue(project.testCaseReport("Odd marks").contains("Count below 5"));
		assertTrue(summaryXml, summaryXml.matches("(?s).*<Name>Broken page</Name>\\s*<Status>FAIL</Status>.*"));
		// A step that throws is reported with this error text, and the test case fails.
		assertTrue(project.testCaseReport("Broken page").contains("Error occured during this step"));
		assertTrue(new File(project.runFolder(), "SummaryReport.xls").isFile());
		// Three rows, the second of which is Wrong greeting's run manager row kept with Yes.
		List<String> failed = project.readSheet(new File(project.base, "LastRun_FailedTC.xls"), "Regression");
		assertEquals(3, failed.size());
		assertTrue(failed.get(1).startsWith("Wrong greeting|Yes|Chrome"));
	}

	@Test
	public void aStepWithoutDefinitionPrintsASkeletonThatMatchesItOnceImplemented() throws Exception {
		TestProject project = new TestProject(folder.getRoot());
		project.file("src/main/resources/features/Cart.feature", "Feature: Cart\n\n@P1\nScenario: Cart\n"
				+ "Given I open the login page\nAnd I add \"2\" items of \"socks\" to the cart (fast)\n");
		project.runManager("Cart|Yes|Chrome|Cart|P1|No|Yes|Set1|Cart|Cart|||");
		// The scenario's second step has no definition, so the run prints a skeleton for it.
		String output = project.run();
		// The skeleton is cut from the output after the glue package name up to the first closing
		// brace, which is put back.
		String skeleton = StringUtils.substringBetween(output, "com.ixrovel.glue :", "}") + "}";
		// Each quoted value becomes a ([^"]*) group and the parentheses of (fast) are escaped,
		// with ^ and $ anchoring the whole text.
		assertTrue(output, skeleton.contains("@And(\"^I add \\\"([^\\\"]*)\\\" items of \\\"([^\\\"]*)\\\" to the cart \\\\(fast\\\\)$\")"));
		// A test case stopped by a missing step gets no report folder.
		assertFalse(new File(project.runFolder(), "Cart").exists());

		File source = new File(project.base, "src/CartSteps.java");
		// The empty skeleton body is replaced by a report step that prints both captured values,
		// in a class taking DataClass through its constructor.
		project.file("src/CartSteps.java", "package com.ixrovel.glue;\nimport com.ixrovel.dao.*;\npublic class CartSteps {\n"
				+ "DataClass data;\npublic CartSteps(DataClass data) { this.data = data; }\n"
				+ skeleton.replaceFirst("\\{\\s*\\}", "{ data.report.addReportStep(\"Added \" + arg1 + \" \" + arg2, \"Done\", "
						+ "com.ixrovel.enums.EnumClass.StepResult.PASS); }")
				+ "\n}\n");
		// Compiles the step class with the test class path into target/classes, where the next run
		// finds it; 0 means it compiled.
		List<String> javac = Arrays.asList("-cp", System.getProperty("java.class.path"), "-d",
				new File(project.base, "target/classes").getPath(), source.getPath());
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])));
		project.run();
		assertTrue(project.output, project.output.contains("Test case 'Cart' result : PASS"));
		// "Added 2 socks" shows the quoted values "2" and "socks" reached the step as arg1 and
		// arg2.
		assertTrue(project.testCaseReport("Cart").contains("Added 2 socks"));
	}
}
