package com.ixrovel.dao;

import com.ixrovel.enums.EnumClass;

import java.util.List;

/**
 * Holds Automation Scenario to be executed
 * 
 */

public class Scenario {

	/**
	 * Scenario Name (Test Case Name)
	 */
	public String scenarioName = "";

	/**
	 * Scenario Tags
	 */
	public String tags = "";

	/**
	 * Feature File Tag where scenario is defined
	 */
	public String featureTag = "";

	/**
	 * All Steps of a Scenario
	 */
	public List<Step> lstSteps;

	/**
	 * Priority of Scenario
	 */
	public EnumClass.Priority priority;

	/**
	 * Defaults assume every step method was found and no arguments were added yet; hasDataSheet
	 * and iterationCnt likewise start at true and 1.
	 */
	public boolean allMethodsPresent = true;
	public boolean stepArgumentsAdded = false;
	public ScenarioType scenarioType;
	
	public String featureFile = "";

	public int iterationCnt = 1;
	
	public boolean hasDataSheet = true;
	
	
}
