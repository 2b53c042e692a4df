/*
 * Logging entry points whose bodies are all empty, so every call returns without producing output.
 */
package com.belnerix.app.util;

/**日志类
 * 
 */
public class LogUtil
{
	public static void wzLog_i(String message, String description)
	{
	}
	
	public static void wzWebLog(String c, String f, Object o)
	{
	}
	
	public static void wzLog_d(String message, String description)
	{
	}
	
	public static void wzLog_e(String message, String description)
	{
	}
	
	public static void wzLog_v(String message, String description)
	{
	}
}
