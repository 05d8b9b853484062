/*
 * Builds one shared java.util.logging logger on the first getInstance call. It writes through one
 * LogFormatter to a dated text file under an ErrorLogs folder and to the console. logTestCaseError
 * can attach a further file handler for each test case and logs a severe entry that reaches every
 * attached handler, and closeFileHandlers closes them all. Those two methods read the logger field
 * directly, so getInstance must have run first.
 */
package com.ixrovel.logger;

import com.ixrovel.helper.HelperClass;
import com.ixrovel.model.TestCase;
import com.ixrovel.util.DateUtil;

import java.io.File;
import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomerLogger {

	static Level logLevel = Level.ALL;
	private static Logger logger;
	static String logFileName;
	static File logFile;
	static LogFormatter logFormat;
	
	private HomerLogger(){
	}
	
	/**
	 * Synchronized so that concurrent first calls create and configure the logger only once. If
	 * the file handler throws IOException, the trace is printed and the console handler is skipped
	 * too, because it comes after it in the same try.
	 */
	public static synchronized Logger getInstance(){
		if(logger == null) {
			logger = Logger.getLogger(HomerLogger.class.getName());
			// Turning off parent handlers keeps records away from the root logger's console
			// handler, so each message prints once.
			logger.setUseParentHandlers(false);
			//Define log level
			logger.setLevel(logLevel);
			logFormat = new LogFormatter();
			try {
				addFileHandler();		
				addConsoleHandler();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return logger;
	}
	
	//prevent creating clone of logger class object
	public Object clone()throws CloneNotSupportedException{
		throw new CloneNotSupportedException();
	}
	
	private static void addFileHandler() throws IOException {
		
		logFileName = getBaseFolderPath() + "/ErrorLogs" + "/"
				+ DateUtil.appendCurrentDatetoFile("Logs_") + ".txt";
		
		 logFile = new File(logFileName);
		if (!logFile.exists()) {
			logFile.createNewFile();
		}
		
		// Append mode keeps earlier entries when the same dated file is opened again.
		FileHandler fileHandler = new FileHandler(
				logFileName, true);
		fileHandler.setFormatter(logFormat);
		logger.addHandler(fileHandler);
	}
	
	private static void addConsoleHandler() {
		ConsoleHandler consoleHandler = new ConsoleHandler();
		consoleHandler.setFormatter(logFormat);
		logger.addHandler(consoleHandler);

	}



	/**
	 * Replaces backslashes, then cuts the working directory at "Executables" if present, else at
	 * its first "/.". For example, "/work/proj/Executables/bin/." gives "/work/proj/" and
	 * "/work/proj/." gives "/work/proj".
	 */
	private static String getBaseFolderPath() {
		File directory = new File(".");
		String currentDirectory = directory.getAbsolutePath().replace("\\", "/");

		Pattern pattern = Pattern.compile("Executables");

		Matcher patternMatcher = pattern.matcher(currentDirectory);
		if (patternMatcher.find()) {
			currentDirectory = currentDirectory.substring(0, currentDirectory
				.indexOf("Executables"));
		} else {
			currentDirectory = currentDirectory.substring(0, currentDirectory
				.indexOf("/."));
		}
		return currentDirectory;
	}
	
	public static void logTestCaseError(TestCase testCase, String cause){
		
		logFileName = HelperClass.baseModel.tcErrorLogPath;

		// Swaps the extension for .txt, so "C:/r/tc1.html" becomes "C:/r/tc1.txt". The path must
		// contain a '.', because lastIndexOf returning -1 makes substring throw.
		logFileName = logFileName.substring(0,logFileName.lastIndexOf("."))+".txt";
		logFile = new File(logFileName);

		FileHandler fileHandler = null;
		try {
			// A handler is attached only when the file is new, so later calls for the same path
			// write through the handler attached first.
			if(!logFile.exists()){
				logFile.createNewFile();
				fileHandler =  new FileHandler(logFileName,true);
				fileHandler.setFormatter(logFormat);
				logger.addHandler(fileHandler);
			}

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		StringBuilder sbErrorMessage = new StringBuilder();
		sbErrorMessage.append("\n"+"Test Case Name :"+" "+ testCase.testCaseName+"\n");
		sbErrorMessage.append("Error Details : "+"\n");
		sbErrorMessage.append(cause);
		
		// Logged at SEVERE, so the entry goes to every handler on the logger, including the run
		// file and the console.
		logger.severe(sbErrorMessage.toString());

	}
	
	public static void closeFileHandlers(){

		for (Handler h : logger.getHandlers()) {
			h.close();
		} 
	}
}
