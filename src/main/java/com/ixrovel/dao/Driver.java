/*
 * Builds the Selenium RemoteWebDriver for a test case and shuts it down afterwards. getWebDriver
 * reads HelperClass.baseModel.executionRunType and routes the request to one of three builders: a
 * local-or-Sauce builder, a Sauce multi-browser builder, or a Selenium Grid builder. Local drivers
 * are chosen from the test case's browser. Sauce drivers take their capabilities from baseModel.
 * The static currentBrowser field is shared between driver creation and the static quitDriver
 * overloads, which decide how to clean up based on it.
 */
package com.ixrovel.dao;

import com.ixrovel.enums.EnumClass;
import com.ixrovel.helper.HelperClass;
import com.ixrovel.logger.HomerLogger;
import com.ixrovel.model.TestCase;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.Platform;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.safari.SafariDriver;

//Initializes webdriver
public class Driver
{

	/**
	 * Static and shared by all instances. It is assigned only in getSauceMultiBrowserDriver. On
	 * other paths it keeps its last value or null, and null counts as non-IE in quitDriver.
	 */
	private static EnumClass.Browser currentBrowser = null;

	//Return web driver
	public RemoteWebDriver getWebDriver(TestCase currentTestCase)
	{
		RemoteWebDriver driver = null;

		// SingleThread, SauceLabs, MultiThread, MultiBrowser and any unlisted type all go to
		// getLocalSauceLabWebDriver. Only SauceLabMultiBrowser and the two Grid types take a
		// different builder.
		switch (HelperClass.baseModel.executionRunType)
		{
			case SingleThread: // Sauce Lab Single Thread and Local Execution
				driver = getLocalSauceLabWebDriver(currentTestCase);
				break;
			case SauceLabs: 
				driver = getLocalSauceLabWebDriver(currentTestCase);
				break;

			case SauceLabMultiBrowser:
				// Sauce Lab Multi Browser
				driver = getSauceMultiBrowserDriver(currentTestCase);
				break;
			case MultiThread: // Sauce Lab Multi Thread and Local Execution
				driver = getLocalSauceLabWebDriver(currentTestCase);
				break;
			case MultiBrowser: // Sauce Lab Multi Browser and Local Execution
				driver = getLocalSauceLabWebDriver(currentTestCase);
				break;
			case GridMultiBrowser: // for Multi Browser with Grid Server
				driver = getGridWebDriver(currentTestCase);
				break;
			case GridParallel: // for execution with Grid Server
				driver = getGridWebDriver(currentTestCase);
				break;
			default:
				// For all other case i.e. Sauce Lab Setting and Local
				// Execution
				driver = getLocalSauceLabWebDriver(currentTestCase);
				break;
		}
		return driver;
	}

	//Sauce or Local driver
	public RemoteWebDriver getLocalSauceLabWebDriver(TestCase currentTestCase)
	{
		RemoteWebDriver driver = null;
		//If sauce is to be used based on the input of runmanager SE
		if (HelperClass.baseModel.runOnSauceLabs && currentTestCase.sauceLabFlag)
		{
			driver = getSauceLabWebDriver(currentTestCase);
		}
		else
		{
			// The driver passed in is still null, so an unmatched browser comes back as null.
			driver = getLocalWebDriver(currentTestCase, driver);
		}
		return driver;
	}

	//Return Sauce driver MultiBrowser
	public RemoteWebDriver getSauceMultiBrowserDriver(TestCase currentTestCase)
	{
		RemoteWebDriver driver = null;
		// Recorded so that quitDriver can later tell whether this session is IE.
		currentBrowser = currentTestCase.browser;

		DesiredCapabilities desiredCapabilities = new DesiredCapabilities();
		desiredCapabilities.setCapability("name", currentTestCase.testCaseName);
		desiredCapabilities.setCapability("browserName", currentTestCase.browserName);
		desiredCapabilities.setCapability("version", currentTestCase.browserVersion);
		desiredCapabilities.setCapability("platform", currentTestCase.platform);

		URL hubUrl = null;

		try
		{
			hubUrl = new URL(HelperClass.baseModel.sauceLabsUrl);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		driver = new RemoteWebDriver(hubUrl, desiredCapabilities);
		return driver;
	}

	//Return Local driver
	private RemoteWebDriver getLocalWebDriver(TestCase currentTestCase, RemoteWebDriver driver)
	{
		// Safari is handled here but not in getDriver. Any other browser returns the driver
		// argument unchanged.
		switch (currentTestCase.browser)
		{
			case FireFox:
				driver = getFireFoxDriver();
				break;
			case Chrome:
				driver = getChromeDriver();
				break;
			case IE:
				driver = getIEDriver();
				break;
			case Safari:
				driver = getSafariDriver();
				break;
			default:
				break;
		}
		return driver;
	}

	//Return Sauce driver
	private RemoteWebDriver getSauceLabWebDriver(TestCase currentTestCase)
	{
		RemoteWebDriver driver;
		// When chromeEmulation is set, the mobile-emulation variant is used. It adds Chrome device
		// options on top of the same Sauce capabilities.
		if (!HelperClass.baseModel.chromeEmulation)
		{
			driver = getSauceLabDriver(currentTestCase);
		}
		else
		{
			driver = getMobSauceLabDriver(currentTestCase);
		}

		// Taken together, the two branches call setTestCaseBrowser unless runMode is BDD and
		// runSource is not RunManager. The call runs after the driver exists, so it only
		// overwrites currentTestCase.browser, which later logic reads.
		if (HelperClass.baseModel.runMode == EnumClass.RunMode.BDD && HelperClass.baseModel.runSource == EnumClass.RunSource.RunManager)
		{ // for sauce labs run manager and cucumber execution
			try
			{
				setTestCaseBrowser(currentTestCase);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else if (HelperClass.baseModel.runMode != EnumClass.RunMode.BDD)
		{ // for junit execution sauce labs
			try
			{
				setTestCaseBrowser(currentTestCase);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return driver;
	}

	private void setTestCaseBrowser(TestCase currentTestCase) throws IOException
	{
		// The value is matched by case-sensitive prefix, for example "chrome" gives Chrome and
		// "Firefox" gives FireFox. A value such as "firefox" or "edge" matches nothing and keeps
		// the Chrome default.
		String browser = HelperClass.readRunConfigProperties("capability.browserName");
		EnumClass.Browser tcBrowser = EnumClass.Browser.Chrome;

		if (browser.startsWith("chr"))
		{
			tcBrowser = EnumClass.Browser.Chrome;
		}
		else if (browser.startsWith("Fir"))
		{
			tcBrowser = EnumClass.Browser.FireFox;
		}
		else if (browser.startsWith("IE"))
		{
			tcBrowser = EnumClass.Browser.IE;
		}
		else if (browser.startsWith("Saf"))
		{
			tcBrowser = EnumClass.Browser.Safari;
		}

		currentTestCase.browser = tcBrowser;
	}

	//Return Sauce device driver
	private RemoteWebDriver getSauceLabDriver(TestCase currentTestCase)
	{
		RemoteWebDriver driver = null;

		DesiredCapabilities desiredCapabilities = new DesiredCapabilities();
		desiredCapabilities.setCapability("name", currentTestCase.testCaseName);
		// Applied after "name", so a "name" entry in the Sauce capability map replaces the test
		// case name.
		setCapabilitiesUsingSaucelabCap(desiredCapabilities);

		URL hubUrl = null;

		try
		{
			hubUrl = new URL(HelperClass.baseModel.sauceLabsUrl);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		driver = new RemoteWebDriver(hubUrl, desiredCapabilities);
		return driver;
	}

	//Return Sauce device driver like iPhone, android
	private RemoteWebDriver getMobSauceLabDriver(TestCase currentTestCase)
	{
		RemoteWebDriver driver = null;

		DesiredCapabilities desiredCapabilities = new DesiredCapabilities();
		desiredCapabilities.setCapability("name", currentTestCase.testCaseName);
		setCapabilitiesUsingSaucelabCap(desiredCapabilities);

		// Produces the nesting chromeOptions -> mobileEmulation -> deviceName, with the device
		// taken from baseModel.chromeEmulationDevice.
		Map<String, String> mobileEmulation = new HashMap<String, String>();
		mobileEmulation.put("deviceName", HelperClass.baseModel.chromeEmulationDevice);
		Map<String, Object> chromeOptions = new HashMap<String, Object>();
		chromeOptions.put("mobileEmulation", mobileEmulation);
		desiredCapabilities.setCapability("chromeOptions", chromeOptions);

		URL hubUrl = null;

		try
		{
			hubUrl = new URL(HelperClass.baseModel.sauceLabsUrl);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		driver = new RemoteWebDriver(hubUrl, desiredCapabilities);
		return driver;
	}

	private void setCapabilitiesUsingSaucelabCap(DesiredCapabilities desiredCapabilities)
	{
		//Set capability for different device
		for (Map.Entry<String, String> entry : HelperClass.baseModel.sauceLabCapabilities.entrySet())
		{
			// setCapability overwrites by key, so each map entry replaces any value set earlier.
			desiredCapabilities.setCapability(entry.getKey(), entry.getValue());
		}
	}

	//Return Safari driver
	private RemoteWebDriver getSafariDriver()
	{
		RemoteWebDriver driver = null;
		try
		{
			// Any failure is logged and null is returned. Callers get no exception and must check
			// the result.
			driver = new SafariDriver();
			driver.manage().window().maximize();
			driver.manage().timeouts().implicitlyWait(30, TimeUnit.SECONDS);
		}
		catch (Exception ex)
		{
			HomerLogger.getInstance().severe(ex.toString());
		}
		return driver;
	}


	//Return IE driver
	private RemoteWebDriver getIEDriver()
	{
		RemoteWebDriver driver = null;
		try
		{

			// The driver path must be put in the system property before InternetExplorerDriver is
			// constructed, because the driver server executable is found through it.
			String ieDriverPath = HelperClass.baseModel.driversPath + "/" + "IEDriverServer.exe";
			System.setProperty("webdriver.ie.driver", ieDriverPath);
			DesiredCapabilities capabilities = DesiredCapabilities.internetExplorer();
			capabilities.setCapability("ignoreProtectedModeSettings", true);
			capabilities.setCapability("ensureCleanSession", true);
			driver = new InternetExplorerDriver(capabilities);
			driver.manage().deleteAllCookies();

			// Starts an external RunDll32 process without waiting for it to finish. Any
			// IOException falls into the general catch, which logs it and returns whatever driver
			// was already created.
			Runtime.getRuntime().exec("RunDll32.exe InetCpl.cpl,ClearMyTracksByProcess 2");
			driver.manage().window().maximize();
			// Implicit waits differ by browser: Safari 30 s, Firefox 45 s, IE and Chrome 60 s.
			driver.manage().timeouts().implicitlyWait(60, TimeUnit.SECONDS);
		}
		catch (Exception ex)
		{
			HomerLogger.getInstance().severe(ex.toString());
		}
		return driver;
	}

	//Return Chrome driver
	public RemoteWebDriver getChromeDriver()
	{
		RemoteWebDriver driver = null;
		try
		{
			String chromeDriverPath = HelperClass.baseModel.driversPath + "/" + "chromedriver.exe";
			System.setProperty("webdriver.chrome.driver", chromeDriverPath);
			driver = new ChromeDriver();
			driver.manage().window().maximize();
			driver.manage().timeouts().implicitlyWait(60, TimeUnit.SECONDS);
		}
		catch (Exception ex)
		{
			HomerLogger.getInstance().severe(ex.toString());
		}
		return driver;
	}

	//Return FF driver
	private RemoteWebDriver getFireFoxDriver()
	{
		RemoteWebDriver driver = null;
		try
		{
			driver = new FirefoxDriver();
			driver.manage().window().maximize();
			driver.manage().timeouts().implicitlyWait(45, TimeUnit.SECONDS);
		}
		catch (Exception ex)
		{
			HomerLogger.getInstance().severe(ex.toString());
		}
		return driver;
	}


	//Return Grid webdriver
	public RemoteWebDriver getGridWebDriver(TestCase currentTestCase)
	{
		RemoteWebDriver driver = null;
		String browser = "";

		Platform platform = null;

		switch (currentTestCase.currentGrid.platform)
		{
		case Windows:
			platform = Platform.WINDOWS;
			break;
		case MAC:
			platform = Platform.MAC;
			break;
		case Android:
			platform = Platform.ANDROID;
			break;
		default:
			break;
		}

		try
		{
			// Only FireFox and Chrome get a browser name. Any other browser leaves the empty
			// string as the requested browserName.
			switch (currentTestCase.browser)
			{
				case FireFox:
					browser = "firefox";
					break;
				case Chrome:
					browser = "chrome";
					break;
				default:
					break;
			}
			//Similarly other browser capability can be added

			URL hubUrl = new URL(currentTestCase.currentGrid.nodeUrl);
			DesiredCapabilities capabilities = new DesiredCapabilities();
			capabilities.setBrowserName(browser);

			driver = new RemoteWebDriver(hubUrl, capabilities);
			driver.manage().deleteAllCookies();
		}
		catch (Exception ex)
		{
			System.out.println("Catch Block : Error Occurded");
			ex.printStackTrace();
		}
		return driver;
	}

	//Quit Driver
	public static void quitDriver(RemoteWebDriver driver, boolean sauceFlag) throws IOException
	{
		// Non-IE sessions, including the case where currentBrowser was never set, are closed and
		// then quit. Exceptions from that are printed and not rethrown.
		if (currentBrowser != EnumClass.Browser.IE)
		{
			try
			{
				driver.close();
				driver.quit();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// For an IE session, any call with sauceFlag true returns and leaves the driver open.
			// Only local IE sessions get the cookie-clearing cleanup.
			if (HelperClass.baseModel.runOnSauceLabs && sauceFlag == true)
			{
				return;
			}
			else if (currentBrowser == EnumClass.Browser.IE)
			{
				if (sauceFlag == true)
				{
					return;
				}
				else
				{
					try
					{
						driver.manage().deleteAllCookies();
						Runtime.getRuntime().exec("RunDll32.exe InetCpl.cpl,ClearMyTracksByProcess 255");
						driver.close();
						driver.quit();
						Process currentProcess = Runtime.getRuntime().exec("IEDriverServer.exe");
						currentProcess.destroy();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Unlike the overload above, exceptions from close or quit in the non-IE branch propagate to
	 * the caller. The IE cleanup also runs without any Sauce check.
	 */
	public static void quitDriver(WebDriver driver) throws IOException
	{
		if (currentBrowser != EnumClass.Browser.IE)
		{

			driver.close();
			driver.quit();
		}

		else if (currentBrowser == EnumClass.Browser.IE)
		{
			try
			{
				driver.manage().deleteAllCookies();
				Runtime.getRuntime().exec("RunDll32.exe InetCpl.cpl,ClearMyTracksByProcess 255");
				driver.close();
				driver.quit();
				Process currentProcess = Runtime.getRuntime().exec("IEDriverServer.exe");
				currentProcess.destroy();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}



	/**
	 * A null driversPath is taken as a sign that no run configuration has been loaded yet. In that
	 * case folder paths, run config and run manager are initialized in that order, because each
	 * later step may rely on the earlier ones.
	 */
	public RemoteWebDriver getDriver(EnumClass.Browser browser) throws Exception
	{
		if (HelperClass.baseModel.driversPath == null)
		{
			// Raised only while that setup runs and cleared again afterwards, so other code can
			// tell this setup apart from a real execution.
			ExecutionSession.initializationNotForExec = true;
			HelperClass.setFolderPaths();
			HelperClass.readRunConfig();
			HelperClass.initializeRunManager();
			ExecutionSession.isRunManagerInitialized = true;
			ExecutionSession.initializationNotForExec = false;
		}

		RemoteWebDriver driver = null;
		switch (browser)
		{
			case FireFox:
				driver = getFireFoxDriver();
				break;
			case Chrome:
				driver = getChromeDriver();
				break;
			case IE:
				driver = getIEDriver();
				break;
			// Safari and any other browser fall through here and return null.
			default:
				break;
		}
		return driver;
	}
}
