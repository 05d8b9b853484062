package com.ixrovel.dao;

import java.util.List;

/**
 * Holds Information of a Step in a Scenario
 * 
 */

public class Step {

	/**
	 * Step Description
	 */
	public String stepDesc;
	
	/**
	 * Original Step Description - Never gets changed
	 */
	public String stepOriginalDesc;

	/**
	 * Step Type (As defined in Enum)
	 */
	public StepsType stepType;

	/**
	 * Method Name for Step
	 */
	public String methodName;

	/**
	 * Fully Qualifies Class Name
	 */
	public String className;

	/**
	 * Regular Expression of Step
	 */
	public String regex;

	/**
	 * List of Stings to be provided to Step Method if Applicable
	 */
	public List<String> stepDataTableValParams;
	
	/**
	 * list if list of string parameters
	 */
	public List<List<String>> lstArgumentsToPass = null;
}
