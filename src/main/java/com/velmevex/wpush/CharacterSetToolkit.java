package com.velmevex.wpush;

import org.json.JSONObject;

/**
 * 推送报文的字符处理: 非ASCII字符与\\uXXXX互转, 校验JSON串
 */
public class CharacterSetToolkit {

	/**
	 * 将字符串编码成Unicode转义形式, 结果只含ASCII字符(一个字符一个字节)
	 * @param text
	 * @param skipAscii true时ASCII字符原样保留, 否则全部转义
	 */
	public static String toUnicode(String text, boolean skipAscii) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (skipAscii && c < 0x80) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * 将\\uXXXX转义还原成字符
	 */
	public static String decodeUnicode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u' && isHex(text, i + 2)) {
				sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	/**
	 * 是否为合法的JSON对象串
	 */
	public static boolean validate(String text) {
		try {
			new JSONObject(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean isHex(String text, int from) {
		for (int i = from; i < from + 4; i++) {
			if (Character.digit(text.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
