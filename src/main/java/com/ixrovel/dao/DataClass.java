/*
 * Bundles the objects a test step works with: the report, the data table, the common test data,
 * and either a device Client or a RemoteWebDriver. Each constructor fills only one of client or
 * driver, so the other stays null.
 */
package com.ixrovel.dao;

import com.experitest.client.Client;
import com.ixrovel.helper.DataTable;
import com.ixrovel.reports.Report;

import org.openqa.selenium.remote.RemoteWebDriver;

//Used for CommonData Map and other data structure
public class DataClass
{

	public Report report;

	public Client client;

	public RemoteWebDriver driver;

	public DataTable dataTable;

	/**
	 * Typed as Object, so callers must cast it to the model they passed in.
	 */
	public Object commonData;

	public DataClass(Report report, Client client, DataTable datatable, Object testDataInputModel)
	{
		this.report = report;
		this.client = client;
		this.dataTable = datatable;
		this.commonData = testDataInputModel;
	}

	public DataClass(Report report, RemoteWebDriver driver, DataTable datatable, Object testDataInputModel)
	{
		this.report = report;
		this.driver = driver;
		this.dataTable = datatable;
		this.commonData = testDataInputModel;
	}

}
