/*
 * Runs a generated project to check tag-based scenario selection, reruns of the last run's
 * failures, switching off a feature group and handing page objects between step classes.
 */
package com.ixrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BddOptionsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	TestProject project;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh project in its own temporary folder, with the Login feature and
		// three run manager rows.
		project = new TestProject(folder.getRoot());
		project.feature("Login");
		project.runManager("Valid login|Yes|Chrome|Login|P1|No|No|Set1||Login|||Accounts",
				"Wrong greeting|Yes|Chrome|Login|P2|No|No|Set1||Login|||Accounts",
				"Search items|Yes|Chrome|Login|P3|Yes|No|Set1||Login|||Search");
	}

	@Test
	public void eachTagConditionRunsTheScenariosItSelects() throws Exception {
		//Valid login has @smoke @P1, Wrong greeting @P2, Search items @smoke @P3
		String[][] conditions = { { "TagsOrCondition", "[Valid login, Search items]" }, { "TagsAndCondition", "[Valid login]" },
				{ "TagsNotOrCondition", "[Wrong greeting]" }, { "TagsNotAndCondition", "[Wrong greeting, Search items]" } };
		for (String[] condition : conditions) {
			project.runConfig("RunSource", condition[0], "Tags", "@smoke,@P1");
			project.run();
			// The run's output is prefixed to the message so a failing condition shows what the
			// run printed.
			assertEquals(condition[0] + project.output, condition[1], project.executed().toString());
		}
		assertTrue(project.testCaseReport("Search items").contains("Search for hats"));

		//A tagged scenario missing from the run manager stops the run as failed
		project.runManager("Valid login|Yes|Chrome|Login|P1|No|No|Set1||Login|||Accounts");
		project.runConfig("RunSource", "TagsOrCondition", "Tags", "@smoke");
		project.run();
		assertTrue(project.output, project.output.contains("Scenario 'Search items' is not present in RunManager sheet"));
		// The run exits with status 1 when a tagged scenario has no row.
		assertEquals(1, project.exitValue);
	}

	@Test
	public void rerunsTheFailuresOfTheLastRun() throws Exception {
		project.run();
		// A full run executes all three scenarios, and Wrong greeting fails, which the rerun below
		// relies on.
		assertEquals(3, project.executed().size());

		// With RunAllTCs false only the failures of the previous run are executed.
		project.runConfig("RunAllTCs", "false");
		project.run();
		assertEquals(project.output, "[Wrong greeting]", project.executed().toString());

		//No row to run in LastRun_FailedTC.xls: the failures come from the last run's SummaryReport.xml
		project.workbook("LastRun_FailedTC.xls", "Regression", TestProject.RUN_MANAGER_HEADER,
				"Wrong greeting|No|Chrome|Login|P2|No|No|Set1||Login|||Accounts");
		project.run();
		assertEquals(project.output, "[Wrong greeting]", project.executed().toString());
		assertTrue(project.testCaseReport("Wrong greeting").contains("Shown : Hello bob"));
	}

	@Test
	public void testCasesOfAFeatureSwitchedOffAreNotRun() throws Exception {
		project.runConfig("AUTSwitch", "true");
		// Launched through AutLauncher with the Search feature off, so the row whose last column
		// is Search is skipped.
		project.run("com.ixrovel.AutLauncher", "-DfeatureOff=Search");

		assertEquals(project.output, "[Valid login, Wrong greeting]", project.executed().toString());
		String summary = project.read(new File(project.runFolder(), "SummaryReport.html"));
		// Both groups still appear in the summary, the switched-off one included.
		assertTrue(summary, summary.contains("<td colspan=\"3\">Accounts</td>") && summary.contains("<td colspan=\"3\">Search</td>"));
	}

	@Test
	public void pageObjectsAreHandedFromOneStepClassToTheNext() throws Exception {
		project.file("src/main/resources/features/Pages.feature", "Feature: Pages\n\n@P1\nScenario: Shared page object\n"
				+ "Given I open the login page object\nThen the login page object shows its title\n");
		project.runManager("Shared page object|Yes|Chrome|Pages|P1|No|No|Set1||Pages|||");
		// With ManagePOMObjects on, the page object opened by one step class is used by the next
		// step's class.
		project.runConfig("ManagePOMObjects", "true");
		project.run();

		assertTrue(project.output, project.output.contains("Test case 'Shared page object' result : PASS"));
		assertTrue(project.testCaseReport("Shared page object").contains("Title : Login"));
	}
}
