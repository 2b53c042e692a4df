/*
 * Holds two public, non-final static string settings for the session package.
 */
package velmevex.wolf.memcache.session;

public class Constants {

	public static String serverName="session";
	
	public static String session_key_flag_of_cookie="session_key";
}
