package com.belnerix.app.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 向一个地址POST已URL编码的参数串
 */
public class HttpUtil_push {

	private static final String TAG = "HttpUtil_push";

	private String url;
	private String charset;

	public HttpUtil_push(String url, String charset) {
		this.url = url;
		this.charset = charset;
	}

	/**
	 * @param params 已URL编码的参数串，如 a=1&b=%E4%B8%AD
	 * @return 服务器返回的内容；网络出错或返回码不是200时为null
	 */
	public String post(String params) {
		HttpURLConnection conn = null;
		try {
			byte[] data = (params == null ? "" : params).getBytes(charset);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, url + " answered " + code);
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			is.close();
			return new String(out.toByteArray(), charset);
		} catch (IOException e) {
			Log.e(TAG, "post " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 把参数编码为 key1=value1&key2=value2，null值为空串
	 */
	public static String paramsURLencode(Map<String, ?> data, String charset) {
		return paramsURLencode_sb(data, charset).toString();
	}

	public static StringBuilder paramsURLencode_sb(Map<String, ?> data, String charset) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, ?> e : data.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), charset)).append('=');
				if (e.getValue() != null) {
					sb.append(URLEncoder.encode(String.valueOf(e.getValue()), charset));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		return sb;
	}
}
