/*
 * Loads run settings from RunConfig.properties, config.properties, JVM system properties and
 * several XML files into the shared static BaseModel and ExecutionSession state, and cuts the HTML
 * report, summary and email templates into reusable fragments. setFolderPaths derives the base
 * folder and the fixed file paths from the working directory, and readRunConfigProperties calls it
 * lazily the first time a run property is read. readRunConfig fills the run options from either
 * RunConfig values or thd.* system properties, and initializeRunManager then builds category,
 * grid, data-sheet and report state from those options. The report fragment setters all slice
 * baseModel.rptHTML, so setReportHTML has to run before them, and createReportFolder ends by
 * updating config.properties and writing a Groovy script that passes the run folder name as a
 * build parameter. Many methods print or log exceptions and carry on, leaving the affected fields
 * at their earlier values.
 */
package com.ixrovel.helper;

import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.dao.SauceCapability;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.logger.HomerLogger;
import com.ixrovel.model.BaseModel;
import com.ixrovel.model.CategoryClass;
import com.ixrovel.model.GridNode;
import com.ixrovel.model.TestCase;
import com.ixrovel.setup.ALMLogin;
import com.ixrovel.util.DateUtil;
import com.ixrovel.util.SBReplaceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.w3c.dom.NodeList;

/**
 * All members are static, so every caller shares one baseModel and one runConfigProp, and most
 * methods write their results into that shared state instead of returning them.
 */
public class HelperClass {
	/**
	 * Shared model holding paths, run options and report template fragments; nearly every method
	 * here reads or writes its fields.
	 */
	public static BaseModel baseModel = new BaseModel();
	/**
	 * Loaded RunConfig.properties; while it is null, readRunConfigProperties treats the next read
	 * as first use and loads folder paths and the file.
	 */
	public static Properties runConfigProp;
	/**
	 * Method to Initialize the run manager before every execution.
	 */
	public static void initializeRunManager() throws Exception {
		// Category, grid and data-sheet setup runs only while this flag is false; this method does
		// not set the flag itself, so the block repeats on each call until something else flips
		// it.
		if(ExecutionSession.isRunManagerInitialized == false)
		{
			// setALMDetails checks baseModel.sendEmail, so the send options from readRunConfig
			// have to be in place before this call for an email-only run to load credentials.
			setALMDetails();
			addCategoryClassList();
			DataTable.setCommonData();
			// Grid nodes are read only for the two grid run types; other run types leave
			// ExecutionSession.lstGridNode as it was.
			if(baseModel.executionRunType == EnumClass.RunType.GridMultiBrowser || baseModel.executionRunType == EnumClass.RunType.GridParallel)
			{
				setGridNodes();
			}
			// The sheet choice depends on UseEnvironmentData, runModuleToExecute and
			// runEnvironment, so those must already be set.
			setExcelDataSheet();
		}
		// Report fragments, summary HTML and the email template load whenever
		// initializationNotForExec is false, even when the block above was skipped.
		if (ExecutionSession.initializationNotForExec == false) {
			initializeReportFields();
			setSummaryReportFields();
			setEmailTemplate();
		}
		baseModel.dataRefIdentifier = readRunConfigProperties("DataReferenceIdentifier");
		// A missing key comes back as an empty string from readRunConfigProperties, and
		// Boolean.valueOf turns that into false.
		baseModel.chromeEmulation = Boolean.valueOf(readRunConfigProperties("ChromeEmulation"));
		String prop = readRunConfigProperties("capability.platform");
		if(baseModel.chromeEmulation){
			//In case of emulation platform key may be found empty
			if(prop.isEmpty()){
				// Example: platformName Android and platformVersion Pixel 2 give the platform
				// string "Android Pixel 2".
				prop = readRunConfigProperties("capability.platformName") +" "+readRunConfigProperties("capability.platformVersion");
			}
			//Chrome Emulation: This is the mapping for device name(according to chrome driver specification) and OS
			baseModel.chromeEmulationDevice = readRunConfigProperties("capability.platformVersion");
		}
		// Without emulation the raw capability.platform value is stored, even when it is empty.
		baseModel.platForm = prop;
		// A missing ManagePOMObjects key reads as an empty string and gives false; "true" in any
		// letter case gives true.
		baseModel.managePOMObjects = readRunConfigProperties("ManagePOMObjects").equalsIgnoreCase("true")?true:false;
	}

	/**
	 * Method to initialize the report fields.
	 */
	public static void initializeReportFields() {
		// Must come first: every fragment setter below slices baseModel.rptHTML, which this call
		// loads from reportTemplatePath.
		setReportHTML();
		setReportHeader();
		setReportFooter();
		setStepTable();
		setStepHeader();
		setIterationRow();
		setReportPASSRow();
		setReportPASSRowScreenshot();
		setReportFAILRow();
		setRptFAILRowNoScreenShot();
		setReportWARNINGRow();
		setReportWARNINGRowScreenshot();
		setReportDoneRow();
		setReportDoneRowScreenshot();
		setReportErrorRow();
		setBrowserClosedRow();
		setShowVideoDiv();
		setVideoDiv();
		// Only one of the step-description row and the keyword row is extracted, chosen by run
		// mode; any other mode extracts neither.
		if (baseModel.runMode == EnumClass.RunMode.BDD) {
			setStepDescRow();
		} else if (baseModel.runMode == EnumClass.RunMode.Keyword) {
			setKeywordName();
		}
		// SauceLabMultiBrowser and MultiBrowser both need the per-browser row and its iteration
		// row, while GridMultiBrowser stores its own row into the same rptBrowserRow field.
		if (baseModel.executionRunType == EnumClass.RunType.SauceLabMultiBrowser) {
			setReportBrowserRow();
			setReportBrowserIterationRow();
		}
		if(baseModel.executionRunType == EnumClass.RunType.MultiBrowser){
			setReportBrowserRow();
			setReportBrowserIterationRow();
		}
		if(baseModel.executionRunType == EnumClass.RunType.GridMultiBrowser){
			setReportGridBrowserRow();
		}
		// Creates the timestamped run folder, then updates config.properties and writes the Groovy
		// script from its name.
		createReportFolder();
	}

	/**
	 * Reads the whole report template into baseModel.rptHTML. readLine drops line breaks, so the
	 * stored HTML is one long line and every marker search below runs over the joined text. On an
	 * IOException the trace is printed and rptHTML keeps its earlier value.
	 */
	public static void setReportHTML() {
		FileReader reportTemplateReader = null;
		BufferedReader reportTemplateBuffer = null;
		StringBuilder reportStringBuilder = null;
		String line = null;
		try {
			// reportTemplatePath is built by readRunConfig from the HTMLTemplate property, so it
			// must be set before this runs.
			reportTemplateReader = new FileReader(baseModel.reportTemplatePath);
			reportTemplateBuffer = new BufferedReader(reportTemplateReader);
			reportStringBuilder = new StringBuilder();

			while ((line = reportTemplateBuffer.readLine()) != null) {
				reportStringBuilder.append(line);
			}
			baseModel.rptHTML = reportStringBuilder.toString();
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
		finally {
		      try {
		    	  if (reportTemplateBuffer != null)
		    		  reportTemplateBuffer.close();
		    	  if (reportTemplateReader != null)
		    		  reportTemplateReader.close();          
		      } catch (IOException e) {
		         e.printStackTrace();
		      }
		  }
	}

	/**
	 * Builds the report header from the template text before the viewSauceVideo div, fills its
	 * ##name## placeholders from ReportConfig.xml and run values, and records the configured
	 * column labels in the excel* fields.
	 */
	public static void setReportHeader() {
		String line = baseModel.rptHTML;
		int startregion = 0;
		String replaceLabel = null;
		Pattern pattern = Pattern.compile("<div id=\"viewSauceVideo\"");
		Matcher patternMatcher = pattern.matcher(line);
		// Keeps the start of the last viewSauceVideo match; if the template has none, startregion
		// stays 0 and the header starts as an empty string.
		while (patternMatcher.find()) {
			startregion = patternMatcher.start();
		}

		line = line.substring(0, startregion);
		StringBuilder rptHeaderBuilder = new StringBuilder(line);
		try {
			/* Load the XML */
			SAXBuilder builder = new SAXBuilder();
			// Turns off external general and parameter entities, so parsing ReportConfig.xml does
			// not pull in outside entity content; the other XML readers below use the same two
			// settings.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			File reportConfigFile = new File(baseModel.reportConfigPath);
			Document xmlDocument = builder.build(reportConfigFile);
			if (xmlDocument != null) {
				Element rootNode = xmlDocument.getRootElement();

				// Expects TestCaseReport/ReportHeader to exist; if an element is missing getChild
				// returns null and the chained call throws a NullPointerException, which neither
				// catch below handles.
				List<Element> headerNodes = rootNode.getChild("TestCaseReport").getChild("ReportHeader").getChildren("var");
				for (Element node : headerNodes) {
					// Each var gives one placeholder: name="TCName" becomes the label ##TCName##,
					// which is passed with the node to SBReplaceUtil.replaceStringinNode.
					replaceLabel = "##" + node.getAttributeValue("name") + "##";
					rptHeaderBuilder = SBReplaceUtil.replaceStringinNode(rptHeaderBuilder, replaceLabel, node);

					// Recognised names also keep their value attribute in the matching excel*
					// field; any other name is used only as a placeholder.
					if (node.getAttributeValue("name").equals("RptHeader")) {
						baseModel.excelRptHeader = node.getAttributeValue("value");
					} else if (node.getAttributeValue("name").equals("TCName")) {
						baseModel.excelTCName = node.getAttributeValue("value");
					} else if (node.getAttributeValue("name").equals("Environment")) {
						baseModel.excelEnvironment = node.getAttributeValue("value");
					} else if (node.getAttributeValue("name").equals("HostName")) {
						baseModel.excelHostName = node.getAttributeValue("value");
					} else if (node.getAttributeValue("name").equals("BuildVersion")) {
						baseModel.excelBuildVersion = node.getAttributeValue("value");
					} else if (node.getAttributeValue("name").equals("Browser")) {
						baseModel.excelBrowser = node.getAttributeValue("value");
					} else if (node.getAttributeValue("name").equals("Url")) {
						baseModel.excelUrl = node.getAttributeValue("value");
					}
				}
				String replaceValue = null;
				replaceValue = "##EnvironmentValue##";
				// Run values are filled after the config labels, so ##EnvironmentValue## takes
				// runEnvironmentName.
				SBReplaceUtil.replaceString(rptHeaderBuilder, replaceValue, baseModel.runEnvironmentName);
				/***********When 'ReportTemplate_CustomRow' selected as Runconfig property********************************************/
				if(!baseModel.reportTemplatePath.contains("ReportTemplate_CustomRow")){
					// Standard templates get the build version; a template path containing
					// ReportTemplate_CustomRow gets two label and value pairs from
					// ExecutionSession instead.
					replaceValue = "##BuildVersionValue##";
					SBReplaceUtil.replaceString(rptHeaderBuilder, replaceValue, baseModel.runBuildVersion);
				}else{
					replaceValue = "##RptLabel1##";
					SBReplaceUtil.replaceString(rptHeaderBuilder, replaceValue, ExecutionSession.rptLabel1);
					replaceValue = "##RptValue1##";
					SBReplaceUtil.replaceString(rptHeaderBuilder, replaceValue, ExecutionSession.rptValue1);
					replaceValue = "##RptLabel2##";
					SBReplaceUtil.replaceString(rptHeaderBuilder, replaceValue, ExecutionSession.rptLabel2);
					replaceValue = "##RptValue2##";
					SBReplaceUtil.replaceString(rptHeaderBuilder, replaceValue, ExecutionSession.rptValue2);
				}
				replaceValue = "##UrlValue##";
				// The URL is looked up twice, once to print and once to fill ##UrlValue##, both
				// from the EnvironmentUrl entry of ExecutionSession.hmCommonData, so that map has
				// to be loaded before this runs.
				System.out.println("Env url : "+ExecutionSession.hmCommonData.get("EnvironmentUrl")+"\n");
				SBReplaceUtil.replaceString(rptHeaderBuilder, replaceValue, ExecutionSession.hmCommonData.get("EnvironmentUrl"));

				// ReportStep values are only recorded in the excel* fields here; the header HTML
				// is not changed by them, as setStepHeader applies them to the step header row.
				List<Element> reportStepListNodes = rootNode.getChild("TestCaseReport").getChild("ReportStep").getChildren("var");
				for (Element node : reportStepListNodes) {
					replaceLabel = "##" + node.getAttributeValue("name") + "##";
					if (node.getAttributeValue("name").equals("Steps")) {
						baseModel.excelSteps = node.getAttributeValue("value");
					} else if (node.getAttributeValue("name").equals("Description")) {
						baseModel.excelDescription = node.getAttributeValue("value");
					} else if (node.getAttributeValue("name").equals("ActualResult")) {
						baseModel.excelActualResult = node.getAttributeValue("value");
					}else if (node.getAttributeValue("name").equals("StepStatus")) {
						baseModel.excelStepStatus = node.getAttributeValue("value");
					}
				}
			}
		} catch (JDOMException jdomEx) {
			jdomEx.printStackTrace();
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
		// Assigned even after a parse error, so the header then holds the template slice with its
		// placeholders unfilled.
		baseModel.rptHeader = rptHeaderBuilder.toString();
	}

	/**
	 * Builds the footer from the tblRptFooter table to the end of the template and fills its
	 * placeholders from the ReportFooter vars; parse errors are dropped without output, leaving
	 * placeholders as they are.
	 */
	public static void setReportFooter() {
		String line = baseModel.rptHTML;
		String replaceLabel = null;
		Pattern pattern = Pattern.compile("<table id=\"tblRptFooter\"");
		Matcher patternMatcher = null;
		patternMatcher = pattern.matcher(line);
		// With one footer table the text is cut from its start to the end of the template; with
		// none the whole template is kept as the footer.
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.length());
		}
		StringBuilder rptFooterBuilder = new StringBuilder(line);
		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			File reportConfigFile = new File(baseModel.reportConfigPath);
			Document xmlDocument = builder.build(reportConfigFile);
			if (xmlDocument != null) {
				Element rootNode = xmlDocument.getRootElement();
				List<Element> reportFooterNodes = rootNode.getChild("TestCaseReport").getChild("ReportFooter").getChildren("var");
				for (Element node : reportFooterNodes) {
					replaceLabel = "##" + node.getAttributeValue("name") + "##";
					// Example: a var named StepsPassed fills ##StepsPassed## and its value is also
					// kept in excelStepsPassed.
					rptFooterBuilder = SBReplaceUtil.replaceStringinNode(rptFooterBuilder, replaceLabel, node);
					if (node.getAttributeValue("name").equals("StepsPassed")) {
						baseModel.excelStepsPassed = node.getAttributeValue("value");
					} else if (node.getAttributeValue("name").equals("StepsFailed")) {
						baseModel.excelStepsFailed = node.getAttributeValue("value");
					} else if (node.getAttributeValue("name").equals("ExecutionDate")) {
						baseModel.excelExecutionDate = node.getAttributeValue("value");
					} else if (node.getAttributeValue("name").equals("ExecutionMachine")) {
						baseModel.excelExecutionMachine = node.getAttributeValue("value");
					} else if (node.getAttributeValue("name").equals("TimeTaken")) {
						baseModel.excelTimeTaken = node.getAttributeValue("value");
					}
				}
			}
		} catch (JDOMException e) {
		} catch (IOException e) {
		}
		// Assigned whether or not the config parsed.
		baseModel.rptFooter = rptFooterBuilder.toString();
	}

	/**
	 * Keeps only the opening of the tblSubHeader table, from its tag up to but not including the
	 * first <tr after it.
	 */
	public static void setStepTable() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<table id=\"tblSubHeader\"");
		patternMatcher = pattern.matcher(line);
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("<tr", patternMatcher.start()));
		}
		baseModel.rptStepTable = line;
	}

	/**
	 * Extracts the trSubHeader row and fills its ##name## placeholders from the ReportStep vars in
	 * ReportConfig.xml.
	 */
	public static void setStepHeader() {
		String line = baseModel.rptHTML;
		String replaceLabel = null;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<tr id=\"trSubHeader\"");
		patternMatcher = pattern.matcher(line);
		// The +5 keeps the closing tag: for a row starting at 200 whose "</tr>" starts at 260,
		// substring(200, 265) returns the full row.
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptStepHeaderRow = line;

		// Starts from the raw row just stored, so a config parse failure still leaves the unfilled
		// row in rptStepHeaderRow.
		StringBuilder rptStepHeaderBuilder = new StringBuilder(baseModel.rptStepHeaderRow);
		try {
			/* Load the XML */
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			File reportConfigFile = new File(baseModel.reportConfigPath);
			Document xmlDocument = builder.build(reportConfigFile);
			if (xmlDocument != null) {
				Element rootNode = xmlDocument.getRootElement();
				List<Element> reportStepNodes = rootNode.getChild("TestCaseReport").getChild("ReportStep").getChildren("var");
				for (Element node : reportStepNodes) {
					replaceLabel = "##" + node.getAttributeValue("name") + "##";
					// Each ReportStep var replaces its ##name## label in the row, e.g. ##Steps##
					// or ##StepStatus##.
					rptStepHeaderBuilder = SBReplaceUtil.replaceStringinNode(rptStepHeaderBuilder, replaceLabel, node);
				}
			}
		} catch (JDOMException e) {
		} catch (IOException e) {
		}
		baseModel.rptStepHeaderRow = rptStepHeaderBuilder.toString();
	}

	/**
	 * Same cut as the other row setters: the trIterationRow element through its first </tr>, or
	 * the whole template when the id is absent.
	 */
	public static void setIterationRow() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<tr id=\"trIterationRow\"");
		patternMatcher = pattern.matcher(line);
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptIterationRow = line;
	}

	/**
	 * The viewSauceVideo div, up to the first </div> after its start (+6 keeps that tag), is
	 * stored in rptVideoDiv.
	 */
	public static void setShowVideoDiv() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<div id=\"viewSauceVideo\"");
		patternMatcher = pattern.matcher(line);
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</div>", patternMatcher.start()) + 6);
		}
		baseModel.rptVideoDiv = line;
	}
	/**
	 * The sauceLabVideoDiv element, cut the same way, is stored in rptShowVideoDiv.
	 */
	public static void setVideoDiv() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<div id=\"sauceLabVideoDiv\"");
		patternMatcher = pattern.matcher(line);
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</div>", patternMatcher.start()) + 6);
		}
		baseModel.rptShowVideoDiv = line;
	}

	/**
	 * Row setters from here on share one pattern: find the row by its id, keep it through its
	 * first </tr> and store it on baseModel. The while loop keeps searching the original string
	 * while cutting the shortened one, so each id is expected only once in the template.
	 */
	public static void setReportPASSRow() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<tr id=\"trPASSRow\"");
		patternMatcher = pattern.matcher(line);
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptPASSRow = line;
	}

	/**
	 * The pattern ends with the closing quote of the id, so trPASSRow and trPASSRowScreenshot
	 * never match each other's rows.
	 */
	public static void setReportPASSRowScreenshot() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<tr id=\"trPASSRowScreenshot\"");
		patternMatcher = pattern.matcher(line);
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptPASSRowScreenshot = line;
	}

	public static void setReportFAILRow() {
		String line = baseModel.rptHTML;
		Pattern patternString = Pattern.compile("<tr id=\"trFAILRow\"");
		Matcher patternMatcher = null;
		patternMatcher = patternString.matcher(line);
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptFAILRow = line;
	}
	
	/**
	 * Stores the trFAILRowNoScreenShot row; its own quoted id keeps it apart from trFAILRow.
	 */
	public static void setRptFAILRowNoScreenShot() {
		String line = baseModel.rptHTML;
		Pattern patternString = Pattern.compile("<tr id=\"trFAILRowNoScreenShot\"");
		Matcher patternMatcher = null;
		patternMatcher = patternString.matcher(line);
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptFAILRowNoScreenShot = line;
	}

	public static void setReportWARNINGRow() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<tr id=\"trWARNINGRow\"");
		patternMatcher = pattern.matcher(line);
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptWARNINGRow = line;
	}

	public static void setReportWARNINGRowScreenshot() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<tr id=\"trWARNINGRowScreenshot\"");
		patternMatcher = pattern.matcher(line);
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptWARNINGRowScreenshot = line;
	}

	public static void setReportDoneRow() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<tr id=\"trDoneRow\"");
		patternMatcher = pattern.matcher(line);
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptDoneRow = line;
	}

	public static void setReportDoneRowScreenshot() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<tr id=\"trDoneRowScreenshot\"");
		patternMatcher = pattern.matcher(line);
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptDoneRowScreenshot = line;
	}

	public static void setReportErrorRow() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<tr id=\"trErrorRow\"");
		patternMatcher = pattern.matcher(line);
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptErrorRow = line;
	}

	public static void setBrowserClosedRow() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<tr id=\"trBrowserClosedRow\"");
		patternMatcher = pattern.matcher(line);
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptBrowserClosedRow = line;
	}

	/**
	 * Called only for BDD runs; rptStepRow holds the trStepRow template.
	 */
	public static void setStepDescRow() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<tr id=\"trStepRow\"");
		patternMatcher = pattern.matcher(line);
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptStepRow = line;
	}

	/**
	 * Called only for Keyword runs; rptKeywordRow holds the trKeywordRow template.
	 */
	public static void setKeywordName() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<tr id=\"trKeywordRow\"");
		patternMatcher = pattern.matcher(line);
		while (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptKeywordRow = line;
	}
	
	/**
	 * Uses if instead of while, so only the first trBrowserRow is taken even if the id appears
	 * more than once.
	 */
	public static void setReportBrowserRow() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<tr id=\"trBrowserRow\"");
		patternMatcher = pattern.matcher(line);
		if (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptBrowserRow = line;
	}
	/**
	 * Writes the trGridBrowserRow template into rptBrowserRow, the same field setReportBrowserRow
	 * fills, so a GridMultiBrowser run uses the browser-row slot for its grid row.
	 */
	public static void setReportGridBrowserRow() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<tr id=\"trGridBrowserRow\"");
		patternMatcher = pattern.matcher(line);
		if (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptBrowserRow = line;
	}

	/**
	 * Takes the first trBrowserRowIteration row only, stored in rptBrowserIterationRow.
	 */
	public static void setReportBrowserIterationRow() {
		String line = baseModel.rptHTML;
		Matcher patternMatcher = null;
		Pattern pattern = Pattern.compile("<tr id=\"trBrowserRowIteration\"");
		patternMatcher = pattern.matcher(line);
		if (patternMatcher.find()) {
			line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
		}
		baseModel.rptBrowserIterationRow = line;
	}

	/**
	 * Derives the project base folder from the working directory and sets the fixed paths under
	 * it; readRunConfigProperties calls this before first loading RunConfig.properties, so it
	 * reads no configuration itself.
	 */
	public static void setFolderPaths() throws Exception {

		File directory = new File("."); // current directory
		// Backslashes become slashes so Windows paths can be searched for "/." and extended with
		// "/" separators.
		String currentDirectory = directory.getAbsolutePath().replace("\\", "/");
		File baseDir;
		Pattern pattern = Pattern.compile("Executables");
		Matcher patternMatcher = pattern.matcher(currentDirectory);
		// Inside an Executables folder the base is everything before it, e.g.
		// "C:/proj/Executables/." gives "C:/proj"; otherwise the "/." that getAbsolutePath adds to
		// "." is cut, e.g. "/home/u/proj/." gives "/home/u/proj".
		if (patternMatcher.find()) {
			baseDir = new File(currentDirectory.substring(0, currentDirectory.indexOf("Executables")));
		} else {
			baseDir = new File(currentDirectory.substring(0, currentDirectory.indexOf("/.")));
		}
		// Normalised again because File.getAbsolutePath uses the platform separator.
		baseModel.basePath = baseDir.getAbsolutePath();
		baseModel.basePath = baseModel.basePath.replace("\\", "/");
		baseModel.dataSheetPath = baseModel.basePath + "/TestData";
		baseModel.driversPath = baseModel.basePath + "/Drivers";
		baseModel.reportPath = baseModel.basePath + "/Reports";
		baseModel.errorLogPath = baseModel.basePath + "/ErrorLogs";
		baseModel.reportTemplateFolderPath = baseModel.basePath + "/ReportTemplate";
		baseModel.emailTemplateFolderPath = baseModel.basePath + "/EmailTemplate/EmailTemplate.htm";
		baseModel.runManagerPath = baseModel.basePath + "/RunManager.xls";
		baseModel.runFailedTCPath = baseModel.basePath + "/LastRun_FailedTC.xls";
		String basePath = "";
		try {
			// Finds where the CommonData class was loaded from; any failure leaves basePath empty,
			// which selects the source-folder layout below.
			URL url = Class.forName("com.ixrovel.dao.CommonData").getProtectionDomain().getCodeSource().getLocation();
			basePath = Paths.get(url.toURI()).toFile().toString();
		} catch (Exception e) {
			basePath = "";
		}
		// Classes loaded from target/classes select features under src/main/resources and glue and
		// keywords from the compiled class folders; any other location points all three into
		// src/com/ixrovel.
		if (basePath.contains("target\\classes") || basePath.contains("/target/classes")) {
			baseModel.featureFolderPath = baseModel.basePath + "/src/main/resources/features";
			baseModel.glueFolderPath = baseModel.basePath + "/target/classes/com/ixrovel/glue";
			baseModel.keywordFolderPath = baseModel.basePath + "/target/classes/com/ixrovel/keywords";
		} else {
			baseModel.featureFolderPath = baseModel.basePath + "/src/com/ixrovel/features";
			baseModel.glueFolderPath = baseModel.basePath + "/src/com/ixrovel/glue";
			baseModel.keywordFolderPath = baseModel.basePath + "/src/com/ixrovel/keywords";
		}
		baseModel.runConfigPath = baseModel.basePath + "/RunConfig.properties";
		baseModel.configPropPath = baseModel.basePath + "/config.properties";

		baseModel.xmlDataPath = baseModel.dataSheetPath + "/XML";
		baseModel.excelDataPath = baseModel.dataSheetPath + "/Excel";
		// These paths build on the folders set above, so they must stay after them.
		baseModel.reportConfigPath = baseModel.reportTemplateFolderPath + "/ReportConfig.xml";
		baseModel.categoryClassXmlPath = baseModel.basePath + "/ExecutionClassConfig.xml";
		baseModel.gridSettingsXmlPath = baseModel.basePath + "/GridSetting.xml";
		baseModel.multiBrowserSettingPath = baseModel.basePath + "/MultiBrowserSettings.xml";
		baseModel.deviceSettingPath = baseModel.basePath + "/DeviceConfig.properties";
	}

	private static void createReportFolder() {
		// DateUtil appends the current date to "/TestRun_", and the leading slash joins it
		// straight onto reportPath.
		String testRunFolderName = DateUtil.appendCurrentDatetoFile("/TestRun_");
		File testRunFolder = new File(baseModel.reportPath + testRunFolderName);
		// mkdir creates one level only; if the Reports folder is missing it returns false without
		// an exception and the paths below are still recorded.
		if (!testRunFolder.exists()) {
			new File(testRunFolder.getAbsolutePath()).mkdir();
		}
		// reportRunPath and the Log.txt path inside it are set before updateConfigProperties,
		// which writes reportRunPath into config.properties.
		baseModel.reportRunPath = testRunFolder.getPath().replace("\\", "/");
		baseModel.tcErrorLogPath = baseModel.reportRunPath + "/Log.txt";
		updateConfigProperties();
		CreateGroovyScript(testRunFolderName);
	}

	/**
	 * When all test cases are run, stores the report run folder in the
	 * config.properties file and clears StartTCName; otherwise reads the
	 * last run report folder from it.
	 */
	private static void updateConfigProperties() {
		FileInputStream fileName;
		try {
			fileName = new FileInputStream(baseModel.configPropPath);
			Properties props = new Properties();
			// Properties.store rewrites config.properties from the loaded keys, so comments and
			// key order in the file are not kept, and an empty comment line plus a timestamp line
			// are written at the top.
			if(baseModel.runAllTcs){
				props.load(fileName);
				props.setProperty("UploadResultFolder", baseModel.reportRunPath);
				props.setProperty("StartTCName", "");
				props.setProperty("LastRunReportFolder", baseModel.reportRunPath);
				fileName.close();
				// The input stream is closed before the same path is reopened for writing.
				FileOutputStream outFileName = new FileOutputStream(baseModel.configPropPath);
				props.store(outFileName, "");
				outFileName.close();
			}
			else{
				// Other runs only read LastRunReportFolder, which is null if config.properties
				// lacks the key.
				baseModel.lastRunReportPath = readConfigProperties("LastRunReportFolder");
			}
		} catch (IOException io) {
			io.printStackTrace();
		}
	}

	/**
	 * Loads config.properties afresh on each call, so values written by updateConfigProperties are
	 * seen; returns null for a missing key and throws if the file cannot be opened.
	 */
	public static String readConfigProperties(String propName) throws IOException {
		Properties prop = new Properties();
		FileReader reader = new FileReader(baseModel.configPropPath);
		prop.load(reader);
		return prop.getProperty(propName);
	}

	/**
	 * Never returns null: a missing key makes getProperty return null, trim throws and the catch
	 * returns an empty string; the same empty result comes back if the folder paths or the file
	 * fail to load.
	 */
	public static String readRunConfigProperties(String propName) {
		String prop = "";
		try {
			// First use loads paths and the file; afterwards the cached runConfigProp is used, so
			// edits to RunConfig.properties show only after setRunConfigPropertyObject runs again.
			if (runConfigProp == null) {
				setFolderPaths();
				setRunConfigPropertyObject();
			}
			prop = runConfigProp.getProperty(propName).trim();
		} catch (Exception e) {
			prop = "";
		}
		return prop;
	}

	/**
	 * Replaces runConfigProp with a fresh load from runConfigPath, which setFolderPaths must set
	 * first; a failed read throws after runConfigProp is already an empty Properties object, so
	 * later reads return empty strings without reloading.
	 */
	public static void setRunConfigPropertyObject() throws Exception {
		runConfigProp = new Properties();
		FileReader reader = new FileReader(baseModel.runConfigPath);
		runConfigProp.load(reader);
	}

	/**
	 * To create the new build with the parameter passed to it
	 * 
	 * @param testRunFolderName
	 *            parameter to be passed
	 */
	private static void CreateGroovyScript(String testRunFolderName) {
		// Example: the folder name "/TestRun_X" becomes "TestRun_X" in the script, which adds it
		// as the FOLDERNAME_QA_JOB string parameter to the running Jenkins build through a
		// ParametersAction.
		StringBuilder groovyScript = new StringBuilder();
		groovyScript.append("import jenkins.model.*;\n").append("import hudson.model.*;\n").append("def folderName = \"")
				.append(testRunFolderName.replace("/", "")).append("\";\n").append("def pa = new ParametersAction([\n")
				.append("new StringParameterValue(\"FOLDERNAME_QA_JOB\", folderName)\n").append("])\n")
				.append("Thread.currentThread().executable.addAction(pa);");
		File groovyScriptFile = new File(baseModel.basePath + "/ReportFolder.groovy");
		try {
			// Overwrites ReportFolder.groovy under the base path on each run, using the platform
			// default charset; a write failure is only printed.
			FileUtils.writeStringToFile(groovyScriptFile, groovyScript.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the summary title from ReportConfig.xml, then prepares two summary templates, the
	 * chart version into rptChartSummaryHTML and the no-chart version into rptSummaryHTML, each
	 * with its AUT feature rows either removed or filled.
	 */
	private static void setSummaryReportFields() throws Exception {
		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			File reportConfigFile = new File(baseModel.reportConfigPath);
			Document xmlDocument = builder.build(reportConfigFile);
			if (xmlDocument != null) {
				Element rootNode = xmlDocument.getRootElement();
				List<Element> reportHeaderNodes = rootNode.getChild("SummaryReport").getChild("ReportHeader")
						.getChildren("var");
				for (Element node : reportHeaderNodes) {
					// The name match here ignores case, unlike the test-case report setters.
					if (node.getAttributeValue("name").equalsIgnoreCase("RptHeader")) {
						baseModel.summaryRptTitle = node.getAttributeValue("value");
					}
				}
			}
		} catch (JDOMException jdomEx) {
			// getMessage is only called, so a parse error leaves summaryRptTitle unchanged with
			// nothing printed.
			jdomEx.getMessage();
		} catch (IOException ioEx) {
			ioEx.getMessage();
		}

		FileReader reportTemplateReader = null;
		BufferedReader reportTemplateBuffer = null;
		StringBuilder reportStringBuilder = null;
		String templateLine = null;
		try {
			// Template lines are joined without line breaks, as in setReportHTML.
			reportTemplateReader = new FileReader(baseModel.summaryReportTemplatePath);
			reportTemplateBuffer = new BufferedReader(reportTemplateReader);
			reportStringBuilder = new StringBuilder();
			while ((templateLine = reportTemplateBuffer.readLine()) != null) {
				reportStringBuilder.append(templateLine);
			}

			// Include the AUT feature rows in the report only when the AUT
			// switch is enabled
			String chartHTML = "";
			// The feature rows are removed when AUTSwitch is not "true" or no switch map was set.
			// Each row is cut as in the row setters and replaced by an empty string, so both ids
			// must be in the template: without one, line stays the whole text and the replace
			// blanks it.
			if (!readRunConfigProperties("AUTSwitch").equalsIgnoreCase("true")
					|| ExecutionSession.autSwitchMap == null) {
				String line = reportStringBuilder.toString();
				Matcher patternMatcher = null;
				Pattern pattern = Pattern.compile("<tr id=\"trFeatureOn\"");
				patternMatcher = pattern.matcher(line);
				while (patternMatcher.find()) {
					line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
				}
				chartHTML = reportStringBuilder.toString().replace(line, "");

				line = chartHTML;
				pattern = Pattern.compile("<tr id=\"trFeatureOff\"");
				patternMatcher = pattern.matcher(line);
				while (patternMatcher.find()) {
					line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
				}
				chartHTML = chartHTML.toString().replace(line, "");
			} else {
				// Otherwise switches are split by their Boolean value and joined with ", ":
				// {A=true, B=false, C=true} gives FeatureOn "A, C" in the map's iteration order
				// and FeatureOff "B", and an empty side shows "None".
				String featureOn = "None", featureOff = "None";
				List<String> lstOnSwitch = new ArrayList<String>();
				List<String> lstOffSwitch = new ArrayList<String>();

				if (ExecutionSession.autSwitchMap != null && ExecutionSession.autSwitchMap.size() > 0) {
					for (Map.Entry<String, Boolean> entry : ExecutionSession.autSwitchMap.entrySet()) {
						if (entry.getValue()) {
							lstOnSwitch.add(entry.getKey());
						} else {
							lstOffSwitch.add(entry.getKey());
						}
					}
					if (lstOnSwitch.size() > 0) {
						featureOn = StringUtils.join(lstOnSwitch, ", ");
					}

					if (lstOffSwitch.size() > 0) {
						featureOff = StringUtils.join(lstOffSwitch, ", ");
					}
				}
				chartHTML = reportStringBuilder.toString().replace("##FeatureOn##", featureOn);
				chartHTML = chartHTML.toString().replace("##FeatureOff##", featureOff);

			}

			// Only the chart template gets the browser list; each SauceCapability adds "browser
			// version", so chrome 70 and firefox 60 give "chrome 70, firefox 60".
			if (baseModel.executionRunType == EnumClass.RunType.SauceLabMultiBrowser) {
				List<String> lstBrowser = new ArrayList<String>();
				String browserDtls = "";
				for (SauceCapability sauceCap : ExecutionSession.lstSauceCapability) {
					browserDtls = sauceCap.browser + " " + sauceCap.version;
					lstBrowser.add(browserDtls);
				}
				chartHTML = chartHTML.toString().replace("##Browsers##", StringUtils.join(lstBrowser.toArray(), ", "));
			}
			// Any exception above skips this assignment and is only printed, so
			// rptChartSummaryHTML keeps its earlier value.
			baseModel.rptChartSummaryHTML = chartHTML;
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		} finally {
			try {
				if (reportTemplateBuffer != null)
					reportTemplateBuffer.close();
				if (reportTemplateReader != null)
					reportTemplateReader.close();
			} catch (IOException ioEx) {
				System.out.println(ioEx.getMessage());
				ioEx.printStackTrace();
			}

		}

		try {
			// Same AUT handling for the no-chart template, without the browser list; the reader
			// and buffer variables are reused after the first pair was closed.
			reportTemplateReader = new FileReader(baseModel.summaryRptNoChartTemplatePath);
			reportTemplateBuffer = new BufferedReader(reportTemplateReader);
			reportStringBuilder = new StringBuilder();
			while ((templateLine = reportTemplateBuffer.readLine()) != null) {
				reportStringBuilder.append(templateLine);
			}

			// Include the AUT feature rows in the report only when the AUT
			// switch is enabled
			String chartHTML = "";
			if (!readRunConfigProperties("AUTSwitch").equalsIgnoreCase("true")
					|| ExecutionSession.autSwitchMap == null) {
				String line = reportStringBuilder.toString();
				Matcher patternMatcher = null;
				Pattern pattern = Pattern.compile("<tr id=\"trFeatureOn\"");
				patternMatcher = pattern.matcher(line);
				while (patternMatcher.find()) {
					line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
				}
				chartHTML = reportStringBuilder.toString().replace(line, "");

				line = chartHTML;
				pattern = Pattern.compile("<tr id=\"trFeatureOff\"");
				patternMatcher = pattern.matcher(line);
				while (patternMatcher.find()) {
					line = line.substring(patternMatcher.start(), line.indexOf("</tr>", patternMatcher.start()) + 5);
				}
				chartHTML = chartHTML.toString().replace(line, "");
			} else {
				String featureOn = "None", featureOff = "None";

				List<String> lstOnSwitch = new ArrayList<String>();
				List<String> lstOffSwitch = new ArrayList<String>();

				if (ExecutionSession.autSwitchMap != null && ExecutionSession.autSwitchMap.size() > 0) {
					for (Map.Entry<String, Boolean> entry : ExecutionSession.autSwitchMap.entrySet()) {
						if (entry.getValue()) {
							lstOnSwitch.add(entry.getKey());
						} else {
							lstOffSwitch.add(entry.getKey());
						}
					}
					if (lstOnSwitch.size() > 0) {
						featureOn = StringUtils.join(lstOnSwitch, ", ");
					}

					if (lstOffSwitch.size() > 0) {
						featureOff = StringUtils.join(lstOffSwitch, ", ");
					}
				}
				chartHTML = reportStringBuilder.toString().replace("##FeatureOn##", featureOn);
				chartHTML = chartHTML.toString().replace("##FeatureOff##", featureOff);
			}
			// Set only when the whole block succeeds; on error rptSummaryHTML keeps its earlier
			// value.
			baseModel.rptSummaryHTML = chartHTML;
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		} finally {
			try {
				if (reportTemplateBuffer != null)
					reportTemplateBuffer.close();
				if (reportTemplateReader != null)
					reportTemplateReader.close();
			} catch (IOException ioEx) {
				System.out.println(ioEx.getMessage());
				ioEx.printStackTrace();
			}

		}
	}

	/**
	 * Fills run options from RunConfig.properties after reloading it, taking environment, module,
	 * thread count and the run-all choice from ExecutionSession instead when isJenkinsExecute is
	 * true.
	 */
	public static void readRunConfigOld() throws Exception {
		setRunConfigPropertyObject();
		if (!ExecutionSession.isJenkinsExecute) {
			baseModel.runEnvironment = readRunConfigProperties("Environment");
		}
		if (!ExecutionSession.isJenkinsExecute) {
			baseModel.runEnvironmentName = readRunConfigProperties("EnvironmentName");
		}
		baseModel.runBuildVersion = readRunConfigProperties("BuildVersion");
		String defaultBrowser = readRunConfigProperties("DefaultBrowser");
		// Browsers are chosen by first letter and case-sensitively: "Chrome" gives Chrome, while
		// "chrome" or an empty value leaves defaultBrowser unchanged.
		if (defaultBrowser.startsWith("F")) {
			baseModel.defaultBrowser = EnumClass.Browser.FireFox;
		} else if (defaultBrowser.startsWith("C")) {
			baseModel.defaultBrowser = EnumClass.Browser.Chrome;
		} else if (defaultBrowser.startsWith("I")) {
			baseModel.defaultBrowser = EnumClass.Browser.IE;
		} else if (defaultBrowser.startsWith("S")) {
			baseModel.defaultBrowser = EnumClass.Browser.Safari;
		}

		if (!ExecutionSession.isJenkinsExecute) {
			baseModel.runModuleToExecute = readRunConfigProperties("ModuleToExecute");
		} else {
			baseModel.runModuleToExecute = ExecutionSession.moduleToExecute;
		}
		baseModel.runPassScreenshots = Boolean.valueOf(readRunConfigProperties("PassScreenshots"));
		baseModel.runFailScreenshots = Boolean.valueOf(readRunConfigProperties("FailScreenshots"));
		// Under Jenkins, runAllTcs becomes true unless isRunFailedTestCases is "true", in which
		// case it keeps its current value.
		if (!ExecutionSession.isJenkinsExecute) {
			baseModel.runAllTcs = Boolean.valueOf(readRunConfigProperties("RunAllTCs"));
		} else if (!ExecutionSession.isRunFailedTestCases.equalsIgnoreCase("true")) {
			baseModel.runAllTcs = true;
		}
		baseModel.runHTMLTemplate = readRunConfigProperties("HTMLTemplate");
		baseModel.runGenerateExcelReport = Boolean.valueOf(readRunConfigProperties("GenerateExcelReport"));

		String runType = readRunConfigProperties("ExecutionType");
		// valueOf throws IllegalArgumentException for a missing or unknown name; the default
		// branch is reached by valid constants that are not listed, such as SauceLabMultiBrowser,
		// which start as SingleThread until the SauceLabs block below overrides them.
		switch (EnumClass.RunType.valueOf(runType)) {
			case SingleThread:
				baseModel.executionRunType = EnumClass.RunType.SingleThread;
				break;
			case MultiThread:
				baseModel.executionRunType = EnumClass.RunType.MultiThread;
				break;
			case MultiBrowser:
				baseModel.executionRunType = EnumClass.RunType.MultiBrowser;
				break;
			case GridMultiBrowser:
				baseModel.executionRunType = EnumClass.RunType.GridMultiBrowser;
				break;
			case GridParallel:
				baseModel.executionRunType = EnumClass.RunType.GridParallel;
				break;
			default:
				baseModel.executionRunType = EnumClass.RunType.SingleThread;
				break;
		}
		// readRunConfigProperties never returns null, so this null check always passes and an
		// empty NoofThreads makes Integer.valueOf throw NumberFormatException.
		String numberofThreads = "";
		if (!ExecutionSession.isJenkinsExecute) {
			numberofThreads = readRunConfigProperties("NoofThreads");
			if (numberofThreads != null) {
				baseModel.runNoofThreads = Integer.valueOf(readRunConfigProperties("NoofThreads"));
			}
		} else {
			numberofThreads = ExecutionSession.noOfThreads;
			if (numberofThreads != null) {
				baseModel.runNoofThreads = Integer.valueOf(numberofThreads);
			}
		}
		// Must follow the ExecutionType switch, because setRunBrowsers parses BrowsersToExecute
		// only for MultiBrowser.
		setRunBrowsers();

		baseModel.runDataSource = readRunConfigProperties("DataSource");
		String reportTemplate = readRunConfigProperties("HTMLTemplate");
		// Template names become files in the ReportTemplate folder: HTMLTemplate ReportTemplate
		// gives <base>/ReportTemplate/ReportTemplate.htm.
		baseModel.reportTemplatePath = baseModel.reportTemplateFolderPath + "/" + reportTemplate + ".htm";

		String summaryReportTemplate = readRunConfigProperties("SummaryReportTemplate");
		baseModel.summaryReportTemplatePath = baseModel.reportTemplateFolderPath + "/" + summaryReportTemplate + ".htm";
		
		String summaryRptNoChartTemplate = readRunConfigProperties("SummaryReportNoChartTemplate");
		baseModel.summaryRptNoChartTemplatePath = baseModel.reportTemplateFolderPath + "/" + summaryRptNoChartTemplate + ".htm";

		String sendEmail = readRunConfigProperties("SendEmail");
		// These null checks always pass, so a missing key stores an empty string, or false for
		// SendEmail.
		if (sendEmail != null) {
			baseModel.sendEmail = Boolean.valueOf(sendEmail);
		}
		String sendEmailTo = readRunConfigProperties("emailTo");
		if (sendEmailTo != null) {
			baseModel.emailTo = sendEmailTo;
		}
		// emailTo is split on commas without trimming, so "p, q" keeps a leading space on the
		// second entry.
		if (sendEmailTo != null) {
			String[] emailTo = sendEmailTo.split(",");
			baseModel.lstEmailto = emailTo;
		}

		String sendEmailFrom = readRunConfigProperties("emailFrom");
		if (sendEmailFrom != null) {
			baseModel.emailFrom = sendEmailFrom;
		}
		String emailSubject = readRunConfigProperties("emailSubject");
		if (emailSubject != null) {
			baseModel.emailSubject = emailSubject;
		}
		String regardsFrom = readRunConfigProperties("RegardsFrom");
		if (regardsFrom != null) {
			baseModel.emailRegardsFrom = regardsFrom;
		}

		String emailHost = readRunConfigProperties("Host");
		if (emailHost != null) {
			baseModel.emailHost = emailHost;
		}

		String sauceLabsUrl = readRunConfigProperties("SauceLabsUrl");
		if (sauceLabsUrl != null) {
			baseModel.sauceLabsUrl = sauceLabsUrl;
		}
		// RunOnSauceLabs sets executionRunType to SauceLabs, or to SauceLabMultiBrowser with the
		// SummaryReportTemplateMCB summary and the MultiBrowserSettings.xml browser list when
		// ExecutionType asks for it; a Jenkins run skips this block.
		if (!ExecutionSession.isJenkinsExecute) {
			baseModel.runOnSauceLabs = Boolean.valueOf(readRunConfigProperties("RunOnSauceLabs"));
			if (baseModel.runOnSauceLabs) {
				baseModel.executionRunType = EnumClass.RunType.SauceLabs;
				if (readRunConfigProperties("ExecutionType").equalsIgnoreCase("SauceLabMultiBrowser")) {
					setMBSauceCapabilities();
					baseModel.executionRunType = EnumClass.RunType.SauceLabMultiBrowser;
					baseModel.summaryReportTemplatePath = baseModel.reportTemplateFolderPath + "/"
							+ "SummaryReportTemplateMCB" + ".htm";
				} else {
					setSauceLabCapabilities();
				}
			}
		}
		// Same valueOf rule as ExecutionType; Mode below has no fallback, so a missing or unknown
		// Mode throws.
		String runSource = readRunConfigProperties("RunSource");
		switch (EnumClass.RunSource.valueOf(runSource)) {
			case RunManager:
				baseModel.runSource = EnumClass.RunSource.RunManager;
				break;
			case TagsOrCondition:
				baseModel.runSource = EnumClass.RunSource.TagsOrCondition;
				break;
			case TagsAndCondition:
				baseModel.runSource = EnumClass.RunSource.TagsAndCondition;
				break;
			case TagsNotOrCondition:
				baseModel.runSource = EnumClass.RunSource.TagsNotOrCondition;
				break;
			case TagsNotAndCondition:
				baseModel.runSource = EnumClass.RunSource.TagsNotAndCondition;
				break;
			default:
				baseModel.runSource = EnumClass.RunSource.RunManager;
				break;
		}
		baseModel.runMode = EnumClass.RunMode.valueOf(readRunConfigProperties("Mode"));
		baseModel.deviceAutomation = Boolean.valueOf(readRunConfigProperties("DeviceTesting"));
		baseModel.createTestLabSet = Boolean.valueOf(readRunConfigProperties("CreateTestLabFolder"));
	}

	//Browsers of a MultiBrowser run
	public static void setRunBrowsers() {
		// Reads BrowsersToExecute and, only for a MultiBrowser run, maps each comma-separated
		// entry by its trimmed first letter: "Firefox, Chrome, Edge" gives [FireFox, Chrome].
		// Other run types leave lstRunBrowsers untouched.
		String browsersToExecute = readRunConfigProperties("BrowsersToExecute");
		if (baseModel.executionRunType == EnumClass.RunType.MultiBrowser) {
			String[] browsers = browsersToExecute.split(",");
			List<EnumClass.Browser> browserList = new ArrayList<EnumClass.Browser>();
			for (String browser : browsers) {
				if (browser.trim().startsWith("F")) {
					browserList.add(EnumClass.Browser.FireFox);
				} else if (browser.trim().startsWith("C")) {
					browserList.add(EnumClass.Browser.Chrome);
				} else if (browser.trim().startsWith("I")) {
					browserList.add(EnumClass.Browser.IE);
				} else if (browser.trim().startsWith("S")) {
					browserList.add(EnumClass.Browser.Safari);
				}
			}
			baseModel.lstRunBrowsers = browserList;
		}
	}

	/**
	 * 1. Reads rundata optimized
	 *
	 * @throws Exception
	 */
	public static void readRunConfig() throws Exception {
		readNonJenkinsProperties();
		// A missing or empty thd.Environment system property sends the run options to
		// readJenkinsProperty, which reads RunConfig.properties; otherwise setJenkinsProperty
		// takes them from system properties.
		if(!StringUtils.isNotEmpty(System.getProperty("thd.Environment"))){
			readJenkinsProperty();
		}
		else{
			setJenkinsProperty();
		}
	}

	/**
	 * 1. Reads property which are common to Execmanager and Jenkins execution
	 *
	 * @throws Exception
	 */
	public static void readNonJenkinsProperties() throws Exception {
		// Reloads RunConfig.properties, so baseModel.runConfigPath must already be set by
		// setFolderPaths; a failed load throws from here.
		setRunConfigPropertyObject();
		baseModel.runFailScreenshots = Boolean.valueOf(readRunConfigProperties("FailScreenshots"));
		baseModel.runHTMLTemplate = readRunConfigProperties("HTMLTemplate");
		baseModel.runGenerateExcelReport = Boolean.valueOf(readRunConfigProperties("GenerateExcelReport"));
		baseModel.runBuildVersion = (readRunConfigProperties("BuildVersion"));


		// Same mapping as in readRunConfigOld: an unlisted valid constant falls back to
		// SingleThread, and a missing or unknown name throws.
		String runType = readRunConfigProperties("ExecutionType");
		switch (EnumClass.RunType.valueOf(runType)) {
			case SingleThread:
				baseModel.executionRunType = EnumClass.RunType.SingleThread;
				break;
			case MultiThread:
				baseModel.executionRunType = EnumClass.RunType.MultiThread;
				break;
			case MultiBrowser:
				baseModel.executionRunType = EnumClass.RunType.MultiBrowser;
				break;
			case GridMultiBrowser:
				baseModel.executionRunType = EnumClass.RunType.GridMultiBrowser;
				break;
			case GridParallel:
				baseModel.executionRunType = EnumClass.RunType.GridParallel;
				break;
			default:
				baseModel.executionRunType = EnumClass.RunType.SingleThread;
				break;
		}


		// Runs after executionRunType is set so that MultiBrowser runs get their browser list.
		setRunBrowsers();
		baseModel.runDataSource = readRunConfigProperties("DataSource");
		String reportTemplate = readRunConfigProperties("HTMLTemplate");
		baseModel.reportTemplatePath = baseModel.reportTemplateFolderPath + "/" + reportTemplate + ".htm";

		String summaryReportTemplate = readRunConfigProperties("SummaryReportTemplate");
		baseModel.summaryReportTemplatePath = baseModel.reportTemplateFolderPath + "/" + summaryReportTemplate + ".htm";

		String summaryRptNoChartTemplate = readRunConfigProperties("SummaryReportNoChartTemplate");
		baseModel.summaryRptNoChartTemplatePath = baseModel.reportTemplateFolderPath + "/" + summaryRptNoChartTemplate + ".htm";

		String sendEmail = readRunConfigProperties("SendEmail");
		if (sendEmail != null) {
			baseModel.sendEmail = Boolean.valueOf(sendEmail);
		}
		String sendEmailTo = readRunConfigProperties("emailTo");
		if (sendEmailTo != null) {
			baseModel.emailTo = sendEmailTo;
		}
		if (sendEmailTo != null) {
			String[] emailTo = sendEmailTo.split(",");
			baseModel.lstEmailto = emailTo;
		}

		String sendEmailFrom = readRunConfigProperties("emailFrom");
		if (sendEmailFrom != null) {
			baseModel.emailFrom = sendEmailFrom;
		}
		String emailSubject = readRunConfigProperties("emailSubject");
		if (emailSubject != null) {
			baseModel.emailSubject = emailSubject;
		}
		String regardsFrom = readRunConfigProperties("RegardsFrom");
		if (regardsFrom != null) {
			baseModel.emailRegardsFrom = regardsFrom;
		}
		String emailHost = readRunConfigProperties("Host");
		if (emailHost != null) {
			baseModel.emailHost = emailHost;
		}

		String sauceLabsUrl = readRunConfigProperties("SauceLabsUrl");
		// Unlike the other keys, an empty SauceLabsUrl keeps the earlier sauceLabsUrl.
		if(StringUtils.isNotEmpty(sauceLabsUrl)){
			baseModel.sauceLabsUrl = sauceLabsUrl;
		}

		String runSource = readRunConfigProperties("RunSource");
		switch (EnumClass.RunSource.valueOf(runSource)) {
			case RunManager:
				baseModel.runSource = EnumClass.RunSource.RunManager;
				break;
			case TagsOrCondition:
				baseModel.runSource = EnumClass.RunSource.TagsOrCondition;
				break;
			case TagsAndCondition:
				baseModel.runSource = EnumClass.RunSource.TagsAndCondition;
				break;
			case TagsNotOrCondition:
				baseModel.runSource = EnumClass.RunSource.TagsNotOrCondition;
				break;
			case TagsNotAndCondition:
				baseModel.runSource = EnumClass.RunSource.TagsNotAndCondition;
				break;
			default:
				baseModel.runSource = EnumClass.RunSource.RunManager;
				break;
		}
		// Mode is required: an empty value makes valueOf throw.
		baseModel.runMode = EnumClass.RunMode.valueOf(readRunConfigProperties("Mode"));
		baseModel.deviceAutomation = Boolean.valueOf(readRunConfigProperties("DeviceTesting"));
	}

	/**
	 * 1. Reads the run properties from RunConfig when the run is not started by Jenkins
	 *
	 * @throws Exception
	 */
	public static void readJenkinsProperty() throws Exception {
		baseModel.runEnvironment = readRunConfigProperties("Environment");
		baseModel.runEnvironmentName = readRunConfigProperties("EnvironmentName");
		baseModel.runModuleToExecute = readRunConfigProperties("ModuleToExecute");
		baseModel.runPassScreenshots = Boolean.valueOf(readRunConfigProperties("PassScreenshots"));
		baseModel.runAllTcs = Boolean.valueOf(readRunConfigProperties("RunAllTCs"));
		String numberofThreads = readRunConfigProperties("NoofThreads");
		// The null check always passes; an empty or non-numeric NoofThreads throws
		// NumberFormatException out of this method.
		if (numberofThreads != null) {
			baseModel.runNoofThreads = Integer.valueOf(readRunConfigProperties("NoofThreads"));
		}
		baseModel.runOnSauceLabs = Boolean.valueOf(readRunConfigProperties("RunOnSauceLabs"));
		// Runs after readNonJenkinsProperties has set executionRunType and
		// summaryReportTemplatePath, and overrides both when RunOnSauceLabs is true.
		if (baseModel.runOnSauceLabs) {
			baseModel.executionRunType = EnumClass.RunType.SauceLabs;
			if (readRunConfigProperties("ExecutionType").equalsIgnoreCase("SauceLabMultiBrowser")) {
				setMBSauceCapabilities();
				baseModel.executionRunType = EnumClass.RunType.SauceLabMultiBrowser;
				baseModel.summaryReportTemplatePath = baseModel.reportTemplateFolderPath + "/"
						+ "SummaryReportTemplateMCB" + ".htm";
			} else {
				setSauceLabCapabilities();
			}
		}
		baseModel.createTestLabSet = Boolean.valueOf(readRunConfigProperties("CreateTestLabFolder"));
	}

	/**
	 * 1. Sets values of properties which will set from Jenkins build.
	 *
	 */
	public static void setJenkinsProperty() {
		// Marks the run as Jenkins-driven before the thd.* system properties are copied.
		ExecutionSession.isJenkinsExecute = true;
		baseModel.runEnvironment = System.getProperty("thd.Environment");
		baseModel.runOnSauceLabs = Boolean.valueOf(System.getProperty("thd.SauceMode"));
		// thd.NumberOfThreads must hold a number; a missing value makes Integer.valueOf throw.
		baseModel.runNoofThreads = Integer.valueOf(System.getProperty("thd.NumberOfThreads"));
		baseModel.runModuleToExecute = System.getProperty("TestSet");
		baseModel.tabletMode = Boolean.valueOf(System.getProperty("thd.TabletMode"));
		// Desktop runs in sauce mode build a new capability map from every thd.capabilities.*
		// property; substring(17) drops that 17-character prefix, so thd.capabilities.browserName
		// becomes browserName and also sets ExecutionSession.jenkinsBrowser.
		if (baseModel.runOnSauceLabs && !baseModel.tabletMode) {
			baseModel.executionRunType = EnumClass.RunType.SauceLabs;
			baseModel.sauceLabCapabilities = new HashMap<String, String>(5);
			for (String key : System.getProperties().stringPropertyNames()) {
				if (key.startsWith("thd.capabilities.")) {
					String newKey = key.substring(17);
					baseModel.sauceLabCapabilities.put(newKey, System.getProperties().getProperty(key));
					if (key.contains("browserName")) {
						ExecutionSession.jenkinsBrowser = System.getProperties().getProperty(key);
					}
				}
			}
		} else if (baseModel.runOnSauceLabs && baseModel.tabletMode) {
			baseModel.executionRunType = EnumClass.RunType.SauceLabs;
			for (String key : System.getProperties().stringPropertyNames()) {
				if (key.startsWith("thd.capabilities.")) {
					String newKey = key.substring(17);
					baseModel.sauceLabCapabilities.put(newKey, System.getProperties().getProperty(key));
				}
			}
		}
		baseModel.runEnvironmentName = System.getProperty("thd.Environment");
		baseModel.runPassScreenshots = Boolean.valueOf(System.getProperty("thd.TakeScreenshotPassedStep"));
		// Runs all test cases unless thd.RunFailedTestCases is true; an absent property reads as
		// false, so runAllTcs becomes true.
		baseModel.runAllTcs = !(Boolean.valueOf(System.getProperty("thd.RunFailedTestCases")));
		baseModel.qaPortal = Boolean.valueOf(System.getProperty("thd.QAPortal"));
		baseModel.createTestLabSet = Boolean.valueOf(System.getProperty("thd.CreateTestLabFolder"));
	}
	/**
	 * Usage: retrieve all ALM details
	 */
	public static void setALMDetails() throws Exception{
		baseModel.almUpdateResults = Boolean.valueOf(readRunConfigProperties("UpdateResultsToALM"));
		// Credentials and server settings load only when results are uploaded or email is on;
		// otherwise the alm* fields keep their earlier values.
		if(baseModel.almUpdateResults || baseModel.sendEmail){
			ALMLogin qcLogin = new ALMLogin();
			String userName = qcLogin.getUserName();
			String password = qcLogin.getPassword();
			baseModel.almServerName = readRunConfigProperties("ALMServerName");
			baseModel.almDomainName = readRunConfigProperties("ALMDomainName");
			baseModel.almProjectName = readRunConfigProperties("ALMProjectName");
			baseModel.almUserName = userName;
			baseModel.almPassword = password;
			baseModel.almCreateFolderPath=readRunConfigProperties("ALMCreateFolderPath");
			// Without CreateTestLabFolder the result path comes from config.properties, which
			// gives null when the key is absent.
			if(!baseModel.createTestLabSet)
			{
				baseModel.almUpdateResultPath=readConfigProperties("ALMUpdateResultPath");
			}			
		}		
	}
	/**
	 * Copies every capability.* run property into a new map, dropping the 11-character prefix, so
	 * capability.platformName becomes platformName. runConfigProp must already be loaded, and
	 * browserName also sets ExecutionSession.jenkinsBrowser.
	 */
	public static void setSauceLabCapabilities() {
		baseModel.sauceLabCapabilities = new HashMap<String, String>(15);
		for (String key : runConfigProp.stringPropertyNames()) {
			if (key.startsWith("capability.")) {
				String newKey = key.substring(11);
				baseModel.sauceLabCapabilities.put(newKey, runConfigProp.getProperty(key));
				if (key.contains("browserName")) {
					ExecutionSession.jenkinsBrowser = runConfigProp.getProperty(key);
				}
			}
		}
	}

	/**
	 * Asks the Excel or the XML data helper for the iteration count according to DataSource; any
	 * value other than "excel" in any letter case uses XML.
	 */
	public static int getIterationCount(TestCase currentTestCase) {
		int iterationCount = 0;
		if (baseModel.runDataSource.equalsIgnoreCase("excel")) {
			iterationCount = ExcelDataTable.getIterationCount(currentTestCase);
		} else {
			iterationCount = XMLDataHelper.getIterationCount(currentTestCase);
		}
		// A -1 from the helper in a BDD run falls back to the scenario's own iterationCnt and
		// marks the scenario as having no data sheet; in other modes -1 is returned as is.
		if (iterationCount == -1 && baseModel.runMode == EnumClass.RunMode.BDD) {
			iterationCount =  currentTestCase.scenario.iterationCnt;
			currentTestCase.scenario.hasDataSheet = false;
		}
		return iterationCount;
	}
	
	/**Usage: used to set the email template
	 */
	public static void setEmailTemplate() {
		FileReader emailTemplateReader = null;
		BufferedReader emailTemplateBuffer = null;
		StringBuilder emailStringBuilder = null;
		String templateLine = null;
		try {
			// setFolderPaths points emailTemplateFolderPath at EmailTemplate/EmailTemplate.htm;
			// lines are joined without breaks and a read error leaves emailHTML unchanged.
			emailTemplateReader = new FileReader(baseModel.emailTemplateFolderPath);
			emailTemplateBuffer = new BufferedReader(emailTemplateReader);
			emailStringBuilder = new StringBuilder();
			while ((templateLine = emailTemplateBuffer.readLine()) != null) {
				emailStringBuilder.append(templateLine);
			}
			baseModel.emailHTML = emailStringBuilder.toString();
		} catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
		finally {
		      try {
		    	  if (emailTemplateBuffer != null)
		    		  emailTemplateBuffer.close();
		    	  if (emailTemplateReader != null)
		    		  emailTemplateReader.close();          
		      } catch (IOException e) {
		         e.printStackTrace();
		      }
		  }
	}

	/**
	 * Add's category and it's class name to the ExecutionSession.lstCategoryClass list
	 */
	public static void addCategoryClassList() {
		try {
			SAXBuilder builder = new SAXBuilder();
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			File categoryClassFile = new File(baseModel.categoryClassXmlPath);
			Document xmlDocument = builder.build(categoryClassFile);
			if (xmlDocument != null) {
				Element rootNode = xmlDocument.getRootElement();		
				// Both collections are replaced only after the XML has parsed, so a read error
				// keeps whatever they held before.
				ExecutionSession.lstCategoryClass = new ArrayList<CategoryClass>();
				ExecutionSession.qcFolderData = new HashMap<String, String>();
				List<Element> categoryFields = rootNode.getChildren("var");
				for (Element node : categoryFields) {
					CategoryClass categoryClass = new CategoryClass();
					categoryClass.setCategoryName(node.getAttributeValue("category"));
					categoryClass.setClassName(node.getAttributeValue("classname"));
					categoryClass.setQCFolderName(node.getAttributeValue("qcfolder"));
					// A category listed twice adds two list entries, but the folder map keeps the
					// last qcfolder for it.
					ExecutionSession.qcFolderData.put(node.getAttributeValue("category"), node.getAttributeValue("qcfolder"));
					ExecutionSession.lstCategoryClass.add(categoryClass);
				}
			}
		} catch (JDOMException jdomEx) {
			// Errors are logged and not rethrown, so initializeRunManager carries on.
			HomerLogger.getInstance().severe("Could not read the " + baseModel.categoryClassXmlPath + "file in the method addCategoryClassList . Please check the logs");
			HomerLogger.getInstance().severe(jdomEx.getMessage());
		} catch (IOException ioEx) {
			HomerLogger.getInstance().severe("Error adding the category class for " + baseModel.categoryClassXmlPath
					+ "file in the method addCategoryClassList . Please check the logs");
			HomerLogger.getInstance().severe(ioEx.getMessage());
		}
	}
	
	/**
	 * Parses GridSetting.xml with the DOM parser and keeps only Node elements whose Execute
	 * attribute is "true" in any letter case; a missing attribute on such a node causes a
	 * NullPointerException that propagates.
	 */
	public static void setGridNodes() throws Exception {
		ExecutionSession.lstGridNode = new ArrayList<GridNode>();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		//Using factory get an instance of document builder
		DocumentBuilder db = dbf.newDocumentBuilder();
		//parse using builder to get DOM representation of the XML file
		org.w3c.dom.Document document = db.parse(new File(baseModel.gridSettingsXmlPath));
		NodeList nodeList = document.getElementsByTagName("Node");
		GridNode gridNode;
		String browser,platform;
		boolean executeOnGrid = false;
		int size = nodeList.getLength();
		for(int x = 0; x < size; x++) 
		{
			gridNode = new GridNode();
			executeOnGrid =Boolean.valueOf(nodeList.item(x).getAttributes().getNamedItem("Execute").getNodeValue());
			if(executeOnGrid)
			{
				gridNode.nodeUrl = nodeList.item(x).getAttributes().getNamedItem("NodeUrl").getNodeValue();
				browser = nodeList.item(x).getAttributes().getNamedItem("Browser").getNodeValue();
				// Browser and platform are matched by trimmed first letter; an unmatched value
				// leaves that field unset on the node.
				if (browser.trim().startsWith("F")) 
				{
					gridNode.browser = EnumClass.Browser.FireFox;
				} else if (browser.trim().startsWith("C")) 
				{
					gridNode.browser = EnumClass.Browser.Chrome;
				} else if (browser.trim().startsWith("I")) 
				{
					gridNode.browser = EnumClass.Browser.IE;
				}else if (browser.trim().startsWith("S")) 
				{
					gridNode.browser = EnumClass.Browser.Safari;
				}
				gridNode.version  = nodeList.item(x).getAttributes().getNamedItem("Version").getNodeValue();
				platform = nodeList.item(x).getAttributes().getNamedItem("Platform").getNodeValue();
				if (platform.trim().startsWith("W")) 
				{
					gridNode.platform = EnumClass.Platform.Windows;
				} else if (platform.trim().startsWith("M")) 
				{
					gridNode.platform = EnumClass.Platform.MAC;
				} else if (platform.trim().startsWith("A")) 
				{
					gridNode.platform = EnumClass.Platform.Android;
				}
				// execute is always true here, because only nodes with Execute true reach this
				// point; ExecuteonGrid is read separately.
				gridNode.execute =  Boolean.valueOf(nodeList.item(x).getAttributes().getNamedItem("Execute").getNodeValue());
				gridNode.executeOnGrid  = Boolean.valueOf(nodeList.item(x).getAttributes().getNamedItem("ExecuteonGrid").getNodeValue());
				ExecutionSession.lstGridNode.add(gridNode);
			}		      
		}
		// Prints each selected node to standard output.
		for(GridNode currentGridNode:ExecutionSession.lstGridNode)
		{
			System.out.println("------------------------------------------------------------------------");
			System.out.println("Hub url is : "+currentGridNode.nodeUrl);
			System.out.println("Browser is : "+currentGridNode.browser);
			System.out.println("Version is : "+currentGridNode.version);
			System.out.println("Platform is : "+currentGridNode.platform);
			System.out.println("Execute is : "+currentGridNode.execute);
			System.out.println("Execute on Grid is : "+currentGridNode.executeOnGrid);
		}
	}
	/**
	 * Replaces ExecutionSession.lstSauceCapability with one entry per Browser element in
	 * MultiBrowserSettings.xml, copying Name, Version and Platform as plain strings; a missing
	 * attribute throws.
	 */
	public static void setMBSauceCapabilities() throws Exception {
		ExecutionSession.lstSauceCapability = new ArrayList<SauceCapability>();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Using factory get an instance of document builder
		DocumentBuilder db = dbf.newDocumentBuilder();
		// parse using builder to get DOM representation of the XML file
		org.w3c.dom.Document document = db.parse(new File(baseModel.multiBrowserSettingPath));
		NodeList nodeList = document.getElementsByTagName("Browser");
		int size = nodeList.getLength();
		for (int x = 0; x < size; x++) {
			SauceCapability sauceCap = new SauceCapability();
			sauceCap.browser = nodeList.item(x).getAttributes().getNamedItem("Name").getNodeValue();
			sauceCap.version = nodeList.item(x).getAttributes().getNamedItem("Version").getNodeValue();
			sauceCap.platform = nodeList.item(x).getAttributes().getNamedItem("Platform").getNodeValue();
			ExecutionSession.lstSauceCapability.add(sauceCap);
		}
	}
	/*
	 * Returns the browsers of the grid nodes as a comma-separated list
	 * */	
	public static String getGridBrowsers(){
		// Joins the enum names of every grid node's browser with a comma and no space, e.g.
		// "Chrome,FireFox"; setGridNodes must have filled ExecutionSession.lstGridNode first.
		List<String> lstBrowsers = new ArrayList<String>();
		for(GridNode currentGridNode:ExecutionSession.lstGridNode)
		{
			lstBrowsers.add(currentGridNode.browser.toString());
		}
		return StringUtils.join(lstBrowsers, ',');	
	}
	
	public static void setExcelDataSheet() throws Exception {
		String useEnvDataSheet = readRunConfigProperties("UseEnvironmentData");
		// Only the value false in any letter case forces the generic DataSheet sheet; a missing
		// key reads as empty and takes the environment path.
		if(useEnvDataSheet.equalsIgnoreCase("false")){
			baseModel.excelDataSheet = "DataSheet";
		}
		else{
			// Example: module Smoke and environment QA look for a sheet named QA in
			// Excel/Smoke.xls and fall back to DataSheet when it is absent.
			String excelDataFile = baseModel.excelDataPath + "/" + baseModel.runModuleToExecute + ".xls";
			if(ExcelHelper.isSheetPresent(excelDataFile, baseModel.runEnvironment)){
				baseModel.excelDataSheet = baseModel.runEnvironment;
			}
			else{
				baseModel.excelDataSheet = "DataSheet";
			}
		}
	}
	/*
	 * Checks whether this test case should be executed according to its AUT switch
	 * */
	public static boolean executeTCAUTSwitch(String testCaseName) throws Exception{
		// Defaults to running the test; it is skipped only when AUTSwitch is true, the test maps
		// to a non-empty switch, and that switch is false in autSwitchMap.
		boolean executeTC = true;
		if(readRunConfigProperties("AUTSwitch").equalsIgnoreCase("true")){
			if (ExecutionSession.autTCMap != null && ExecutionSession.autTCMap.containsKey(testCaseName)){
				String autSwitch = ExecutionSession.autTCMap.get(testCaseName);
				if (StringUtils.isNotEmpty(autSwitch)){
					// autSwitchMap must be set and contain the switch named for this test, because
					// a missing entry unboxes null and throws.
					executeTC = ExecutionSession.autSwitchMap.get(autSwitch);
					}
				}
		}	
		return executeTC;
	}
	/*
	 * Returns the distinct AUT feature list
	 * */
	public static List<String> getAUTSwitch(){
		// Returns null when the Excel helper fails, after printing its message.
		List<String> lstAUTSwitch = null;
		try{
			lstAUTSwitch = ExcelHelper.getAUTSwitch();
		}catch(Exception ex){
			System.out.println(ex.getMessage());
		}
		return lstAUTSwitch;
	}
	/*
	 * Sets the AUT switch map
	 * */
	public static void setAUTMAp(HashMap<String, Boolean> autSwitchMap){
		// Stores the caller's map itself, so later changes to it are seen by executeTCAUTSwitch
		// and setSummaryReportFields.
		ExecutionSession.autSwitchMap = autSwitchMap;
	}
}
