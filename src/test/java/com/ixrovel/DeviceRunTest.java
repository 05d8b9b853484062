package com.ixrovel;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

public class DeviceRunTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void deviceScenariosRunWithTheClientOneAfterAnotherAndPerDevice() throws Exception {
		TestProject project = new TestProject(folder.getRoot());
		project.file("src/main/resources/features/App.feature", "Feature: App\n\n@P1\nScenario: Home on Android\n"
				+ "Given I start the app on the device\nThen the app shows \"Home\"\n\n@P2\nScenario: Cart on iPad\n"
				+ "Given I start the app on the device\nThen the app shows \"Cart\"\n");
		project.runManager();
		project.workbook("RunManager.xls", "Regression", TestProject.RUN_MANAGER_HEADER.replace("Browser", "Device"),
				"Home on Android|Yes|Android|App|P1|No|No|Set1||App|||", "Cart on iPad|Yes|IPad|App|P2|No|No|Set1||App|||");
		project.runConfig("DeviceTesting", "true");
		for (String executionType : new String[] { "SingleThread", "MultiThread" }) {
			project.runConfig("ExecutionType", executionType);
			project.run();

			assertTrue(executionType + project.output, project.testCaseReport("Home on Android").contains("Client : com.experitest.client.Client"));
			assertTrue(project.testCaseReport("Cart on iPad").contains("Shown : Home</td><td class=\"fail\">"));
			assertTrue(project.output, new File(project.runFolder(), "SummaryReport.xml").isFile());
			String summaryXml = project.read(new File(project.runFolder(), "SummaryReport.xml"));
			assertTrue(summaryXml, summaryXml.matches("(?s).*<Name>Home on Android</Name>\\s*<Status>PASS</Status>.*"));
			assertTrue(summaryXml, summaryXml.matches("(?s).*<Name>Cart on iPad</Name>\\s*<Status>FAIL</Status>.*"));
			assertTrue(project.read(new File(project.runFolder(), "SummaryReport.html")).contains("Cart on iPad"));
		}

		//One after another, a device without a thread count still runs; an app needs no environment URL
		project.file("DeviceConfig.properties", "thread.Android=1\n");
		project.workbook("TestData/Excel/CommonData.xls", "ReferenceData", "Environment|EnvironmentUrl");
		project.runConfig("ExecutionType", "SingleThread");
		project.run();
		assertTrue(project.output, project.testCaseReport("Cart on iPad").contains("Shown : Home"));
		assertTrue(project.read(new File(project.runFolder(), "SummaryReport.html")).contains("Cart on iPad"));
	}
}
