/*
 * Login test methods that drive app.html through the inherited driver, read their inputs from
 * dataTable and record their outcomes on report.
 */
package com.ixrovel.executionclasses;

import com.ixrovel.enums.EnumClass.StepResult;
import com.ixrovel.model.TestCase;

import org.openqa.selenium.By;

//Test class of the category Login, on the page app.html of the test's base folder
public class LoginTests extends BaseTest {

	public LoginTests(TestCase testCase) throws Exception {
		super(testCase);
	}

	/**
	 * Fills only the user field, because the page's greeting ignores the password.
	 */
	private void logIn() {
		driver.get(dataTable.getCommonData("EnvironmentUrl"));
		driver.findElement(By.id("user")).sendKeys(dataTable.getData("User"));
		driver.findElement(By.id("login")).click();
	}

	/**
	 * Passes only when the shown greeting equals the row's Greeting, e.g. User ann expects "Hello
	 * ann".
	 */
	public void login_Test() {
		logIn();
		String shown = driver.findElement(By.id("greeting")).getText();
		report.addReportStep("Log in as " + dataTable.getData("User"), "Shown : " + shown,
				shown.equals(dataTable.getData("Greeting")) ? StepResult.PASS : StepResult.FAIL);
	}

	/**
	 * Runs the same steps as login_Test; whether it fails depends on its own Greeting row.
	 */
	public void wrong_Greeting() {
		login_Test();
	}

	public void broken_Test() {
		throw new IllegalStateException();
	}
}
