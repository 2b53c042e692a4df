package com.belnerix.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.UUID;

/**
 * 与服务器的HTTP交互
 */
public class HttpUtil {

	private static final String TAG = "HttpUtil";
	private static final String CHARSET = "UTF-8";
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/**
	 * 以表单(application/x-www-form-urlencoded)POST参数
	 * 
	 * @return 服务器返回的内容；网络出错或返回码不是200时为null
	 */
	public static String postRequest(String url, List<BasicNameValuePair> params) {
		StringBuilder body = new StringBuilder();
		HttpURLConnection conn = null;
		try {
			if (params != null) {
				for (BasicNameValuePair p : params) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(p.getName(), CHARSET)).append('=');
					if (p.getValue() != null) {
						body.append(URLEncoder.encode(p.getValue(), CHARSET));
					}
				}
			}
			conn = open(url);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			byte[] data = body.toString().getBytes(CHARSET);
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			return readResponse(conn);
		} catch (IOException e) {
			Log.e(TAG, "postRequest " + url + ": " + e);
			if (conn != null) {
				conn.disconnect();
			}
			return null;
		}
	}

	/**
	 * 以multipart/form-data上传一个文件(表单项名file)
	 * 
	 * @return 服务器返回的内容；出错时为null
	 */
	public static String uploadFile(File file, String url) {
		String boundary = UUID.randomUUID().toString();
		String end = "\r\n";
		FileInputStream in = null;
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setChunkedStreamingMode(8192);
			DataOutputStream os = new DataOutputStream(conn.getOutputStream());
			os.write(("--" + boundary + end
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + end
					+ "Content-Type: application/octet-stream" + end + end).getBytes(CHARSET));
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.write((end + "--" + boundary + "--" + end).getBytes(CHARSET));
			os.close();
			return readResponse(conn);
		} catch (IOException e) {
			Log.e(TAG, "uploadFile " + url + ": " + e);
			if (conn != null) {
				conn.disconnect();
			}
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		return conn;
	}

	private static String readResponse(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, conn.getURL() + " answered " + code);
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
			return new String(out.toByteArray(), CHARSET);
		} finally {
			conn.disconnect();
		}
	}
}
