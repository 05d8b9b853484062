/*
 * Specializes Report for device runs by overriding the screenshot step and by building the header
 * through HTMLReport.generateHeaderDevice. When that setting is on, it also adds an Excel header.
 * Both methods work on the test case, driver, folders and report objects inherited from Report,
 * which the two constructors fill through super, one with the test case only and one with a driver
 * as well.
 */
package com.ixrovel.reports;

import com.ixrovel.enums.EnumClass;
import com.ixrovel.helper.HelperClass;
import com.ixrovel.model.TestCase;
import com.ixrovel.util.DateUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.Augmenter;
import org.openqa.selenium.remote.RemoteWebDriver;

public class DeviceReport extends Report{

    public DeviceReport(TestCase currentTestCase) {
		super(currentTestCase);
	}
    public DeviceReport(TestCase currentTestCase,RemoteWebDriver driver
    		) {
		super(currentTestCase,driver);
	}
    
    /**
     * Builds a file name of at most 50 characters from the test case name plus a "_Step-No_", date
     * and ".png" suffix. It records the relative path in screenShotFilePath and copies the
     * captured image under screenShotFolder.
     */
    protected void takeScreenShot(EnumClass.StepResult stepResult) {
    	
    	System.out.println("Device Report take screenshot called");
    	String formattedDate = DateUtil.getFormattedDateTime();    	
    	File scrFile = null;    	
    	screenShotFilePath = "";
    	String testCaseName = testCase.testCaseName.replace(" ", "_");
    	int maxScreenShotNameLength = 50;    	
    	String stepDateForScreenShot =  "_Step-No_" + formattedDate+".png"; 
    	 
    	// subtract the step/date suffix length from the max screen shot name length
    	// to get the length remaining for the testcase name
    	
    	int maxTCNameLength = maxScreenShotNameLength - stepDateForScreenShot.length();    	 
    	
    	// Example: a 30-character suffix leaves 20 characters, so a 35-character test case name
    	// keeps only its first 20.
    	if (testCaseName.length() > maxTCNameLength ) {
    		testCaseName = testCaseName.substring(0, maxTCNameLength); // selecting partial string if its length is greater. 
    	}
    	
    	screenShotFilePath = "./ScreenShots/" + testCaseName + stepDateForScreenShot;
    	
        String screenShotSavePath = screenShotFolder + "/"+testCaseName+stepDateForScreenShot;

        try {      
        	
        	// On Sauce Labs the remote driver is wrapped by Augmenter, which adds the screenshot
        	// interface that a plain RemoteWebDriver may lack.
        	if (HelperClass.baseModel.runOnSauceLabs	) {
        		  WebDriver augmentedDriver = new Augmenter().augment(driver);
        		  scrFile = ((TakesScreenshot) augmentedDriver).getScreenshotAs(OutputType.FILE);
	        	} 
        	else {
        		  scrFile = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);	
        	}
        	
        	 FileUtils.copyFile(scrFile, new File(screenShotSavePath));
        	
           
        } catch (Exception ex) {
        	
        	// Failures in capture or copy are printed and not rethrown, so the caller goes on;
        	// screenShotFilePath was already set before the attempt.
        	ex.printStackTrace();
        }
    
    }
    
    public void generateHeader() throws Exception {
    	System.out.println("Device generate header called");
    	   
    	// A new HTMLReport is created on each call, replacing whatever the inherited field held.
    	htmlReport = new HTMLReport(testReportFolder,screenShotFolder,testCase);
        htmlReport.generateHeaderDevice();
		
		if(HelperClass.baseModel.runGenerateExcelReport == true){
			excelReport.generateHeader();
		}
    }
  
}
