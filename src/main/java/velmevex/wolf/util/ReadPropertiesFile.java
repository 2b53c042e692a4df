/*
 * Looks up one key in a resource bundle that is loaded for the default locale on every call.
 */
package velmevex.wolf.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ReadPropertiesFile {

	/***
	 * 读取属性文件中的内容，找不到时返回!key!
	 * @param bundleName
	 * @param key
	 * @return
	 */
	public static String getString(String bundleName, String key) {
		 ResourceBundle RESOURCE_BUNDLE =ResourceBundle.getBundle(bundleName, Locale.getDefault());
		try {
		    return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
		    // A missing key returns the key wrapped in exclamation marks, so smip gives !smip!; a
		    // missing bundle still throws.
		    return '!' + key + '!';
		}
	}

}
