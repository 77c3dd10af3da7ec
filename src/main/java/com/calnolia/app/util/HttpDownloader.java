/*
 * Sends one HTTP request per call and returns the body as UTF-8 text. The GET form sends no body,
 * and the two POST forms first build a URL-encoded form string; all three go through request. A
 * failure at any step, including a status other than 200, gives "" instead of an exception.
 */
package com.calnolia.app.util;

import com.calnolia.app.model.RequstShareSDK;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Fetches the text of a web-service call. Every form answers "" when the call fails, which is
 * what the callers test for.
 */
public class HttpDownloader {
	private static final int TIMEOUT = 15000;

	/** GET of url. */
	public String download(String url) {
		return request(url, null);
	}

	/** POST of the share fields as a form. */
	public String download(String url, RequstShareSDK body) {
		StringBuilder form = new StringBuilder();
		try {
			// Fields go in the iteration order of getFields(), and only values are encoded, null
			// ones as empty, e.g. {name: "a b"} gives "name=a+b". A null body throws inside this
			// try and also yields "".
			for (Map.Entry<String, String> field : body.getFields().entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(field.getKey()).append('=')
						.append(URLEncoder.encode(field.getValue() == null ? "" : field.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return request(url, form.toString());
	}

	/** POST of the book ids (comma-separated) as the form field "sids". */
	public String download(String url, int type, String sids) {
		try {
			// e.g. type 2 and sids "1,2" send "type=2&sids=1%2C2".
			return request(url, "type=" + type + "&sids=" + URLEncoder.encode(sids == null ? "" : sids, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A null form means GET; setDoOutput must come before getOutputStream.
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buffer.write(b, 0, n);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the server declares.
			return buffer.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
