/*
 * Runs the selected non-BDD test cases in the mode named by the configured execution run type,
 * then writes failed cases to Excel, builds the final summary report, and optionally opens it and
 * sends email. Each mode walks the shared static lists from ExecutionSession (test cases,
 * per-browser copies, grid nodes, Sauce capabilities) and hands each TestCase to a runner, either
 * in the calling thread or through fixed thread pools. The pools are filled, shut down and awaited
 * batch by batch, or once per logical case. runOneIteration and runMultipleIterations map a case's
 * category to a class under com.ixrovel.executionclasses and build it with the TestCase. They
 * derive a lower-camel method name from the case name, invoke it by reflection, and frame it with
 * header, footer and end-of-case calls on the superclass. The static exceptionOccured flag records
 * whether any of those reflective runs failed.
 */
package com.ixrovel.setup;

import static com.ixrovel.dao.ExecutionSession.isJenkinsExecute;
import static com.ixrovel.dao.ExecutionSession.lstAllBrowsersTC;
import static com.ixrovel.dao.ExecutionSession.lstCategoryClass;
import static com.ixrovel.dao.ExecutionSession.lstGridNode;
import static com.ixrovel.dao.ExecutionSession.lstSauceCapability;
import static com.ixrovel.dao.ExecutionSession.lstTestCase;
import static com.ixrovel.dao.ExecutionSession.multiBrowserMap;

import com.google.common.base.CaseFormat;
import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.helper.EmailHelper;
import com.ixrovel.helper.HelperClass;
import com.ixrovel.helper.QCHelper;
import com.ixrovel.helper.SauceLabLocalExecHelper;
import com.ixrovel.interfaceimpl.NonBDDRunTestCases;
import com.ixrovel.interfaces.IRunTestCases;
import com.ixrovel.logger.HomerLogger;
import com.ixrovel.model.CategoryClass;
import com.ixrovel.model.GridNode;
import com.ixrovel.model.TestCase;
import com.ixrovel.reports.Report;
import com.ixrovel.reports.SummaryReport;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class NonBDDRunner {
	/**
	 * Static, so one value is shared by every instance and thread; it is cleared only in
	 * executeTestCases and set to true by the reflective runners whenever the test method or its
	 * setup throws.
	 */
	static boolean exceptionOccured = false;
	
	public void runTestCases() throws Exception{
	
		// The mode is read once per run; any value not listed falls back to the same sequential
		// path as SingleThread.
		switch (HelperClass.baseModel.executionRunType) {
		case SingleThread:
			executeTestCases();
			break;
			
		case SauceLabs:
			executeOnSauceLab();
			break;
			
		case SauceLabMultiBrowser:
			executeMultiBrowserSauceLab();
			break;
			
		case MultiThread:
			executeMultipleTestCases();
			break;
		
		case MultiBrowser:
			executeMultipleBrowsers();
			break;
			
		case GridMultiBrowser:
			executeonGridMultiBrowser();
			break;

		case GridParallel:
			executeonGridParallely();
			break;
			
		default:
			executeTestCases();
			break;
		}
		
		// Runs after whichever mode returned, so failed cases from every mode reach the Excel
		// sheet before the final summary is built.
		TestSetUp.addFailedTCToExcel();
		//Generating Summary Report
		SummaryReport report = new SummaryReport();
		report.generateFinalSummaryReport();
		
		if(!isJenkinsExecute)
			report.openHTMLSummaryReport();
		
		if(HelperClass.baseModel.sendEmail){
			HomerLogger.getInstance().info("Sending Email to the Stakeholders");
			EmailHelper.sendEmail();
		}
		
	}
	
	public void executeTestCases() throws IOException{
		// Cleared at the start of a sequential run so a flag left by an earlier run does not carry
		// over; the other modes leave it as it is.
		exceptionOccured = false;
		// One runner instance serves every case here: each setTestCase replaces the current case
		// before runTestCase runs it in this thread.
		NonBDDRunTestCases runTestCases = (NonBDDRunTestCases) TestSetUp.getRunTestCase();
		try {
			
			// An empty selection ends the JVM with status 0, so nothing after this point,
			// including the reports in runTestCases, is reached.
			if(lstTestCase.isEmpty()){
				HomerLogger.getInstance().severe("Please select 'Yes' in RunManager.xls file, No test case has been selected for execution.");
				System.exit(0);
			}
			
			for (TestCase testCase : lstTestCase) {
				runTestCases.setTestCase(testCase);
				runTestCases.runTestCase();
			}
			
		} catch (Exception ex) {
			// An exception stops the loop, so the remaining cases are not run, but it is only
			// logged and the caller still goes on to the reports.
			HomerLogger.getInstance().severe(ex.getMessage());
		}
		
	}
	
	/**
	 * 
	 * This method is used to execute multiple test cases at a time using Java's Executor Service Class.
	 * 
	 * @throws Exception
	 */
	public void executeMultipleTestCases() throws Exception{
		// Obtained as the interface and cast to Runnable at submit time, so TestSetUp must return
		// a runner that implements Runnable or the cast throws ClassCastException.
		IRunTestCases runTestCases = TestSetUp.getRunTestCase();

		if(lstTestCase.isEmpty()){
			HomerLogger.getInstance().severe("Please select 'Yes' in RunManager.xls file, No test case has been selected for execution.");
			System.exit(0);
		}
		
		int count = lstTestCase.size();
		int runTestCaseCount = 0;	
			// Pool size is the smaller of the case count and runNoofThreads: 3 cases with 5
			// threads gives a pool of 3, 12 cases with 5 threads gives 5. A runNoofThreads of zero
			// or less makes newFixedThreadPool throw IllegalArgumentException.
			if (lstTestCase.size() < HelperClass.baseModel.runNoofThreads){
				runTestCaseCount = lstTestCase.size();
			} else{
				runTestCaseCount = HelperClass.baseModel.runNoofThreads;
			}

		ExecutorService servicePool = Executors.newFixedThreadPool(runTestCaseCount);
		int threadCnt = 0;
		// Cases go out in batches of at most runTestCaseCount; after each batch the pool is shut
		// down and awaited, then a new pool serves the next batch. With 12 cases and a pool of 5
		// the batches are 5, 5 and 2.
		while(threadCnt < count ){
			// A shut-down pool rejects new tasks, so every pass after the first needs a fresh
			// pool.
			if(servicePool.isShutdown()){
				servicePool = Executors.newFixedThreadPool(runTestCaseCount);
			}
			for (int i = 0; i < runTestCaseCount && threadCnt < count; i++) {
				TestCase testCase = lstTestCase.get(threadCnt);
				runTestCases.setTestCase(testCase);
				servicePool.execute((Runnable) runTestCases);
				threadCnt++;
				// Submissions are spaced one second apart, including after the last one, so a
				// batch of 5 takes at least five seconds to hand out.
				Thread.sleep(1000);
			}
			servicePool.shutdown();
			// awaitTermination returns false on timeout instead of throwing, so a batch still
			// running after 8000 seconds does not stop the next batch from starting.
			servicePool.awaitTermination(8000, TimeUnit.SECONDS);
		}
		try{
				//Generating Summary Report
				SummaryReport report = new SummaryReport();
				// A failure while building this per-mode report is only logged; runTestCases still
				// goes on to the final summary.
				report.generateSummaryReport();
		   }catch (Exception ex) {
			   HomerLogger.getInstance().severe(ex.getMessage());
 		   }

	}

	public void executeOnSauceLab() throws Exception {
		NonBDDRunTestCases runTestCases = (NonBDDRunTestCases) TestSetUp.getRunTestCase();

		if(lstTestCase.isEmpty()){
			HomerLogger.getInstance().severe("Please select 'Yes' in RunManager.xls file, No test case has been selected for execution.");
			System.exit(0);
		}
		// Cases are split on sauceLabFlag: flagged ones run in the Sauce Labs pool below, the rest
		// on a separate helper thread. When none is flagged the local list stays the whole
		// lstTestCase.
		List<TestCase> lstSauceLabTC = getSauceLabTC();
		List<TestCase> lstLocalExecTC = lstTestCase;
		if (lstSauceLabTC.size() > 0) {
			lstLocalExecTC = getLocalExecTC();
		}
		
		SauceLabLocalExecHelper sauceLabLocalExecHelper = null;
		// This holds whenever either list is non-empty, and lstTestCase cannot be empty here, so
		// the local helper thread is started on every run that gets this far.
		if (lstSauceLabTC.size() > 0 ||( lstSauceLabTC.size() == 0 && lstLocalExecTC.size() > 0)) {
			// executeLocal Exec test cases
			sauceLabLocalExecHelper = new SauceLabLocalExecHelper();
			// The helper reads its work from this public field, so it has to be set before the
			// thread starts.
			sauceLabLocalExecHelper.lstLocalExecTC = lstLocalExecTC;
			Thread sauceLabLocalThread = new Thread(sauceLabLocalExecHelper);
			sauceLabLocalThread.start();
		}

		int count = lstSauceLabTC.size();
		int runTestCaseCount = 0;
		// Pool size is 0 when nothing is flagged, otherwise the smaller of the flagged count and
		// runNoofThreads; for example 2 flagged cases with 4 threads give a pool of 2.
		if (lstSauceLabTC.size() != 0 && lstSauceLabTC.size() < HelperClass.baseModel.runNoofThreads) {
			runTestCaseCount = lstSauceLabTC.size();
		}else if(lstSauceLabTC.size() == 0){
			runTestCaseCount = 0;
		} else{
			runTestCaseCount = HelperClass.baseModel.runNoofThreads;
		}
		ExecutorService servicePoolSauceLab = null;
		if(runTestCaseCount > 0)
			servicePoolSauceLab = Executors.newFixedThreadPool(runTestCaseCount);
		int threadCnt = 0;
		// The pool is only created and used when some cases are flagged; the batch loop works like
		// the one in executeMultipleTestCases.
		if(count != 0){
			while (threadCnt < count) {
				if (servicePoolSauceLab.isShutdown()) {
					servicePoolSauceLab = Executors.newFixedThreadPool(runTestCaseCount);
				}
				for (int i = 0; i < runTestCaseCount && threadCnt < count; i++) {
					TestCase testCase = lstSauceLabTC.get(threadCnt);
					runTestCases.setTestCase(testCase);
					servicePoolSauceLab.execute(runTestCases);
					threadCnt++;
					Thread.sleep(1000);
				}
				servicePoolSauceLab.shutdown();
				servicePoolSauceLab.awaitTermination(8000, TimeUnit.SECONDS);
			}
		}
		// Spins until the helper sets isLocalExecutionCompleted, so the summary below covers both
		// the Sauce Labs cases and the local ones.
		while (!sauceLabLocalExecHelper.isLocalExecutionCompleted) {
			
		}
		// Now SauceLab thread and Local Execution thread has been completed
		try {
			// Generating Summary Report
			SummaryReport report = new SummaryReport();
			report.generateSummaryReport();
		} catch (Exception ex) {
			HomerLogger.getInstance().severe(ex.getMessage());
		}
	}
	
	/**
	 * Keeps list order; together with getLocalExecTC it splits lstTestCase on sauceLabFlag, each
	 * case landing in exactly one of the two lists.
	 */
	private List<TestCase> getSauceLabTC() {
		List<TestCase> lstSauceLabTc = new ArrayList<TestCase>();
		for (TestCase testCase : lstTestCase) {
			if (testCase.sauceLabFlag) {
				lstSauceLabTc.add(testCase);
			}
		}
		return lstSauceLabTc;
	}

	private List<TestCase> getLocalExecTC() {
		List<TestCase> lstLocalExecTc = new ArrayList<TestCase>();
		for (TestCase testCase : lstTestCase) {
			if (!testCase.sauceLabFlag) {
				lstLocalExecTc.add(testCase);
			}
		}
		return lstLocalExecTc;
	}
	
	
	public void executeonGridParallely() throws Exception {
		NonBDDRunTestCases runTestCases = (NonBDDRunTestCases) TestSetUp.getRunTestCase();
		
		// Concurrency is capped by the number of grid nodes: 6 cases over 4 nodes gives a pool of
		// 4. If either list is empty the size is 0 and newFixedThreadPool throws
		// IllegalArgumentException.
		int count = lstTestCase.size();
		int runTestCaseCount = 0;		
		if (lstTestCase.size() < lstGridNode.size())
			runTestCaseCount = lstTestCase.size();
		else
			runTestCaseCount = lstGridNode.size();

		ExecutorService servicePool = Executors.newFixedThreadPool(runTestCaseCount);
		int gridExecCnt = 0;
		// Unlike the batch modes, the pool is not shut down between batches; pacing comes from
		// getAvailableGrid, which blocks until some node is marked available.
		while(gridExecCnt < count ){
			if (servicePool.isShutdown())
				servicePool = Executors.newFixedThreadPool(runTestCaseCount);
			for(int i = 0; i < runTestCaseCount && gridExecCnt < count ; i++){
				TestCase testCase = lstTestCase.get(gridExecCnt);
				// The node is claimed and stored in currentGrid before the case is handed to the
				// runner, and it stays unavailable until isAvailable is set back to true.
				testCase.currentGrid =  getAvailableGrid();
				runTestCases.setTestCase(testCase);
				servicePool.submit(runTestCases);
				gridExecCnt++;
				Thread.sleep(200);
			}
		}
		// Shutdown happens once after every case has been submitted, so the 8000-second wait
		// covers all of them together.
		servicePool.shutdown();		
		servicePool.awaitTermination(8000,TimeUnit.SECONDS);

		try {
			// Generating Summary Report
			SummaryReport report = new SummaryReport();
			report.generateSummaryReport();
			// Failed cases are written inside the same try, so an exception from the summary
			// report skips this write.
			TestSetUp.addFailedTCToExcel();
		} catch (Exception ex) {
			HomerLogger.getInstance().severe(ex.getMessage());
		}
	}
	
	// Busy-waits until a grid node is free, then marks it as taken.
	public GridNode getAvailableGrid(){
		GridNode gridNode = null;
			boolean isGridNodeAvailable = false;
			while (!isGridNodeAvailable) {
				// Scans in list order, so earlier nodes are preferred whenever several are free;
				// lstGridNode must hold a node that becomes available, or the outer loop keeps
				// spinning.
				for (GridNode node : lstGridNode) {
					if (node.isAvailable) {
						gridNode = node;
						gridNode.isAvailable = false;
						isGridNodeAvailable = true;
						break;
					}
				}
			}
		return gridNode;
	}
	
	
	
	public void executeMultipleBrowsers() throws Exception{
		long timeTaken = 0;
		long execution_time = 0;
		List<TestCase> lstMultiBrowserTC = new ArrayList<TestCase>();
		List<TestCase> lstRunTC = new ArrayList<TestCase>();

		// Runs one logical case at a time: every copy in lstAllBrowsersTC whose testCaseName
		// matches is submitted together, so the browsers of one case run in parallel while the
		// cases themselves run one after another.
		for (TestCase tstCase : lstTestCase) {
			lstRunTC.clear();
			execution_time = 0;
			// Sized to the configured browser count; a fresh pool is made for each case because
			// the previous one is shut down after its batch.
			ExecutorService servicePool = Executors.newFixedThreadPool(HelperClass.baseModel.lstRunBrowsers.size());
			for (TestCase browserTstCase : lstAllBrowsersTC) {
				timeTaken = 0;
				if (tstCase.testCaseName.equals(browserTstCase.testCaseName
						.toString())) {
					lstRunTC.add(browserTstCase);
					long startTime = System.currentTimeMillis();
					TestCase currentTestCase = browserTstCase;
					// startTime is stamped at submission rather than when a thread picks the task
					// up; the total below adds endTime minus startTime for each copy.
					browserTstCase.startTime = startTime;
					NonBDDRunTestCases runTestCases = (NonBDDRunTestCases) TestSetUp.getRunTestCase();
					runTestCases.setTestCase(currentTestCase);
					servicePool.submit(runTestCases);
				}
			}
			servicePool.shutdown();		
			servicePool.awaitTermination(8000,TimeUnit.SECONDS);
			Report rptTCMultiBrowser = new Report();
			// The detailed report receives only this case's browser copies, collected in lstRunTC,
			// which is cleared at the start of each pass.
			rptTCMultiBrowser.generateMultiBrowserDetailedReport(lstRunTC);
			
			//updating results
			try{
				// An ALM upload failure is logged and does not stop the loop from moving on to the
				// next case.
				if(HelperClass.baseModel.almUpdateResults){
					QCHelper qcHelper = new QCHelper();
					qcHelper.currentTestCase = tstCase;
					qcHelper.UploadResults();
				}			
			} catch (Exception ex) {
				HomerLogger.getInstance().severe(ex.getMessage());
			}
			
		}		
		// execution_time is summed here over all cases and their matching copies; for example two
		// browser copies taking 40000 ms and 55000 ms add 95000 ms.
		for (TestCase tstCase : lstTestCase) {
			for (TestCase browserTstCase : lstAllBrowsersTC) {
				if (tstCase.testCaseName.equals(browserTstCase.testCaseName
						.toString())) {
					execution_time += browserTstCase.endTime
							- browserTstCase.startTime;
				}
			}
		}

		
		try {			
			//Generating Summary Report
			SummaryReport report = new SummaryReport();
			report.generateSummaryReport(execution_time);
			// This mode opens the HTML summary itself without checking isJenkinsExecute.
			report.openHTMLSummaryReport();
			} catch (Exception ex) {
			HomerLogger.getInstance().severe(ex.getMessage());
		}
	}
	
	public void executeonGridMultiBrowser() throws Exception{
		long timeTaken = 0;
		long execution_time = 0;
		List<TestCase> lstMultiBrowserTC = new ArrayList<TestCase>();
		List<TestCase> lstRunTC = new ArrayList<TestCase>();		
		// Replaced at the start so the list holds only cases from this run; each case is appended
		// once all of its browser copies have been awaited.
		ExecutionSession.lstTestCaseExecuted = new ArrayList<TestCase>();

		for (TestCase tstCase : lstTestCase) {
			lstRunTC.clear();
			 			
			execution_time = 0;
			// Same per-case flow as executeMultipleBrowsers, but the pool is sized by the grid
			// node count and each case waits at most 2000 seconds; an empty node list makes
			// newFixedThreadPool throw IllegalArgumentException.
			ExecutorService servicePool = Executors.newFixedThreadPool(ExecutionSession.lstGridNode.size());
			for (TestCase browserTstCase : lstAllBrowsersTC) {
				timeTaken = 0;
				if (tstCase.testCaseName.equals(browserTstCase.testCaseName.toString())) {
					lstRunTC.add(browserTstCase);
					long startTime = System.currentTimeMillis();
					TestCase currentTestCase = browserTstCase;
					browserTstCase.startTime = startTime;
					NonBDDRunTestCases runTestCases = (NonBDDRunTestCases) TestSetUp.getRunTestCase();
					runTestCases.setTestCase(currentTestCase);
					servicePool.submit(runTestCases);					
				}
			}
			servicePool.shutdown();		
			servicePool.awaitTermination(2000,TimeUnit.SECONDS);
			Report rptTCMultiBrowser = new Report();
			ExecutionSession.lstTestCaseExecuted.add(tstCase);
			rptTCMultiBrowser.generateMultiBrowserDetailedReport(lstRunTC);
			
			//updating results
			try{
				if(HelperClass.baseModel.almUpdateResults){
					QCHelper qcHelper = new QCHelper();
					qcHelper.currentTestCase = tstCase;
					qcHelper.UploadResults();
				}			
			} catch (Exception ex) {
				HomerLogger.getInstance().severe(ex.getMessage());
			}			
		}		
		
		for (TestCase tstCase : lstTestCase) {
			for (TestCase browserTstCase : lstAllBrowsersTC) {
				if (tstCase.testCaseName.equals(browserTstCase.testCaseName.toString())) {
					execution_time += browserTstCase.endTime
							- browserTstCase.startTime;
				}
			}
		}

		
		try {			
			//Generating Summary Report
			SummaryReport report = new SummaryReport();
			report.generateSummaryReport(execution_time);
			} catch (Exception ex) {
			HomerLogger.getInstance().severe(ex.getMessage());
		}
	}
	
	public void executeMultiBrowserSauceLab() throws Exception {
		// Creates its own runner instead of asking TestSetUp and sets executeMultiBrowser on it;
		// this one runner is passed to every submission below.
		NonBDDRunTestCases runTestCases = new NonBDDRunTestCases();
		runTestCases.executeMultiBrowser = true;
		List<TestCase> lstSauceLabTC = lstTestCase;
		int count = lstSauceLabTC.size();
		int runTestCaseCount = 0;
		// The cap is the smaller of the case count and runNoofThreads; with no cases the else
		// branch takes runNoofThreads, but count is 0 so the pool is never used.
		if (lstTestCase.size() != 0 && lstTestCase.size() < HelperClass.baseModel.runNoofThreads) {
			runTestCaseCount = lstTestCase.size();
		} else {
			runTestCaseCount = HelperClass.baseModel.runNoofThreads;
		}
		ExecutorService servicePoolSauceLab = null;
		if(runTestCaseCount > 0)
			servicePoolSauceLab = Executors.newFixedThreadPool(runTestCaseCount);
		int threadCnt = 0;
		// lstTestCasesInExecution holds the indices into lstSauceLabTC counted as running, and
		// runningThreadCount tracks its size.
		List<Integer> lstTestCasesInExecution = new ArrayList<Integer>();
		int runningThreadCount = 0;
		int testCaseIndex = -1;
		if(count != 0){
			while (threadCnt < count) {
				if (servicePoolSauceLab.isShutdown()) {
					servicePoolSauceLab = Executors.newFixedThreadPool(runTestCaseCount);
				}
				// When every slot is taken, waits for any running case to finish, frees its slot
				// and switches to a single-thread executor for the next submission. Shutting down
				// the old pool lets its running tasks finish but accepts no more. With 3 slots and
				// 5 cases, indices 0, 1 and 2 go out first, then 3 and 4 as slots free up.
				if(lstTestCasesInExecution.size() >= runTestCaseCount){
					testCaseIndex = getTestCaseExecuted(lstTestCasesInExecution, lstSauceLabTC);
					// The cast to Object makes List.remove drop the matching value; remove(int)
					// would instead remove by position and could take the wrong entry or throw.
					lstTestCasesInExecution.remove((Object)testCaseIndex);
					servicePoolSauceLab.shutdown();
					servicePoolSauceLab = Executors.newSingleThreadExecutor();
					runningThreadCount--;
				}
				// Fills free slots; after the first pass only one slot is freed per loop, so one
				// case is added each time.
				while(runningThreadCount < runTestCaseCount && threadCnt < count){
					runningThreadCount++;
					lstTestCasesInExecution.add(threadCnt);
					TestCase testCase = lstSauceLabTC.get(threadCnt);
					runTestCases.setTestCase(testCase);
					servicePoolSauceLab.execute(runTestCases);
					threadCnt++;
					Thread.sleep(800);
				}
			}
			servicePoolSauceLab.shutdown();
			servicePoolSauceLab.awaitTermination(15000, TimeUnit.SECONDS);
		}
		// An extra wait, capped at about 1000000 ms, for cases that already have a result but are
		// not yet marked completed.
		waitForTestCaseExecuted(lstSauceLabTC);
		
		try {
			// Generating Summary Report
			SummaryReport report = new SummaryReport();
			report.generateSummaryReport();
		} catch (Exception ex) {
			HomerLogger.getInstance().severe(ex.getMessage());
		}
		
	}
	
	// Busy-waits until one of the running test cases has finished and returns its index.
	public int getTestCaseExecuted(List<Integer> lstTcToBeexecuted, List<TestCase> lstSauceLabTc){
		int returnTCIndex = -1;
		boolean anyExecCompleted = false;
		while(!anyExecCompleted){
			for(Integer testCaseIndex : lstTcToBeexecuted){
				// A case counts as finished only once it has an overAllResult and
				// executionCompleted is true; the first match in list order is returned. An empty
				// index list keeps this loop spinning.
				if(lstSauceLabTc.get(testCaseIndex).overAllResult != null){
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
	 * Waits until every case that has an overAllResult also has executionCompleted set, or until
	 * about 1000000 ms (roughly 16.7 minutes) have passed, whichever comes first.
	 */
	public void waitForTestCaseExecuted(List<TestCase> lstSauceLabTc){
		boolean allTCExecute = false;
		List<TestCase> lstTCNotExecuted = new ArrayList<TestCase>();
		boolean fstExecution = true;
		Date start = new Date();
		Date end = new Date();
		start = new Date();
		while(!allTCExecute){		
			allTCExecute = false;
			boolean tcExecutionCompleted = true;
			// The first pass records the cases that have a result but are not completed; later
			// passes only recheck that list. Cases whose overAllResult is still null are skipped
			// on both passes, so they never hold up the wait.
			if(fstExecution){
				for(TestCase testCase : lstSauceLabTc){
					if(testCase.overAllResult != null){
						if(!testCase.executionCompleted){
							lstTCNotExecuted.add(testCase);
							tcExecutionCompleted = false;
						}
					}
				}
				if(tcExecutionCompleted)
					allTCExecute = true;
				fstExecution = false;
			}else{
				for(TestCase testCase : lstTCNotExecuted){
					if(testCase.overAllResult != null){
						if(!testCase.executionCompleted){
							tcExecutionCompleted = false;
							break;
						}
					}
				}
				if(tcExecutionCompleted)
					allTCExecute = true;
			}
			
			// end is refreshed after this check, so the time limit is compared with the timestamp
			// taken on the previous pass; on the first pass end is about equal to start.
			if(allTCExecute || ((end.getTime() - start.getTime()) >= 1000000)){
				break;
			}
			end = new Date();
		}
	}
	
	
	/**
	 * Runs the browser variants of the given test case in parallel over the
	 * sauceLab multi Browser set up and sets the overall status of the test case.
	 * 
	 * @param testCase
	 * @throws Exception
	 */
	public static void runSauceMultiBrowser(TestCase testCase) throws Exception {
		NonBDDRunTestCases runTestCases = new NonBDDRunTestCases();
		if (lstTestCase.isEmpty()) {
			HomerLogger.getInstance().severe(
					"Please select 'Yes' in RunManager.xls file, No test case has been selected for execution.");
			System.exit(0);
		}
		// One thread per Sauce capability; the browser copies are looked up in multiBrowserMap by
		// the parent's testCaseName.
		int runTestCaseCount = lstSauceCapability.size();
		ExecutorService servicePoolSauceLab = null;
		if (runTestCaseCount > 0) {
			servicePoolSauceLab = Executors.newFixedThreadPool(runTestCaseCount);
		}
		List<TestCase> lstSauceTC = multiBrowserMap.get(testCase.testCaseName);
		for (TestCase browserTc : lstSauceTC) {
			runTestCases.setTestCase(browserTc);
			servicePoolSauceLab.execute(runTestCases);
			Thread.sleep(700);
		}
		servicePoolSauceLab.shutdown();
		servicePoolSauceLab.awaitTermination(15000, TimeUnit.SECONDS);

		// Runs after the pool has been awaited, so the step counts summed from the copies include
		// every copy that finished within 15000 seconds.
		setSauceLabTcStatus(testCase, lstSauceTC);

		Report rptTCMultiBrowser = new Report();
		rptTCMultiBrowser.generateSauceMultiBrowser(lstSauceTC);
	}

	public static void runOneIteration(TestCase testCase) throws Exception{
		String className = null;
		Class<?> clazz = null ; 
		Class<?> superClazz = null;
		Object classInstance = null ;
		StringBuilder errorLogBuilder = new StringBuilder();
		try {
			
			// The category match ignores case and surrounding whitespace; the first matching
			// CategoryClass supplies the simple class name, prefixed with
			// com.ixrovel.executionclasses.
			for(CategoryClass category : lstCategoryClass){
				if(category.getCategoryName().toLowerCase().trim().equals(testCase.category.toLowerCase().trim())){
					className = "com.ixrovel.executionclasses."+category.getClassName();
					break;
				}
			}
			if(className == null){
				HomerLogger.getInstance().severe("Class Name in ExecutionClassConfig.xml and Category in RunManager.xls does not match. Please make sure classname and category name should be same.");
				System.exit(0);
				}
			
			clazz = Class.forName(className);
			Constructor<?> constructor = null;
			// The execution class needs a public constructor taking a TestCase, since
			// getConstructor only finds public constructors.
			constructor = clazz.getConstructor(TestCase.class);
			classInstance = constructor.newInstance(testCase);
			// Lifecycle methods such as generateHeader, generateFooter, endTestCase and
			// addErrorStep are looked up as declared on the direct superclass, so the execution
			// class must extend the class that declares them directly.
			superClazz = classInstance.getClass().getSuperclass(); 
			
			// Invoking the test case method using Java Reflection.
			Method testCaseNameMethod = null;
			// Listed punctuation and then any other non-alphanumeric character become underscores,
			// one pass collapses double underscores, a single trailing underscore is dropped, and
			// Guava converts upper to lower camel. "Login Test (Valid)" becomes
			// Login_Test__Valid_, then Login_Test_Valid_, then Login_Test_Valid, then
			// login_Test_Valid. An empty name makes substring throw, which lands in the general
			// catch.
			String testCaseMethodName = testCase.testCaseName.replace(" ", "_").replace(".", "_")
					.replace(",", "_").replace("  ", "_").replace("/", "_");
			testCaseMethodName= testCaseMethodName.replace("+", "_").replace("-", "_").replace("(", "_").replace(")", "_");
			String methodName = testCaseMethodName.replaceAll("\\P{Alnum}", "_").replace(" ", "_").replace("__", "_");
			if(methodName.substring(methodName.length()-1).equalsIgnoreCase("_"))
				methodName = methodName.substring(0, methodName.length()-1);
			methodName = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_CAMEL, methodName);
			try{
				// getMethod finds only public no-argument methods, inherited ones included; when
				// none matches, the case is ended, a stub signature is printed and the JVM exits.
				testCaseNameMethod = classInstance.getClass().getMethod(methodName);
			}catch(java.lang.NoSuchMethodException ex){
				Method endTestCaseMethod = superClazz.getDeclaredMethod("endTestCase");
				endTestCaseMethod.invoke(classInstance);
				showMethodSignature(methodName, className, testCase.testCaseName);

				System.exit(0);
			}
			
			//Generating the header of Detailed Report
			Method generateHeaderMethod = superClazz.getDeclaredMethod("generateHeader");
			// The header is written only after the method has been found, so a missing method
			// leaves no report header.
			generateHeaderMethod.invoke(classInstance);
		
			//Invoking the test case method dynamically here
			try{
				// InvocationTargetException wraps whatever the test method threw: the exact
				// message Custom Error adds no step, a remote-browser communication failure adds a
				// browser-closed step, and any other failure adds a generic error step.
				testCaseNameMethod.invoke(classInstance);
			}catch(InvocationTargetException iTE){
				HomerLogger.getInstance().severe("Exception occured while invoking "+testCaseNameMethod);
				exceptionOccured = true;
				System.out.println("Target Invocation Exception : "+iTE.getTargetException().getMessage());
				// String.valueOf turns a null message into the text null, so these checks do not
				// throw on an exception without a message.
				if(!"Custom Error".equals(String.valueOf(iTE.getTargetException().getMessage()).trim())){
					if(String.valueOf(iTE.getTargetException().getMessage()).contains("Error communicating with the remote browser")){
						Method addErrorStepMethod = superClazz.getDeclaredMethod("browserClosedStep");
						addErrorStepMethod.invoke(classInstance);
					}
					else{
						Method addErrorStepMethod = superClazz.getDeclaredMethod("addErrorStep");
						addErrorStepMethod.invoke(classInstance);
					}
				}
				// The cause and its stack trace, one frame per line, go to the case's error log.
				errorLogBuilder.append(iTE.getCause());
				errorLogBuilder.append("\n");
				StackTraceElement[] elements = iTE.getCause().getStackTrace();
				for(StackTraceElement element : elements){
					errorLogBuilder.append(element.toString());
					errorLogBuilder.append("\n");
				} 
				HomerLogger.logTestCaseError(testCase, errorLogBuilder.toString());
				
			}finally{ 
				
				// Being in finally, footer and end-of-case run whether the method passed or
				// failed; an exception thrown by either goes to the general catch below.
				Method generateFooterMthd = superClazz.getDeclaredMethod("generateFooter");
				generateFooterMthd.invoke(classInstance);
				
				Method endTestCaseMthd = superClazz.getDeclaredMethod("endTestCase");
				endTestCaseMthd.invoke(classInstance);
			}
			
		}catch(ClassNotFoundException ex){
			// A missing execution class ends the JVM after logging the class name.
			HomerLogger.getInstance().severe("Class "+ className +" was not found. Please make sure "+className+ " class should exist before execution");
			System.exit(0);
		}catch(Exception ex){
			// Any other failure, such as a missing constructor, a failed lookup or a throw from a
			// lifecycle call, is logged; when the instance got as far as having a superclass, an
			// error step, footer and end are recorded.
			HomerLogger.getInstance().severe("Exception thrown while invoking the class "+className);
			exceptionOccured = true;
			if(superClazz != null){
				Method addErrorStepMethod = superClazz.getDeclaredMethod("addErrorStep");
				addErrorStepMethod.invoke(classInstance);
			
				Method generateFooterMethod = superClazz.getDeclaredMethod("generateFooter");
				generateFooterMethod.invoke(classInstance);
			
				Method endTestCaseMethod = superClazz.getDeclaredMethod("endTestCase");
				endTestCaseMethod.invoke(classInstance);
			}
			
			errorLogBuilder.append(ex.getCause());
			errorLogBuilder.append("\n");
			// Uses the cause's stack trace when there is one, otherwise the exception's own.
			StackTraceElement[] elements = (ex.getCause() == null ? ex : ex.getCause()).getStackTrace();
			for(StackTraceElement element : elements){
				errorLogBuilder.append(element.toString());
				errorLogBuilder.append("\n");
			} 
			HomerLogger.logTestCaseError(testCase, errorLogBuilder.toString());
		}finally{
			// Empties the buffer on every exit path, normal or exceptional.
			errorLogBuilder.delete(0, errorLogBuilder.length());
			errorLogBuilder = null;
		}
	}
	
	public static void runMultipleIterations(TestCase testCase,int iterationCount ) throws Exception{
		String className = null;
		Class<?> clazz = null ; 
		Class<?> superClazz = null;
		Object classInstance = null ;
		StringBuilder errorLogBuilder = new StringBuilder();
		try
		{
			for(CategoryClass category : lstCategoryClass){
				if(category.getCategoryName().toLowerCase().trim().equals(testCase.category.toLowerCase().trim())){
					className = "com.ixrovel.executionclasses."+category.getClassName();
					break;
				}
			}
			if(className == null){
				HomerLogger.getInstance().severe("Class Name in ExecutionClassConfig.xml and Category in RunManager.xls does not match. Please make sure classname and category name should be same.");
				System.exit(0);
				}
			
			clazz = Class.forName(className);
			Constructor<?> constructor = clazz.getConstructor(TestCase.class);
			classInstance = constructor.newInstance(testCase);
			superClazz = classInstance.getClass().getSuperclass();
			
			//Setting the total Iteration Count
			Method totalIterationCntMthd = superClazz.getDeclaredMethod("setTotalIterationCount",int.class);
			Object[] paramArray = {iterationCount};
			totalIterationCntMthd.invoke(classInstance,paramArray);
			
			//Generating the header of Detailed Report
			Method generateHeaderMethod = superClazz.getDeclaredMethod("generateHeader");
			// Here the header is written before the test method is looked up, so a missing method
			// still leaves a header behind.
			generateHeaderMethod.invoke(classInstance);
			
			// invoking the test case method using Java Reflection
			
			String testCaseMethodName = testCase.testCaseName.replace(" ", "_").replace(".", "_")
					.replace(",", "_").replace("  ", "_").replace("/", "_");
			testCaseMethodName= testCaseMethodName.replace("+", "_").replace("-", "_").replace("(", "_").replace(")", "_");
			String methodName = testCaseMethodName.replaceAll("\\P{Alnum}", "_").replace(" ", "_").replace("__", "_");
			if(methodName.substring(methodName.length()-1).equalsIgnoreCase("_"))
				methodName = methodName.substring(0, methodName.length()-1);
			methodName = CaseFormat.UPPER_CAMEL.to(CaseFormat.LOWER_CAMEL, methodName);		
			Method testCaseNameMethod = null;

			try{
				testCaseNameMethod = classInstance.getClass().getMethod(methodName);
			}catch(java.lang.NoSuchMethodException ex){
				Method endTestCaseMethod = superClazz.getDeclaredMethod("endTestCase");
				endTestCaseMethod.invoke(classInstance);
				
				showMethodSignature(methodName, className, testCase.testCaseName);
				
				System.exit(0);
			}
			
			//Invoking the test case method dynamically here
			for(int i=1;i<=iterationCount;i++)
			{
				// Iterations are numbered from 1 to iterationCount, each preceded by
				// setToCurrentIteration and a 500 ms pause; a count of 0 or less runs no iteration
				// but still writes the footer and end.
				HomerLogger.getInstance().info("Current Iteration is "+i);
				Method currentIterationMthd = superClazz.getDeclaredMethod("setToCurrentIteration",int.class);
				Object[] currentItrParamArray = {i};
				currentIterationMthd.invoke(classInstance,currentItrParamArray);
				Thread.sleep(500);		

				try{
					testCaseNameMethod.invoke(classInstance);}
				catch(InvocationTargetException iTE){
					// A failed iteration is logged and the loop moves on to the next one, except
					// for a remote-browser communication failure, which adds a browser-closed step
					// and stops all remaining iterations; the message Custom Error adds no step.
					HomerLogger.getInstance().severe("Exception occured while invoking "+testCaseNameMethod);
					if("Custom Error".equals(String.valueOf(iTE.getTargetException().getMessage()).trim()))
						System.out.println("Exception caught as link is not present");
					else{
						if(String.valueOf(iTE.getTargetException().getMessage()).contains("Error communicating with the remote browser")){
							Method addErrorStepMethod = superClazz.getDeclaredMethod("browserClosedStep");
							addErrorStepMethod.invoke(classInstance);
							break;
						}
						else{
						Method addErrorStepMethod = superClazz.getDeclaredMethod("addErrorStep");
						addErrorStepMethod.invoke(classInstance);
						}
					}
					
					exceptionOccured = true;
					errorLogBuilder.append(iTE.getCause());
					errorLogBuilder.append("\n");
					StackTraceElement[] elements = iTE.getCause().getStackTrace();
					for(StackTraceElement element : elements){
						errorLogBuilder.append(element.toString());
						errorLogBuilder.append("\n");
					} 
					HomerLogger.logTestCaseError(testCase, errorLogBuilder.toString());
				}
			}
			// Footer and end-of-case run here only when nothing escaped the loop; the catch below
			// adds an error step and ends the case without writing a footer.
			Method generateFooterMthd = superClazz.getDeclaredMethod("generateFooter");
			generateFooterMthd.invoke(classInstance);
			
			Method endTestCaseMthd = superClazz.getDeclaredMethod("endTestCase");
			endTestCaseMthd.invoke(classInstance);		

		}catch(Exception ex){
			// There is no separate ClassNotFoundException branch here, so a missing execution
			// class is logged and recorded like any other failure rather than ending the JVM.
			HomerLogger.getInstance().severe("Exception thrown while invoking the class "+className);
			if(superClazz != null){
				Method addErrorStepMethod = superClazz.getDeclaredMethod("addErrorStep");
				addErrorStepMethod.invoke(classInstance);
			}
			exceptionOccured = true;
			
			errorLogBuilder.append(ex.getCause());
			errorLogBuilder.append("\n");
			StackTraceElement[] elements = (ex.getCause() == null ? ex : ex.getCause()).getStackTrace();
			for(StackTraceElement element : elements){
				errorLogBuilder.append(element.toString());
				errorLogBuilder.append("\n");
			} 
			HomerLogger.logTestCaseError(testCase, errorLogBuilder.toString());
			
			if(superClazz != null){
				Method endTestCaseMthd = superClazz.getDeclaredMethod("endTestCase");
				endTestCaseMthd.invoke(classInstance);
			}
		}
	}
	
	/**
	 * The parent gets the summed step counts of its browser copies and fails if any step failed:
	 * copies with 10 passed and 0 failed, and 8 passed and 2 failed, give 18 passed, 2 failed and
	 * FAIL. An empty list gives 0, 0 and PASS.
	 */
	public static void setSauceLabTcStatus(TestCase testCase, List<TestCase> lstSauceTc){
		int noOfStepsPassed = 0;
		int noofStepsFailed = 0;
		
		for(TestCase sauceTC : lstSauceTc){
			noOfStepsPassed += sauceTC.noOfStepsPassed;
			noofStepsFailed += sauceTC.noOfStepsFailed;
		}
		testCase.noOfStepsPassed = noOfStepsPassed;
		testCase.noOfStepsFailed = noofStepsFailed;
		if(noofStepsFailed > 0)
			testCase.overAllResult = EnumClass.OverAllResult.FAIL;
		else
			testCase.overAllResult = EnumClass.OverAllResult.PASS;
	}
	
	/**
	 * Prints to standard output a Javadoc-style comment and an empty public void method with the
	 * derived name that throws Exception, ready to paste into the named class; for loginTest it
	 * prints public void loginTest() throws Exception { followed by blank lines and a closing
	 * brace.
	 */
	public static void showMethodSignature(String methodName,
			String className, String testCaseName) {
		System.out.println("\nPlease implement below method in class : "
				+ className);
		System.out
				.println("\n/**\n* Method for test case - "
						+ testCaseName + "\n* @throws Exception\n*/");
		String methodSignature = "public void ";

		String argsPart = "()";
		String endPart = " throws Exception { \n \n}";
		methodSignature = methodSignature + methodName + argsPart + endPart;

		System.out.println(methodSignature);
	}
}
