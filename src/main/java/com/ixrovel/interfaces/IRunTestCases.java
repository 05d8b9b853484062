package com.ixrovel.interfaces;

import com.ixrovel.model.TestCase;

public abstract interface IRunTestCases {

	public abstract void runTestCase() throws Exception;
	public abstract void runDeviceTestCase() throws Exception;
	public abstract void setTestCase(TestCase testCase);
	public abstract TestCase getTestCase();
}
