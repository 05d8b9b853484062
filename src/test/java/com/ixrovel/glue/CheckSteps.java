/*
 * Reports the page title read through the loginPage field inherited from BaseStepDefn; that field
 * must be assigned before this step runs.
 */
package com.ixrovel.glue;

import com.ixrovel.dao.DataClass;
import com.ixrovel.dao.Then;
import com.ixrovel.enums.EnumClass.StepResult;

public class CheckSteps extends BaseStepDefn {

	public CheckSteps(DataClass data) {
		super(data);
	}

	@Then("^the login page object shows its title$")
	public void loginPageObjectShowsItsTitle() {
		data.report.addReportStep("Page object title", "Title : " + loginPage.title(), StepResult.PASS);
	}
}
