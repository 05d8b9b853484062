/*
 * Holds the class, method, argument count and argument for one keyword.
 */
package com.ixrovel.dao;

//keyword driven implementation
public class Keyword
{

	public String className = "";

	public String methodName = "";

	public int noOfArgs;
	
	public String argToPass = "";

}
