package com.experitest.client;

/**
 * Stand-in for SeeTest's device client (com.experitest.client.Client), which no registry serves.
 * It does not reach a device agent: it keeps what MobileAppDriver tells it, so that device runs
 * can hand a client to their steps.
 */
public class Client {

	public String host;
	public int port;
	public boolean useSessionID;
	public String projectBaseDirectory;
	public String reporterType;
	public String reporterDirectory;
	public String reporterTestName;
	public String device;

	public Client(String host, int port, boolean useSessionID) {
		this.host = host;
		this.port = port;
		this.useSessionID = useSessionID;
	}

	public void setProjectBaseDirectory(String projectBaseDirectory) {
		this.projectBaseDirectory = projectBaseDirectory;
	}

	public void setReporter(String reporterType, String reporterDirectory, String reporterTestName) {
		this.reporterType = reporterType;
		this.reporterDirectory = reporterDirectory;
		this.reporterTestName = reporterTestName;
	}

	public void setDevice(String device) {
		this.device = device;
	}
}
