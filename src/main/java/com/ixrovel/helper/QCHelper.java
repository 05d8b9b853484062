package com.ixrovel.helper;

import com.ixrovel.model.TestCase;

//Uploads the result of the parent test case of a multi-browser run to ALM
public class QCHelper {

	public TestCase currentTestCase;

	public void UploadResults() throws Exception {
		ALMRest almRest = new ALMRest(currentTestCase);
		almRest.almUpdateTCStatus();
	}
}
