/*
 * Runs a whole run's summary-report writers and can open finished reports in the desktop's default
 * application. The HTML, chart and XML writers are created with the object, while the Excel writer
 * is created only in generateFinalSummaryReport. When the template path contains
 * "SummaryReportTemplateOld" the plain HTML writer is used, otherwise the chart writer. Files are
 * opened from HelperClass.baseModel.reportRunPath.
 */
package com.ixrovel.reports;

import com.ixrovel.helper.HelperClass;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

public class SummaryReport {
	ExcelSummaryReport excelSummaryReport;
	HTMLSummaryReport htmlSummaryReport = new HTMLSummaryReport();
	HTMLChartSummaryReport htmlChartSummaryReport = new HTMLChartSummaryReport();
	XMLSummaryReport xmlSummaryReport =  new XMLSummaryReport();

	/**
	 * The writers run in order and an IOException is printed, so a failure in one skips those
	 * after it.
	 */
	public void generateSummaryReport() throws IOException {
		try {
			htmlChartSummaryReport.generateSummaryReport();
			htmlSummaryReport.generateSummaryReport();
			xmlSummaryReport.generateSummaryReport();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void generateSummaryReportMB() throws IOException {
		htmlChartSummaryReport.generateChartSummaryReportMB();
	}

	public void generateFinalSummaryReport() throws IOException {
		excelSummaryReport = new ExcelSummaryReport();
		try {
			if (HelperClass.baseModel.summaryReportTemplatePath
					.contains("SummaryReportTemplateOld"))
				htmlSummaryReport.generateSummaryReport();
			else
				htmlChartSummaryReport.generateFinalSummaryReport();
			// The Excel and XML summaries are written after whichever HTML summary the template
			// selects.
			excelSummaryReport.generateSummaryReport();
			xmlSummaryReport.generateSummaryReport();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void generateSummaryReport(Long executionTime) throws IOException {
		try {
			if (HelperClass.baseModel.summaryReportTemplatePath
					.contains("SummaryReportTemplateOld"))
				htmlSummaryReport.generateSummaryReport(executionTime);
			else
				htmlChartSummaryReport.generateSummaryReport(executionTime);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only IOException is caught here, unlike openHTMLSummaryReport, which catches every
	 * Exception.
	 */
	public void openExcelSummaryReport() {
		try {
			Desktop.getDesktop().open(
					new File(HelperClass.baseModel.reportRunPath
							+ "/SummaryReport.xls"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void openHTMLSummaryReport() {
		try {
			Desktop.getDesktop().open(
					new File(HelperClass.baseModel.reportRunPath
							+ "/SummaryReport.html"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
