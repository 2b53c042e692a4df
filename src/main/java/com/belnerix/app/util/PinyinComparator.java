package com.belnerix.app.util;

import java.util.Comparator;

/**
 * 按拼音首字母排序姓名，首字母相同时按原字符串
 */
public class PinyinComparator implements Comparator<String> {

	@Override
	public int compare(String o1, String o2) {
		int c = PingYinUtil.converterToFirstSpell(o1).compareTo(PingYinUtil.converterToFirstSpell(o2));
		return c != 0 ? c : o1.compareTo(o2);
	}
}
