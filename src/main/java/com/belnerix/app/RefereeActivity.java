/*
 * Lets the user pick one referee from a list fetched from the server and returns the choice to the
 * caller. onCreate reads the current code extra, builds the adapter over an initially empty list
 * and starts a background fetch. The worker thread only parses the response into referees2 and
 * posts messages. The main-thread handler then copies referees2 into the adapter's list and
 * pre-checks the entry whose recommended number equals the passed code. Tapping a row keeps at
 * most one entry checked, and complete returns that entry's name and code with result code 100.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belnerix.app.adapter.RefereeAdp;
import com.belnerix.app.model.Referee;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 选择推荐人
 *
 */
public class RefereeActivity extends Activity {

	private ListView refereeList;
	private RefereeAdp refereeAdp;
	/**
	 * Backing list shared with the adapter; only main-thread code changes it, and it is filled in
	 * place rather than replaced.
	 */
	private List<Referee> referees;
	/**
	 * Written by the worker thread and read by the handler once the 1000 message arrives.
	 */
	private List<Referee> referees2;
	private ProgressDialog dialog;
	/**
	 * Recommended number of the referee already chosen, used to pre-check that entry after
	 * loading.
	 */
	private String code=null;

	private static String SEARCHMORESTAFFBYSYSNAME = Constants.SERVER_PROJECT_URL+ "/member/staffcs/searchMoreStaffBySysName";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referee);
		
		findView();
		
		Intent intent=getIntent();
		// getExtras must be non-null here, so the caller has to supply a bundle carrying code.
		code=intent.getExtras().getString("code");
		dialog=new ProgressDialog(this);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setMessage("正在获取推荐人...");
		
		referees=new ArrayList<Referee>();
		
		
		
		refereeAdp=new RefereeAdp(this, referees);
		refereeList.setAdapter(refereeAdp);
		refereeAdp.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag holds the row position as an Integer. Clearing every flag and then
				// inverting the tapped row's old state means a second tap on the checked row
				// unchecks it, leaving none selected.
				int position=(Integer) v.getTag();
				boolean ck=referees.get(position).isChecked();
				for(Referee r: referees)
					r.setChecked(false);
				referees.get(position).setChecked(!ck);
				refereeAdp.notifyDataSetChanged();
			}
		});
		
		//获取推荐人数据
		searchMoreStaffBySysName();
	}
	
	/*************************************************初始化控件*********************************************************/
	private void findView(){
		refereeList=(ListView) findViewById(R.id.refereeList);
	}
	/**
	 * 获取推荐人数据
	 */
	private void searchMoreStaffBySysName() {
		dialog.show();
		// The network call runs off the main thread; its results reach the UI only through
		// mHandler.
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					// Fixed sysName parameter; nothing the user entered is sent.
					params.add(new BasicNameValuePair("sysName", "examplesys"));
					LogUtil.wzLog_i("searchMoreStaffBySysName", "params:"+params);
					String result = HttpUtil.postRequest(SEARCHMORESTAFFBYSYSNAME, params);
					LogUtil.wzLog_i("searchMoreStaffBySysName:", "result:"+result);
					// A null or empty response leaves referees2 unset, so the list stays empty and
					// the failure notice is shown.
					if (result != null && !"".equals(result)) {
						referees2 = JSON.parseArray(result,Referee.class);
					} else {
						mHandler.sendEmptyMessage(1001);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(1001);
				}finally{
					// Sent on every path, after any 1001, so the dialog is dismissed whether or
					// not the fetch succeeded.
					mHandler.sendEmptyMessage(1000);
				}
			}
		});
		t.start();
	}
	
	/********************************************点击事件**********************************************************/
	@SuppressWarnings("unused")
	public void revert(View view) {
		finish();
	}

	@SuppressWarnings("unused")
	public void complete(View view) {// 确定按钮
		// Takes the first checked entry; the click listener keeps at most one checked.
		Referee refereeChecked=null;
		
		for(Referee referee: referees){
			if(referee.isChecked()){
				refereeChecked=referee;
				break;
			}
		}
		
		Intent mIntent = new Intent();
		// With nothing chosen, empty name and code are still returned, so the caller receives
		// result 100 either way.
		if(refereeChecked==null){
			Toast.makeText(RefereeActivity.this, "没有选择推荐人!", Toast.LENGTH_SHORT).show();
			mIntent.putExtra("name", "");
			mIntent.putExtra("code", "");
		}else{
			// 设置要返回的数据
			mIntent.putExtra("name", refereeChecked.getStaffName());
			mIntent.putExtra("code", refereeChecked.getRecommendedNo());
		}
		
		
		setResult(100, mIntent);
		finish();
	}
	
	/*************************************************消息句柄**********************************************************/
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				dialog.dismiss();
				// Appends rather than assigns, so the adapter keeps seeing the same list object.
				if (referees2 != null && referees2.size() > 0) {
					referees.addAll(referees2);
					// Stops at the first entry whose number equals code; a null code matches no
					// entry, so none is pre-checked.
					for(Referee r: referees)
						if(r.getRecommendedNo().equals(code)){
							r.setChecked(true);
							break;
						}
					refereeAdp.notifyDataSetChanged();
				}
				break;
			case 1001:
				Toast.makeText(RefereeActivity.this, "获取推荐人失败!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
}
