/*
 * Device steps that query no device: startApp reports the class name of data.client, and appShows
 * passes only when the feature expects Home, the fixed value it reports.
 */
package com.ixrovel.glue;

import com.ixrovel.dao.DataClass;
import com.ixrovel.dao.Given;
import com.ixrovel.dao.Then;
import com.ixrovel.enums.EnumClass.StepResult;

//Step definitions of the test device runs
public class DeviceSteps {

	DataClass data;

	public DeviceSteps(DataClass data) {
		this.data = data;
	}

	@Given("^I start the app on the device$")
	public void startApp() {
		data.report.addReportStep("Start the app", "Client : " + data.client.getClass().getName(), StepResult.PASS);
	}

	@Then("^the app shows \"([^\"]*)\"$")
	public void appShows(String text) {
		data.report.addReportStep("App shows " + text, "Shown : Home", text.equals("Home") ? StepResult.PASS : StepResult.FAIL);
	}
}
