/*
 * Opens the environment URL and wraps the shared driver in a LoginPage, storing it in the
 * loginPage field this instance inherits from BaseStepDefn for its later steps.
 */
package com.ixrovel.glue;

import com.ixrovel.dao.DataClass;
import com.ixrovel.dao.Given;
import com.ixrovel.enums.EnumClass.StepResult;
import com.ixrovel.po.LoginPage;

public class PageSteps extends BaseStepDefn {

	public PageSteps(DataClass data) {
		super(data);
	}

	@Given("^I open the login page object$")
	public void openLoginPageObject() {
		data.driver.get(data.dataTable.getCommonData("EnvironmentUrl"));
		loginPage = new LoginPage(data.driver);
		data.report.addReportStep("Open the login page object", "Opened", StepResult.PASS);
	}
}
