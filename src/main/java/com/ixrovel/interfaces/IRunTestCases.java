/*
 * Contract for running a held test case, either normally or on a device, with accessors for it.
 */
package com.ixrovel.interfaces;

import com.ixrovel.model.TestCase;

public interface IRunTestCases {

	public void runTestCase() throws Exception;
	public void runDeviceTestCase() throws Exception;
	public void setTestCase(TestCase testCase);
	public TestCase getTestCase();
}
