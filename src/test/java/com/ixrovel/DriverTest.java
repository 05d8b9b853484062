package com.ixrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DriverTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void getDriverGivesABrowserWithTheRunSettingsLoadedAndStartsNoRun() throws Exception {
		TestProject project = new TestProject(folder.getRoot());
		project.run("com.ixrovel.DriverCaller");

		assertTrue(project.output, project.output.contains("Page title : Login, module : Regression"));
		assertEquals(0, new File(project.base, "Reports").list().length);
	}
}
