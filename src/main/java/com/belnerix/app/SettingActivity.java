/*
 * Builds the settings screen: it shows the service phone and app version, opens the help,
 * feedback, share, fast-registration, address and account screens, and launches the update check.
 * Two toggles, message receiving and voice broadcast, are written both to the application object
 * and to the "userAccount" preferences. The on-duty toggle changes only the application object.
 * onCreate ends by calling initOnworkStatus, which loads partyType, and onResume reads that value
 * to show or hide account management, so it depends on that order. A QR scan started here returns
 * through onActivityResult, which opens either a driver-binding screen or a web link.
 */
package com.belnerix.app;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.UpdateManager;

/**
 * 首页-设置
 */
public class SettingActivity extends Activity{
	private static final String TAG = "SettingActivity";
	
	/**
	 * Passed to UpdateManager each time the check-update row is tapped.
	 */
	private static String Chk_NEW_APP_ACTION = Constants.SERVER_PROJECT_URL
			+ "/member/versioncs/searchOneByVersionNameAndVersionCode"; // 版本检测URL
	
	/**
	 * Request code that ties the scan activity's result back to its case in onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 2001;
	
	private TextView titleTV;
	private TextView telTV;
	private Button accountManageBtn;
	
	private TextView setTV2;
	private TextView setTV3;	
	private TextView setTV4;
	private TextView setTV5;
	private TextView setTV7;
	private LinearLayout contactUsLL;
	
	private TextView scanTV;
	
	private ToggleButton yuyinTbtn;
	private ToggleButton msgTB; //接收留言
	private ToggleButton onworkTB; //上班出车
	
	GlobalApplication gapp = null;
	SharedPreferences pref = null;
	
	/**
	 * Stays empty until initOnworkStatus reads the party type at the end of onCreate.
	 */
	private String partyType = "";
	private LinearLayout onworkLL = null;
	private String name = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		gapp = (GlobalApplication)getApplication();
		
		name = gapp.getUserPhoneNum();
		
		telTV = (TextView)findViewById(R.id.telTV);
		telTV.setText(Constants.getServicePhone());
		
		PackageManager packageManager = this.getPackageManager();
		
		String versionCode = "";
		try {
			versionCode = packageManager.getPackageInfo(getPackageName(), 0).versionName;
			String appName = this.getResources().getString(R.string.app_name);
			TextView current_version_text = (TextView) findViewById(R.id.current_version_text);
			// With app name "A" and versionName "1.2", this shows "Av_1.2_velmevex_beta". The
			// variable holds versionName, not versionCode.
			current_version_text.setText(new StringBuilder(String.valueOf(appName)).append(
					"v_").append(versionCode).append("_").append("velmevex").append("_").append("beta").toString());
			
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version text keeps its layout default.
			e.printStackTrace();
		}
		
		
		setTV2 = (TextView)findViewById(R.id.setTV2);
		setTV3 = (TextView)findViewById(R.id.setTV3);
		setTV4 = (TextView)findViewById(R.id.setTV4);
		setTV5 = (TextView)findViewById(R.id.setTV5);
		
		
		msgTB = (ToggleButton)findViewById(R.id.msgTB);
		yuyinTbtn = (ToggleButton)findViewById(R.id.yuyinTbtn);
		
		accountManageBtn = (Button)findViewById(R.id.setTV6);
		setTV7 = (Button)findViewById(R.id.setTV7);
		
		scanTV = (TextView)findViewById(R.id.setScanTV);
		scanTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();  
	            intent.setClass(SettingActivity.this, VelmevexScanActivity.class);  
	            startActivityForResult(intent, SCANNIN_GREQUEST_CODE);  
			}
		});
		
		// Runs a substring test against the whole marketing_user_tel resource text, so the row
		// appears when the logged-in phone number occurs anywhere in it. With a null number the
		// row stays as the layout sets it.
		if(null != name && getResources().getString(R.string.marketing_user_tel).contains(name))
		{
			setTV7.setVisibility(View.VISIBLE);
		}
		
		contactUsLL=(LinearLayout) findViewById(R.id.contactUsLL);
		
		LogUtil.wzLog_i(TAG, "receivermsg:"+gapp.isReceiveLeavingMsg());
		// The saved states are applied before the change listeners are attached further down, so
		// setting them here does not trigger a write back to preferences.
		msgTB.setChecked(gapp.isReceiveLeavingMsg());
		yuyinTbtn.setChecked(gapp.isYuyin());
		
		//帮助文档
		setTV2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent i = new Intent();
				 i.setClass(SettingActivity.this, SettingHelpActivity.class);
				 startActivity(i);
			}
		});
		//意见反馈
		setTV5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent i = new Intent();
				 i.setClass(SettingActivity.this, SettingSuggActivity.class);
				 startActivity(i);
			}
		});
		
		
		//接收留言
		msgTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				
				// The application flag is updated first, and its value is what gets saved, so
				// memory and preferences hold the same state; commit writes synchronously.
				gapp.setReceiveLeavingMsg(isChecked);
				pref = getSharedPreferences("userAccount",MODE_PRIVATE);
				 SharedPreferences.Editor edit = pref.edit();
				 edit.putBoolean("receiveLeavingMsg", gapp.isReceiveLeavingMsg());
				 edit.commit();
				 Log.i("isChecked", "isChecked:"+isChecked);
			}
		});
		//分享应用
		setTV4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent i = new Intent();
				 i.setClass(SettingActivity.this, ShareappActivity.class);
				 startActivity(i);
			}
		});
		
		//检查更新
		setTV3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// 检测有没有新版本
				UpdateManager myUpdate = new UpdateManager(SettingActivity.this, Chk_NEW_APP_ACTION, true);
				myUpdate.checkUpdate();
			}
		});
		
		//设置联系我们
		contactUsLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent phoneIntent = new Intent("android.intent.action.DIAL", 
			                Uri.parse("tel:"+Constants.getServicePhone()));     
			            //启动  
			            startActivity(phoneIntent);
				
			}
		});
		
		//用户快速注册
		setTV7.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent i = new Intent();
				 i.setClass(SettingActivity.this, UserFastReg.class);
				 startActivity(i);
			}
		});
		
		//是否播报语音
		yuyinTbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same persistence as the message toggle, but under the "yuyin" key, with the
				// application flag set after the write.
				pref = getSharedPreferences("userAccount",MODE_PRIVATE);
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("yuyin", isChecked);
				edit.commit();
				gapp.setYuyin(isChecked);
			}
		});
		//初始化工作状态
        initOnworkStatus();
	}
	/**
	 * 商家地址、电话
	 * @param view
	 */
	public void setCommAddr(View view) {
		Intent i = new Intent();
		i.setClass(this, SettingComAddr.class);
		startActivity(i);
	}
	/**
	 * 返回
	 * @param view
	 */
	public void revert(View view) {
		finish();
	}
	
	/**
	 * 响应onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Types 1, 2 and 9 see account management; any other type hides it, and so does an empty
		// or null type for a user who is not logged in. Runs on every resume, after onCreate has
		// set partyType.
		if(partyType!=null && !partyType.equals("")){	
			if(partyType.equals("1")||partyType.equals("2")||partyType.equals("9")){
				accountManageBtn.setVisibility(View.VISIBLE);
			}else{
				accountManageBtn.setVisibility(View.GONE);//普通个人帐户隐藏该选项
			}
		}else{
			accountManageBtn.setVisibility(View.GONE);//未登陆用户隐藏该选项
		}
	}
	
	/**
	 * 实现账号管理功能
	 * @param view
	 */
	public void accountManage(View view) {
		Intent intent = new Intent();
		intent.setClass(this, UserAccountManageActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 初始化工作出车状态
	 */
	public void initOnworkStatus(){
		//获取界面设备
		onworkLL = (LinearLayout)findViewById(R.id.onworkLL);
		onworkTB = (ToggleButton)findViewById(R.id.onworkTB);
		
		//获取用户类型
		partyType = gapp.getPartyType();
		// The on-duty row is shown only for types 1, 2 and 5, a different set from the
		// account-management check in onResume.
		if(partyType!=null && (partyType.equals("1")||partyType.equals("2")||partyType.equals("5"))){
			onworkLL.setVisibility(View.VISIBLE);
		}else{
			onworkLL.setVisibility(View.GONE);
		}
		// The checked state is set before the listener is attached, so the initial value is not
		// echoed back; later changes update only the application object.
		onworkTB.setChecked(gapp.isRecePushGoodsInfo());
		onworkTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				gapp.setRecePushGoodsInfo(isChecked);
			}
		});
		
		
	}
	
	
	/**
	 * 分享文本消息
	 * 
	 * @param v
	 */
	public void onShareTextClick(View v) {
		// Shares plain text made of the app name in book-title brackets, a download label and
		// Constants.APP_SHORT_URL, through the system chooser.
		ShareCompat.IntentBuilder.from(this)
				.setType("text/plain")
				.setText(
						"《"+getResources().getString(
								R.string.app_name)+"》"+"下载地址"+Constants.APP_SHORT_URL)
				.startChooser();
	}
	
	public void onDestory(){
		pref = null;
		gapp = null;
		super.onDestroy();
	}
	
	/** 
     * 接收activity回传过来的数据 
     */  
    @Override  
    public void onActivityResult(int requestCode,int resultCode, Intent data){  
        super.onActivityResult(requestCode, resultCode, data);  
        switch (requestCode) {  
        case SCANNIN_GREQUEST_CODE:  
            if(resultCode == RESULT_OK){  
                // Expects extras with a "result" string when the result is RESULT_OK; other result
                // codes are ignored.
                Bundle bundle = data.getExtras();  
            	String result = bundle.getString("result");
            	LogUtil.wzLog_i(TAG, "2code result:"+result);
            	if(result!=null && !result.equals("")){
            		if(result.contains("partyId=")){
            			try{
            				String partyId = "";
            				String registerTel = "";
            				// Example: "x?partyId=42&registerTel=555" is cut from "partyId=" to
            				// "partyId=42&registerTel=555", then split into two parts, giving
            				// partyId "42" and registerTel "555". Any other part count leaves
            				// partyId empty and ends in the unrecognised-code toast.
            				String temps[] = result.substring(result.indexOf("partyId=")).split("&");
            				if(temps!=null){
            					if(temps.length==2){
            						partyId = temps[0].substring(temps[0].indexOf("=")+1);
            						registerTel = temps[1].substring(temps[1].indexOf("=")+1);
            					}
            				}
            				LogUtil.wzLog_i(TAG, "scan partyId:"+partyId);
            				if(partyId!=null && !partyId.equals("")){
            					Intent i = new Intent();
            					i.putExtra("partyId", partyId);
            					i.putExtra("registerTel", registerTel);
            					i.putExtra("action", "bandMgr");
            					i.setClass(this, DriversInfoActivity.class);
            					startActivity(i);
            				}else{
            					Toast.makeText(this, "扫描结果无法识别", Toast.LENGTH_SHORT).show();
            				}
            			}catch(Exception e){
            				// Exceptions from the parsing are only printed; no toast is shown in
            				// that case.
            				e.printStackTrace();
            				
            			}
            		}else{
            			
            			if(result.startsWith("http://")){
            				Intent intent = new Intent();
            				intent.setAction("android.intent.action.VIEW");
            				Uri content_url = Uri.parse(result);
            				intent.setData(content_url);
            				startActivity(intent);
            			}
            			
            		}
            	}
            }  
            break;  
        }  
    }  
	
}
