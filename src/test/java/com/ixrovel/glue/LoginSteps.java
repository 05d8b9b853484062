/*
 * Step definitions that drive app.html through the shared data.driver and record each outcome on
 * data.report; each annotation's regex binds quoted or trailing step text to the method's
 * parameters.
 */
package com.ixrovel.glue;

import com.ixrovel.dao.And;
import com.ixrovel.dao.DataClass;
import com.ixrovel.dao.Given;
import com.ixrovel.dao.Then;
import com.ixrovel.dao.When;
import com.ixrovel.enums.EnumClass.StepResult;

import org.openqa.selenium.By;

//Step definitions of the test features, on the page app.html of the test's base folder
public class LoginSteps {

	DataClass data;

	public LoginSteps(DataClass data) {
		this.data = data;
	}

	@Given("^I open the login page$")
	public void openLoginPage() {
		data.driver.get(data.dataTable.getCommonData("EnvironmentUrl"));
		data.report.addReportStep("Open the login page", "Title : " + data.driver.getTitle(), StepResult.PASS);
	}

	@When("^I log in as \"(.*)\" with \"(.*)\"$")
	public void logIn(String user, String password) {
		data.driver.findElement(By.id("user")).sendKeys(user);
		data.driver.findElement(By.id("password")).sendKeys(password);
		data.driver.findElement(By.id("login")).click();
		data.report.addReportStep("Log in as " + user, "Logged in", StepResult.PASS);
	}

	/**
	 * [^"]* stops at the first quote, so the expected greeting cannot contain a quote.
	 */
	@Then("^I see the greeting \"([^\"]*)\"$")
	public void seeGreeting(String greeting) {
		String shown = data.driver.findElement(By.id("greeting")).getText();
		data.report.addReportStep("Greeting " + greeting, "Shown : " + shown, shown.equals(greeting) ? StepResult.PASS : StepResult.FAIL);
	}

	@And("^I search for (.*)$")
	public void searchFor(String item) {
		data.report.addReportStep("Search for " + item, "Searched", StepResult.PASS);
	}

	/**
	 * The quote and the digits match literally, so only this exact wording binds here.
	 */
	@Then("^the screen is 27\" wide$")
	public void screenWide() {
		data.report.addReportStep("Screen 27\" wide", "Wide", StepResult.PASS);
	}

	/**
	 * The < is a literal character in the regex.
	 */
	@Then("^the count is < 5$")
	public void countBelowFive() {
		data.report.addReportStep("Count below 5", "Counted", StepResult.PASS);
	}

	@Then("^the page breaks$")
	public void pageBreaks() {
		throw new IllegalStateException();
	}

	/**
	 * The captured number is only reported; the values come from the row's Item and the common
	 * Environment entry, QA as written by TestProject.
	 */
	@Given("^I read the data item (.*)$")
	public void readDataItem(String number) {
		data.report.addReportStep("Data item " + number, data.dataTable.getData("Item") + " in " + data.dataTable.getCommonData("Environment"),
				StepResult.PASS);
	}
}
