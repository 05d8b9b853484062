/*
 * One grid node's URL, browser, version and platform, with availability and execution flags.
 */
package com.ixrovel.model;

import com.ixrovel.enums.EnumClass;

public class GridNode {

	public String nodeUrl;
	public EnumClass.Browser browser;
	public String version;
	public EnumClass.Platform platform;
	public boolean execute;
	public boolean isAvailable = true;
	public boolean executeOnGrid = true;
}
