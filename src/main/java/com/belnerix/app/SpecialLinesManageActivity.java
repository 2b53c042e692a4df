/*
 * Lists the logged-in party's special lines and lets the user remove one after a confirmation
 * dialog. selectMoreSLLineByCondition fetches on a worker thread and posts what 100 to mHandler,
 * which replaces specialLines in place. A confirmed removal runs editSpecialLineByCiId, which
 * posts the raw reply as what 101, and a reply containing "ok" triggers a full reload. Each
 * request shows the progress dialog first, and the handler dismisses it.
 */
package com.belnerix.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.belnerix.app.adapter.SpecialLinesManageAdp;
import com.belnerix.app.model.SpecialLine;
import com.belnerix.app.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/***
 * 专线管理
 * 
 *
 */
public class SpecialLinesManageActivity extends BaseActivity {

	private ListView linesListView;
	private List<SpecialLine> specialLines;
	private SpecialLinesManageAdp linesManageAdp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_lines_manage);
		
		// Built before the adapter, which shares this instance, so later updates change it in
		// place.
		specialLines = new ArrayList<SpecialLine>();
		
		linesListView = (ListView)findViewById(R.id.linesListView);
		linesManageAdp  = new SpecialLinesManageAdp(SpecialLinesManageActivity.this,specialLines);
		linesListView.setAdapter(linesManageAdp);
		
		linesManageAdp.setClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Relies on the adapter storing the row's SpecialLine as the view tag.
				final SpecialLine line = (SpecialLine) view.getTag();
				AlertDialog.Builder builder = new AlertDialog.Builder(SpecialLinesManageActivity.this, AlertDialog.THEME_HOLO_LIGHT);
				builder.setMessage("确认删除吗?");
				builder.setTitle("专线管理");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button sends the removal; cancel just closes the
						// dialog.
						editSpecialLineByCiId(line);
					}
				});
				
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.create().show();
				
			}
		});
		
		// Reads the party id from baseUserParty, so a logged-in user is expected here.
		selectMoreSLLineByCondition();
	}
	
	private final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				dialog.dismiss();
				if (msg.obj != null) {
					List<SpecialLine> specialLinesTemp = (List<SpecialLine>) msg.obj;
					// Each load replaces the whole list; there is no paging here.
					specialLines.clear();
					specialLines.addAll(specialLinesTemp);
					linesManageAdp.notifyDataSetChanged();
					if(specialLines.size()==0){
						showTextBase("暂无线路信息!");
					}
				} else {
					showTextBase("获取出错,稍后再试!");
				}
				break;
			case 101:
				dialog.dismiss();
				if(msg.obj != null){
					// Success is judged by "ok" appearing anywhere in the reply text.
					if(msg.obj.toString().contains("ok")){
						showTextBase("删除成功");
						// Reloads from the server instead of removing the row locally, so the list
						// matches the server.
						selectMoreSLLineByCondition();
					}else{
						showTextBase("删除失败");
					}
				}else{
					showTextBase("删除出错!");
				}
				
				
				break;
			default:
				break;
			}
		};
	};
	private static String SELECTMORESLLINEBYCONDITION = Constants.SERVER_PROJECT_URL
			+ "/car/speciallinesourcecs/searchMoreSLLineByCondition";
	private static String EDITSPECIALLINEBYCIID = Constants.SERVER_PROJECT_URL
			+ "/car/speciallinesourcecs/editSpecialLineByCiId";//编缉专线id
	
	/***
	 * 获取专线信息
	 */
	private void selectMoreSLLineByCondition() {
		dialog.setMessage("正在获取信息...");
		dialog.show();
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				List<SpecialLine> specialLinestemp = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", baseUserParty.getPartyId() ));	
					Log.i("selectMoreSLLineByCondition", "params:" + params);
					String result = HttpUtil.postRequest(SELECTMORESLLINEBYCONDITION, params);
					Log.i("selectMoreSLLineByCondition", "result:" + result);
					if (result != null) {
						// A reply containing "sorry" or "Exception" becomes an empty list and
						// gives the no-lines message, while a null result from a throw gives the
						// error message.
						if(result.contains("sorry")||result.contains("Exception"))
							specialLinestemp = new ArrayList<SpecialLine>();
						else
							specialLinestemp = JSON.parseArray(result,SpecialLine.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					Message msg = new Message();
					msg.what = 100;
					msg.obj = specialLinestemp;
					mHandler.sendMessage(msg);
				}
			}
		});
		t.start();
	}
	
	private void editSpecialLineByCiId(final SpecialLine line){
		dialog.setMessage("正在提交...");
		dialog.show();
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				String result = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("ciId", line.getCiId() ));	
					// Removal is sent as a status update to "0" for the line's ciId.
					params.add(new BasicNameValuePair("status", "0"));
					Log.i("editSpecialLineByCiId", "params:" + params);
					result = HttpUtil.postRequest(EDITSPECIALLINEBYCIID, params);
					Log.i("editSpecialLineByCiId", "result:" + result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					// Posted from finally, so the dialog is dismissed even when the request
					// throws; result is then null and the error message shows.
					Message msg = new Message();
					msg.what = 101;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}
		});
		t.start();
	}
	
}
