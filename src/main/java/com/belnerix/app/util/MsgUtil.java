/*
 * Marks a message by passing the int extra _id from an Intent to DaoSQL.chgMsgStateByID with state
 * 1; returns false when the extra is absent.
 */
package com.belnerix.app.util;

import android.app.Activity;
import android.content.Intent;

import com.belnerix.app.sqlite.DaoSQL;

/**消息帮助类
 * 
 */
public class MsgUtil
{

	/**改变消息未读已读情况 boolean 成功标记
	 */
	public static boolean chgMsgState(Activity act, Intent intent)
	{
		boolean bret = false;
		if(intent != null && intent.hasExtra("_id"))
		{
			DaoSQL daoSQL = new DaoSQL("msg.db", 101);
			bret = daoSQL.chgMsgStateByID(act, intent.getExtras().getInt("_id"), 1);
		}
		return bret; 
	} 
}
