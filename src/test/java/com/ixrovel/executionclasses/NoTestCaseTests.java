package com.ixrovel.executionclasses;

//A test class without the constructor taking the test case
public class NoTestCaseTests {

	/**
	 * Does nothing; the class differs from the others in its constructor and base class.
	 */
	public void other_Test() {
	}
}
