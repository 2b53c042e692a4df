/*
 * Asks a server whether a newer app build exists and offers to download it. checkUpdate can show a
 * progress dialog, then posts the installed version code to the action URL on a new thread. The
 * worker reports back through handler with one of three message codes. handler is created with the
 * object, so it binds to the constructing thread's Looper, normally the UI thread. It closes the
 * progress dialog and shows toasts for failure or no update when isShowDig is set. For a reply
 * carrying downloadUrl, it opens a dialog whose confirm button starts UpdateService with that URL.
 */
package com.belnerix.app.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.app.R;
import com.belnerix.app.service.UpdateService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager

{	
	/**
	 * Message codes passed from the worker thread to handler; handleMessage branches on them.
	 */
	private static final int MSG_WHAT_HAS_NEW = 1000;

	private static final int MSG_WHAT_NO_NEW = 1001;

	private static final int MSG_WHAT_ERROR = 1002;

	private Context mContext;
	
	private String action;
	
    /* 是否显示小窗口 */
	private boolean isShowDig = false;
	
	private AlertDialog dlg;
	
	private ProgressDialog dialog;

	/**
	 * These are filled in handleMessage from the server reply; downloadUrl decides whether the
	 * notice dialog appears.
	 */
	private String downloadUrl=null;
    private String updateContent=null;

	public UpdateManager(Context context,String action,boolean isShowDig)

	{

		this.mContext = context;
		this.action=action;
		this.isShowDig = isShowDig;
	}

	public void checkUpdate() 
	{
		if(isShowDig){
			showDialog();	
		}
		
		// The network call runs off the calling thread, and its result reaches the UI only through
		// handler messages.
		new Thread() 
		{
			public void run() 
			{
				String result = null;

				try 
				{					
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						
		            	params.add(new BasicNameValuePair("versionCode",String.valueOf(getVersionCode(mContext))));// 当前版本号
		            	// sysName is a fixed value sent with every request alongside the version
		            	// code.
		            	params.add(new BasicNameValuePair("sysName","velmevex"));
		            	
		            	LogUtil.wzWebLog("UpdateManager",action, params);

						result = HttpUtil.postRequest(action, params);
						
				        LogUtil.wzWebLog("UpdateManager",action,result);
					

				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}finally{
					// The finally block sends exactly one message. result stays null if
					// postRequest threw or returned null, which yields MSG_WHAT_ERROR.
					if (result == null)
					{
						handler.sendEmptyMessage(MSG_WHAT_ERROR);
					}
					else if (result != null && result.contains("\"downloadUrl\"")) 
					{

						Message msg = new Message();
						msg.what = MSG_WHAT_HAS_NEW;
						msg.obj = result;

							handler.sendMessage(msg);

						
						} 
					else 
					 {
						handler.sendEmptyMessage(MSG_WHAT_NO_NEW);
					}	
				}

				

			}
		}

		.start();

	}
	
	private void showDialog() {
		// Below API level 11 the default dialog style is used; from 11 on the Holo light panel
		// theme is applied. The dialog is cancelable, so the back key closes it while the check
		// keeps running.
		if (MobileState.getAndroidSDKVersion() < 11) {
			dialog = new ProgressDialog(mContext);
		    dialog.setMessage("正在检查更新...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
		} else {
			dialog = new ProgressDialog(mContext,android.R.style.Theme_Holo_Light_Panel);
		    dialog.setMessage("正在检查更新...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
		}
}

	
	/**
	 * 获取软件版本号
	 * 
	 * @param context
	 * @return
	 */
	private int getVersionCode(Context context) {
		// Stays 0 when the package lookup fails, so the server then receives "0" as the version
		// code.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					"com.belnerix.app", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * Returns true only when an active network exists and reports itself available; with no active
	 * network the result is false.
	 */
	public boolean getNetStat() { // 自动判定网络是否可用
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		}
		return netSataus;
	}
	
	private Handler handler = new Handler() 

	{

		@Override
		public void handleMessage(Message msg) 

		{
			
			// The progress dialog is dismissed first for every message code, and the check is
			// needed because it exists only when isShowDig was set.
			if(dialog != null){
				dialog.dismiss();
			}
			

			if (msg.what == MSG_WHAT_HAS_NEW) 

			{
				

	     try {
		
		        JSONObject jo = new JSONObject(msg.obj.toString());
		         
		         // A blank downloadUrl is not stored, and neither is a blank updateContent.
		         if(jo.has("downloadUrl")&&!jo.getString("downloadUrl").equals("")){
		        	 downloadUrl=jo.getString("downloadUrl");
		         }
		         if(jo.has("updateContent")&&!jo.getString("updateContent").equals("")){
		        	 updateContent = jo.getString("updateContent");
		         }
		         
		        if(downloadUrl != null){
		        	showNoticeDialog(updateContent, downloadUrl);
		        }
		   		
	} catch (JSONException e) {

		     // Malformed JSON only prints a stack trace; the user sees neither the notice dialog
		     // nor a toast.
		     e.printStackTrace();
        }
		

		} 

			else if (msg.what == MSG_WHAT_ERROR) 

			{
				// The failure and up-to-date toasts appear only for a check started with isShowDig
				// set.
				if(isShowDig){
					Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_SHORT)
					.show();	
				}
			}

			else if (msg.what == MSG_WHAT_NO_NEW) 

			{
				if(isShowDig){
					Toast.makeText(mContext, "已经是最新版", Toast.LENGTH_SHORT)
					.show();	
				}
				

			}

		}

	};


	private void showNoticeDialog(String dialogContent,
			  final String downloadUrl) {
// 构建对话框
		dlg = new AlertDialog.Builder(mContext).show();
	
		// Builder.show() has already created and shown the dialog, so its window exists.
		// setContentView then swaps in the custom layout, and the view lookups below must come
		// after it.
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_update);
		dlg.show(); 
		
		TextView update_content = (TextView) window.findViewById(R.id.update_content);
		update_content.setText(dialogContent);
		
		Button button_input_sure = (Button) window.findViewById(R.id.button_input_sure_ID);
		button_input_sure.setOnClickListener(new View.OnClickListener() {
	@Override
		public void onClick(View v) {
			dlg.dismiss();
			// The dialog closes before the download service starts, and the URL travels as the
			// downloadUrl extra.
			Intent intent = new Intent(mContext,UpdateService.class);

			intent.putExtra("downloadUrl", downloadUrl);
 			mContext.startService(intent);
			}
		});
		
		Button button_input_cancel = (Button) window.findViewById(R.id.button_input_cancel_ID);
		button_input_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog.
				dlg.dismiss();
		    }
		});
		
	}

}
