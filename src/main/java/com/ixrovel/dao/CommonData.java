package com.ixrovel.dao;

//Test data shared by the steps or keywords of one test case; a new instance is handed to them through DataClass.commonData
public class CommonData
{

	public CommonData()
	{
	}

}
