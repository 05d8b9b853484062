package com.ixrovel.helper;

import com.ixrovel.dao.And;
import com.ixrovel.dao.AnnotationMap;
import com.ixrovel.dao.DataClass;
import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.dao.Given;
import com.ixrovel.dao.Keyword;
import com.ixrovel.dao.Scenario;
import com.ixrovel.dao.Step;
import com.ixrovel.dao.Then;
import com.ixrovel.dao.When;
import com.ixrovel.model.TestCase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * Builds lookup maps of step-annotated methods and keyword methods by reflection. Any duplicate
 * found ends the process with status 0.
 */
public class SaveAnnotsKeywords 
{
	public HashMap<String, List<String>> sameRegexMap;
	public HashMap<String, String> regexMap;
	public HashMap<String, String> allKeywordsMap;
	public HashMap<String, List<String>> sameKeywordMap;
	
	/**
	 * Scans through all the packages,Get all the classes,Find those classes with annotation and Save all the APIs for later usage
	 */
	public void setAnnotationMethodMapping() throws Exception
	{
		//Get all the classes present in the specified package
		List<Class<?>> classes = ClassFinder.find("com.ixrovel.glue");
		
		Class<?> stepDefnClass = null;
		Object stepDefnInstance = null;
		Constructor<?> constructor = null;
		regexMap = new HashMap<String, String>();
		sameRegexMap = new HashMap<String, List<String>>();
		RemoteWebDriver driver = null;

		//Create dummy driver and pass it to Stepdefn class so that constructor doesn't error out
		DataClass data = new DataClass(null, driver, null, null);
		
		for(Class<?> glueClass : classes)
		{
			// The base step definition class, matched by name ignoring case, is never instantiated
			// or scanned.
			if(glueClass.getName().equalsIgnoreCase("com.ixrovel.glue.BaseStepDefn"))continue;
			
			try
			{
				stepDefnClass = glueClass;
				// Each glue class needs a public constructor taking DataClass; the DataClass given
				// to it holds a null driver. A class without one is logged and skipped, not
				// treated as an error.
				constructor = stepDefnClass.getConstructor(DataClass.class);
				stepDefnInstance = constructor.newInstance(data);
				addMethods(stepDefnInstance);
			}
			
			catch(Exception ex)
			{
				System.out.println("Error in constructor for class : "+glueClass.getName()+" : "+ex);
			}
		}
		
		// If any regex is bound to more than one method, every group is listed and the process
		// exits, before the temporary maps are dropped.
		if(sameRegexMap.entrySet().size() > 0)
		{
			for(Map.Entry<String, List<String>> entry : sameRegexMap.entrySet())
			{
				System.out.println("Below methods have same regex pattern : "+entry.getKey());
				int i = 1;
				
				for(String methodName : entry.getValue())
				{
					System.out.println(i+". "+methodName);
					i++;
				}
				
				System.out.println("");
			}
			
			System.out.println("Please correct these issues");
			System.exit(0);
		}
		
		// regexMap and sameRegexMap exist only for this scan. addMethods must not be called after
		// they are nulled here.
		sameRegexMap = null;
		regexMap = null;
	}
	
	
	/**
	 * Go through all the classes having annotations and find out the methods having specific annotation,get some information about these methods and save it
	 * 
	 * @param obj
	 *            Is a generic Object Varibale
	 */
	public void addMethods(Object obj)
	{
		AnnotationMap annotationMap = null;
		String regexVal = "";
		String methodName = "";

		
		//For each method within a class,check for respective annotations
		for(Method m : obj.getClass().getMethods())
		{
			//get step annotations
			Given givenAnnot = m.getAnnotation(Given.class);
			When whenAnnot = m.getAnnotation(When.class);
			Then thenAnnot = m.getAnnotation(Then.class);
			And andAnnot = m.getAnnotation(And.class);

			//get the number of arguments
			int noOfArgs = m.getParameterTypes().length;

			
			
			//if step annotation value is 'Given' 
			if (givenAnnot != null)
			{
				regexVal = givenAnnot.value();
				methodName = m.getName();
				
				// Duplicates are checked on the raw annotation value, but the session maps below
				// are keyed by the trimmed value.
				if (!regexMap.containsKey(regexVal))
				{
					regexMap.put(regexVal, m.getName());
				}
				
				else
				{
					// On the first duplicate, the list starts with the method already in regexMap,
					// followed by the new one; later duplicates are appended. Three methods
					// sharing a regex give a list of three.
					if(!sameRegexMap.containsKey(regexVal))
					{
						List<String> lstSameRegexMethods = new ArrayList<String>();
						lstSameRegexMethods.add(regexMap.get(regexVal));
						lstSameRegexMethods.add(methodName);
						sameRegexMap.put(regexVal, lstSameRegexMethods);
					}
					
					else
					{
						List<String> lstSameRegexMethods = sameRegexMap.get(regexVal);
						lstSameRegexMethods.add(methodName);
					}
				}
				
				//create annotation map
				annotationMap = new AnnotationMap();
				annotationMap.className = obj.getClass().getName();
				annotationMap.methodName = m.getName();
				annotationMap.noOfArgs = noOfArgs;
				
				// The regex goes into both its own type map and the shared annotationMap. Because
				// regexMap is shared across types, the same regex under Given and When is still
				// flagged.
				ExecutionSession.givenMap.put(givenAnnot.value().trim(), annotationMap);
				ExecutionSession.annotationMap.put(givenAnnot.value().trim(), annotationMap);
			}
			
			else if (whenAnnot != null)
			{
				regexVal = whenAnnot.value();
				methodName = m.getName();
				
				if (!regexMap.containsKey(regexVal))
				{
					regexMap.put(regexVal, m.getName());
				}
				
				else
				{
					if(!sameRegexMap.containsKey(regexVal))
					{
						List<String> lstSameRegexMethods = new ArrayList<String>();
						lstSameRegexMethods.add(regexMap.get(regexVal));
						lstSameRegexMethods.add(methodName);
						sameRegexMap.put(regexVal, lstSameRegexMethods);
					}
					
					else
					{
						List<String> lstSameRegexMethods = sameRegexMap.get(regexVal);
						lstSameRegexMethods.add(methodName);
					}
				}
				
				//create annotation map
				annotationMap = new AnnotationMap();
				annotationMap.className = obj.getClass().getName();
				annotationMap.methodName = m.getName();
				annotationMap.noOfArgs = noOfArgs;
				
				ExecutionSession.whenMap.put(whenAnnot.value().trim(), annotationMap);
				ExecutionSession.annotationMap.put(whenAnnot.value().trim(), annotationMap);
			}
			
			else if (thenAnnot != null)
			{
				regexVal = thenAnnot.value();
				methodName = m.getName();
				
				if (!regexMap.containsKey(regexVal))
				{
					regexMap.put(regexVal, m.getName());
				}
				
				else
				{
					if(!sameRegexMap.containsKey(regexVal))
					{
						List<String> lstSameRegexMethods = new ArrayList<String>();
						lstSameRegexMethods.add(regexMap.get(regexVal));
						lstSameRegexMethods.add(methodName);
						sameRegexMap.put(regexVal, lstSameRegexMethods);
					}
					
					else
					{
						List<String> lstSameRegexMethods = sameRegexMap.get(regexVal);
						lstSameRegexMethods.add(methodName);
					}
				}
				
				//create annotation map
				annotationMap = new AnnotationMap();
				annotationMap.className = obj.getClass().getName();
				annotationMap.methodName = m.getName();
				annotationMap.noOfArgs = noOfArgs;
				ExecutionSession.thenMap.put(thenAnnot.value().trim(), annotationMap);
				ExecutionSession.annotationMap.put(thenAnnot.value().trim(), annotationMap);
			}
			
			else if (andAnnot != null)
			{
				regexVal = andAnnot.value();
				methodName = m.getName();
				
				if (!regexMap.containsKey(regexVal))
				{
					regexMap.put(regexVal, m.getName());
				}
				
				else
				{
					if(!sameRegexMap.containsKey(regexVal))
					{
						List<String> lstSameRegexMethods = new ArrayList<String>();
						lstSameRegexMethods.add(regexMap.get(regexVal));
						lstSameRegexMethods.add(methodName);
						sameRegexMap.put(regexVal, lstSameRegexMethods);
					}
					
					else
					{
						List<String> lstSameRegexMethods = sameRegexMap.get(regexVal);
						lstSameRegexMethods.add(methodName);
					}
				}
				
				//create annotation map
				annotationMap = new AnnotationMap();
				annotationMap.className = obj.getClass().getName();
				annotationMap.methodName = m.getName();
				annotationMap.noOfArgs = noOfArgs;
				
				ExecutionSession.andMap.put(andAnnot.value().trim(), annotationMap);
				ExecutionSession.annotationMap.put(andAnnot.value().trim(), annotationMap);
			}
			
			ExecutionSession.methodRegexMap.put(methodName, regexVal);
		}
	}
	
	
	
	/**
	 * Find for each step, which method is associated in the annotation map and link them together
	 * Get the corresponding method for each step from the annotation map and make sure every step has a method associated to it
	 * Remove testcase which has missing implementation from the testcases to be executed
	 * Show the user with the missing implementations
	 */
	public void setStepsMethodMap()
	{
		List<Integer> lstToRemoveTc = new ArrayList<Integer>();
		int i = 0;
		List<Step> lstNoStepDefn = new ArrayList<Step>();
		List<TestCase> lstTcTobeRemoved = new ArrayList<TestCase>(); 
		
		for(TestCase testCase : ExecutionSession.lstTestCase)
		{
			Scenario scenarioToExecute = testCase.scenario;
			i++;
			
			// A test case without a scenario is dropped from the run without being listed as
			// missing anything.
			if(scenarioToExecute == null)
			{
				lstToRemoveTc.add(i - 1);
				lstTcTobeRemoved.add(testCase);
				testCase.scenarioExecute = false;
				continue;
			}
			
			AnnotationMap annotationMap = null;
			
			for(Step step : scenarioToExecute.lstSteps)
			{
				annotationMap = AnnotationMethodUtility.getAnnotMethodMap(step);
				
				// Every step is checked even after one misses, so all missing step definitions are
				// collected in one pass.
				if(annotationMap == null)
				{
					scenarioToExecute.allMethodsPresent = false;
					testCase.scenarioExecute = false;
					lstNoStepDefn.add(step);
				}
				
				else
				{
					step.className = annotationMap.className;
					step.methodName = annotationMap.methodName;
				}
			}
			
			if(testCase.scenarioExecute == false)
			{
				lstToRemoveTc.add(i - 1);
				lstTcTobeRemoved.add(testCase);
			}
		}
		
		// Removal happens after the loop, so the list is not changed while the loop above walks
		// it.
		for(TestCase tcToBeRemoved : lstTcTobeRemoved)
		{
			ExecutionSession.lstTestCase.remove(tcToBeRemoved);
		}
		
		// If any step has no definition, all of them are shown and the process exits with status
		// 0, after the incomplete cases have been removed.
		if(!lstNoStepDefn.isEmpty())
		{
			MethodsNotImplHelper.showMethodsNotImplemented(lstNoStepDefn);
			System.exit(0);
		}
		
		// The step maps are cleared and nulled here. Calling this method again without rerunning
		// setAnnotationMethodMapping would fail on the null maps.
		releaseAnnotationMap();
	}
	
	/*
	 * Release the annotation map to free up space
	 */
	public void releaseAnnotationMap()
	{
		ExecutionSession.givenMap.clear();
		ExecutionSession.givenMap = null;
		
		ExecutionSession.whenMap.clear();
		ExecutionSession.whenMap = null;
		
		ExecutionSession.thenMap.clear();
		ExecutionSession.thenMap = null;
		
		ExecutionSession.andMap.clear();
		ExecutionSession.andMap = null;
		
		ExecutionSession.annotationMap.clear();
		ExecutionSession.annotationMap = null;
	}
	
	
	/**
	 * Scans through all the packages,Get all the classes,Find declared methods in those classes and Save all the APIs for later usage
	 */
	public void setKeywordMethodMapping() throws Exception
	{
		ExecutionSession.keywordMap = new HashMap<>();
		//Get all the classes present in the specified package
		List<Class<?>> classes = ClassFinder.find("com.ixrovel.keywords");
		
		Class<?> keywordClass = null;
		Object keywordInstance = null;
		Constructor<?> constructor = null;
		RemoteWebDriver driver = null;

		//Create dummy driver and pass it to Keywords class so that constructor doesn't error out
		DataClass data = new DataClass(null, driver, null, null);
		allKeywordsMap = new HashMap<String, String>();
		sameKeywordMap = new HashMap<String, List<String>>();
		
		for(Class<?> packageClass : classes)
		{
			// The base keywords class, matched by name ignoring case, is never instantiated or
			// scanned.
			if(packageClass.getName().equalsIgnoreCase("com.ixrovel.keywords.BaseKeywords"))continue;
			
			try
			{
				keywordClass = Class.forName(packageClass.getName());
				constructor = keywordClass.getConstructor(DataClass.class);
				keywordInstance = constructor.newInstance(data);
				addKeywords(keywordInstance);
			}
			
			catch(Exception ex)
			{
				System.out.println("Error in constructor for class : "+packageClass.getName()+" : "+ex);
			}
		}
		
		// The first class to register a repeated name is appended last, with its package prefix
		// stripped. For "click" seen in A and then B, this prints "1. Method - click in Class - B,
		// A".
		if(sameKeywordMap.size() > 0)
		{
			System.out.println("Below keywords are repeated. Please remove these duplicate methods :\n");
			
			int i = 1;
			for(Map.Entry<String, List<String>> entry : sameKeywordMap.entrySet())
			{
				List<String> lstClasses = entry.getValue();
				lstClasses.add(ExecutionSession.keywordMap.get(entry.getKey()).className.replace("com.ixrovel.keywords.", "").trim()); 
				System.out.println(i+". Method - "+entry.getKey()+" in Class - "+StringUtils.join(lstClasses, ", "));
				i++;
			}
			
			System.exit(0);
		}
	}
	
	/**
	 * Go through all the declared methods of a keyword class, save each one as a keyword and record duplicate method names
	 * 
	 * @param obj
	 *            Is a generic Object Varibale
	 */
	public void addKeywords(Object obj)
	{
		Keyword keywordMap = null;
		String methodName = "";
		String className = obj.getClass().getSimpleName();
		
		//For each declared method within a class, register it as a keyword
		for(Method m : obj.getClass().getDeclaredMethods())
		{
			//get method name
			methodName = m.getName();
			
			//get the number of arguments
			int noOfArgs = m.getParameterTypes().length;
			
			if(!allKeywordsMap.containsKey(methodName))
			{
				//put the key
				allKeywordsMap.put(methodName, m.getName());
				
				keywordMap = new Keyword();
				keywordMap.className = obj.getClass().getName();
				keywordMap.methodName = m.getName();
				keywordMap.noOfArgs = noOfArgs;
				ExecutionSession.keywordMap.put(methodName, keywordMap);
			}
			
			else
			{
				// sameKeywordMap holds the simple names of the later classes only; the first owner
				// stays in keywordMap.
				if(!sameKeywordMap.containsKey(methodName))
				{
					List<String> lstSameKeywords = new ArrayList<String>();
					lstSameKeywords.add(className);
					sameKeywordMap.put(methodName, lstSameKeywords);
				}
				
				else
				{
					List<String> lstSameKeywords = sameKeywordMap.get(methodName);
					lstSameKeywords.add(className);
				}
			}
		}	
	}
}
