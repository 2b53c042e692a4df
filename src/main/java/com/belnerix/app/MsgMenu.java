package com.belnerix.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.belnerix.app.sqlite.DaoSQL;

import java.util.Map;

/**
 * 消息菜单：按类别(货源、车源、订单、评价、系统，同R.array.msgType)列出本地消息库里的未读数，
 * 点一类打开该类消息列表(MsgActivity)
 */
public class MsgMenu extends BaseActivity {

	/** 每类包含的消息类型(t_wazemsg.msgType)；5及以上都算系统消息，同首页提醒条的归类 */
	private static final String[] MSG_TYPES = { "1", "2", "3", "4",
			"5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25" };
	private static final int[] ITEM_IDS = { R.id.itemRL0, R.id.itemRL1, R.id.itemRL2, R.id.itemRL3, R.id.itemRL4 };
	private static final int[] COUNT_IDS = { R.id.count0, R.id.count1, R.id.count2, R.id.count3, R.id.count4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_menu);
		for (int i = 0; i < ITEM_IDS.length; i++) {
			final String types = MSG_TYPES[i];
			findViewById(ITEM_IDS[i]).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MsgMenu.this, MsgActivity.class);
					intent.putExtra("msgTypes", types);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从消息列表返回时已读状态可能变了，每次重新统计
		String username = baseApplication.getUserPhoneNum();
		Map<Integer, Integer> counts = new DaoSQL(Constants.DB_NAME_VELMEVEX_MSG, 101)
				.getNewMsgCountByTypes(this, MSG_TYPES, username == null ? "" : username);
		for (int i = 0; i < COUNT_IDS.length; i++) {
			TextView countTV = (TextView) findViewById(COUNT_IDS[i]);
			Integer n = counts == null ? null : counts.get(i);
			countTV.setText(n == null ? "0" : String.valueOf(n));
			countTV.setVisibility(n == null || n == 0 ? View.GONE : View.VISIBLE);
		}
	}
}
