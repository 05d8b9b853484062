/*
 * Runs BDD scenarios by loading step-definition classes by name and invoking their methods through
 * reflection. runTestCases selects browser or device execution from the global
 * HelperClass.baseModel settings, then writes the failed-case Excel entries and the summary
 * report. The sequential, Sauce Labs and parallel-device paths push test cases through a
 * BDDRunTestCases runnable, which calls back into the static runScenario,
 * runScenarioMultipleIteration or runDevice methods here. Those methods share one DataClass, one
 * data table and one report across a scenario's step-definition instances, and can copy
 * page-object fields between those instances. Scheduling threads coordinate only by polling each
 * TestCase's overAllResult and executionCompleted fields.
 */
package com.ixrovel.setup;

import com.experitest.client.Client;
import com.ixrovel.dao.DataClass;
import com.ixrovel.dao.Driver;
import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.dao.MobileAppDriver;
import com.ixrovel.dao.Step;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.helper.DataTable;
import com.ixrovel.helper.EmailHelper;
import com.ixrovel.helper.HelperClass;
import com.ixrovel.helper.SauceLabLocalExecHelper;
import com.ixrovel.interfaceimpl.BDDRunTestCases;
import com.ixrovel.logger.HomerLogger;
import com.ixrovel.model.TestCase;
import com.ixrovel.reports.DeviceReport;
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

/**
 * All state lives in locals, parameters and the static ExecutionSession and HelperClass.baseModel
 * settings, so the class has no fields of its own.
 */
public class BDDRunner
 {
    /**
     * Top-level entry point: execute the selected cases, then report. Any exception thrown by the
     * execution methods skips every reporting step below.
     */
    public void runTestCases() throws Exception
    {
        // deviceAutomation false selects the browser (Selenium) path; true selects the device and
        // app path.
        if(!HelperClass.baseModel.deviceAutomation)  
        {  //means Selenium
            executeSeleniumTestCases();
        }
        else        
        { //Device + APP execution      
            executeDeviceTestCases();
        }  
        // Failed cases are written to Excel before the summary report is built from them.
        TestSetUp.addFailedTCToExcel();
          SummaryReport report= new SummaryReport();
          // The multi-browser Sauce Labs run type needs its own summary layout; every other run
          // type uses the final summary report.
          if(HelperClass.baseModel.executionRunType != EnumClass.RunType.SauceLabMultiBrowser)
          {
              report.generateFinalSummaryReport();
          }
          else
          {
              report.generateSummaryReportMB();
          }
        // The HTML report is opened only for local runs, not when
        // ExecutionSession.isJenkinsExecute is set.
        if(!ExecutionSession.isJenkinsExecute)  
        {  
            report.openHTMLSummaryReport();
        }    
        // Email is sent only after the summary report exists, and only when sendEmail is enabled.
        if(HelperClass.baseModel.sendEmail)
          {
                HomerLogger.getInstance().info("Sending Email to the Stakeholders");
                EmailHelper.sendEmail();
          }
    }
    
    /**
     * Maps the run type to a browser execution strategy. Any run type not listed, MultiThread
     * included, falls back to sequential execution exactly like SingleThread.
     */
    private void executeSeleniumTestCases() throws IOException, Exception
    {   
        switch(HelperClass.baseModel.executionRunType)
        {
            case SingleThread:
                        executeTestCases();                       
                        break;
            case SauceLabs:            
                        executeOnSauceLab();
                        break;
            case SauceLabMultiBrowser:
                        executeMultiBrowserSauceLab();
                        break;
            default:
                        executeTestCases();
                        break;
        }
    }
    
    /**
     * Only MultiThread runs devices in parallel. SingleThread and every other run type, including
     * the Sauce Labs ones, run device cases one after another.
     */
    private void executeDeviceTestCases() throws IOException, Exception
    {
       // Prints the chosen run type to standard output before the dispatch.
       System.out.println(HelperClass.baseModel.executionRunType);
       switch(HelperClass.baseModel.executionRunType)
       {
           case SingleThread:
                            executeTestCasesDevice();
                            break;
            case MultiThread:
                            executeOnDeviceParallel();
                            break;
            default:
                            executeTestCasesDevice();
                            break;
       }
    }
    
    /**
     * Runs every selected case in list order on the calling thread, reusing one BDDRunTestCases
     * instance by swapping its current test case before each run.
     */
    public void executeTestCases() throws IOException
    {        
        BDDRunTestCases runTestCases=(BDDRunTestCases)TestSetUp.getRunTestCase();
        try
        {
            // An empty selection ends the JVM with exit status 0 after logging, so nothing
            // downstream (reports, email) runs.
            if(ExecutionSession.lstTestCase.isEmpty())
            {
                HomerLogger.getInstance().severe("Please select 'Yes' in RunManager.xls file, No test case has been selected for execution.");
                System.exit(0);
            }
            // The loop sits inside the try block. An exception escaping any case's run therefore
            // also skips all later cases, not just the failing one.
            for(TestCase testCase : ExecutionSession.lstTestCase)
            {
                //Set Current TestCase to the runTestCases instance created above
                runTestCases.setTestCase(testCase);
                //Call the Run Test Case to run the current Test Case
                runTestCases.runTestCase();
            }
        }
        catch (Exception ex) 
        {
            // Only the message is logged, with no stack trace, and the method returns normally.
            HomerLogger.getInstance().severe(ex.getMessage());
        }
    }    
        
    /**
     * Single-iteration wrapper used by the runner. Exceptions from runScenario are printed, not
     * rethrown. The finally block always sets executionCompleted, which the polling in
     * getTestCaseExecuted and waitForTestCaseExecuted relies on to see a finished case.
     */
    public static void runOneIteration(TestCase testCase) throws Exception 
    {               
        try
        {
            runScenario(testCase); 
        }
        catch (Exception ex)
         {
            System.out.println(ex.getMessage());
        }
        finally
        {
            testCase.executionCompleted=true;
        }
   }
    
    /**
     * Unlike runOneIteration, this does not catch exceptions and does not set executionCompleted
     * itself.
     */
    public static void runMultipleIterations(TestCase testCase, int iterationCount) throws Exception 
    {            
         runScenarioMultipleIteration(testCase, iterationCount);            
    }
       
    //This method is used to run only one iteration of the test case execution
    public static void runScenario(TestCase currentTestCase) throws Exception 
    {  
      // Runs one iteration: build data, report, browser driver and DataClass, then invoke each
      // step's method in order. It stops at the first step whose method throws, and always quits
      // the driver in the finally block. A failed step sets this flag, which ends the step loop
      // after the current step.
      boolean exceptionOccured=false;
      DataTable dataTable=TestSetUp.getDataHelper(currentTestCase);
      Report report =new Report(currentTestCase);
      Driver driverClass=new Driver();
      // The RemoteWebDriver is created per scenario from the test case's settings. The report
      // receives it before setBrowserCapabilities so it can read the browser details.
      RemoteWebDriver driver=driverClass.getWebDriver(currentTestCase);   
      report.driver=driver;
      report.setBrowserCapabilities();
      // CommonData is loaded by class name and built with its no-arg constructor. This single
      // object is shared by every step-definition instance through DataClass.
      String className="com.ixrovel.dao.CommonData";
      Class<?> commonDataClass=Class.forName(className); 
      Object  commonData=commonDataClass.newInstance();
      // DataClass bundles the report, driver, data table and common data. Every step-definition
      // class must expose a public constructor taking exactly a DataClass, or getConstructor below
      // throws.
      DataClass dataClassInstance =new DataClass(report,driver, dataTable,commonData);
      report.generateHeader();      
      Class<?> stepDefnClass=null;
      Object stepDefnInstance=null; 
      Method stepDefnMethod=null;      
      Constructor<?> constructor=null;  
      // Caches one step-definition instance per class name for this scenario. Steps in the same
      // class therefore share instance fields. The initial capacity comes from
      // ExecutionSession.stepDefnClassCnt.
      HashMap<String,Object> mapObject = new HashMap<String,Object>(ExecutionSession.stepDefnClassCnt);   
      HashMap<String,Field> poMap =null;
     // poMap holds one key per page-object field name, starting with a null Field. managePOObjects
     // fills in the Field once a value has been copied for that name.
     if(HelperClass.baseModel.managePOMObjects)
     {
         poMap =new HashMap<String,Field>(ExecutionSession.lstPOObjects.size());
         for(String fieldname : ExecutionSession.lstPOObjects)
         {
             poMap.put(fieldname, null);
         }
     } 
    // Starts as the first step's class, so no page-object transfer happens before the first class
    // switch. The scenario must contain at least one step, because get(0) throws on an empty list.
    String prevClass= currentTestCase.scenario.lstSteps.get(0).className;
    // Maps each step class name to a per-field flag. A flag turns true once that page-object field
    // has been copied into the class's instance.
    HashMap<String, HashMap<String, Boolean>> classFieldMap = new HashMap<String, HashMap<String, Boolean>>();
      try
      {
        for(Step step : currentTestCase.scenario.lstSteps) 
        {  
            // A step with no resolved class means its text matched no step method. The loop stops,
            // but the footer is still generated below.
            if(step.className == null )
            {
                System.out.println("step method is not matching : " + step.stepDesc);
                break;
            }
            // The step is recorded in the report before its method runs, so any error reporting
            // below follows this step entry.
            report.addStepDetails(step.stepType, step.stepOriginalDesc);
            // The data table is told which step method is running before any sub-iteration
            // counting or data lookup for it.
            dataTable.methodName = step.methodName;
            if(currentTestCase.scenario.hasDataSheet)
            {
                setDataTableSubIteration(dataTable,step.methodName);
            }
          
           // First use of a class creates its instance. With POM management on, it also creates a
           // status map with every page-object field flagged false.
           if(!mapObject.containsKey(step.className))
           {  
               stepDefnClass=Class.forName(step.className) ;
               constructor = stepDefnClass.getConstructor(DataClass.class); 
               stepDefnInstance=constructor.newInstance(dataClassInstance);          
               mapObject.put(step.className,stepDefnInstance);
               if(HelperClass.baseModel.managePOMObjects)
                {
                    HashMap<String, Boolean> classMap =new HashMap<>();
                    for(String poObj: ExecutionSession.lstPOObjects)
                    {
                        classMap.put(poObj, false);
                    }
                    classFieldMap.put(step.className,classMap);
                }
           }
           else
           {
               stepDefnInstance = mapObject.get(step.className); 
           }  
         
           // Page-object fields are handed over only when the class differs from the previous
           // step's class, compared case-insensitively, so runs of steps in one class skip the
           // copy.
           if(HelperClass.baseModel.managePOMObjects && !prevClass.equalsIgnoreCase(step.className) )
            {
               managePOObjects(step,classFieldMap, mapObject,stepDefnInstance, poMap,prevClass);
            }
           
            // A single iteration uses only the first argument row. Every argument is passed as a
            // String, so the step method must declare one String parameter per argument.
            if(step.lstArgumentsToPass != null)
            {
                List<String> lstArg = step.lstArgumentsToPass.get(0);
                String[] dataArray =lstArg.toArray(new String[lstArg.size()]);
                Class<?>[] params = new Class[dataArray.length];
		for (int i = 0; i < dataArray.length; i++) 
                {
                    params[i] = String.class;
                }    
                // getDeclaredMethod finds only methods declared directly on the step class, public
                // or not, and not inherited ones. The no-argument path below uses getMethod, which
                // finds only public methods but includes inherited ones.
                stepDefnMethod = stepDefnInstance.getClass().getDeclaredMethod(step.methodName, params);
                Class<?>[] p = stepDefnMethod.getParameterTypes();
                if(dataArray.length == p.length)
                {
                    try
                    {
                    // Only InvocationTargetException, meaning the step method itself threw, is
                    // caught. Reflection failures such as a missing method or access errors
                    // propagate out of runScenario after the finally block quits the driver.
                    stepDefnMethod.invoke(stepDefnInstance, dataArray);
                    }
                    catch(InvocationTargetException iTE)
                            {
                              //this stepDefnMethod.invoke throws custom error given in step defintion , hence the below code check for the error type and accordingly report the step 
                              exceptionOccured= true;
                              System.out.println(iTE.getTargetException().toString());
                              // The error is classified by the target exception's text. A
                              // NullPointerException goes to addNullErrorStep, and a
                              // NoSuchWindowException goes to browserClosedStep. A message that
                              // trims to exactly "Custom Error" adds no further report entry.
                              // Anything else is reported through addErrorStep. String.valueOf
                              // turns a null message into "null", so trim is never called on null.
                              if(iTE.getTargetException().toString().contains("NullPointerException") && !iTE.getTargetException().toString().contains("NoSuchWindowException"))
                              {
                                    report.addNullErrorStep();
                              }
                              else if(iTE.getTargetException().toString().contains("NoSuchWindowException"))
                              {
                                    report.browserClosedStep();
                              }     
                              else if (!"Custom Error".equals(String.valueOf(iTE.getTargetException().getMessage()).trim())) 
                              {
                                    report.addErrorStep();   
                              }
                                
                            }
                }
                else
                {
                    // A count mismatch only prints a message. The step is skipped without marking
                    // a failure, and execution continues.
                    System.out.println("Parameters not matching for given step");
                }
            }
            else
            {
                // A step with no arguments must resolve to a public zero-parameter method,
                // possibly inherited.
                stepDefnMethod = stepDefnInstance.getClass().getMethod(step.methodName);
                try
                {
                    stepDefnMethod.invoke(stepDefnInstance);
                }
                catch(InvocationTargetException iTE)
                {
                    exceptionOccured= true;
                    // Same text-based classification as the argument path: null-pointer, then
                    // closed-window, then every other message except "Custom Error".
                    if(iTE.getTargetException().toString().contains("NullPointerException") && !iTE.getTargetException().toString().contains("NoSuchWindowException"))
                    {
                        report.addNullErrorStep();
                    }
                    else if(iTE.getTargetException().toString().contains("NoSuchWindowException"))
                    {
                        report.browserClosedStep();
                    }
                    else if(!"Custom Error".equals(String.valueOf(iTE.getTargetException().getMessage()).trim()))
                    {
                        report.addErrorStep();
                    }  
                } 
                
            }            
            // Stops the scenario at the first failing step. Because this check comes before the
            // prevClass update, prevClass still names the previous step's class when the loop
            // ends.
            if(exceptionOccured)
            {
                break;
            }
            prevClass = step.className;
            step =null;  
        }  
       // The scenario is cleared only after the loop finishes normally. If an exception escapes,
       // the finally block still runs but the scenario and the footer are left untouched.
       currentTestCase.scenario=null;
       report.generateFooter();  
      }
      finally
      {
       // The driver is always quit, even when reflection or setup inside the try throws. The
       // sauceLabFlag is passed so quitDriver can handle remote sessions.
       Driver.quitDriver(driver, currentTestCase.sauceLabFlag);
      }
    }
     /**
      * Counts how many times each step method has run within the current data iteration. The count
      * applies only when the current iteration's row has a non-empty SubIteration value. Example:
      * the first call for method "login" sets subIteration to 1, and the second reads 1,
      * increments it and stores 2.
      */
     private static void setDataTableSubIteration(DataTable dataTable, String methodName) 
     {
        // The containsKey check comes first so that get never returns null before isEmpty is
        // called.
        if(dataTable.currentItdataMap.containsKey("SubIteration") 
                    && !dataTable.currentItdataMap.get("SubIteration").isEmpty())
            {
                if(!dataTable.stepSubIterationMap.containsKey(methodName))
                {
                    dataTable.stepSubIterationMap.put(methodName, 1);
                    dataTable.subIteration=1;
                }
                else
                {
                    dataTable.subIteration=dataTable.stepSubIterationMap.get(methodName);
                    dataTable.subIteration++;
                    dataTable.stepSubIterationMap.put(methodName,dataTable.subIteration);                     
                }   
            }
     }
     
    /**
     * Copies page-object field values from the previous step's class instance into the current
     * one. The copy covers only fields whose flag is still false for the current class. The fields
     * are looked up on each instance's direct superclass, so every step-definition class must
     * extend a class that declares those fields by the names in ExecutionSession.lstPOObjects.
     */
    public static void managePOObjects(Step step, HashMap<String, HashMap<String, Boolean>> classFieldMap, HashMap<String, Object> mapObject,
            Object stepDefnInstance, HashMap<String, Field> poMap, String prevClass) throws Exception 
    {   
         Object prevBaseInstance;
         prevBaseInstance =null;
         // Requires an entry for the current class. One is created when the class is first
         // instantiated with POM management on, which is the only case in which this method is
         // called.
         HashMap<String, Boolean> currentClassPOStatus =classFieldMap.get(step.className);
         for(Map.Entry<String, Boolean> classEntry :currentClassPOStatus.entrySet() )
         {
              // Flags that are already true are skipped, so a field is copied into a given class
              // at most once through the flagging branch below.
              if(!Boolean.valueOf(classEntry.getValue().toString()))
                {                  
                    // Nothing is copied if the previous class has no cached instance.
                    if(mapObject.containsKey(prevClass))
                    {
                       prevBaseInstance = mapObject.get(prevClass); 
                       // A non-null Field here is a Field cached by an earlier successful copy,
                       // from any class.
                       Field mapField = poMap.get(classEntry.getKey());                       
                       if(mapField != null)
                       {
                            // The cached branch copies the value through the cached Field without
                            // setting the flag, so this copy repeats on every later switch into
                            // this class.
                            Field fnew =  stepDefnInstance.getClass().getSuperclass().getDeclaredField( classEntry.getKey().toString());
                            fnew.setAccessible(true);
                            fnew.set(stepDefnInstance,mapField.get( prevBaseInstance));  
                        }                      
                        else
                        {
                            Field fnew =  stepDefnInstance.getClass().getSuperclass().getDeclaredField( classEntry.getKey().toString());
                            fnew.setAccessible(true);                           
                            // Reads the field from the previous instance through the current
                            // class's superclass Field. This works when both step classes share
                            // that superclass. A null value leaves the flag false, so the copy is
                            // retried on the next class switch.
                            Object obj = fnew.get(prevBaseInstance);
                            if(obj  == null)
                            {
                                continue;
                            }
                             // The value is then re-read through the previous instance's own
                             // superclass Field. A non-null result is copied, cached in poMap and
                             // flagged as done.
                             Field fOld =  prevBaseInstance.getClass().getSuperclass().getDeclaredField( classEntry.getKey().toString());
                                fOld.setAccessible(true);                           
                                obj =	fOld.get(prevBaseInstance);
                            if(obj != null)
                            {
                                fnew =  stepDefnInstance.getClass().getSuperclass().getDeclaredField( classEntry.getKey().toString());
                                fnew.setAccessible(true);                               
                                fOld.setAccessible(true);  
                                fnew.set(stepDefnInstance,obj);
                                    // The key is matched case-insensitively, and the Field just
                                    // used is stored so later transfers of this name take the
                                    // cached branch.
                                    for(Map.Entry<String, Field> entry :  poMap.entrySet())
                                    {
                                        if(entry.getKey().toString().equalsIgnoreCase(classEntry.getKey().toString()))
                                        {
                                            entry.setValue(fnew);
                                            break;
                                        }
                                    }
                                // Marks the field as delivered to this class. Entry.setValue
                                // writes through to the HashMap held in classFieldMap.
                                classEntry.setValue(true);
                            }                            
                        }
                    } 
                }
        }  
    }

    //This method is used for multiple iteration of the test case execution
    public static void runScenarioMultipleIteration(TestCase currentTestCase, int iterationCount) throws Exception 
    {  
      // Runs all data iterations of a scenario in one browser session, reusing the same
      // step-definition instances, report and driver across iterations. The failure flag is reset
      // per iteration, so a failing step ends only its own iteration and the next one still runs.
      boolean exceptionOccured=false;
      // Argument rows must be padded to iterationCount before the loop, because iteration i reads
      // row i-1 of every step's argument list.
      setScenarioAddnIterationArgs(currentTestCase,iterationCount);   
      DataTable dataTable=TestSetUp.getDataHelper(currentTestCase);
      //Create Report instance to generate html report 
      Report report =new Report(currentTestCase);
      Driver driverClass=new Driver();
      RemoteWebDriver driver=driverClass.getWebDriver(currentTestCase);   
      report.driver=driver;
      report.setBrowserCapabilities();
      String className="com.ixrovel.dao.CommonData";
      Class<?> commonDataClass=Class.forName(className); 
      Object  commonData=commonDataClass.newInstance();
      DataClass dataClassInstance =new DataClass(report,driver, dataTable,commonData);
      // The report gets the total iteration count before the header is generated.
      report.setTotalIterationCount(iterationCount);
      report.generateHeader();     
      Class<?> stepDefnClass=null;
      Object stepDefnInstance=null; 
      Method stepDefnMethod=null;      
      Constructor<?> constructor = null;  
      HashMap<String,Object> mapObject = new HashMap<String,Object>(ExecutionSession.stepDefnClassCnt);
      HashMap<String,Field> poMap =null;      
      if(HelperClass.baseModel.managePOMObjects)
      {
          poMap =new HashMap<String,Field>(ExecutionSession.lstPOObjects.size());
          for(String fieldname : ExecutionSession.lstPOObjects)
          {
              poMap.put(fieldname, null);
          }
      } 
      // prevClass is not reset between iterations. The first step of iteration 2 is compared with
      // the last step run in iteration 1, which can trigger a page-object transfer.
      String prevClass= currentTestCase.scenario.lstSteps.get(0).className;
      // Instances and their page-object flags persist across all iterations, so fields copied in
      // iteration 1 are not copied again later through the flagging branch.
      HashMap<String, HashMap<String, Boolean>> classFieldMap = new HashMap<String, HashMap<String, Boolean>>();
      try
      {
        // Iterations are 1-based. Example: with iterationCount 3, i takes 1, 2 and 3, and the data
        // table and report are moved to each iteration before its steps run.
        for(int i=1;i<=iterationCount;i++)
        {
           exceptionOccured=false;
           dataTable.setToCurrentIteration(i);
           report.setCurrentIteration(i);
            for(Step step : currentTestCase.scenario.lstSteps) 
            {  
                if(step.className == null )
                {
                    System.out.println("step method is not matching : " + step.stepDesc);
                    break;
                }
               // Unlike runScenario, the data table and sub-iteration counter are updated before
               // the step is added to the report.
               dataTable.methodName = step.methodName;
               if(currentTestCase.scenario.hasDataSheet)
               {
                    setDataTableSubIteration(dataTable,step.methodName);
               }
               report.addStepDetails(step.stepType, step.stepOriginalDesc);
              if(!mapObject.containsKey(step.className))
              {  
                  stepDefnClass=Class.forName(step.className) ;
                  constructor = stepDefnClass.getConstructor(DataClass.class); 
                  stepDefnInstance=constructor.newInstance(dataClassInstance);           
                  mapObject.put(step.className,stepDefnInstance); 
                  if(HelperClass.baseModel.managePOMObjects)
                  {
                      HashMap<String, Boolean> classMap =new HashMap<>();
                      for(String poObj: ExecutionSession.lstPOObjects)
                      {
                          classMap.put(poObj, false);
                      }
                      classFieldMap.put(step.className,classMap);
                   }
              }
              else
              {
                  stepDefnInstance = mapObject.get(step.className); 
              } 
            if(HelperClass.baseModel.managePOMObjects && !prevClass.equalsIgnoreCase(step.className) )
            {
               managePOObjects(step,classFieldMap,mapObject,stepDefnInstance, poMap,prevClass);
            }
                if(step.lstArgumentsToPass != null)
                {
                    // Selects this iteration's argument row. Example: iteration 3 reads index 2,
                    // which exists because setScenarioAddnIterationArgs padded the list to at
                    // least three rows.
                    List<String> lstArg = step.lstArgumentsToPass.get(i-1);
                    String[] dataArray =lstArg.toArray(new String[lstArg.size()]);
                    Class<?>[] params = new Class[dataArray.length];
                    int loop;
                    for (loop = 0; loop < dataArray.length; loop++) 
                    {
                        params[loop] = String.class;
                    }    
                    stepDefnMethod = stepDefnInstance.getClass().getDeclaredMethod(step.methodName, params);
                    Class<?>[] p = stepDefnMethod.getParameterTypes();
                    if(dataArray.length == p.length)
                    {
                        try
                        {
                            stepDefnMethod.invoke(stepDefnInstance, dataArray);
                        }
                        catch(InvocationTargetException iTE)
                        {
                          //this stepDefnMethod.invoke throws custom error given in step defintion , hence the below code check for the error type and accordingly report the step 
                          exceptionOccured= true;
                          if(iTE.getTargetException().toString().contains("NullPointerException") && !iTE.getTargetException().toString().contains("NoSuchWindowException"))
                          {
                                report.addNullErrorStep();
                          }
                          else if(iTE.getTargetException().toString().contains("NoSuchWindowException"))
                          {
                                report.browserClosedStep();
                          }     
                          else if (!"Custom Error".equals(String.valueOf(iTE.getTargetException().getMessage()).trim())) 
                          {
                                report.addErrorStep();   
                          }                           
                        }
                    }
                    else
                    {
                        // As in runScenario, a parameter-count mismatch only prints a message and
                        // does not fail the iteration.
                        System.out.println("Parameters not matching for given step");
                    }
                }
                else
                {
                    stepDefnMethod = stepDefnInstance.getClass().getMethod(step.methodName);
                    try
                    {
                        stepDefnMethod.invoke(stepDefnInstance);
                    }
                    catch(InvocationTargetException iTE)
                    {
                        exceptionOccured= true;
                        // Same text-based error classification as runScenario: null-pointer, then
                        // closed-window, then every other message except "Custom Error".
                        if(iTE.getTargetException().toString().contains("NullPointerException") && !iTE.getTargetException().toString().contains("NoSuchWindowException"))
                        {
                            report.addNullErrorStep();
                        }
                        else if(iTE.getTargetException().toString().contains("NoSuchWindowException"))
                        {
                            report.browserClosedStep();
                        }
                        else if(!"Custom Error".equals(String.valueOf(iTE.getTargetException().getMessage()).trim()))
                        {
                            report.addErrorStep();
                        }  
                    } 
                }  
                // Here prevClass is updated before the failure check, so after a failing step it
                // names the failing step's class. runScenario does the opposite.
                prevClass = step.className;
                step =null;  
                if(exceptionOccured)
                {
                    break;
                }
            }
        }  
       // The scenario is cleared only after all iterations complete without an escaping exception.
       // The finally block below still quits the driver either way.
       currentTestCase.scenario=null;
       report.generateFooter();            
      }
      finally
      {
       Driver.quitDriver(driver, currentTestCase.sauceLabFlag);
      }
    }
    
    /**
     * Pads each step's argument rows up to iterationCount. Only the "~"-marked values from
     * stepDataTableValParams are carried into the new rows. Example: one existing row of two
     * arguments, iterationCount 3 and params ["~user","pwd"] gives two added rows, each
     * ["user",""]. Steps that already have enough rows are left as they are.
     */
    private static void setScenarioAddnIterationArgs(TestCase currentTestCase, int iterationCount) 
    {
        for(Step stepToExecute : currentTestCase.scenario.lstSteps)
        {
            if(stepToExecute.lstArgumentsToPass != null)
            {  
                // The column count comes from the first row, so stepDataTableValParams must have
                // at least that many entries, or get(j) throws.
                int lstArgsCount= stepToExecute.lstArgumentsToPass.size();
                int stepArgCount= stepToExecute.lstArgumentsToPass.get(0).size();
               
                if(lstArgsCount < iterationCount)
                { 
                        List<String> lstArgData =  stepToExecute.stepDataTableValParams;
                        String data="";
                        for(int i=0; i<(iterationCount-lstArgsCount);i++)
                        {
                            List<String> lstArgToAdd = new ArrayList<>();
                            for(int j=0; j<stepArgCount;j++)
                            {
                                data = lstArgData.get(j);
                                if(data.startsWith("~"))
                                {
                                    // replace removes every "~" in the value, not only the leading
                                    // one.
                                    lstArgToAdd.add(data.replace("~", ""));
                                }
                                else
                                {
                                    lstArgToAdd.add("");
                                }                                
                            }   
                            stepToExecute.lstArgumentsToPass.add(lstArgToAdd);
                        }                    
                }                
            }
            // The raw parameters are cleared for every step, with or without arguments, so a
            // second call cannot pad from them again.
            stepToExecute.stepDataTableValParams = null;
        }   
    }
    
     /**
      * Splits the selection into Sauce Labs and local cases. Local cases run on a separate helper
      * thread, while Sauce Labs cases run through a bounded sliding window of executors. The
      * method then waits for the local flag and for Sauce case completion before generating the
      * summary report.
      */
     public void executeOnSauceLab() throws Exception 
     {                     
            BDDRunTestCases runTestCases=(BDDRunTestCases)TestSetUp.getRunTestCase();
            if(ExecutionSession.lstTestCase.isEmpty())
            {
                HomerLogger.getInstance().severe("Please select 'Yes' in RunManager.xls file, No test case has been selected for execution.");
                System.exit(0);
            }
            List<TestCase> lstSauceLabTC=getSauceLabTC();
            List<TestCase>lstLocalExecTC=ExecutionSession.lstTestCase;
            if( lstSauceLabTC.size()>0)//If Sauce Lab test cases are available, only the rest run locally
            {
                lstLocalExecTC=getLocalExecTC();
            }
            SauceLabLocalExecHelper sauceLabLocalExecHelper=null;
            // This condition is true whenever either list is non-empty, so the local helper thread
            // is started even if only Sauce Labs cases exist.
            if( lstSauceLabTC.size() > 0 || (lstSauceLabTC.size() == 0  && lstLocalExecTC.size() > 0))
            {
               sauceLabLocalExecHelper =new SauceLabLocalExecHelper();
                sauceLabLocalExecHelper.lstLocalExecTC=lstLocalExecTC;
               Thread sauceLabLocalThread = new Thread(sauceLabLocalExecHelper);
               sauceLabLocalThread.start();
            }
            int count=lstSauceLabTC.size();
            int runTestCaseCount=0;
            // The window size is the smaller of the Sauce case count and runNoofThreads. Example:
            // 12 Sauce cases with runNoofThreads 5 gives 5, and 3 cases gives 3. With no Sauce
            // cases it stays 0, and no pool is created.
            if(lstSauceLabTC.size() != 0  && lstSauceLabTC.size() < HelperClass.baseModel.runNoofThreads )
            {
                runTestCaseCount=lstSauceLabTC.size();
            }
            else  if(lstSauceLabTC.size() == 0 ) 
            {
                runTestCaseCount=0;               
            }
            else
            {
                runTestCaseCount=HelperClass.baseModel.runNoofThreads;
            }
            ExecutorService servicePoolSauceLab=null;
            if(runTestCaseCount >0)
            {
                servicePoolSauceLab=Executors.newFixedThreadPool(runTestCaseCount);
            }
            
            int threadCnt=0;
            List<Integer> lstTestCasesInExecution=new ArrayList<>();
            int runningThreadCount=0;
            int testCaseIndex=-1; 
            // The pause after each freed slot is 700 ms for windows under 50 threads and 1500 ms
            // otherwise.
            int threadWait = runTestCaseCount < 50?700:1500;
            if(count != 0)
            {
            // Sliding window over case indices. When the window is full, the method blocks until
            // any case in it completes, drops that index, shuts the current executor and switches
            // to a new single-thread executor. Shutdown does not interrupt running tasks, so they
            // continue. Example: 7 cases, window 3: indices 0 to 2 start, one finishes, index 3
            // starts on its own executor, and so on.
            while(threadCnt < count)
            {
               // Once a single-thread executor is in use it has not been shut down here, so this
               // re-creation only happens if a shutdown executor is still current when the loop
               // comes back.
               if(servicePoolSauceLab.isShutdown())
               {
                   servicePoolSauceLab=Executors.newFixedThreadPool(runTestCaseCount);
               }
                if(lstTestCasesInExecution.size() >= runTestCaseCount)
                {
                    testCaseIndex=getTestCaseExecuted(lstTestCasesInExecution,lstSauceLabTC);
                    lstTestCasesInExecution.remove(Integer.valueOf(testCaseIndex));
                    servicePoolSauceLab.shutdown();
                    servicePoolSauceLab=Executors.newSingleThreadExecutor(); 
                    Thread.sleep(threadWait);
                    runningThreadCount--;
                }
               while(runningThreadCount < runTestCaseCount && threadCnt < count )
               {
                   runningThreadCount++;
                   lstTestCasesInExecution.add(Integer.valueOf(threadCnt));
                   TestCase testCase=lstSauceLabTC.get(threadCnt);
                   // The same runner instance is submitted each time with its current test case
                   // replaced first. Submissions are spaced 800 ms apart.
                   runTestCases.setTestCase(testCase);               
                   servicePoolSauceLab.execute(runTestCases); 
                   threadCnt++;
                   Thread.sleep(800);
               }      
            }
            // Only the most recent executor is awaited, for up to 15000 seconds. Cases on earlier,
            // already-shut executors are covered by the completion polling below.
            servicePoolSauceLab.shutdown();  
            servicePoolSauceLab.awaitTermination(15000,TimeUnit.SECONDS);            
            } 
            // Polls every 50 ms until the local helper reports that local execution is finished.
            while(!sauceLabLocalExecHelper.isLocalExecutionCompleted)
            {
                Thread.sleep(50);
            }
            waitForTestCaseExecuted(lstSauceLabTC);
            try
            {
                // A summary-report failure is only logged and does not propagate to runTestCases.
                SummaryReport report= new SummaryReport();
                report.generateSummaryReport();
            }
            catch(Exception ex)
            {
                HomerLogger.getInstance().severe(ex.getMessage());
            }
     }   

     /**
      * Runs every selected case in multi-browser mode using the same sliding-window scheduling as
      * executeOnSauceLab. There is no local split and no extra pause after a freed slot.
      */
     public void executeMultiBrowserSauceLab() throws Exception 
     {                     
            BDDRunTestCases runTestCases=new BDDRunTestCases();
            runTestCases.executeMultiBrowser=true;
            List<TestCase>lstSauceLabTC=ExecutionSession.lstTestCase;
            int count=lstSauceLabTC.size();
            int runTestCaseCount=0;
            // With no cases, the else branch still sizes the window to runNoofThreads, but count
            // is 0, so the scheduling loop is skipped.
            if(ExecutionSession.lstTestCase.size() != 0  && ExecutionSession.lstTestCase.size() < HelperClass.baseModel.runNoofThreads )
            {
                runTestCaseCount=ExecutionSession.lstTestCase.size();
            }
            else
            {
                runTestCaseCount=HelperClass.baseModel.runNoofThreads;
            } 
            ExecutorService servicePoolSauceLab=null;
            if(runTestCaseCount > 0)
            {
                servicePoolSauceLab=Executors.newFixedThreadPool(runTestCaseCount);
            }            
            int threadCnt=0;
            List<Integer> lstTestCasesInExecution=new ArrayList<>();
            int runningThreadCount=0;
            int testCaseIndex=-1;            
            if(count != 0)
            {
                while(threadCnt < count)
                {
                   if(servicePoolSauceLab.isShutdown())
                   {
                       servicePoolSauceLab=Executors.newFixedThreadPool(runTestCaseCount);
                   }
                    // When the window is full, the method blocks until some case in it completes,
                    // then continues on a fresh single-thread executor.
                    if(lstTestCasesInExecution.size() >= runTestCaseCount)
                    {
                        testCaseIndex=getTestCaseExecuted(lstTestCasesInExecution,lstSauceLabTC);
                        lstTestCasesInExecution.remove (Integer.valueOf(testCaseIndex));
                        servicePoolSauceLab.shutdown();
                        servicePoolSauceLab=Executors.newSingleThreadExecutor();                    
                        runningThreadCount--;
                    }
                   while(runningThreadCount < runTestCaseCount && threadCnt < count )
                   {
                       runningThreadCount++; 
                       lstTestCasesInExecution.add(Integer.valueOf(threadCnt));
                       TestCase testCase=lstSauceLabTC.get(threadCnt);
                       runTestCases.setTestCase(testCase);               
                       servicePoolSauceLab.execute(runTestCases); 
                       threadCnt++;
                       Thread.sleep(800);
                   }      
                }
                servicePoolSauceLab.shutdown();  
                servicePoolSauceLab.awaitTermination(15000,TimeUnit.SECONDS);            
            } 
          // Waits on the completion flags of all cases before building the summary report.
          waitForTestCaseExecuted(lstSauceLabTC);
          try
          {
              SummaryReport report= new SummaryReport();
              report.generateSummaryReport();
          }
          catch(Exception ex)
          {
              HomerLogger.getInstance().severe(ex.getMessage());
          }
     }
     /**
      * Runs one logical test case on every Sauce browser capability at once. Its browser-specific
      * copies come from ExecutionSession.multiBrowserMap, keyed by test case name. The pool has
      * one thread per capability; the method waits up to 15000 seconds, aggregates step counts
      * into the parent case and writes a combined multi-browser report.
      */
     public static void runSauceMultiBrowser(TestCase testCase) throws Exception 
     {
          BDDRunTestCases runTestCases=new BDDRunTestCases();
          if(ExecutionSession.lstTestCase.isEmpty())
          {
              HomerLogger.getInstance().severe("Please select 'Yes' in RunManager.xls file, No test case has been selected for execution.");
              System.exit(0);
          }
          // Pool size equals the number of configured capabilities, so every browser copy can run
          // concurrently.
          int runTestCaseCount=ExecutionSession.lstSauceCapability.size();
          ExecutorService servicePoolSauceLab=null;
          if(runTestCaseCount > 0)
          {
              servicePoolSauceLab=Executors.newFixedThreadPool(runTestCaseCount);
          }
              List<TestCase> lstSauceTC =  ExecutionSession.multiBrowserMap.get(testCase.testCaseName);
              for(TestCase browserTc: lstSauceTC )
              {
                runTestCases.setTestCase(browserTc);  
                servicePoolSauceLab.execute(runTestCases);
                Thread.sleep(700);
              }
              servicePoolSauceLab.shutdown();  
              servicePoolSauceLab.awaitTermination(15000, TimeUnit.SECONDS); 
              // Aggregation runs after awaitTermination, so each copy's step counts are final
              // unless the timeout elapsed first.
              setSauceLabTcStatus(testCase,lstSauceTC);
              Report rptTCMultiBrowser= new Report();
              rptTCMultiBrowser.generateSauceMultiBrowser(lstSauceTC);
      }     
     
     /**
      * Sums passed and failed step counts across the browser copies. Any failed step marks the
      * parent case FAIL. Example: copies with 5 passed and 0 failed, and 4 passed and 1 failed,
      * give 9 passed, 1 failed and FAIL.
      */
     public static void setSauceLabTcStatus(TestCase testCase, List<TestCase> lstSauceTc)
     {
        int noOfStepsPassed = 0;
        int noofStepsFailed = 0;
        for (TestCase sauceTC : lstSauceTc)
        {
            noOfStepsPassed = noOfStepsPassed + sauceTC.noOfStepsPassed;
            noofStepsFailed = noofStepsFailed + sauceTC.noOfStepsFailed;
        }
        testCase.noOfStepsPassed = noOfStepsPassed;
        testCase.noOfStepsFailed = noofStepsFailed;
        if (noofStepsFailed > 0)
        {
            testCase.overAllResult = EnumClass.OverAllResult.FAIL;
        }
        else
        {
            testCase.overAllResult = EnumClass.OverAllResult.PASS;
        }
    }

    /**
     * Spins without sleeping over the in-flight indices until one case has both a non-null
     * overAllResult and executionCompleted set. It returns the first such index in list order. The
     * loop exits only on a match, so -1 is never returned, and the caller blocks until some case
     * finishes.
     */
    public int getTestCaseExecuted(List<Integer> lstTcToBeexecuted, List<TestCase> lstSauceLabTc) 
    {
               
         int returnTCIndex=-1;
         boolean anyExecCompleted=false;
        while(!anyExecCompleted)
        {
            for(Integer testCaseIndex : lstTcToBeexecuted)
            {
               if(lstSauceLabTc.get(testCaseIndex).overAllResult != null && lstSauceLabTc.get(testCaseIndex).executionCompleted == true)
               {
                   returnTCIndex=testCaseIndex;
                   anyExecCompleted=true;
                   break;
               }
            }            
        }
        return returnTCIndex;
    }

    /**
     * Waits until every case that has a result but is not yet complete finishes, or until
     * 1,000,000 ms of wall time pass. Cases whose overAllResult is still null count as finished.
     * The first pass collects the pending cases, and later passes recheck only those. The loop
     * spins without sleeping.
     */
    public void waitForTestCaseExecuted(List<TestCase> lstSauceLabTc) 
    {
        boolean allTCExecute =false;
        List<TestCase> lstTCNotExecuted =new ArrayList<>();
        boolean fstExecution=true;
        Date start = new Date();
        Date end = new Date();
        start=new Date();        
        while( allTCExecute ==false)
        {
            allTCExecute=false;
            boolean tcExecutionCompleted =true; 
            if(fstExecution)
            {
                for(TestCase testCase:lstSauceLabTc)
                {
                   if(testCase.overAllResult != null && testCase.executionCompleted == false)
                   {
                       lstTCNotExecuted.add(testCase);
                        tcExecutionCompleted =false;
                   }
                }
                if(tcExecutionCompleted == true)
                {
                    allTCExecute =true;
                }
               fstExecution=false;
            }
            else
            {
                for(TestCase testCase:lstTCNotExecuted)
                {
                   if(testCase.overAllResult != null && testCase.executionCompleted == false)
                   {
                        tcExecutionCompleted =false;
                        break;
                   }
                }
                if(tcExecutionCompleted == true)
                {
                    allTCExecute =true;
                }
            }
            // end is refreshed only after this check, so the first pass compares two nearly equal
            // times and the timeout applies from the second pass onward.
            if(allTCExecute == true || end.getTime() -start.getTime() >=1000000 )
            {
                break;
            }
            end = new Date();
        }
    }

    /**
     * Selects the cases flagged for Sauce Labs, keeping their original order.
     */
    private List<TestCase> getSauceLabTC()
    {
        List<TestCase> lstSauceLabTc=new ArrayList<>();
        for(TestCase testCase:ExecutionSession.lstTestCase)
        {
            if(testCase.sauceLabFlag == true)
            {
                lstSauceLabTc.add(testCase);
            }
        }
        return lstSauceLabTc;
    }
    
    /**
     * Selects the cases not flagged for Sauce Labs. These run locally through
     * SauceLabLocalExecHelper.
     */
    private List<TestCase> getLocalExecTC()
    {
        List<TestCase> lstLocalExecTc=new ArrayList<>();
        for(TestCase testCase:ExecutionSession.lstTestCase)
        {
            if(testCase.sauceLabFlag == false)
            {
                lstLocalExecTc.add(testCase);
            }
        }
        return lstLocalExecTc;
    }
/*----------------------------------------- DEVICE EXECUTION LOGIC START ------------------------ */
    public void executeTestCasesDevice() throws IOException
    {        
        // Device equivalent of executeTestCases: runs each case sequentially through
        // runDeviceTestCase on one shared runner. An exception ends the whole loop and is only
        // logged.
        BDDRunTestCases runTestCases=new BDDRunTestCases();
        try
        {
            if(ExecutionSession.lstTestCase.isEmpty())
            {
                HomerLogger.getInstance().severe("Please select 'Yes' in RunManager.xls file, No test case has been selected for execution.");
                System.exit(0);
            }
            for(TestCase testCase : ExecutionSession.lstTestCase)
            {
                //Set Current TestCase to the runTestCases instance created above
                runTestCases.setTestCase(testCase);
                //Call the Run Test Case to run the current Test Case
                runTestCases.runDeviceTestCase();
            }
        }
        catch (Exception ex) 
        {
            HomerLogger.getInstance().severe(ex.getMessage());
        }
    }
    
    /**
     * Starts one task per device key in ExecutionSession.deviceThreadMap. Each submission reuses
     * the same runner with executeDeviceParallel set and its device field replaced, spaced 700 ms
     * apart. The method then waits up to 8000 seconds for all of them.
     */
    public void executeOnDeviceParallel() throws Exception 
    {
        BDDRunTestCases runTestCases=new BDDRunTestCases();
        int runTestCaseCount = ExecutionSession.deviceThreadMap.size();
        // One thread per device. An empty device map makes newFixedThreadPool throw
        // IllegalArgumentException.
        ExecutorService servicePool=Executors.newFixedThreadPool(runTestCaseCount);
        if(servicePool.isShutdown())
        {
           servicePool=Executors.newFixedThreadPool(runTestCaseCount);
        }
        for (Map.Entry<String, Integer> entry : ExecutionSession.deviceThreadMap.entrySet()) 
        {
           runTestCases.executeDeviceParallel=true;
           runTestCases.device = entry.getKey().toString();
           servicePool.execute(runTestCases); 
           Thread.sleep(700);           
        }    
        servicePool.shutdown();  
        servicePool.awaitTermination(8000,TimeUnit.SECONDS);            
        System.out.println("hello");
     }
    
    /**
     * Runs one device type's cases with at most deviceThreadMap's count running at once, using the
     * same executor-swapping scheme as the Sauce Labs runner. After the first batch, every pass of
     * the outer loop waits for any running case to finish before submitting the next one.
     */
    public void runDeviceParallel(String deviceType) throws Exception 
    {
        BDDRunTestCases runTestCases=new BDDRunTestCases();
        List<TestCase> lstTC = ExecutionSession.deviceTCMap.get(deviceType);
        // The configured count must be positive, because newFixedThreadPool rejects zero or a
        // negative size.
        int runTestCaseCount = ExecutionSession.deviceThreadMap.get(deviceType);
        ExecutorService servicePoolSauceLab=null;
        servicePoolSauceLab=Executors.newFixedThreadPool(runTestCaseCount);
        int threadCnt=0;
        List<Integer> lstTestCasesInExecution=new ArrayList<>();
        int runningThreadCount=0;
        int testCaseIndex=-1;
        int count =lstTC.size();
        if(count != 0)
        {
        while(threadCnt < count)
        {
           if(servicePoolSauceLab.isShutdown())
           {
               servicePoolSauceLab=Executors.newFixedThreadPool(runTestCaseCount);
           }
            // The threshold here is 1, not the thread count. Example: count 2 with 5 cases: 0 and
            // 1 start, then each later case starts only after some in-flight case completes.
            if(lstTestCasesInExecution.size() >= 1)
            {
                testCaseIndex=getTestCaseExecuted(lstTestCasesInExecution,lstTC);
                lstTestCasesInExecution.remove(Integer.valueOf(testCaseIndex));
                servicePoolSauceLab.shutdown();
                servicePoolSauceLab=Executors.newSingleThreadExecutor();                    
                runningThreadCount--;
            }
           while(runningThreadCount < runTestCaseCount && threadCnt < count )
           {
               runningThreadCount++;
               lstTestCasesInExecution.add(Integer.valueOf(threadCnt));
               TestCase testCase=lstTC.get(threadCnt);
               runTestCases.setTestCase(testCase);               
               servicePoolSauceLab.execute(runTestCases); 
               threadCnt++;
               Thread.sleep(800);
           }      
        }
        servicePoolSauceLab.shutdown();  
        servicePoolSauceLab.awaitTermination(15000,TimeUnit.SECONDS);               
        }                
    } 

    //This method is used to run only one iteration of the test case execution
    public static void runDevice(TestCase currentTestCase) throws Exception 
    {  
      // Device counterpart of runScenario for one iteration. It uses a MobileAppDriver client and
      // a DeviceReport in place of a RemoteWebDriver, with the same cached step instances,
      // page-object transfer and error classification. There is no try/finally here, so an
      // exception skips the footer, and no driver quit is issued.
      boolean exceptionOccured=false;
      DataTable dataTable=TestSetUp.getDataHelper(currentTestCase);      
      MobileAppDriver mobAppDriver = new MobileAppDriver();
      // The client is created before the report and passed into DataClass, so step classes receive
      // the device client rather than a web driver.
      Client client = mobAppDriver.getClient();
      //Create Report instance to generate html report 
      Report report =new  DeviceReport(currentTestCase);
      String className="com.ixrovel.dao.CommonData";
      Class<?> commonDataClass=Class.forName(className); 
      Object  commonData=commonDataClass.newInstance();
      DataClass dataClassInstance =new DataClass(report,client, dataTable,commonData);
      report.generateHeader();
      Class<?> stepDefnClass=null;
      Object stepDefnInstance=null;
      Method stepDefnMethod=null;
      Constructor<?> constructor=null;
      HashMap<String,Object> mapObject = new HashMap<String,Object>(ExecutionSession.stepDefnClassCnt);
      HashMap<String,Field> poMap =null;
     if(HelperClass.baseModel.managePOMObjects)
     {
         poMap =new HashMap<String,Field>(ExecutionSession.lstPOObjects.size());
         for(String fieldname : ExecutionSession.lstPOObjects)
         {
             poMap.put(fieldname, null);
         }
     } 
    // Requires at least one step, and the first step's class starts as prevClass so no transfer
    // happens before the first class switch.
    String prevClass= currentTestCase.scenario.lstSteps.get(0).className;
    HashMap<String, HashMap<String, Boolean>> classFieldMap = new HashMap<String, HashMap<String, Boolean>>();
        for(Step step : currentTestCase.scenario.lstSteps) 
        {  
            if(step.className == null )
            {
                System.out.println("step method is not matching : " + step.stepDesc);
                break;
            }
            report.addStepDetails(step.stepType, step.stepOriginalDesc);
            dataTable.methodName = step.methodName;
            if(currentTestCase.scenario.hasDataSheet)
            {
                setDataTableSubIteration(dataTable,step.methodName);
            }
          
           if(!mapObject.containsKey(step.className))
           {  
               stepDefnClass=Class.forName(step.className) ;
               constructor = stepDefnClass.getConstructor(DataClass.class); 
               stepDefnInstance=constructor.newInstance(dataClassInstance);          
               mapObject.put(step.className,stepDefnInstance);
               if(HelperClass.baseModel.managePOMObjects)
                {
                    HashMap<String, Boolean> classMap =new HashMap<>();
                    for(String poObj: ExecutionSession.lstPOObjects)
                    {
                        classMap.put(poObj, false);
                    }
                    classFieldMap.put(step.className,classMap);
                }
           }
           else
           {
               stepDefnInstance = mapObject.get(step.className); 
           }  
         
           if(HelperClass.baseModel.managePOMObjects && !prevClass.equalsIgnoreCase(step.className) )
            {
               managePOObjects(step,classFieldMap, mapObject,stepDefnInstance, poMap,prevClass);
            }
           
            // Only the first argument row is used, and all arguments are passed as Strings, as in
            // the single-iteration browser run.
            if(step.lstArgumentsToPass != null)
            {
                List<String> lstArg = step.lstArgumentsToPass.get(0);
                String[] dataArray =lstArg.toArray(new String[lstArg.size()]);
                Class<?>[] params = new Class[dataArray.length];
		for (int i = 0; i < dataArray.length; i++) 
                {
                    params[i] = String.class;
                }    
                stepDefnMethod = stepDefnInstance.getClass().getDeclaredMethod(step.methodName, params);
                Class<?>[] p = stepDefnMethod.getParameterTypes();
                if(dataArray.length == p.length)
                {
                    try
                    {
                    stepDefnMethod.invoke(stepDefnInstance, dataArray);
                    }
                    catch(InvocationTargetException iTE)
                            {
                              //this stepDefnMethod.invoke throws custom error given in step defintion , hence the below code check for the error type and accordingly report the step 
                              exceptionOccured= true;
                              System.out.println(iTE.getTargetException().toString());
                              // Same text-based classification as the browser path: null-pointer,
                              // then closed-window, then every other message except "Custom
                              // Error".
                              if(iTE.getTargetException().toString().contains("NullPointerException") && !iTE.getTargetException().toString().contains("NoSuchWindowException"))
                              {
                                    report.addNullErrorStep();
                              }
                              else if(iTE.getTargetException().toString().contains("NoSuchWindowException"))
                              {
                                    report.browserClosedStep();
                              }     
                              else if (!"Custom Error".equals(String.valueOf(iTE.getTargetException().getMessage()).trim())) 
                              {
                                    report.addErrorStep();   
                              }
                                
                            }
                }
                else
                {
                    System.out.println("Parameters not matching for given step");
                }
            }
            else
            {
                stepDefnMethod = stepDefnInstance.getClass().getMethod(step.methodName);
                try
                {
                    stepDefnMethod.invoke(stepDefnInstance);
                }
                catch(InvocationTargetException iTE)
                {
                    exceptionOccured= true;
                    if(iTE.getTargetException().toString().contains("NullPointerException") && !iTE.getTargetException().toString().contains("NoSuchWindowException"))
                    {
                        report.addNullErrorStep();
                    }
                    else if(iTE.getTargetException().toString().contains("NoSuchWindowException"))
                    {
                        report.browserClosedStep();
                    }
                    else if(!"Custom Error".equals(String.valueOf(iTE.getTargetException().getMessage()).trim()))
                    {
                        report.addErrorStep();
                    }  
                } 
                
            }            
            // The first failing step ends the device scenario, and the footer is still written
            // below.
            if(exceptionOccured)
            {
                break;
            }
            prevClass = step.className;
            step =null;  
        }  
       // The scenario is cleared after a normal finish, so this TestCase cannot be run again
       // without reloading its scenario.
       currentTestCase.scenario=null;
       report.generateFooter();  
    }
    /*----------------------------- DEVICE EXECUTION LOGIC END ------------------------------ */
   
}
