/*
 * Part of the stand-in for the platform's HTTP API: one request as a handler sees it. Parameters
 * come from the query string and from the body, either a url-encoded form (what the app's
 * HttpUtil and HttpUtil_push post) or multipart/form-data (HttpUtil.uploadFile), whose file parts
 * are kept as uploads.
 */
package com.belnerix.stub;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {

	public static class Upload {
		public final String fileName;
		public final byte[] bytes;

		Upload(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
	private final String host;

	Req(String query, String contentType, byte[] body, String host) throws Exception {
		this.host = host;
		Charset cs = charset(contentType);
		if (query != null)
			form(query, cs);
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data"))
			multipart(body, contentType, cs);
		else if (body.length > 0)
			form(new String(body, cs), cs);
	}

	/** The parameter, or null when it was not sent. */
	public String get(String name) {
		return params.get(name);
	}

	/** The parameter, or def when it was not sent or is empty. */
	public String get(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** A new row holding all parameters (values as text), ready for Store.insert. */
	public JSONObject form() {
		JSONObject row = new JSONObject(true);
		row.putAll(params);
		return row;
	}

	/** "http://host:port" as the client addressed this server; for answers that need an absolute URL. */
	public String baseUrl() {
		return "http://" + host;
	}

	private static Charset charset(String contentType) {
		if (contentType != null)
			for (String p : contentType.split(";"))
				if (p.trim().toLowerCase().startsWith("charset="))
					return Charset.forName(p.trim().substring(8).replace("\"", ""));
		return StandardCharsets.UTF_8;
	}

	private void form(String text, Charset cs) throws UnsupportedEncodingException {
		for (String pair : text.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs.name());
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs.name());
			params.putIfAbsent(k, v);
		}
	}

	private void multipart(byte[] body, String contentType, Charset cs) {
		String boundary = null;
		for (String p : contentType.split(";"))
			if (p.trim().startsWith("boundary="))
				boundary = p.trim().substring(9).replace("\"", "");
		if (boundary == null)
			return;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(body, start, headEnd - start, cs);
			int end = next - 2; // the CRLF before the next delimiter
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
			String name = attr(head, "name"), fileName = attr(head, "filename");
			if (fileName != null)
				files.put(name, new Upload(fileName, data));
			else if (name != null)
				params.putIfAbsent(name, new String(data, cs));
			pos = next;
		}
	}

	private static String attr(String head, String attr) {
		for (String line : head.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition:"))
				continue;
			for (String p : line.split(";")) {
				p = p.trim();
				if (p.startsWith(attr + "="))
					return p.substring(attr.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (data[i + j] != pat[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
