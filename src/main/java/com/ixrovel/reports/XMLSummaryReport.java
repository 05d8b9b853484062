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
		DocumentBuilderFactory icFactory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder icBuilder;
			icBuilder = icFactory.newDocumentBuilder();
			Document doc = icBuilder.newDocument();
			Element mainRootElement = doc.createElement("TestCases");
			doc.appendChild(mainRootElement);
			for (TestCase currentTestCase : ExecutionSession.lstTestCase) {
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
			try (FileOutputStream out = new FileOutputStream(testReportPath)) {
				transformer.transform(source, new StreamResult(out));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Node getTestCaseNode(Document doc, TestCase currrentTestCase) {
		Element testCase = doc.createElement("TestCase");
		testCase.appendChild(getTestCaseElements(doc, testCase, "Name",
				currrentTestCase.testCaseName));
		testCase.appendChild(getTestCaseElements(doc, testCase, "Status",
				currrentTestCase.overAllResult.toString()));
		testCase.appendChild(getTestCaseElements(doc, testCase, "Browser",
				currrentTestCase.browserDetails));
		testCase.appendChild(getTestCaseElements(doc, testCase, "Priority",
				currrentTestCase.priority.toString()));
		testCase.appendChild(getTestCaseElements(doc, testCase, "TimeTaken",
				currrentTestCase.executionTime.toString()));
		testCase.appendChild(getTestCaseElements(doc, testCase, "StepsPassed",
				String.valueOf(currrentTestCase.noOfStepsPassed)));
		testCase.appendChild(getTestCaseElements(doc, testCase, "StepsFailed",
				String.valueOf(currrentTestCase.noOfStepsFailed)));
		testCase.appendChild(getTestCaseElements(doc, testCase, "ALMTCName",
				currrentTestCase.almTCName));
		testCase.appendChild(getTestCaseElements(doc, testCase, "QCSuite",
				currrentTestCase.almTestLabSet));
		testCase.appendChild(getTestCaseElements(doc, testCase,
				"ReportFolderName", currrentTestCase.folderName));
		testCase.appendChild(getTestCaseElements(doc, testCase,
				"HTMLReportName", currrentTestCase.htmlReportName));
		return testCase;
	}

	private Node getTestCaseElements(Document doc, Element element,
			String name, String value) {
		Element node = doc.createElement(name);
		node.appendChild(doc.createTextNode(value));
		return node;
	}
}
