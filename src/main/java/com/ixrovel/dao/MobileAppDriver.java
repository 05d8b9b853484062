/*
 * Builds a client for a local automation server on port 8889, rooted at seeTestFolder/project3
 * under the working directory, with XML reports and a fixed iOS device.
 */
package com.ixrovel.dao;

import com.experitest.client.Client;
import com.ixrovel.enums.EnumClass;

import java.io.File;
import java.util.List;

public class MobileAppDriver {

	public static List<EnumClass.Device> al;
	public static String host = "localhost";
	public String TEST_PASSWORD;
	public static String ENVT;
	public static String DeviceType;
	public static String osVersion = "iOS";
	public static int port = 8889;
	public static Client client;
	
	public Client getClient(){
		String projectBaseDirectory = new File(System.getProperty("user.dir")).getAbsolutePath() + File.separator + "seeTestFolder" + File.separator + "project3";
		// Each call creates a new client and replaces the shared static field, so earlier callers
		// keep their own instance.
		client = new Client(host, port, false);
		client.setProjectBaseDirectory(projectBaseDirectory);
		client.setReporter("xml", "reports", "Untitled");
		client.setDevice("ios_app:THD_ATC_IPHONE_5S");
		return client;
	}
}
