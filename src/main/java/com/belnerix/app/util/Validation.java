package com.belnerix.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class Validation {

	/** 手机号：1开头，第二位3~9，共11位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 固定电话：可带0开头的区号(可用-隔开)，号码7~8位 */
	private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}$");
	/** 字母开头，字母、数字、下划线，6~18位 */
	private static final Pattern PASSWORD = Pattern.compile("^[a-zA-Z]\\w{5,17}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** 车牌：省份简称+发牌机关字母+5位(新能源6位)字母数字，末位可为挂、学、警、港、澳 */
	private static final Pattern CAR_NUMBER = Pattern.compile(
			"^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$",
			Pattern.CASE_INSENSITIVE);
	/** 与服务器返回标记冲突的词 */
	private static final String[] KEYWORDS = { "sorry", "keyword", "login" };

	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] ID_CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isPhoneNO(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean IsPassword(String pwd) {
		return pwd != null && PASSWORD.matcher(pwd).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isCarNumber(String carNumber) {
		return carNumber != null && CAR_NUMBER.matcher(carNumber).matches();
	}

	/**
	 * 是否含有sorry、keyword、login等关键字(不分大小写)
	 */
	public static boolean hasKeywords(String text) {
		if (text == null) {
			return false;
		}
		String lower = text.toLowerCase(Locale.ENGLISH);
		for (String k : KEYWORDS) {
			if (lower.contains(k)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 身份证号：18位(出生日期有效且校验码正确)或15位(出生日期有效)
	 */
	public static boolean personIdValidation(String id) {
		if (id == null) {
			return false;
		}
		if (id.matches("^\\d{15}$")) {
			return isDate("19" + id.substring(6, 12));
		}
		if (!id.matches("^\\d{17}[\\dxX]$") || !isDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES[sum % 11];
	}

	/** yyyyMMdd是否为不晚于今天的有效日期 */
	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		sdf.setLenient(false);
		try {
			Date d = sdf.parse(yyyyMMdd);
			return !d.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
