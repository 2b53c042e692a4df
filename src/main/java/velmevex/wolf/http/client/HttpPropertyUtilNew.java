/*
 * Same lookup as HttpPropertyUtil over config/serviceHostNew, with the bundle loaded lazily on
 * first use.
 */
package velmevex.wolf.http.client;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class HttpPropertyUtilNew {
	private static String propertyFileName = "config/serviceHostNew";
	private static ResourceBundle resourceBundle = null;

	public static ResourceBundle getResourceBundle() {
		if (resourceBundle == null) {
			resourceBundle = ResourceBundle.getBundle(propertyFileName);
		}
		return resourceBundle;
	}

	/**
	 * 根据key到资源文件查找value
	 * 
	 * @param key
	 *            查找的字符串
	 * @return 查找得到的字符串
	 */
	public static String getValue(String key) {
		if (key == null || key.equals("") || key.equals("null")) return "";
		String returnValue = "";
		try {
			// Calling getResourceBundle inside the try means a missing bundle file is caught here
			// too and gives ""; the field stays null, so the next call retries the load.
			returnValue = getResourceBundle().getString(key);
		} catch (MissingResourceException exception) {
			exception.printStackTrace();
		}

		return returnValue;
	}
}
