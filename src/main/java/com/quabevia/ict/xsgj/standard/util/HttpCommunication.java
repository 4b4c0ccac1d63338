package com.quabevia.ict.xsgj.standard.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * Posts the parameters form-urlencoded (UTF-8) to the server's page and returns the answer's body.
 * The server's base address is the system property xsgj.server.
 */
public class HttpCommunication {
	private static final String SERVER = "http://203.0.113.10/wsdl/";

	public String communication(String name, Hashtable<String, String> paras, int timeOut) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : paras.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("xsgj.server", SERVER) + name)
				.openConnection();
		conn.setConnectTimeout(timeOut);
		conn.setReadTimeout(timeOut);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream os = conn.getOutputStream();
		os.write(form.toString().getBytes("UTF-8"));
		os.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("HTTP " + conn.getResponseCode());
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		is.close();
		conn.disconnect();
		return body.toString("UTF-8");
	}
}
