/*
 * Supplies test data for one test case from an XML file named after the run module and the case's
 * category. In that file, TestCase elements are matched by their name attribute, and each holds
 * Iteration children whose child elements are field name/value pairs. The constructor loads the
 * first iteration, setToCurrentIteration switches to another one, and getData reads a field from
 * the current one. getIterationCount counts the iterations, and setXMLCommonData fills
 * ExecutionSession.hmCommonData from CommonData.xml.
 */
package com.ixrovel.helper;

import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.model.TestCase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/***
 * Reads the test data iterations of a test case and the common data from XML data files.
 */

public class XMLDataHelper extends DataTable{

	/**
	 * Iteration elements of the matched test case. This stays null when the file is absent or no
	 * name matches.
	 */
	List<Element> node;
	List<String> lstKeyword;
	/**
	 * Holds at most one element, the current iteration, which is replaced on each
	 * setToCurrentIteration call.
	 */
	List<Element> dataList = new LinkedList<Element>();
	
	
	public XMLDataHelper(){}
	
	public XMLDataHelper(TestCase testCase)
	{
		this.currentTestCase = testCase;
		currentItdataMap = new HashMap<String, String>();
		
		lstKeyword = new ArrayList<String>();
		
		String xmlDataFile ="";
		
		// With xmlDataPath "data", module "Login" and category "Smoke", the path is
		// "data/Login_Smoke.xml".
		xmlDataFile = HelperClass.baseModel.xmlDataPath + "/" + HelperClass.baseModel.runModuleToExecute + "_" + testCase.category + ".xml";
	
		if(new File(xmlDataFile).exists())
		{

			try
			{
				SAXBuilder saxBuilder = new SAXBuilder();  
				saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document xmlDocument = saxBuilder.build(new File(xmlDataFile));  
				Element rootNode = xmlDocument.getRootElement();  
				List<Element> list = rootNode.getChildren("TestCase");  

				// The loop does not stop at a match, so if several TestCase elements share a name,
				// the last one is used.
				for(Element currentNode : list)
				{
					if(currentNode.getAttributeValue("name").equals(currentTestCase.testCaseName))
					{
						node = currentNode.getChildren("Iteration");
						// An empty Iteration list leaves the inherited currentItdataMap empty.
						setCurrentItdataMap(node.isEmpty() ? null : node.get(0));
					}
				}			
			}

			catch (JDOMException e) 
			{  
				e.printStackTrace();  
			} 

			catch (IOException e) 
			{  
				e.printStackTrace();  
			} 
		}
	}


	@Override
	public String getData(String keyword) {

		String data = null;
		Element currentNode = null;

		// The current iteration is used when one is set. Before setToCurrentIteration, the first
		// iteration is used. The method returns null when the field or the data is absent, and
		// getValue joins the text of all descendants before trimming.
		if(dataList.size() > 0)
		{
			if(dataList.get(0).getChild(keyword)!= null)
			{
				currentNode = dataList.get(0).getChild(keyword);
				data = currentNode.getValue().trim();
			}
		}

		else
		{
			if(node != null && node.size()>0 && node.get(0).getChild(keyword)!= null)
			{
				currentNode = node.get(0).getChild(keyword);
				data = currentNode.getValue().trim();
			}
		}

		return data;
	}

	@Override
	public String getData(int rowNumber, String keyword) {
		// Row-based lookup is not backed by the XML and returns null for every call.
		return null;

	}
	
	
	public static int getIterationCount(TestCase testCase)
	{

		int iterationCount = 0;

		String xmlDataFile ="";
		
		xmlDataFile = HelperClass.baseModel.xmlDataPath + "/" + HelperClass.baseModel.runModuleToExecute + "_" + testCase.category + ".xml";

		if(new File(xmlDataFile).exists())
		{

			try
			{
				SAXBuilder saxBuilder = new SAXBuilder();  
				saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document xmlDocument = saxBuilder.build(new File(xmlDataFile));  
				Element rootNode = xmlDocument.getRootElement();  
				List<Element> list = rootNode.getChildren("TestCase");  

				for(Element currentNode : list)
				{
					if(currentNode.getAttributeValue("name").equals(testCase.testCaseName))
					{
						// This is the count from the last matching TestCase. It is 0 when no name
						// matches or parsing fails, and -1 when the file is absent.
						iterationCount = currentNode.getChildren("Iteration").size();
					}
				}	
			}

			catch (JDOMException e) 
			{  
				e.printStackTrace();  
			} 

			catch (IOException e) 
			{  
				e.printStackTrace();  
			} 
		}

		else
		{
			iterationCount = -1;
		}

		return iterationCount;
	}


	@Override
	public void setToCurrentIteration(int currentIteration) 
	{
		
		if(dataList.size() > 0)
		{
			dataList.remove(0);
		}

		// currentIteration is 1-based, so iteration 1 reads node.get(0).
		dataList.add(node.get(currentIteration-1));
		setCurrentItdataMap(node.get(currentIteration-1));
	}

	//Fields of the iteration the steps read
	private void setCurrentItdataMap(Element iteration)
	{
		// The map is rebuilt each time so that fields from the previous iteration do not linger.
		// If field names repeat, the later value wins.
		currentItdataMap = new HashMap<String, String>();
		if(iteration != null)
		{
			for(Element field : iteration.getChildren())
			{
				currentItdataMap.put(field.getName(), field.getValue().trim());
			}
		}
	}
	
	
	public static void setXMLCommonData()
	{
		Document xmlCommonData = new Document();
		String xmlCommonDataFile = HelperClass.baseModel.xmlDataPath + "/" + "CommonData.xml";
		
		try
		{
			SAXBuilder saxBuilder = new SAXBuilder();
			saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// If CommonData.xml is missing or malformed, the error is printed and hmCommonData is
			// left as it was.
			xmlCommonData = saxBuilder.build(new File(xmlCommonDataFile));  
			
			if(xmlCommonData != null)
			{
				Element rootNode = xmlCommonData.getRootElement();
				List<Element> commonDataFields = rootNode.getChild("CommonData").getChildren("var");
				
				ExecutionSession.hmCommonData = new HashMap<String,String>();
				
				for(Element commonData : commonDataFields)
				{
					ExecutionSession.hmCommonData.put(commonData.getAttributeValue("key"), commonData.getAttributeValue("value"));
				}
				
				List<Element> environmentNodeList = rootNode.getChild("ReferenceData").getChild("EnvironmentUrl").getChildren("var");
				
				for(Element envNode : environmentNodeList)
				{
					// This lookup needs the common data loaded above. With Environment "QA", the
					// var whose key is "QA" supplies EnvironmentUrl. If no key matches, no
					// EnvironmentUrl entry is added.
					if(envNode.getAttributeValue("key").equals(ExecutionSession.hmCommonData.get("Environment")))
					{
						ExecutionSession.hmCommonData.put("EnvironmentUrl", envNode.getAttributeValue("value"));
					}
				}
			}
		}
		
		catch(JDOMException e)
		{
		    e.printStackTrace();  
		} 
		
		catch (IOException e) 
		{  
			e.printStackTrace();  
		} 
	}
}
