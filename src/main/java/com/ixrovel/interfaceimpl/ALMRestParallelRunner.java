/*
 * Runnable that, on its thread, creates an ALMRest helper and passes currentThreadNo to
 * addTestCaseToSuite, printing any exception's stack trace instead of propagating it.
 */
package com.ixrovel.interfaceimpl;

import com.ixrovel.helper.ALMRest;
import com.ixrovel.model.TestCase;

public class ALMRestParallelRunner implements Runnable {
	public int currentThreadNo;
	public TestCase testCase;

	public ALMRestParallelRunner() {
		
	}

	public void createTestLabSuite() throws Exception {
		ALMRest almRest = new ALMRest();
		almRest.addTestCaseToSuite(currentThreadNo);
	}

	@Override
	public void run() {
		try {
			createTestLabSuite();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
