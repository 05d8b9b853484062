package com.ixrovel;

import com.ixrovel.dao.Driver;
import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.helper.HelperClass;

import org.openqa.selenium.remote.RemoteWebDriver;

//A caller that takes a browser outside a run, opens the page of the common data and prints what it sees
public class DriverCaller {

	public static void main(String[] args) throws Exception {
		RemoteWebDriver driver = new Driver().getDriver(EnumClass.Browser.Chrome);
		driver.get(ExecutionSession.hmCommonData.get("EnvironmentUrl"));
		System.out.println("Page title : " + driver.getTitle() + ", module : " + HelperClass.baseModel.runModuleToExecute);
		driver.quit();
		System.exit(0);
	}
}
