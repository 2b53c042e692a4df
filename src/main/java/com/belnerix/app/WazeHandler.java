/*
 * Base Handler for request results: every message first dismisses the optional progress dialog,
 * then msg.what picks the action. Two codes go to the subclass hooks dealSucc and
 * dealChagePageSucc, one opens the login screen, several show fixed toasts (two prefixed or
 * suffixed with remindKey), and every other code goes to dealOtherMsg.
 */
package com.belnerix.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 功能说明：自定义handler类，方便重用和调用更方便
 */
public abstract class WazeHandler extends Handler {
	private Context mCnt = null;
	private ProgressDialog dig = null;
	private String remindKey = null;
	public WazeHandler(Context cnt, ProgressDialog _dig, String _remindKey) {
		this.mCnt = cnt;
		this.dig = _dig;
		this.remindKey = _remindKey;
		// A null key becomes "" so toasts never show the text "null".
		if (remindKey == null) {
			remindKey = "";
		}
	}

	// 处理数据的实现
	public abstract void dealSucc(final Message msg);

	// 翻页获取
	public abstract void dealChagePageSucc(final Message msg);

	// 处理其他数据
	public abstract void dealOtherMsg(final Message msg);

	@Override
	public void handleMessage(final Message msg) {
		// Dismissed before dispatch, whatever the code.
		if (dig != null) {
			dig.dismiss();
		}
		
		switch (msg.what) {
		case 4000:
			dealSucc(msg);
			break;
		case 3999:
			dealChagePageSucc(msg);
			break;
		case 4001:
			Toast.makeText(mCnt, "登录过期", Toast.LENGTH_SHORT).show();
			Intent i = new Intent();
			i.setClass(mCnt, UserLoginActivity.class);
			mCnt.startActivity(i);
			break;
		case 4002:
			Toast.makeText(mCnt, remindKey + "记录存在", Toast.LENGTH_SHORT).show();
			break;
		case 4004:
			Toast.makeText(mCnt, "无" + remindKey + "记录", Toast.LENGTH_SHORT).show();
			break;
		case 4006:
			Toast.makeText(mCnt, "输入内容有关键字", Toast.LENGTH_SHORT).show();
			break;
		case 4999:
			Toast.makeText(mCnt, "网络不给力", Toast.LENGTH_SHORT).show();
			break;
		default:
			// Codes not listed above all reach the subclass here.
			dealOtherMsg(msg);
		}
	}
}
