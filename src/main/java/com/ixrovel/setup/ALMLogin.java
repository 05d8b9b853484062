/*
 * Reads the ALM switch and credentials from RunConfig.properties and, in verifyQCConnection,
 * copies the credentials into the shared base model and ends the JVM when a login with them fails.
 */
package com.ixrovel.setup;

import com.ixrovel.helper.ALMRest;
import com.ixrovel.helper.HelperClass;
import com.ixrovel.logger.HomerLogger;

//ALM credentials and switch from RunConfig.properties, and the check that they open a session
public class ALMLogin {

	public boolean qcUpdate() {
		// Boolean.valueOf gives true only for "true" in any case; a missing or other value gives
		// false.
		return Boolean.valueOf(HelperClass.readRunConfigProperties("UpdateResultsToALM"));
	}

	public String getUserName() {
		return HelperClass.readRunConfigProperties("ALMUserName");
	}

	public String getPassword() {
		return HelperClass.readRunConfigProperties("ALMPassword");
	}

	public void verifyQCConnection() {
		HelperClass.baseModel.almUserName = getUserName();
		HelperClass.baseModel.almPassword = getPassword();
		if (!new ALMRest().isConnected) {
			HomerLogger.getInstance().severe("Could not log in to ALM server '" + HelperClass.baseModel.almServerName + "' as '"
					+ getUserName() + "'. Please check the ALM server name, user name and password in RunConfig.properties.");
			System.exit(1);
		}
	}
}
