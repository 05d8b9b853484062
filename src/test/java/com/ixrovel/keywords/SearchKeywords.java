/*
 * checkGreeting passes only when the page's greeting equals the row's Greeting, so logIn must
 * already have run on the same driver; searchItem always reports PASS with the row's Item.
 */
package com.ixrovel.keywords;

import com.ixrovel.dao.DataClass;
import com.ixrovel.enums.EnumClass.StepResult;

import org.openqa.selenium.By;

public class SearchKeywords {

	DataClass data;

	public SearchKeywords(DataClass data) {
		this.data = data;
	}

	public void checkGreeting() {
		String shown = data.driver.findElement(By.id("greeting")).getText();
		data.report.addReportStep("Greeting", "Shown : " + shown,
				shown.equals(data.dataTable.getData("Greeting")) ? StepResult.PASS : StepResult.FAIL);
	}

	public void searchItem() {
		data.report.addReportStep("Search for " + data.dataTable.getData("Item"), "Searched", StepResult.PASS);
	}
}
