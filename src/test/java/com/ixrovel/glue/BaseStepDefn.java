package com.ixrovel.glue;

import com.ixrovel.dao.DataClass;
import com.ixrovel.po.LoginPage;

//Common superclass of the step classes that share page objects
public class BaseStepDefn {

	protected DataClass data;
	/**
	 * null until a step assigns it within the same instance.
	 */
	protected LoginPage loginPage;

	public BaseStepDefn(DataClass data) {
		this.data = data;
	}
}
