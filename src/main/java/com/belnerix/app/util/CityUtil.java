package com.belnerix.app.util;

import android.content.Context;

import com.belnerix.app.GlobalApplication;
import com.belnerix.app.sqlite.DaoSQL;
import com.belnerix.app.widget.PopCity;

/**
 * 省市选择与直辖市处理
 */
public class CityUtil {

	private static final String[] DERECT_CITYS = { "北京市", "上海市", "天津市", "重庆市" };

	/**
	 * 省市区选择弹窗，数据取自本地库
	 * 
	 * @param listviewCount 显示几级列表
	 */
	public static PopCity initPopWin(Context context, int listviewCount) {
		GlobalApplication gapp = (GlobalApplication) context.getApplicationContext();
		DaoSQL dao = new DaoSQL(gapp.getSqliteDBname(), gapp.getSqliteDBver());
		return new PopCity(context, dao, listviewCount);
	}

	/**
	 * 当前定位的省市，如"浙江省杭州市"、"北京市北京市"
	 */
	public static String initFromTV(Context context) {
		GlobalApplication gapp = (GlobalApplication) context.getApplicationContext();
		String province = gapp.getCurProvince() == null ? "" : gapp.getCurProvince();
		String city = gapp.getCurCity() == null ? "" : gapp.getCurCity();
		return province + city;
	}

	/** 是否为直辖市(北京、上海、天津、重庆) */
	public static boolean isDerectCity(String city) {
		return derectCityOf(city) != null;
	}

	/**
	 * 直辖市的地址补上市一级，与"省+市+区"的写法一致，如"北京市东城区"为"北京市北京市东城区"、
	 * "上海市"为"上海市上海市"；已补过的和非直辖市原样返回
	 */
	public static String getDerectCityWithChild(String addr) {
		String city = derectCityOf(addr);
		if (city == null || addr.startsWith(city + city)) {
			return addr;
		}
		return city + addr;
	}

	private static String derectCityOf(String addr) {
		if (addr == null) {
			return null;
		}
		for (String c : DERECT_CITYS) {
			if (addr.startsWith(c)) {
				return c;
			}
		}
		return null;
	}
}
