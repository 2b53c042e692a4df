package com.belnerix.app.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.belnerix.app.model.CitySpinnerBean;

import java.util.ArrayList;

/**
 * 手机通讯录
 */
public class ContactsUtil {

	/**
	 * 通讯录里有号码的联系人，每个号码一项(编号为号码，名称为姓名)
	 * 
	 * @param keywords 非空时只要姓名或号码含有它的
	 * @return 联系人列表，读不到时为空列表
	 */
	public static ArrayList<CitySpinnerBean> getPhoneContacts(Context context, String keywords) {
		ArrayList<CitySpinnerBean> list = new ArrayList<CitySpinnerBean>();
		String selection = null;
		String[] args = null;
		if (keywords != null && !keywords.trim().equals("")) {
			selection = Phone.DISPLAY_NAME + " LIKE ? OR " + Phone.NUMBER + " LIKE ?";
			String like = "%" + keywords.trim() + "%";
			args = new String[] { like, like };
		}
		Cursor c = null;
		try {
			c = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, selection, args, Phone.SORT_KEY_PRIMARY);
			while (c != null && c.moveToNext()) {
				String name = c.getString(0);
				String number = c.getString(1);
				if (TextUtils.isEmpty(number)) {
					continue;
				}
				list.add(new CitySpinnerBean(number, name == null ? number : name));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
}
