package com.ixrovel.dao;

/**
 * Holds Steps Annotations That needs to Scanned For
 * 
 */


public enum StepsType {
	/**
	 * Code relying on values() or ordinal() sees this order, so append new keywords.
	 */
	Given, When, Then, And, But
}
