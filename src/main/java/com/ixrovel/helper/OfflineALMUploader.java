/*
 * Reads SummaryReport.xml from the configured upload folder and sends each test case's status,
 * report paths and browser to the server through ALMRest. Setup runs first: it fills the shared
 * HelperClass.baseModel with folder paths, run configuration and QC connection details before
 * ALMRest is created. Test cases that come before the StartTCName entry are skipped; that case and
 * every later one are uploaded. A setup failure or a failed connection ends the process with exit
 * status 1.
 */
package com.ixrovel.helper;

import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.logger.HomerLogger;
import com.ixrovel.setup.ALMLogin;

import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OfflineALMUploader 
{
	Document doc = null;
	static String qcServerName;
	static String qcDomainName;
	static String qcProjectName;
	static String qcUserName;
	static String qcPassword;
	String runConfigPath = "";
	
	/**
	 * System.exit(0) ends the JVM even if other threads are still running after the upload
	 * returns.
	 */
	public static void main(String[] args) throws Exception
	{
		new OfflineALMUploader().uploadResultsOffline();
		System.exit(0);
	}

	public void uploadResultsOffline() throws Exception
	{
		// setQCDetails reads run config properties, so it runs after the run config object is set.
		// Any failure here logs the message and exits with status 1.
		try
		{
			HelperClass.setFolderPaths();
			HelperClass.setRunConfigPropertyObject();
			setQCDetails();
		}	
		catch(Exception ex)
		{
			HomerLogger.getInstance().severe("Error occured during Test Setup. Please look into logs for more details.");
			HomerLogger.getInstance().severe(ex.getMessage());
			System.exit(1);
		}

		runConfigPath = HelperClass.baseModel.runConfigPath;
		String uploadResultFolder = HelperClass.readConfigProperties("UploadResultFolder");
		String startTestCaseName = HelperClass.readConfigProperties("StartTCName");
		String testCaseName = "";
		String status = "";
		String htmlReportPath = "";
		String screenShotFolder = "";
		String qcSuite = "";
		
		// Parse the summary report XML file to update results to ALM
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// The file name is fixed under the upload folder. A missing or malformed file throws out
		// of this method, because only the setup block above catches.
		Document dom = db.parse(uploadResultFolder + "/SummaryReport.xml");
		Element docEle = dom.getDocumentElement();
		// getChildNodes also returns text and whitespace nodes, which the element-type check below
		// filters out.
		NodeList nl = docEle.getChildNodes();
		boolean startUpdate = false;
		
		// An empty or whitespace-only StartTCName means every test case is uploaded from the first
		// one.
		if(startTestCaseName.trim().isEmpty())
		{
			startUpdate = true;
		}
		
		ALMRest almRest = new ALMRest();
		
		if (!almRest.isConnected)
		{
			System.out.println("Connection could not be establised with ALM.");
			System.exit(1);
		}
		
		//Set the ALM Folder ID
		almRest.setFolderID();
		
		//Initialize the AlMTSID map for the testsets
		ExecutionSession.almTestSetIDMap = new HashMap<>(20);
 		
		if(nl != null && nl.getLength() > 0) 
		{
			for(int i = 0 ; i < nl.getLength();i++) 
			{
				if(nl.item(i).getNodeType() == Node.ELEMENT_NODE) 
				{
					Element el = (Element)nl.item(i);
					
					// contains() matches any element name holding "TestCase", for example
					// "TestCase" or "TestCaseResult".
					if(el.getNodeName().contains("TestCase"))
					{
						// getElementsByTagName searches all descendants, and item(0) takes the
						// first match.
						testCaseName = el.getElementsByTagName("ALMTCName").item(0).getTextContent();
						
						// Names are compared ignoring case. Once startUpdate is true it stays
						// true, so the start case itself is uploaded. With cases A, B, C and
						// StartTCName "b", only B and C are sent.
						if(!startUpdate)
						{
							if(testCaseName.equalsIgnoreCase(startTestCaseName))
							{
								startUpdate = true;
							}
						}
						
						if(startUpdate)
						{
							status = el.getElementsByTagName("Status").item(0).getTextContent();
							
							// With upload folder "out", ReportFolderName "R1" and HTMLReportName
							// "r.html", this gives "out/R1/r.html", and the screenshot folder is
							// "out/R1/ScreenShots".
							htmlReportPath = uploadResultFolder + "/" +
									el.getElementsByTagName("ReportFolderName").item(0).getTextContent() + "/"+
									el.getElementsByTagName("HTMLReportName").item(0).getTextContent();
							
							screenShotFolder = uploadResultFolder + "/" +
									el.getElementsByTagName("ReportFolderName").item(0).getTextContent() + "/ScreenShots";
							
							qcSuite = el.getElementsByTagName("QCSuite").item(0).getTextContent();
							
							System.out.println("Test case - '"+testCaseName+"' result is - "+status);
							
							String reportFolder = uploadResultFolder + "/" +
									el.getElementsByTagName("ReportFolderName").item(0).getTextContent();
							
							String htmlName = el.getElementsByTagName("HTMLReportName").item(0).getTextContent();
							// Any status other than PASS (ignoring case) becomes FAIL, including
							// an empty status.
							EnumClass.OverAllResult tcResult = (status.equalsIgnoreCase("PASS")) ? EnumClass.OverAllResult.PASS : EnumClass.OverAllResult.FAIL;
							String browser = el.getElementsByTagName("Browser").item(0).getTextContent();
							
							// The browser is matched by case-sensitive prefix: "Chrome 99" becomes
							// "Chrome" and "Internet Explorer" becomes "IE". A value with none of
							// these prefixes is passed on unchanged.
							if(browser.startsWith("Chr"))
							{
								browser = "Chrome";
							}
							
							else if(browser.startsWith("I"))
							{
								browser = "IE";
							}
							
							else if(browser.startsWith("Fi"))
							{
								browser = "Firefox";
							}
							
							else if(browser.startsWith("Sa"))
							{
								browser = "Safari";
							}
							
							almRest.updateALMOffline(qcSuite,testCaseName,htmlReportPath,htmlName,screenShotFolder,reportFolder,tcResult,browser);
						}
					}
				}
			}
		}
	}

	
	public static void setQCDetails() throws Exception 
	{
		HomerLogger.getInstance().info("Setting the QC Details");
		// Boolean.valueOf gives true only for "true" in any case. Any other text, or null, gives
		// false.
		HelperClass.baseModel.almUpdateResults = Boolean.valueOf(HelperClass.readRunConfigProperties("UpdateResultsToQC"));
		HelperClass.baseModel.almDomainName = HelperClass.readRunConfigProperties("QCDomainName");
		HelperClass.baseModel.almProjectName = HelperClass.readRunConfigProperties("QCProjectName");
		HelperClass.baseModel.almServerName = HelperClass.readRunConfigProperties("QCServerName");
		HelperClass.baseModel.almUpdateResultPath = HelperClass.readRunConfigProperties("QCFolderPath");

		// The user name and password are read from ALMLogin only after verifyQCConnection, and are
		// stored in baseModel with the other connection details.
		ALMLogin qcLogin = new ALMLogin();
		qcLogin.verifyQCConnection();
		String userName = qcLogin.getUserName();
		String password = qcLogin.getPassword();
		System.out.println(HelperClass.baseModel.almServerName);
		HelperClass.baseModel.almUserName = userName;
		HelperClass.baseModel.almPassword = password;
	}
}
