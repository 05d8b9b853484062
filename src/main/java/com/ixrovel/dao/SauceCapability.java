package com.ixrovel.dao;

/**
 * Holds SauceLabs browser capabilities
 * 
 */

public class SauceCapability {
	/**
	 * Browser Name
	 */
	public String browser;

	/**
	 * Selenium Platform
	 */
	public String platform;

	/**
	 * Browser Version
	 */
	public String version;

}
