/*
 * A page object over a RemoteWebDriver whose title method reads the title of whatever page the
 * driver currently shows.
 */
package com.ixrovel.po;

import org.openqa.selenium.remote.RemoteWebDriver;

//Page object of app.html
public class LoginPage {

	RemoteWebDriver driver;

	public LoginPage(RemoteWebDriver driver) {
		this.driver = driver;
	}

	public String title() {
		return driver.getTitle();
	}
}
