/*
 * Writes SummaryReport.xml into the run folder, with a TestCases root and one TestCase element per
 * test case in ExecutionSession.lstTestCase whose overall result is not NA. Each TestCase holds
 * one child element per field, such as name, status, browser, priority, time taken, step counts,
 * ALM details, report folder and HTML report name. The DOM is built in memory first, then
 * serialized with indentation in a single transform.
 */
package com.ixrovel.reports;

import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.helper.HelperClass;
import com.ixrovel.model.TestCase;

import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLSummaryReport {

	public void generateSummaryReport() {
		DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = builderFactory.newDocumentBuilder();
			Document doc = builder.newDocument();
			Element mainRootElement = doc.createElement("TestCases");
			doc.appendChild(mainRootElement);
			for (TestCase currentTestCase : ExecutionSession.lstTestCase) {
				// Test cases whose result is NA get no element at all.
				if (currentTestCase.overAllResult != EnumClass.OverAllResult.NA)
					mainRootElement.appendChild(getTestCaseNode(doc,
							currentTestCase));
			}
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			DOMSource source = new DOMSource(doc);
			String testReportPath = HelperClass.baseModel.reportRunPath + "/"
					+ "SummaryReport" + ".xml";
			// Try-with-resources closes the stream even if the transform fails; any error,
			// including a folder that can't be written, is printed by the outer catch.
			try (FileOutputStream out = new FileOutputStream(testReportPath)) {
				transformer.transform(source, new StreamResult(out));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Child elements always appear in this fixed order. overAllResult, priority and executionTime
	 * are converted with toString, so each must be set by the time the summary runs.
	 */
	private Node getTestCaseNode(Document doc, TestCase currentTestCase) {
		Element testCase = doc.createElement("TestCase");
		testCase.appendChild(getTestCaseElements(doc, testCase, "Name",
				currentTestCase.testCaseName));
		testCase.appendChild(getTestCaseElements(doc, testCase, "Status",
				currentTestCase.overAllResult.toString()));
		testCase.appendChild(getTestCaseElements(doc, testCase, "Browser",
				currentTestCase.browserDetails));
		testCase.appendChild(getTestCaseElements(doc, testCase, "Priority",
				currentTestCase.priority.toString()));
		testCase.appendChild(getTestCaseElements(doc, testCase, "TimeTaken",
				currentTestCase.executionTime.toString()));
		testCase.appendChild(getTestCaseElements(doc, testCase, "StepsPassed",
				String.valueOf(currentTestCase.noOfStepsPassed)));
		testCase.appendChild(getTestCaseElements(doc, testCase, "StepsFailed",
				String.valueOf(currentTestCase.noOfStepsFailed)));
		testCase.appendChild(getTestCaseElements(doc, testCase, "ALMTCName",
				currentTestCase.almTCName));
		testCase.appendChild(getTestCaseElements(doc, testCase, "QCSuite",
				currentTestCase.almTestLabSet));
		testCase.appendChild(getTestCaseElements(doc, testCase,
				"ReportFolderName", currentTestCase.folderName));
		testCase.appendChild(getTestCaseElements(doc, testCase,
				"HTMLReportName", currentTestCase.htmlReportName));
		return testCase;
	}

	/**
	 * Creates an element named by name whose only child is a text node holding value; the
	 * transformer escapes characters such as "<" and "&" when writing.
	 */
	private Node getTestCaseElements(Document doc, Element element,
			String name, String value) {
		Element node = doc.createElement(name);
		node.appendChild(doc.createTextNode(value));
		return node;
	}
}
