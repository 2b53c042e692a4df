/*
 * Reads string values from the config/serviceHost resource bundle, which the static instance loads
 * when the class initializes; getValue returns "" for a null, empty or "null" key and for a key
 * the bundle lacks.
 */
package velmevex.wolf.http.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class HttpPropertyUtil {
	private static String propertyFileName;
	private static ResourceBundle resourceBundle;
	private static HttpPropertyUtil instance = new HttpPropertyUtil("config/serviceHost");

	/**
	 * Overwrites the static bundle, so every later static getValue call reads the file of the
	 * newest instance.
	 */
	public HttpPropertyUtil(String propertyFileName) {
		resourceBundle = ResourceBundle.getBundle(propertyFileName);
	}

	public static HttpPropertyUtil getInstance() {
		return instance;
	}

	/**
	 * 根据key到资源文件查找value
	 * 
	 * @param key
	 *            查找的字符串
	 * @return 查找得到的字符串
	 */
	public static String getValue(String key) {
		if (key == null || key.equals("") || key.equals("null"))
			return "";
		String returnValue = "";
		try {
			returnValue = resourceBundle.getString(key);
		} catch (MissingResourceException exception) {
			exception.printStackTrace();
		}

		return returnValue;
	}
	
	public static void main(String[] args) {
		HttpPropertyUtil t = new HttpPropertyUtil("src/main/java/ip");
		String value = t.getValue("a");
		System.out.println(value);
	}
}
