/*
 * Talks to the ALM REST API over HttpURLConnection to log in, resolve or create Test Lab and Test
 * Plan folders, test sets and test instances, and post each test case's result as a run with its
 * HTML report attached. One ALMRest instance keeps its own session cookies, so every request after
 * login reuses the session the constructor opened. Ids found or created are shared across threads
 * through ExecutionSession maps. createTestLabFolder must run before addTestCaseToSuite, because
 * the parallel runners it starts read the test set and test plan folder ids it has just stored.
 * postRun backs both almUpdateTCStatus and updateALMOffline.
 */
package com.ixrovel.helper;

import com.ixrovel.dao.ExecutionSession;
import com.ixrovel.enums.EnumClass;
import com.ixrovel.interfaceimpl.ALMRestParallelRunner;
import com.ixrovel.logger.HomerLogger;
import com.ixrovel.model.TestCase;
import com.ixrovel.util.DateUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Client of the HP ALM REST API : logs in, finds or creates the Test Lab folders, test sets and test
 * instances of the run, and records the result of each test case as a run with its HTML report attached.
 */
public class ALMRest {

	/**
	 * Stays false when either login request fails; ALMLogin relies on it to decide whether the run
	 * can go on.
	 */
	public boolean isConnected;
	TestCase testCase;
	/**
	 * Session cookies of this instance as "name=value" pairs joined by "; "; while empty, requests
	 * send Basic credentials instead.
	 */
	String cookies = "";
	//Number of ALMRestParallelRunner threads sharing the test cases of the run
	static int threadCount = 1;

	/**
	 * Login takes two calls in order: authenticate, then open a site session; the cookies from
	 * both end up in the cookies field.
	 */
	public ALMRest() {
		try {
			request("POST", HelperClass.baseModel.almServerName + "/authentication-point/authenticate", null, null);
			request("POST", HelperClass.baseModel.almServerName + "/rest/site-session", null, null);
			isConnected = true;
		} catch (IOException ex) {
			HomerLogger.getInstance().severe("ALM login failed : " + ex.getMessage());
		}
	}

	public ALMRest(TestCase testCase) {
		this();
		this.testCase = testCase;
	}

	/**
	 * Sends one request and returns the response body; a non-null slug marks the body as a binary
	 * attachment whose file name is the slug.
	 */
	private String request(String method, String url, byte[] body, String slug) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		// The first call authenticates with Basic credentials; once any Set-Cookie has been seen,
		// only the Cookie header is sent.
		if (cookies.isEmpty()) {
			String credentials = HelperClass.baseModel.almUserName + ":" + HelperClass.baseModel.almPassword;
			connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
		} else {
			connection.setRequestProperty("Cookie", cookies);
		}
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", slug == null ? "application/xml" : "application/octet-stream");
			if (slug != null) {
				connection.setRequestProperty("Slug", slug);
			}
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
		}
		int status = connection.getResponseCode();
		// Any 4xx or 5xx status becomes an IOException naming the method, URL and status, so
		// callers see the failing call.
		if (status >= 400) {
			throw new IOException(method + " " + url + " returned " + status + " " + connection.getResponseMessage());
		}
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
				for (String cookie : header.getValue()) {
					// Only the part before the first ";" is kept, so "A=1; Path=/; HttpOnly" adds
					// "A=1", with "; " before it unless it is the first cookie.
					cookies += (cookies.isEmpty() ? "" : "; ") + cookie.split(";")[0];
				}
			}
		}
		InputStream in = connection.getInputStream();
		String response = IOUtils.toString(in, "UTF-8");
		in.close();
		return response;
	}

	/**
	 * Every entity collection URL is built on this prefix, e.g. getProjectUrl() + "tests".
	 */
	private String getProjectUrl() {
		return HelperClass.baseModel.almServerName + "/rest/domains/" + HelperClass.baseModel.almDomainName + "/projects/"
				+ HelperClass.baseModel.almProjectName + "/";
	}

	//Entities of a collection matching the query, e.g. name['Login'];parent-id[2]
	private List<Map<String, String>> getEntities(String collection, String query) throws Exception {
		// The query is wrapped in braces and URL-encoded as a whole, so the brackets and quotes of
		// quote() survive the query string.
		String xml = request("GET", getProjectUrl() + collection + "?query=" + URLEncoder.encode("{" + query + "}", "UTF-8"), null, null);
		NodeList entities = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getElementsByTagName("Entity");
		List<Map<String, String>> lstEntities = new ArrayList<Map<String, String>>();
		for (int i = 0; i < entities.getLength(); i++) {
			// Each Entity becomes one map from Field Name to its text; LinkedHashMap keeps ALM's
			// field order, and no match gives an empty list.
			Map<String, String> fieldMap = new LinkedHashMap<String, String>();
			NodeList fields = ((Element) entities.item(i)).getElementsByTagName("Field");
			for (int j = 0; j < fields.getLength(); j++) {
				fieldMap.put(((Element) fields.item(j)).getAttribute("Name"), fields.item(j).getTextContent());
			}
			lstEntities.add(fieldMap);
		}
		return lstEntities;
	}

	//Creates an entity from name, value pairs and returns its id
	private String createEntity(String collection, String... fields) throws Exception {
		// The entity type is the collection name without its last character, e.g. "test-sets"
		// gives "test-set" and "runs" gives "run".
		StringBuilder xml = new StringBuilder("<Entity Type=\"" + collection.substring(0, collection.length() - 1) + "\"><Fields>");
		// fields holds name, value pairs, so it needs an even length; only the values are
		// XML-escaped.
		for (int i = 0; i < fields.length; i += 2) {
			xml.append("<Field Name=\"").append(fields[i]).append("\"><Value>").append(StringEscapeUtils.escapeXml10(fields[i + 1]))
					.append("</Value></Field>");
		}
		xml.append("</Fields></Entity>");
		String response = request("POST", getProjectUrl() + collection, xml.toString().getBytes("UTF-8"), null);
		// The new id is read from the response text; a response without that field gives null.
		return StringUtils.substringBetween(response, "<Field Name=\"id\"><Value>", "</Value>");
	}

	/**
	 * E.g. quote("Login") gives ["Login"], which follows a field name as in name["Login"].
	 */
	private static String quote(String value) {
		return "[\"" + value + "\"]";
	}

	//Walks a folder path from the Test Lab (Root) or Test Plan (Subject) root and returns the id of its last folder
	private String getFolderID(String collection, String path, boolean create) throws Exception {
		// Test Lab folders start from parent id 0 and Test Plan folders from 2; the root name is
		// skipped only while still at the root.
		boolean testLab = collection.equals("test-set-folders");
		String parentID = testLab ? "0" : "2";
		// Both / and \ separate folders, and empty segments are skipped, so an empty path returns
		// the root id.
		for (String name : path.split("[\\\\/]")) {
			// E.g. "Root/Regression/Nightly" looks up Regression under 0, then Nightly under
			// Regression's id; a later folder named Root is still looked up.
			if (name.trim().isEmpty() || (name.equalsIgnoreCase(testLab ? "Root" : "Subject") && parentID.equals(testLab ? "0" : "2"))) {
				continue;
			}
			List<Map<String, String>> folders = getEntities(collection, "parent-id[" + parentID + "];name" + quote(name.trim()));
			if (!folders.isEmpty()) {
				parentID = folders.get(0).get("id");
			} else if (create) {
				parentID = createEntity(collection, "name", name.trim(), "parent-id", parentID);
			} else {
				throw new Exception("ALM folder '" + path + "' is not found");
			}
		}
		return parentID;
	}

	/**
	 * Resolves the existing result folder without creating it; a missing folder throws.
	 */
	public void setFolderID() throws Exception {
		ExecutionSession.almUpdateResultFolderID = getFolderID("test-set-folders", HelperClass.baseModel.almUpdateResultPath, false);
	}

	private String getTestSetID(String testSetName) throws Exception {
		// Locked on the class, since parallel threads share the folder id and the test set id
		// cache; only the first lookup of each name calls ALM.
		synchronized (ALMRest.class) {
			if (ExecutionSession.almUpdateResultFolderID == null) {
				setFolderID();
			}
			String testSetID = ExecutionSession.almTestSetIDMap.get(testSetName);
			if (testSetID == null) {
				List<Map<String, String>> testSets = getEntities("test-sets",
						"parent-id[" + ExecutionSession.almUpdateResultFolderID + "];name" + quote(testSetName));
				if (testSets.isEmpty()) {
					throw new Exception("ALM test set '" + testSetName + "' is not found in '" + HelperClass.baseModel.almUpdateResultPath + "'");
				}
				testSetID = testSets.get(0).get("id");
				ExecutionSession.almTestSetIDMap.put(testSetName, testSetID);
			}
			return testSetID;
		}
	}

	//Records a run of the test instance of the test in the test set, with the report attached
	private Map<String, String> postRun(String testSetName, String almTCName, EnumClass.OverAllResult result, String reportPath,
			String reportName, String browser) throws Exception {
		String testSetID = getTestSetID(testSetName);
		Map<String, String> testInstance = null;
		// Every test with that name in the project is tried in turn; the first one with an
		// instance in the test set is used.
		for (Map<String, String> test : getEntities("tests", "name" + quote(almTCName))) {
			List<Map<String, String>> instances = getEntities("test-instances", "cycle-id[" + testSetID + "];test-id[" + test.get("id") + "]");
			if (!instances.isEmpty()) {
				testInstance = instances.get(0);
				break;
			}
		}
		// No matching test, or no instance of it in the set, stops the update with an exception.
		if (testInstance == null) {
			throw new Exception("Test '" + almTCName + "' is not found in ALM test set '" + testSetName + "'");
		}
		// Only a PASS result gives status Passed; any other result is posted as Failed. The run
		// name carries the time to the millisecond.
		String runID = createEntity("runs", "name", "Run_" + DateUtil.getFormattedDateTime(), "test-id", testInstance.get("test-id"),
				"testcycl-id", testInstance.get("id"), "cycle-id", testSetID, "status",
				result == EnumClass.OverAllResult.PASS ? "Passed" : "Failed", "owner", HelperClass.baseModel.almUserName,
				"subtype-id", "hp.qc.run.MANUAL", "comments", "Browser : " + browser);
		// The report file is read whole and posted to the new run's attachments, its name sent as
		// the Slug.
		request("POST", getProjectUrl() + "runs/" + runID + "/attachments", FileUtils.readFileToByteArray(new File(reportPath)), reportName);
		HomerLogger.getInstance().info("Result of '" + almTCName + "' updated in ALM test set '" + testSetName + "'");
		return testInstance;
	}

	/**
	 * Stores the instance and test ids on the test case and flags it as updated only after the run
	 * and attachment are posted.
	 */
	public void almUpdateTCStatus() throws Exception {
		Map<String, String> testInstance = postRun(testCase.almTestLabSet, testCase.almTCName, testCase.overAllResult,
				testCase.htmlReportPath, testCase.htmlReportName, testCase.browserName);
		testCase.almTestInstanceID = testInstance.get("id");
		testCase.almTestPlanTCID = testInstance.get("test-id");
		testCase.qcResultUpdated = true;
	}

	public void updateALMOffline(String qcSuite, String almTCName, String htmlReportPath, String htmlName, String screenShotFolder,
			String reportFolder, EnumClass.OverAllResult result, String browser) throws Exception {
		// Failures are logged and not thrown, so the caller can go on with the next result.
		try {
			postRun(qcSuite, almTCName, result, htmlReportPath, htmlName, browser);
		} catch (Exception ex) {
			HomerLogger.getInstance().severe(ex.getMessage());
		}
	}

	/**
	 * Creates the Test Lab folder of ALMCreateFolderPath and a test set for each test set of the run, adds the
	 * test cases of the run to their test sets, and sends the results of the run to that folder
	 */
	public void createTestLabFolder() throws Exception {
		// The folder path is created wherever it is missing.
		String folderID = getFolderID("test-set-folders", HelperClass.baseModel.almCreateFolderPath, true);
		// Cleared so getTestSetID caches only the test sets of this folder.
		ExecutionSession.almTestSetIDMap = new HashMap<String, String>();
		for (String testSetName : ExecutionSession.testLabSetMap.keySet()) {
			List<Map<String, String>> testSets = getEntities("test-sets", "parent-id[" + folderID + "];name" + quote(testSetName));
			// A test set of that name already in the folder is reused; otherwise a default test
			// set is created.
			String testSetID = testSets.isEmpty()
					? createEntity("test-sets", "name", testSetName, "parent-id", folderID, "subtype-id", "hp.qc.test-set.default")
					: testSets.get(0).get("id");
			// The name keys now map to ids, which addTestCaseToSuite reads through each test
			// case's almTestLabSet.
			ExecutionSession.testLabSetMap.put(testSetName, testSetID);
			ExecutionSession.almTestSetIDMap.put(testSetName, testSetID);
		}
		for (String testPlanSet : ExecutionSession.testPlanSetMap.keySet()) {
			try {
				// An empty test plan name maps to "", which later means search tests project-wide;
				// a path that isn't found is logged and its entry keeps its old value.
				ExecutionSession.testPlanSetMap.put(testPlanSet, testPlanSet.isEmpty() ? "" : getFolderID("test-folders", testPlanSet, false));
			} catch (Exception ex) {
				HomerLogger.getInstance().severe(ex.getMessage());
			}
		}
		// Never more threads than test cases and never fewer than one, e.g. 4 threads with 10 test
		// cases gives 4, with 2 gives 2, with none gives 1.
		threadCount = Math.max(1, Math.min(HelperClass.baseModel.runNoofThreads, ExecutionSession.lstTestCase.size()));
		ExecutorService servicePool = Executors.newFixedThreadPool(threadCount);
		for (int i = 0; i < threadCount; i++) {
			ALMRestParallelRunner runner = new ALMRestParallelRunner();
			runner.currentThreadNo = i;
			servicePool.execute(runner);
		}
		// No new tasks are accepted; the wait ends when all runners finish or after one hour, and
		// the method goes on either way.
		servicePool.shutdown();
		servicePool.awaitTermination(1, TimeUnit.HOURS);

		// Later result updates go to the folder just created.
		ExecutionSession.almUpdateResultFolderID = folderID;
		HelperClass.baseModel.almUpdateResultPath = HelperClass.baseModel.almCreateFolderPath;
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(HelperClass.baseModel.configPropPath);
		props.load(in);
		in.close();
		// The new path is written back to the config file for later runs; Properties.store
		// rewrites the whole file, so its comments and key order are not kept.
		props.setProperty("ALMUpdateResultPath", HelperClass.baseModel.almCreateFolderPath);
		FileOutputStream out = new FileOutputStream(HelperClass.baseModel.configPropPath);
		props.store(out, "");
		out.close();
	}

	//Adds this thread's share of the run's test cases to their test sets, from the test plan
	public void addTestCaseToSuite(int threadNo) throws Exception {
		// Threads take every threadCount-th test case, e.g. with 3 threads thread 1 handles
		// indexes 1, 4, 7, so no two threads share one.
		for (int i = threadNo; i < ExecutionSession.lstTestCase.size(); i += threadCount) {
			TestCase currentTestCase = ExecutionSession.lstTestCase.get(i);
			try {
				String query = "name" + quote(currentTestCase.almTCName);
				String testPlanFolderID = ExecutionSession.testPlanSetMap.get(currentTestCase.almTestPlanSet);
				// isNotEmpty is false for both a missing entry and "", and then the test is
				// searched by name alone.
				if (StringUtils.isNotEmpty(testPlanFolderID)) {
					query += ";parent-id[" + testPlanFolderID + "]";
				}
				List<Map<String, String>> tests = getEntities("tests", query);
				if (tests.isEmpty()) {
					throw new Exception("test is not found in the test plan '" + currentTestCase.almTestPlanSet + "'");
				}
				// Reads the id that createTestLabFolder stored for this test case's test set.
				String testSetID = ExecutionSession.testLabSetMap.get(currentTestCase.almTestLabSet);
				currentTestCase.almTestPlanTCID = tests.get(0).get("id");
				List<Map<String, String>> instances = getEntities("test-instances",
						"cycle-id[" + testSetID + "];test-id[" + currentTestCase.almTestPlanTCID + "]");
				// An instance already in the set is reused, so a rerun adds no duplicate;
				// otherwise one is created with order 1.
				currentTestCase.almTestInstanceID = instances.isEmpty()
						? createEntity("test-instances", "cycle-id", testSetID, "test-id", currentTestCase.almTestPlanTCID, "test-order", "1",
								"subtype-id", "hp.qc.test-instance.MANUAL")
						: instances.get(0).get("id");
			} catch (Exception ex) {
				HomerLogger.getInstance().severe("Test case '" + currentTestCase.almTCName + "' could not be added to ALM test set '"
						+ currentTestCase.almTestLabSet + "' : " + ex.getMessage());
			}
		}
	}
}
