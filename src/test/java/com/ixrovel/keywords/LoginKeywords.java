/*
 * Keywords are public no-argument methods that take their inputs from data.dataTable rather than
 * from step text. openLoginPage and logIn always report PASS, logIn fills only the User value, and
 * breakPage throws before reporting anything.
 */
package com.ixrovel.keywords;

import com.ixrovel.dao.DataClass;
import com.ixrovel.enums.EnumClass.StepResult;

import org.openqa.selenium.By;

//Keywords of the test keyword runs, on the page app.html of the test's base folder
public class LoginKeywords {

	DataClass data;

	public LoginKeywords(DataClass data) {
		this.data = data;
	}

	public void openLoginPage() {
		data.driver.get(data.dataTable.getCommonData("EnvironmentUrl"));
		data.report.addReportStep("Open the login page", "Title : " + data.driver.getTitle(), StepResult.PASS);
	}

	public void logIn() {
		data.driver.findElement(By.id("user")).sendKeys(data.dataTable.getData("User"));
		data.driver.findElement(By.id("login")).click();
		data.report.addReportStep("Log in as " + data.dataTable.getData("User"), "Logged in", StepResult.PASS);
	}

	public void breakPage() {
		throw new IllegalStateException();
	}
}
