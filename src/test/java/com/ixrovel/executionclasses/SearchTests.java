/*
 * A Search test whose one method opens the environment URL and always reports a passing step
 * showing the row's Item and the page title.
 */
package com.ixrovel.executionclasses;

import com.ixrovel.enums.EnumClass.StepResult;
import com.ixrovel.model.TestCase;

//Test class of the category Search
public class SearchTests extends BaseTest {

	public SearchTests(TestCase testCase) throws Exception {
		super(testCase);
	}

	public void search_Items() {
		driver.get(dataTable.getCommonData("EnvironmentUrl"));
		report.addReportStep("Search for " + dataTable.getData("Item"), "Title : " + driver.getTitle(), StepResult.PASS);
	}
}
