/*
 * Runs a list of test cases one after another, normally on its own thread through run(), and sets
 * a completion flag when it is done.
 */
package com.ixrovel.helper;

import com.ixrovel.interfaces.IRunTestCases;
import com.ixrovel.logger.HomerLogger;
import com.ixrovel.model.TestCase;
import com.ixrovel.setup.TestSetUp;

import java.util.List;

public class SauceLabLocalExecHelper implements Runnable 
{
	public List<TestCase> lstLocalExecTC = null;
	public boolean isLocalExecutionCompleted = false;
	
	
	public void executeTCLocally()
	{
		IRunTestCases runTestCases = TestSetUp.getRunTestCase();
		
		try
		{
			for(TestCase testCase : lstLocalExecTC)
			{
				runTestCases.setTestCase(testCase);
				// A failing test case is logged, and the loop goes on to the next one.
				try
				{
					runTestCases.runTestCase();
				}
				catch(Exception ex)
				{
					HomerLogger.getInstance().severe(ex.getMessage());
				}
			}
		}
		
		catch(Exception ex)
		{
			HomerLogger.getInstance().severe(ex.getMessage());
		}
		
		finally
		{
			// The flag is set in finally, so it becomes true even when the list is null or the
			// loop fails.
			isLocalExecutionCompleted = true;
		}
	}
	
	@Override
	public void run() 
	{
		executeTCLocally();
	}
}
