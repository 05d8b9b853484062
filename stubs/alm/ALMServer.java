/*
 * Answers ALM-style REST calls under /qcbin from in-memory entity lists. Every request is handled
 * under one lock, and ids count up from 1000.
 */
package alm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for an HP ALM server, which can't be had here: a small HTTP server on localhost that keeps
 * ALM's entities (test-set folders, test sets, test folders, tests, test instances, runs and their
 * attachments) in memory and answers the REST calls of com.ixrovel.helper.ALMRest under /qcbin, in ALM's
 * XML entity format, after a log-in (authentication-point and site-session cookies) that refuses
 * wrong credentials. One project: the domain and project of a URL are not checked.
 *
 * Start : java -cp target/classes alm.ALMServer port user password [plan:Folder/Test ...] [lab:Folder/TestSet/Test ...]
 * plan: plans a test in a Test Plan folder (under Subject); lab: also puts it in a test set of a Test Lab folder (under Root).
 */
public class ALMServer {

	final Map<String, List<Map<String, String>>> entities = new HashMap<String, List<Map<String, String>>>();
	final Map<String, byte[]> attachmentContents = new HashMap<String, byte[]>();
	final List<String> sessions = new ArrayList<String>();
	final String credentials;
	final HttpServer server;
	int lastID = 1000;

	public ALMServer(int port, String user, String password) throws Exception {
		credentials = user + ":" + password;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/qcbin", this::handle);
		server.start();
	}

	public static void main(String[] args) throws Exception {
		ALMServer almServer = new ALMServer(Integer.parseInt(args[0]), args[1], args[2]);
		for (int i = 3; i < args.length; i++) {
			almServer.seed(args[i]);
		}
		System.out.println("ALM stand-in listening on http://localhost:" + args[0] + "/qcbin");
	}

	public void stop() {
		server.stop(0);
	}

	//Entities of a collection, e.g. runs
	public synchronized List<Map<String, String>> entities(String collection) {
		List<Map<String, String>> list = entities.get(collection);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			entities.put(collection, list);
		}
		return list;
	}

	public synchronized byte[] attachment(String attachmentID) {
		return attachmentContents.get(attachmentID);
	}

	//plan:Folder/Sub/Test or lab:Folder/Sub/TestSet/Test
	public synchronized void seed(String entry) {
		String[] path = entry.substring(entry.indexOf(':') + 1).split("/");
		String testName = path[path.length - 1];
		if (entry.startsWith("plan:")) {
			String folderID = folder("test-folders", "2", path, path.length - 1);
			create("tests", "name", testName, "parent-id", folderID, "subtype-id", "MANUAL");
		} else {
			String folderID = folder("test-set-folders", "0", path, path.length - 2);
			String testSetID = find("test-sets", "name", path[path.length - 2], "parent-id", folderID);
			if (testSetID == null) {
				testSetID = create("test-sets", "name", path[path.length - 2], "parent-id", folderID, "subtype-id", "hp.qc.test-set.default");
			}
			String testID = find("tests", "name", testName);
			if (testID == null) {
				testID = create("tests", "name", testName, "parent-id", "2", "subtype-id", "MANUAL");
			}
			create("test-instances", "cycle-id", testSetID, "test-id", testID, "test-order", "1", "subtype-id", "hp.qc.test-instance.MANUAL");
		}
	}

	private String folder(String collection, String parentID, String[] path, int depth) {
		for (int i = 0; i < depth; i++) {
			String id = find(collection, "name", path[i], "parent-id", parentID);
			parentID = id != null ? id : create(collection, "name", path[i], "parent-id", parentID);
		}
		return parentID;
	}

	private String find(String collection, String... fields) {
		Map<String, String> query = new HashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2) {
			query.put(fields[i], fields[i + 1]);
		}
		List<Map<String, String>> found = query(collection, query);
		return found.isEmpty() ? null : found.get(0).get("id");
	}

	private String create(String collection, String... fields) {
		Map<String, String> entity = new LinkedHashMap<String, String>();
		for (int i = 0; i < fields.length; i += 2) {
			entity.put(fields[i], fields[i + 1]);
		}
		return add(collection, entity).get("id");
	}

	private Map<String, String> add(String collection, Map<String, String> entity) {
		entity.put("id", String.valueOf(++lastID));
		entities(collection).add(entity);
		if (collection.equals("runs")) {
			//as in ALM, the test instance takes the status of its last run
			for (Map<String, String> instance : query("test-instances", java.util.Collections.singletonMap("id", entity.get("testcycl-id")))) {
				instance.put("status", entity.get("status"));
			}
		}
		return entity;
	}

	private List<Map<String, String>> query(String collection, Map<String, String> query) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> entity : entities(collection)) {
			boolean matches = true;
			for (Map.Entry<String, String> condition : query.entrySet()) {
				matches &= condition.getValue().equals(entity.get(condition.getKey()));
			}
			if (matches) {
				found.add(entity);
			}
		}
		return found;
	}

	//{name['Login'];parent-id[2]} to field, value pairs
	private static Map<String, String> parseQuery(String rawQuery) throws Exception {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery == null || !rawQuery.startsWith("query=")) {
			return query;
		}
		String text = URLDecoder.decode(rawQuery.substring(6), "UTF-8").replaceAll("^\\{|\\}$", "");
		// Conditions are combined with AND, and each one is an exact string match. ALM's query
		// language also takes wildcards, comparison operators and OR, which this stub treats as
		// literal text.
		for (String condition : text.split(";")) {
			int open = condition.indexOf('[');
			if (open > 0) {
				String value = condition.substring(open + 1, condition.lastIndexOf(']')).trim();
				query.put(condition.substring(0, open).trim(), value.replaceAll("^['\"]|['\"]$", ""));
			}
		}
		return query;
	}

	private static String toXml(String collection, Map<String, String> entity) {
		StringBuilder xml = new StringBuilder("<Entity Type=\"" + collection.substring(0, collection.length() - 1) + "\"><Fields>");
		for (Map.Entry<String, String> field : entity.entrySet()) {
			xml.append("<Field Name=\"").append(field.getKey()).append("\"><Value>")
					.append(field.getValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</Value></Field>");
		}
		return xml.append("</Fields></Entity>").toString();
	}

	private static String toXml(String collection, List<Map<String, String>> list) {
		StringBuilder xml = new StringBuilder("<Entities TotalResults=\"" + list.size() + "\">");
		for (Map<String, String> entity : list) {
			xml.append(toXml(collection, entity));
		}
		return xml.append("</Entities>").toString();
	}

	private static Map<String, String> fromXml(byte[] body) throws Exception {
		Map<String, String> entity = new LinkedHashMap<String, String>();
		NodeList fields = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body))
				.getElementsByTagName("Field");
		for (int i = 0; i < fields.getLength(); i++) {
			entity.put(((Element) fields.item(i)).getAttribute("Name"), fields.item(i).getTextContent());
		}
		return entity;
	}

	private boolean hasSession(HttpExchange exchange) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String session : sessions) {
				if (cookie.contains("LWSSO_COOKIE_KEY=" + session)) {
					return true;
				}
			}
		}
		return false;
	}

	private void handle(HttpExchange exchange) {
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bodyStream.write(buffer, 0, n);
			}
			byte[] body = bodyStream.toByteArray();
			String path = exchange.getRequestURI().getPath().substring("/qcbin".length());
			String method = exchange.getRequestMethod();
			int status = 200;
			String response = "";
			synchronized (this) {
				if (path.equals("/authentication-point/authenticate")) {
					String authorization = exchange.getRequestHeaders().getFirst("Authorization");
					if (authorization != null && authorization.startsWith("Basic ")
							&& new String(Base64.getDecoder().decode(authorization.substring(6)), "UTF-8").equals(credentials)) {
						String session = UUID.randomUUID().toString();
						sessions.add(session);
						exchange.getResponseHeaders().add("Set-Cookie", "LWSSO_COOKIE_KEY=" + session + ";Path=/");
					} else {
						status = 401;
					}
				} else if (!hasSession(exchange)) {
					status = 401;
				} else if (path.equals("/rest/site-session")) {
					status = 201;
					exchange.getResponseHeaders().add("Set-Cookie", "QCSession=" + UUID.randomUUID() + ";Path=/");
				} else if (path.equals("/authentication-point/logout")) {
					status = 200;
				} else if (path.matches("/rest/domains/[^/]+/projects/[^/]+/.+")) {
					String[] parts = path.replaceFirst("/rest/domains/[^/]+/projects/[^/]+/", "").split("/");
					String collection = parts[0];
					if (parts.length == 1 && method.equals("GET")) {
						// All matches come back in one response, with TotalResults equal to their
						// count. ALM pages collection results by page-size and start-index.
						response = toXml(collection, query(collection, parseQuery(exchange.getRequestURI().getRawQuery())));
					} else if (parts.length == 1 && method.equals("POST")) {
						status = 201;
						// Posted fields are stored as given, with no check for required fields,
						// unlike ALM, which rejects an entity that lacks them.
						response = toXml(collection, add(collection, fromXml(body)));
					} else {
						List<Map<String, String>> found = query(collection, java.util.Collections.singletonMap("id", parts[1]));
						if (found.isEmpty()) {
							status = 404;
						} else if (parts.length == 2 && method.equals("GET")) {
							response = toXml(collection, found.get(0));
						} else if (parts.length == 2 && method.equals("PUT")) {
							found.get(0).putAll(fromXml(body));
							response = toXml(collection, found.get(0));
						} else if (parts.length == 3 && parts[2].equals("attachments") && method.equals("POST")) {
							status = 201;
							Map<String, String> attachment = new LinkedHashMap<String, String>();
							attachment.put("name", exchange.getRequestHeaders().getFirst("Slug"));
							attachment.put("parent-type", collection.substring(0, collection.length() - 1));
							attachment.put("parent-id", parts[1]);
							attachment.put("file-size", String.valueOf(body.length));
							add("attachments", attachment);
							// The raw request body is stored as the file whatever its content
							// type. ALM also accepts multipart form uploads and unpacks their
							// parts.
							attachmentContents.put(attachment.get("id"), body);
							response = toXml("attachments", attachment);
						} else if (parts.length == 3 && parts[2].equals("attachments")) {
							Map<String, String> query = new HashMap<String, String>();
							query.put("parent-id", parts[1]);
							response = toXml("attachments", query("attachments", query));
						} else {
							status = 405;
						}
					}
				} else {
					status = 404;
				}
			}
			byte[] bytes = response.getBytes("UTF-8");
			exchange.getResponseHeaders().add("Content-Type", "application/xml");
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			exchange.close();
		}
	}
}
