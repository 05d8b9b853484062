package com.ixrovel.dao;

//Store Annotation Map for Given, When, Then, And
public class AnnotationMap
{

	/**
	 * String fields start empty rather than null; noOfArgs starts at 0.
	 */
	public String annotation = "";

	public String className = "";

	public String methodName = "";

	public int noOfArgs;

}
