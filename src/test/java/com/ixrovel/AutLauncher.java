package com.ixrovel;

import com.ixrovel.helper.HelperClass;
import com.ixrovel.setup.RunManager;

import java.util.HashMap;

//A caller that launches a run with the feature named in its argument switched off
public class AutLauncher {

	public static void main(String[] args) throws Exception {
		HashMap<String, Boolean> autSwitchMap = new HashMap<String, Boolean>();
		for (String feature : HelperClass.getAUTSwitch()) {
			// Every AUT feature is on except the one named by the featureOff system property.
			autSwitchMap.put(feature, !feature.equals(System.getProperty("featureOff")));
		}
		HelperClass.setAUTMAp(autSwitchMap);
		new RunManager().runTestCases(args);
		System.exit(0);
	}
}
