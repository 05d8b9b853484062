/*
 * Runs the selected keyword-driven test cases and then builds, opens and emails their reports.
 * runTestCases picks a run mode from the configured run type. The modes are a sequential loop, a
 * thread-pool scheduler for SauceLabs runs, or a multi-browser variant of that scheduler.
 * runOneIteration and runMultipleIteration run one test case's keywords by reflection: each
 * keyword names a step class, built once per test case with a shared DataClass, and a public
 * no-argument method called on it. The first failing keyword ends the iteration. The schedulers
 * share test cases through ExecutionSession.lstTestCase and poll each TestCase's overAllResult and
 * executionCompleted flags to see when a worker has finished.
 */
package com.ixrovel.setup;

import com.ixrovel.dao.DataClass;
import com.ixrovel.dao.Driver;
import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.dao.Keyword;
import com.ixrovel.dao.Step;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.helper.DataTable;
import com.ixrovel.helper.EmailHelper;
import com.ixrovel.helper.HelperClass;
import com.ixrovel.interfaceimpl.KeywordRunTestCase;
import com.ixrovel.logger.HomerLogger;
import com.ixrovel.model.TestCase;
import com.ixrovel.reports.Report;
import com.ixrovel.reports.SummaryReport;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.remote.RemoteWebDriver;

public class KeywordRunner {

	/**
	 * Execution must finish before the failed cases go to Excel and the summary is built, because
	 * both read the results the runs leave on the test cases.
	 */
	public void runTestCases() throws Exception{
		
		executeSeleniumTestCases();
		TestSetUp.addFailedTCToExcel();
		SummaryReport report=new SummaryReport();
		// Multi-browser runs get their own summary format; every other run type gets the final
		// summary report.
		if(HelperClass.baseModel.executionRunType!=EnumClass.RunType.SauceLabMultiBrowser) {
			report.generateFinalSummaryReport();
		}
		else
			report.generateSummaryReportMB();
		
		// The HTML summary is opened only when the session is not flagged as a Jenkins execution.
		if(!ExecutionSession.isJenkinsExecute)
			report.openHTMLSummaryReport();
		
		if(HelperClass.baseModel.sendEmail){
			HomerLogger.getInstance().info("Sending Email to the Stakeholders");
			EmailHelper.sendEmail();
		}
		
		
	}
	
	/**
	 * SingleThread and any run type without its own case both fall back to the sequential
	 * executeTestCases.
	 */
	private void executeSeleniumTestCases() throws IOException, Exception{

		switch (HelperClass.baseModel.executionRunType) {

			case SingleThread:{
				executeTestCases();		
				break;
			}
			case SauceLabs:{
				executeOnSauceLab();
				break;			
			}
			case SauceLabMultiBrowser:{
				executeMultiBrowserSauceLab();
				break;
			}
			default:{
				executeTestCases();	
			}
		}

	}
	

	/**
	 * One KeywordRunTestCase is reused and given each test case in turn before it runs. An empty
	 * selection logs and exits the JVM with status 0. An exception from any case is logged by
	 * message only and stops the loop, so the later cases do not run.
	 */
	public void executeTestCases() throws IOException{

		KeywordRunTestCase runTestCases=new KeywordRunTestCase();

		try {
			if(ExecutionSession.lstTestCase.isEmpty()){
				HomerLogger.getInstance().severe("Please select 'Yes' in RunManager.xls file, No test case has been selected for execution.");
				System.exit(0);
			}

			for(TestCase testCase: ExecutionSession.lstTestCase) {
				runTestCases.setTestCase(testCase);
				runTestCases.runTestCase();
			}


		} catch (Exception ex) {
			HomerLogger.getInstance().severe(ex.getMessage());
		}

	}
	
	public static void runMultipleIterations(TestCase testCase, int iterationCount) throws Exception{

		runMultipleIteration(testCase,iterationCount);	
	}
	
	/**
	 * Sets up a DataTable, Report and RemoteWebDriver for the test case. CommonData is loaded by
	 * class name and built with its no-argument constructor, and it is bundled into the single
	 * DataClass that every step class receives. The first keyword is read directly, so lstKeyword
	 * must not be empty. The footer and driver quit run only if no reflection lookup throws first.
	 */
	public static void runOneIteration(TestCase currentTestCase) throws Exception{
		Class<?> stepDefnClass=null;
		Object stepDefnInstance=null;
		String prevClass=null;

		boolean exceptionOccured=false;
		Method stepDefnMethod=null;
		Constructor<?> constructor=null;
		HashMap<String,Object> mapObject = new HashMap<String,Object>();
		DataTable dataTable = TestSetUp.getDataHelper(currentTestCase);
		Report report = new Report(currentTestCase);
		Driver driverClass = new Driver();
		RemoteWebDriver driver = driverClass.getWebDriver(currentTestCase);
		report.driver=driver;
		report.setBrowserCapabilities();

		String className = "com.ixrovel.dao.CommonData";
		Class<?> commonDataClass = Class.forName(className);
		Object commonData=commonDataClass.newInstance();

		DataClass dataClassInstance = new DataClass(report,driver, dataTable, commonData);

		report.generateHeader();
		// prevClass starts as the first keyword's class and is updated after each keyword that
		// succeeds.
		prevClass=currentTestCase.lstKeyword.get(0).className;
		HashMap<String, HashMap<String, Boolean>> classFieldMap=new HashMap<String, HashMap<String,Boolean>>();
		for(Keyword keyword:currentTestCase.lstKeyword){
			
			// A keyword with no class name stops the remaining keywords, but the footer is still
			// written and the driver still quit.
			if(keyword.className==null){
				System.out.println("step method is not matching : "+keyword.methodName);
				break;
			}
			
			report.addNewKeyword(keyword.methodName);
			dataTable.methodName=keyword.methodName;
			setDataTableSubIteration(dataTable, keyword.methodName);
			
			// Step instances are cached per class name for this test case, so fields set by one
			// keyword stay visible to later keywords of the same class. The class needs a public
			// constructor taking DataClass, since getConstructor finds only public ones.
			if(!mapObject.containsKey(keyword.className)){
				stepDefnClass = Class.forName(keyword.className);
				constructor= stepDefnClass.getConstructor(new Class[] {DataClass.class});
				stepDefnInstance=constructor.newInstance(dataClassInstance);
				mapObject.put(keyword.className, stepDefnInstance);
				
				// With POM management on, each newly built class gets a map of every page-object
				// name to false, meaning not yet copied in; managePOObjects sets an entry to true
				// once it copies that object.
				if(HelperClass.baseModel.managePOMObjects){
					HashMap<String, Boolean> classMap=new HashMap<String, Boolean>(); 
					for(String poObj:ExecutionSession.lstPOObjects){
						classMap.put(poObj, false);
					}
					
					//Manage the data and tree of POM
					classFieldMap.put(keyword.className, classMap);
				}
				
			}else
				stepDefnInstance=mapObject.get(keyword.className);

			// getMethod finds only public methods with no parameters; if none matches,
			// NoSuchMethodException leaves this method before the footer and driver quit.
			stepDefnMethod=stepDefnInstance.getClass().getMethod(keyword.methodName);

			try{

				stepDefnMethod.invoke(stepDefnInstance);
				
			}catch(InvocationTargetException invocationException){
				exceptionOccured=true;
				if(invocationException.getTargetException().toString().contains("NullPointerException") && !invocationException.getTargetException().toString().contains("NoSuchWindowException")){
					report.addNullErrorStep();
				} 
				else if(invocationException.getTargetException().toString().contains("NoSuchWindowException"))
					report.browserClosedStep();
				else if(!"Custom Error".equals(String.valueOf(invocationException.getTargetException().getMessage()).trim()))
					report.addErrorStep();
			}
			// Any failing keyword ends the whole test case; later keywords are skipped.
			if(exceptionOccured)
				break;
			prevClass=keyword.className;
			keyword=null;
		}
		currentTestCase.scenario = null;
		report.generateFooter();

		Driver.quitDriver(driver, currentTestCase.sauceLabFlag);

	}

	/**
	 * Counts how many times each step method has run, but only when the current data row has a
	 * non-empty SubIteration column. Example: keyword "login" appearing three times gets
	 * subIteration 1, then 2, then 3, because the count is kept in stepSubIterationMap under the
	 * method name.
	 */
	private static void setDataTableSubIteration(DataTable dataTable, String methodName) {
		
		if(dataTable.currentItdataMap.containsKey("SubIteration") && ! dataTable.currentItdataMap.get("SubIteration").isEmpty()) {
			
			if(!dataTable.stepSubIterationMap.containsKey(methodName)) {
				dataTable.stepSubIterationMap.put(methodName,1);
				dataTable.subIteration = 1;
			}else {
				dataTable.subIteration=dataTable.stepSubIterationMap.get(methodName);
				dataTable.subIteration++;
				dataTable.stepSubIterationMap.put(methodName,dataTable.subIteration);
			}
			
		}
		
		
	}

	/**
	 * Copies page-object fields into the current step instance from the instance of prevClass,
	 * going through the fields declared on each instance's superclass. classFieldMap must hold an
	 * entry for step.className. Nothing is copied unless prevClass already has an instance in
	 * mapObject.
	 */
	public static void managePOObjects(Step step,	HashMap<String, HashMap<String, Boolean>> classFieldMap,
			HashMap<String, Object> mapObject, Object stepDefnInstance, HashMap<String, Field> poMap, String prevClass) throws Exception {
		Object prevBaseInstance=null;
		
			HashMap<String, Boolean> currentClassPOStatus=classFieldMap.get(step.className);
			for(Map.Entry<String,Boolean> classEntry: currentClassPOStatus.entrySet()){
				// Only entries still marked false, meaning not yet copied, are considered.
				if(!Boolean.valueOf(classEntry.getValue().toString()) && mapObject.containsKey(prevClass)){
					//Now we need to copy value from prev instance
					prevBaseInstance=mapObject.get(prevClass);
					Field mapField=poMap.get(classEntry.getKey());
					// When poMap already holds a Field for this name, that Field reads the value
					// from the previous instance; this branch leaves the entry marked false.
					if(mapField !=null){
					
					Field newField = stepDefnInstance.getClass().getSuperclass().getDeclaredField(classEntry.getKey().toString());
					newField.setAccessible(true);
					newField.set(stepDefnInstance, mapField.get(prevBaseInstance));
					}else{
					Field newField = stepDefnInstance.getClass().getSuperclass().getDeclaredField(classEntry.getKey().toString());
					newField.setAccessible(true);
					
					// The new class's superclass field is read on the previous instance, which
					// works when both step classes share that superclass; a null value skips this
					// page object.
					Object obj = newField.get(prevBaseInstance);
					if(obj==null){
						continue;
					}else{
						Field oldField = prevBaseInstance.getClass().getSuperclass().getDeclaredField(classEntry.getKey().toString());
						oldField.setAccessible(true);
						// The value is read again through the previous instance's own superclass
						// field, and only a non-null value is copied across.
						obj = oldField.get(prevBaseInstance);
						
						if(obj!=null){
							newField = stepDefnInstance.getClass().getSuperclass().getDeclaredField(classEntry.getKey().toString());
							newField.setAccessible(true);
							oldField.setAccessible(true);
							newField.set(stepDefnInstance,obj);
							
							
							// The poMap entry whose name matches, ignoring case, is pointed at the
							// new instance's field, so later copies read from there.
							for(Map.Entry<String, Field> entry: poMap.entrySet()){
								if(entry.getKey().toString().equalsIgnoreCase(classEntry.getKey().toString())){
									entry.setValue(newField);
									break;
								}
							}
								
							classEntry.setValue(true);
						}
					}
				}
				}
			}
		
		
	}

	/**
	 * Works like runOneIteration, but runs the keyword list for iterations 1 to iterationCount.
	 * All iterations share one driver, one report and the cached step instances. A count of zero
	 * or less runs no keywords, but the header and footer are still written.
	 */
	public static void runMultipleIteration(TestCase currentTestCase, int iterationCount) throws Exception {

		Class<?> stepDefnClass=null;
		Object stepDefnInstance=null;
		boolean exceptionOccured=false;
		Method stepDefnMethod=null;
		Constructor<?> constructor=null;
		HashMap<String,Object> mapObject = new HashMap<String,Object>();

		DataTable dataTable = TestSetUp.getDataHelper(currentTestCase);
		Report report = new Report(currentTestCase);
		Driver driverClass = new Driver();
		RemoteWebDriver driver = driverClass.getWebDriver(currentTestCase);
		report.driver=driver;
		report.setBrowserCapabilities();

		String className = "com.ixrovel.dao.CommonData";
		Class<?> commonDataClass = Class.forName(className);
		Object commonData=commonDataClass.newInstance();

		DataClass dataClassInstance = new DataClass(report,driver, dataTable, commonData);

		report.setTotalIterationCount(iterationCount);
		report.generateHeader();
		
		HashMap<String, HashMap<String, Boolean>> classFieldMap=new HashMap<String, HashMap<String,Boolean>>();
		for (int i=1;i<=iterationCount;i++){

			// The flag is reset each iteration, so a failure or an unmatched keyword ends only the
			// current iteration and the next one still starts.
			exceptionOccured=false;
			
			dataTable.setToCurrentIteration(i);
			report.setCurrentIteration(i);
			for(Keyword keyword:currentTestCase.lstKeyword){

				if(keyword.className==null){
					System.out.println("step method is not matching : "+keyword.methodName);
					break;
				}

				report.addNewKeyword(keyword.methodName);
				dataTable.methodName=keyword.methodName;
				setDataTableSubIteration(dataTable, keyword.methodName);
				if(!mapObject.containsKey(keyword.className)){
					stepDefnClass = Class.forName(keyword.className);
					constructor= stepDefnClass.getConstructor(new Class[] {DataClass.class});
					stepDefnInstance=constructor.newInstance(dataClassInstance);
					mapObject.put(keyword.className, stepDefnInstance);

					
					if(HelperClass.baseModel.managePOMObjects){
						HashMap<String, Boolean> classMap=new HashMap<String, Boolean>(); 
						for(String poObj:ExecutionSession.lstPOObjects){
							classMap.put(poObj, false);
						}
						
						//Manage the data and tree of POM
						classFieldMap.put(keyword.className, classMap);
					}
					
				}else
					stepDefnInstance=mapObject.get(keyword.className);

				stepDefnMethod=stepDefnInstance.getClass().getMethod(keyword.methodName);
				
				try{

					stepDefnMethod.invoke(stepDefnInstance);
					
				}catch(InvocationTargetException invocationException){
					exceptionOccured=true;
					if(invocationException.getTargetException().toString().contains("NullPointerException") && !invocationException.getTargetException().toString().contains("NoSuchWindowException")){
						report.addNullErrorStep();
					} 
					else if(invocationException.getTargetException().toString().contains("NoSuchWindowException"))
						report.browserClosedStep();
					else if(!"Custom Error".equals(String.valueOf(invocationException.getTargetException().getMessage()).trim()))
						report.addErrorStep();
				}
				if(exceptionOccured)
					break;
				keyword=null;
			}
			
		}
		report.generateFooter();

		Driver.quitDriver(driver, currentTestCase.sauceLabFlag);

	}

	/**
	 * Runs test cases in parallel, at most runNoofThreads at a time. The same KeywordRunTestCase
	 * object is handed to the executor for every case after setTestCase.
	 */
	public void executeOnSauceLab() throws Exception{

		KeywordRunTestCase runTestCases=new KeywordRunTestCase();
		
		if(ExecutionSession.lstTestCase.isEmpty()){
			HomerLogger.getInstance().severe("Please select 'Yes' in RunManager.xls file, No test case has been selected for execution.");
			System.exit(0);
		}
	
		List<TestCase> lstSauceLabTC=ExecutionSession.lstTestCase;
		
		int count = lstSauceLabTC.size();
		int runTestCaseCount = 0;
		
		// The slot count is the smaller of the case count and runNoofThreads; example: 10 cases
		// and 4 threads give 4 slots, while 3 cases and 4 threads give 3.
		if(lstSauceLabTC.size() != 0 && lstSauceLabTC.size() < HelperClass.baseModel.runNoofThreads){
			runTestCaseCount = lstSauceLabTC.size();
		}else if(lstSauceLabTC.size() == 0){
			runTestCaseCount = 0;
		}else{
			runTestCaseCount = HelperClass.baseModel.runNoofThreads;
		}
		ExecutorService servicePoolSauceLab = null;
		if(runTestCaseCount > 0){
			servicePoolSauceLab = Executors.newFixedThreadPool(runTestCaseCount);
		}


		int threadCnt = 0;    
		List<Integer> lstTestCasesInExecution = new ArrayList<Integer>();
		int runningThreadCount = 0;
		int testCaseIndex = -1;
		
		int threadWait = 1500;
		
		// The pause after a slot frees is 700 ms when fewer than 50 slots are in use and 1500 ms
		// otherwise.
		if(runTestCaseCount < 50){
			threadWait = 700;
		}

		if (count != 0){
			while(threadCnt < count){
				// A pool that has been shut down is replaced with a fresh fixed-size pool before
				// more cases are submitted.
				if(servicePoolSauceLab.isShutdown()){
					servicePoolSauceLab = Executors.newFixedThreadPool(runTestCaseCount);
				}

				// When every slot holds a submitted case, this waits for one of them to report
				// completion before submitting more.
				if(lstTestCasesInExecution.size() >= runTestCaseCount){
					//Find idle thread

					testCaseIndex = getTestCaseExecuted(lstTestCasesInExecution, lstSauceLabTC);
					// The Integer cast makes remove drop the element with that value, not the
					// element at that position; example: with [0, 1, 2] and index 1 finished, the
					// list becomes [0, 2].
					lstTestCasesInExecution.remove((Integer)testCaseIndex);
					// Shutdown lets tasks already submitted finish but accepts no new ones, so
					// further cases go to the new single-thread executor.
					servicePoolSauceLab.shutdown();
					servicePoolSauceLab = Executors.newSingleThreadExecutor();
					Thread.sleep(threadWait);
					runningThreadCount--;
				}
				// threadCnt is the position of the next case to submit; slots fill until the limit
				// or the end of the list.
				while(runningThreadCount < runTestCaseCount && threadCnt < count){
					runningThreadCount ++;
					lstTestCasesInExecution.add(threadCnt);
					TestCase testCase=lstSauceLabTC.get(threadCnt);
					runTestCases.setTestCase(testCase);
					servicePoolSauceLab.execute(runTestCases);
					threadCnt ++ ;
					Thread.sleep(800);
				}

			}
			// This will make the executor accept no new threads
			// and finish all existing threads in the queue
			servicePoolSauceLab.shutdown();
			// Wait until all threads are finish
			servicePoolSauceLab.awaitTermination(15000, TimeUnit.SECONDS);
		}
		
		// Only the last executor is awaited above, so completion is confirmed by polling each
		// case's flags.
		waitForTestCaseExecuted(lstSauceLabTC);
		
		try	{
			SummaryReport report=new SummaryReport();
			report.generateFinalSummaryReport();
		} catch (Exception ex) {
			HomerLogger.getInstance().severe(ex.getMessage());
		}
	}
	
	/**
	 * Same slot scheduling as executeOnSauceLab, with executeMultiBrowser set on the runner. An
	 * empty list skips the loop and exits nothing.
	 */
	public void executeMultiBrowserSauceLab() throws Exception{

		KeywordRunTestCase runTestCases=new KeywordRunTestCase();
		runTestCases.executeMultiBrowser=true;		
		List<TestCase> lstSauceLabTC=ExecutionSession.lstTestCase;
		
		int count = lstSauceLabTC.size();
		int runTestCaseCount = 0;
		
		// With an empty list the slot count falls back to runNoofThreads, but count is 0 so
		// nothing is submitted.
		if(ExecutionSession.lstTestCase.size() != 0 && ExecutionSession.lstTestCase.size() < HelperClass.baseModel.runNoofThreads){
			runTestCaseCount = ExecutionSession.lstTestCase.size();
		}else{
			runTestCaseCount = HelperClass.baseModel.runNoofThreads;
		}
		ExecutorService servicePoolSauceLab = null;
		if(runTestCaseCount > 0){
			servicePoolSauceLab = Executors.newFixedThreadPool(runTestCaseCount);
		}


		int threadCnt = 0;    
		List<Integer> lstTestCasesInExecution = new ArrayList<Integer>();
		int runningThreadCount = 0;
		int testCaseIndex = -1;
		
		int threadWait = 1500;
		
		if(runTestCaseCount < 50){
			threadWait = 700;
		}

		if (count != 0){
			while(threadCnt < count){
				if(servicePoolSauceLab.isShutdown()){
					servicePoolSauceLab = Executors.newFixedThreadPool(runTestCaseCount);
				}

				if(lstTestCasesInExecution.size() >= runTestCaseCount){
					//Find idle thread

					testCaseIndex = getTestCaseExecuted(lstTestCasesInExecution, lstSauceLabTC);
					lstTestCasesInExecution.remove((Integer)testCaseIndex);
					servicePoolSauceLab.shutdown();
					servicePoolSauceLab = Executors.newSingleThreadExecutor();
					Thread.sleep(threadWait);
					runningThreadCount--;
				}
				while(runningThreadCount < runTestCaseCount && threadCnt < count){
					runningThreadCount ++;
					lstTestCasesInExecution.add(threadCnt);
					TestCase testCase=lstSauceLabTC.get(threadCnt);
					runTestCases.setTestCase(testCase);
					servicePoolSauceLab.execute(runTestCases);
					threadCnt ++ ;
					Thread.sleep(800);
				}

			}
			// This will make the executor accept no new threads
			// and finish all existing threads in the queue
			servicePoolSauceLab.shutdown();
			// Wait until all threads are finish
			servicePoolSauceLab.awaitTermination(15000, TimeUnit.SECONDS);
		}
		
		waitForTestCaseExecuted(lstSauceLabTC);
		
		try	{
			SummaryReport report=new SummaryReport();
			report.generateSummaryReport();
		} catch (Exception ex) {
			HomerLogger.getInstance().severe(ex.getMessage());
		}
	}
	
	
	/**
	 * Runs every browser copy of one test case, looked up in multiBrowserMap by test case name.
	 * The pool gets one thread per entry in lstSauceCapability. It then totals the copies' results
	 * into the parent case and builds the multi-browser report.
	 */
	public static void runSauceMultiBrowser(TestCase testCase) throws Exception{
		KeywordRunTestCase runTestCases=new KeywordRunTestCase();
		if(ExecutionSession.lstTestCase.isEmpty()){
			HomerLogger.getInstance().severe("Please select 'Yes' in RunManager.xls file, No test case has been selected for execution.");
			System.exit(0);
		}
	
		int runTestCaseCount = ExecutionSession.lstSauceCapability.size();		
		ExecutorService servicePoolSauceLab = null;
		if(runTestCaseCount > 0){
			servicePoolSauceLab = Executors.newFixedThreadPool(runTestCaseCount);
		}
		List<TestCase> lstSauceTC=ExecutionSession.multiBrowserMap.get(testCase.testCaseName);
		
		for(TestCase browserTc: lstSauceTC){
			runTestCases.setTestCase(browserTc);
			servicePoolSauceLab.execute(runTestCases);
			Thread.sleep(700);
		}
		servicePoolSauceLab.shutdown();
		servicePoolSauceLab.awaitTermination(15000, TimeUnit.SECONDS);
		
		setSauceLabTcStatus(testCase, lstSauceTC);
		Report rptTCMultiBrowser=new Report();
		rptTCMultiBrowser.generateSauceMultiBrowser(lstSauceTC);
	}
	
	
	/**
	 * Example: copies with 5 passed and 0 failed, and 4 passed and 1 failed, give 9 passed, 1
	 * failed and FAIL; an empty list gives 0, 0 and PASS.
	 */
	public static void setSauceLabTcStatus(TestCase testCase, List<TestCase> lstSauceTc) {
		int noOfStepsPassed=0;
		int noofStepsFailed=0;
		for(TestCase sauceTC: lstSauceTc){
			noOfStepsPassed+=sauceTC.noOfStepsPassed;
			noofStepsFailed+=sauceTC.noOfStepsFailed;
		}
		
		testCase.noOfStepsPassed=noOfStepsPassed;
		testCase.noOfStepsFailed=noofStepsFailed;
		if(noofStepsFailed > 0){
			testCase.overAllResult=EnumClass.OverAllResult.FAIL;
		}
		else
			testCase.overAllResult=EnumClass.OverAllResult.PASS;
		
	}

	// Busy-waits until one of the running test cases has completed and returns its index
	public int getTestCaseExecuted(List<Integer> lstTcToBeexecuted, List<TestCase> lstSauceLabTc) {
		// A case counts as finished only when overAllResult is set and executionCompleted is true.
		// The loop has no sleep and ends only on such a match, so a non-empty list is required and
		// -1 is never returned.
		int returnTCIndex = -1;
		boolean anyExecCompleted = false;
		while(! anyExecCompleted){
			for(Integer testCaseIndex: lstTcToBeexecuted){
				if (lstSauceLabTc.get(testCaseIndex).overAllResult != null){
					if(lstSauceLabTc.get(testCaseIndex).executionCompleted){
						returnTCIndex = testCaseIndex;
						anyExecCompleted = true;
						break;
					}
				}
			}
		}
		return returnTCIndex;
	}
	
	/**
	 * The first pass collects cases that have a result but are not yet completed; later passes
	 * recheck only those. Cases whose overAllResult is still null are never waited on. It ends
	 * when all collected cases are complete, or when the time between start and end reaches the
	 * limit.
	 */
	public void waitForTestCaseExecuted(List<TestCase> lstSauceLabTc) {
		boolean allTCExecute = false;
		
		List<TestCase> lstTCNotExecuted=new ArrayList<TestCase>();
		boolean fstExecution=true;
		

		boolean tcExecutionCompleted=true;
		Date start = new Date();
		Date end = new Date();		
		start = new Date();
		while(! allTCExecute){
			allTCExecute = false;
			tcExecutionCompleted=true;
			
			if(fstExecution){
				for(TestCase testCase: lstSauceLabTc){
					if(testCase.overAllResult != null){
						if(!testCase.executionCompleted){
							lstTCNotExecuted.add(testCase);
							tcExecutionCompleted=false;
						}
					}
				}
				if(tcExecutionCompleted)
					allTCExecute=true;
				fstExecution=false;
			}else{
				
				for(TestCase testCase: lstTCNotExecuted){
					if(testCase.overAllResult != null){
							if(!testCase.executionCompleted){
							tcExecutionCompleted=false;
							break;
						}
					}
				}
				if(tcExecutionCompleted)
					allTCExecute=true;
				
			}
			
			// 1000000 ms is 1000 seconds, about 16.7 minutes. end is refreshed after this check,
			// so the elapsed time seen here lags by one pass.
			if(allTCExecute || end.getTime() - start.getTime() >= 1000000){
				break;
			}
			end = new Date();
		}
	}
}
