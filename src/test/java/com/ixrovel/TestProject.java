/*
 * Builds a throwaway project folder around a base directory and runs the program in it as a child
 * JVM. The constructor copies this project's configuration, templates and test data into the base,
 * links chromedriver, copies the compiled glue, keyword, execution and page-object classes, and
 * writes a local login page plus a common-data workbook that points at it. Tests then edit
 * properties and spreadsheets through runConfig, config, runManager and workbook, call run, and
 * inspect the result through output, exitValue, executed, runFolder and testCaseReport. Each run
 * replaces output and exitValue, so those two describe the latest run.
 */
package com.ixrovel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

/**
 * A base folder laid out as a user's project (settings, templates, data, features and the compiled glue
 * and keyword classes under target/classes) in which the program is started as a separate process.
 */
public class TestProject {

	/**
	 * Thirteen column titles joined by |, written as row 0 of the Regression sheet. Rows passed to
	 * runManager must give their cells in this order, e.g. the first cell is the test case name
	 * and the fourth its category.
	 */
	public static final String RUN_MANAGER_HEADER = "Test Case Name|Execute|Browser|Category|Priority|RunIterations|SauceLabs|"
			+ "ALM Test Lab Test Set|ALM TC Name|Feature File Name|Data Sheet|ALM Test Plan Test Set|AUT Switch";

	public final File base;
	/**
	 * Combined stdout and stderr of the last run, empty before any run; executed parses it.
	 */
	public String output = "";
	/**
	 * Exit code of the last child process; after a timeout it is the code of the forcibly ended
	 * process.
	 */
	public int exitValue;

	/**
	 * The paths are relative to the current working directory, so the copies come from the project
	 * the tests run in; any of them missing there makes the copy throw.
	 */
	public TestProject(File base) throws IOException {
		this.base = base;
		for (String path : new String[] { "RunConfig.properties", "config.properties", "ExecutionClassConfig.xml", "DeviceConfig.properties", "ReportTemplate",
				"EmailTemplate", "TestData" }) {
			File source = new File(path);
			if (source.isDirectory()) {
				FileUtils.copyDirectory(source, new File(base, path));
			} else {
				FileUtils.copyFile(source, new File(base, path));
			}
		}
		new File(base, "Reports").mkdir();
		new File(base, "ErrorLogs").mkdir();
		new File(base, "src/main/resources/features").mkdirs();
		new File(base, "Drivers").mkdir();
		// createSymbolicLink fails if the link already exists, so the base must be a fresh folder;
		// the target is whatever findOnPath returns, including its unchecked fallback.
		Files.createSymbolicLink(new File(base, "Drivers/chromedriver.exe").toPath(), Paths.get(findOnPath("chromedriver")));
		for (String pkg : new String[] { "glue", "keywords", "executionclasses", "po" }) {
			// Only packages that were compiled are copied; run puts base/target/classes on the
			// child's classpath so these classes load there.
			File compiled = new File("target/test-classes/com/ixrovel/" + pkg);
			if (compiled.isDirectory()) {
				FileUtils.copyDirectory(compiled, new File(base, "target/classes/com/ixrovel/" + pkg));
			}
		}
		// Clicking login sets the greeting to "Hello " plus the user field, e.g. user ann gives
		// "Hello ann"; the password field has no effect on it.
		file("app.html", "<html><head><title>Login</title></head><body><input id='user'/><input id='password'/>"
				+ "<button id='login' onclick=\"document.getElementById('greeting').innerText='Hello '+document.getElementById('user').value\">"
				+ "Log in</button><p id='greeting'></p></body></html>");
		// The second call reopens this workbook and adds ReferenceData beside CommonData; its QA
		// row maps the environment to the file URL of app.html.
		workbook("TestData/Excel/CommonData.xls", "CommonData", "Key|Value", "Environment|QA");
		workbook("TestData/Excel/CommonData.xls", "ReferenceData", "Environment|EnvironmentUrl", "QA|" + appUrl());
	}

	/**
	 * Returns the absolute path in the first PATH directory that holds an executable of that name,
	 * else /usr/bin/program without checking that it exists.
	 */
	public static String findOnPath(String program) {
		for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
			if (new File(dir, program).canExecute()) {
				return new File(dir, program).getAbsolutePath();
			}
		}
		return "/usr/bin/" + program;
	}

	//Copies a feature of src/test/resources/features into the base folder
	public void feature(String name) throws IOException {
		FileUtils.copyFile(new File("src/test/resources/features/" + name + ".feature"),
				new File(base, "src/main/resources/features/" + name + ".feature"));
	}

	/**
	 * Binding port 0 lets the OS pick an unused port, which is released so the caller can use it.
	 */
	public static int freePort() throws IOException {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	//A chromedriver server at http://localhost:port/wd/hub, standing in for a grid node or the Sauce Labs hub
	public static Process startChromedriver(int port, String... options) throws Exception {
		// Extra options are appended after the port and URL base.
		List<String> command = new ArrayList<String>(Arrays.asList(findOnPath("chromedriver"), "--port=" + port, "--url-base=/wd/hub"));
		command.addAll(Arrays.asList(options));
		Process chromedriver = new ProcessBuilder(command).start();
		// Polls up to 50 times at 100 ms, about five seconds, until the port accepts a connection;
		// the process is returned even if it never does.
		for (int wait = 0; wait < 50; wait++) {
			try {
				new Socket("localhost", port).close();
				break;
			} catch (IOException notYet) {
				Thread.sleep(100);
			}
		}
		return chromedriver;
	}

	//Test cases the last run executed, in order
	public List<String> executed() {
		List<String> testCases = new ArrayList<String>();
		// Each match takes the text between the marker and the last " on browser" on that line,
		// e.g. "Executing test case : login_Test on browser chrome" gives login_Test.
		Matcher matcher = Pattern.compile("Executing test case : (.*) on browser").matcher(output);
		while (matcher.find()) {
			testCases.add(matcher.group(1));
		}
		return testCases;
	}

	public String appUrl() {
		return new File(base, "app.html").toURI().toString();
	}

	public void file(String path, String content) throws IOException {
		FileUtils.writeStringToFile(new File(base, path), content, StandardCharsets.UTF_8);
	}

	public String read(File file) throws IOException {
		return FileUtils.readFileToString(file, StandardCharsets.UTF_8);
	}

	/**
	 * keyValues alternate key and value, so its length must be even; later pairs override earlier
	 * ones, and keys not named keep their values.
	 */
	private void setProperty(String file, String... keyValues) throws IOException {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(new File(base, file));
		props.load(in);
		in.close();
		for (int i = 0; i < keyValues.length; i += 2) {
			props.setProperty(keyValues[i], keyValues[i + 1]);
		}
		// store rewrites the whole file from the loaded Properties, so comments and key order in
		// the original file are not kept.
		FileOutputStream out = new FileOutputStream(new File(base, file));
		props.store(out, "");
		out.close();
	}

	//RunConfig.properties key, value pairs
	public void runConfig(String... keyValues) throws IOException {
		setProperty("RunConfig.properties", keyValues);
	}

	public void config(String... keyValues) throws IOException {
		setProperty("config.properties", keyValues);
	}

	/**
	 * Returns null when the key is absent.
	 */
	public String config(String key) throws IOException {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(new File(base, "config.properties"));
		props.load(in);
		in.close();
		return props.getProperty(key);
	}

	//Rows of RunManager.xls sheet Regression, cells separated by |
	public void runManager(String... rows) throws IOException {
		// Deleting first leaves the new file with only the Regression sheet, because workbook
		// keeps the other sheets of an existing file.
		new File(base, "RunManager.xls").delete();
		List<String> allRows = new ArrayList<String>();
		allRows.add(RUN_MANAGER_HEADER);
		allRows.addAll(Arrays.asList(rows));
		workbook("RunManager.xls", "Regression", allRows.toArray(new String[0]));
	}

	//Writes a sheet (replacing it) of a workbook, cells separated by |
	public void workbook(String path, String sheetName, String... rows) throws IOException {
		File file = new File(base, path);
		// An existing file is loaded so that its other sheets survive; a sheet with the same name
		// is removed first because createSheet rejects a duplicate name.
		HSSFWorkbook workbook = new HSSFWorkbook();
		if (file.exists()) {
			FileInputStream in = new FileInputStream(file);
			workbook = new HSSFWorkbook(in);
			in.close();
			if (workbook.getSheet(sheetName) != null) {
				workbook.removeSheetAt(workbook.getSheetIndex(sheetName));
			}
		}
		HSSFSheet sheet = workbook.createSheet(sheetName);
		for (int r = 0; r < rows.length; r++) {
			HSSFRow row = sheet.createRow(r);
			// Limit -1 keeps trailing empty cells, e.g. "a||" gives three cells: a, empty, empty.
			String[] cells = rows[r].split("\\|", -1);
			for (int c = 0; c < cells.length; c++) {
				row.createCell(c).setCellValue(cells[c]);
			}
		}
		FileOutputStream out = new FileOutputStream(file);
		workbook.write(out);
		out.close();
	}

	//Rows of a sheet, cells joined by |
	public List<String> readSheet(File file, String sheetName) throws IOException {
		List<String> rows = new ArrayList<String>();
		FileInputStream in = new FileInputStream(file);
		HSSFWorkbook workbook = new HSSFWorkbook(in);
		in.close();
		// Iterates only the rows and cells that exist in the sheet, and renders each cell with
		// toString, so a numeric cell reads as POI formats it.
		for (Row row : workbook.getSheet(sheetName)) {
			StringBuilder line = new StringBuilder();
			for (Cell cell : row) {
				line.append(line.length() == 0 ? "" : "|").append(cell.toString());
			}
			rows.add(line.toString());
		}
		return rows;
	}

	//Starts a main class with the base folder as working directory, waits for it and returns what it printed
	public String run(String mainClass, String... systemProperties) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		// These go before -cp, so they must be JVM options such as -Dname=value.
		command.addAll(Arrays.asList(systemProperties));
		command.add("-cp");
		// The test's own classpath plus base/target/classes, where the constructor copied the
		// compiled glue and test classes.
		command.add(System.getProperty("java.class.path") + File.pathSeparator + new File(base, "target/classes").getAbsolutePath());
		command.add(mainClass);
		File log = new File(base, "output.txt");
		// With the base as working directory, the program's relative paths resolve inside it;
		// stderr is merged into output.txt, which is read back after the process exits.
		Process process = new ProcessBuilder(command).directory(base).redirectErrorStream(true).redirectOutput(log).start();
		// After ten minutes the process is killed; the second waitFor then returns its exit code.
		if (!process.waitFor(10, TimeUnit.MINUTES)) {
			process.destroyForcibly();
		}
		exitValue = process.waitFor();
		output = read(log);
		return output;
	}

	/**
	 * Runs the RunManager entry class with no extra JVM options.
	 */
	public String run() throws Exception {
		return run("com.ixrovel.setup.RunManager");
	}

	//The report folder of the last run
	public File runFolder() {
		// Picks the entry whose path sorts last by name among everything in Reports.
		File[] runs = new File(base, "Reports").listFiles();
		Arrays.sort(runs);
		return runs[runs.length - 1];
	}

	//The HTML report of a test case of the last run
	public String testCaseReport(String testCaseName) throws IOException {
		// Reads the first .html file listed in the test case's folder, or returns an empty string
		// when that folder is missing or holds no such file.
		File[] reports = new File(runFolder(), testCaseName).listFiles((dir, name) -> name.endsWith(".html"));
		return reports == null || reports.length == 0 ? "" : read(reports[0]);
	}
}
