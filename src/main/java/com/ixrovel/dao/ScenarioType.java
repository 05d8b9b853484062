package com.ixrovel.dao;

/**
 * Holds Scenario Type - Single Iteration, Multiple Iteration
 * 
 */

public enum ScenarioType {
	/**
	 * Tells whether a scenario runs once or over several iterations.
	 */
	SingleIteration,
	MultipleIteration
}
