/*
 * Stand-in for the company's back-end server (not to be had here): SOAP at server.php and
 * xsserver.php, form posts answered with JSON at ServerServlet, NdgsgsServlet and HttpMapabc.php,
 * files under files/. Its data lives in memory, seeded from seed.txt beside this file; every
 * answer is computed from that data and the request.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
	public static final Charset GB2312 = Charset.forName("GB2312");

	/** One operation: the request's parameters in, the answer's payload out. */
	public interface Op {
		String call(Map<String, String> p) throws Exception;
	}

	private final HttpServer http;
	private final Map<String, Op> ops = new HashMap<String, Op>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();

	public StandInServer(int port, File seed) throws IOException {
		for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				String[] parts = line.split("\\|");
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 1; i < parts.length; i++) {
					int eq = parts[i].indexOf('=');
					row.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
				}
				rows(parts[0]).add(row);
			}
		}
		for (Map<String, String> f : rows("file")) {
			files.put(f.get("name"), f.get("text").getBytes(StandardCharsets.UTF_8));
		}
		Ops.register(this);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts on a free port with the seed data beside this file. */
	public static StandInServer start() throws IOException {
		return new StandInServer(0, new File("stubs/server/seed.txt"));
	}

	/** The base address the app takes as xsgj.server. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/wsdl/";
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized List<Map<String, String>> rows(String table) {
		List<Map<String, String>> t = tables.get(table);
		if (t == null) {
			t = new ArrayList<Map<String, String>>();
			tables.put(table, t);
		}
		return t;
	}

	/** The first row of the table whose field has the value, or null. */
	public synchronized Map<String, String> find(String table, String field, String value) {
		for (Map<String, String> row : rows(table)) {
			if (value != null && value.equals(row.get(field))) {
				return row;
			}
		}
		return null;
	}

	void op(String name, Op op) {
		ops.put(name, op);
	}

	/** Serves bytes at url() + "files/" + name. */
	public void putFile(String name, byte[] data) {
		files.put(name, data);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = readAll(ex.getRequestBody());
		int status = 200;
		String contentType = "application/json; charset=utf-8";
		byte[] answer;
		try {
			if (path.startsWith("/wsdl/files/")) {
				answer = files.get(page);
				contentType = "application/octet-stream";
				if (answer == null) {
					status = 404;
					answer = new byte[0];
				}
			} else if (page.endsWith(".php") && !page.equals("HttpMapabc.php")) {
				contentType = "text/xml; charset=utf-8";
				answer = soap(body);
			} else {
				Map<String, String> p = form(new String(body, StandardCharsets.UTF_8));
				answer = call(p.get("functiontype"), p).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			contentType = "text/xml; charset=utf-8";
			answer = ("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP-ENV:Body><SOAP-ENV:Fault><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring></SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>")
					.getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, answer.length);
		OutputStream os = ex.getResponseBody();
		os.write(answer);
		os.close();
	}

	private synchronized String call(String name, Map<String, String> p) throws Exception {
		Op op = ops.get(name);
		if (op == null) {
			throw new IllegalArgumentException("no operation " + name);
		}
		return op.call(p);
	}

	private byte[] soap(byte[] body) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element envelope = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body))
				.getDocumentElement();
		Element method = child(child(envelope, "Body"), null);
		Map<String, String> p = new HashMap<String, String>();
		for (Element e = child(method, null); e != null; e = next(e)) {
			p.put(e.getLocalName(), e.getTextContent());
		}
		String payload = "<?xml version=\"1.0\" encoding=\"gb2312\"?>" + call(method.getLocalName(), p);
		String name = method.getLocalName();
		return ("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body>"
				+ "<ns1:" + name + "Response xmlns:ns1=\"" + method.getNamespaceURI() + "\"><return>"
				+ Base64.getEncoder().encodeToString(payload.getBytes(GB2312)) + "</return></ns1:" + name
				+ "Response></SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Element next(Element e) {
		for (Node n = e.getNextSibling(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Text from Base64 of GB2312 bytes, as the app sends many values; null stays null. */
	public static String b64(String value) {
		return value == null ? null : new String(Base64.getMimeDecoder().decode(value), GB2312);
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A compact XML payload: the root with one element per name/value pair. */
	static String xml(String... pairs) {
		StringBuilder sb = new StringBuilder("<root>");
		for (int i = 0; i < pairs.length; i += 2) {
			sb.append('<').append(pairs[i]).append('>').append(escape(pairs[i + 1])).append("</").append(pairs[i]).append('>');
		}
		return sb.append("</root>").toString();
	}

	/** An ordered map of name/value pairs, for JSON answers. */
	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			m.put((String) pairs[i], pairs[i + 1]);
		}
		return m;
	}

	/** JSON text of strings, maps and lists. */
	static String json(Object value) {
		if (value instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (value instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Object o : (List<?>) value) {
				sb.append(sb.length() > 1 ? "," : "").append(json(o));
			}
			return sb.append(']').toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : String.valueOf(value).toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	/** A JSON answer: resultCode, resultMsg, then further name/value pairs. */
	static String answer(String code, String msg, Object... more) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("resultCode", code);
		m.put("resultMsg", msg);
		for (int i = 0; i < more.length; i += 2) {
			m.put((String) more[i], more[i + 1]);
		}
		return json(m);
	}
}
