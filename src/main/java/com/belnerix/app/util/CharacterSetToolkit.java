package com.belnerix.app.util;

/**
 * 服务器返回内容中\\uXXXX形式的字符还原
 */
public class CharacterSetToolkit {

	public static String decodeUnicode(String str) {
		return com.velmevex.wpush.CharacterSetToolkit.decodeUnicode(str);
	}
}
