/*
 * Holds process-wide session state for the app: the saved account, the cached user profile,
 * location and address fields, and assorted feature flags. onCreate reads the account from the
 * "userAccount" preferences, parses the cached login JSON into userParty, and starts the push
 * service and login service. A minute-tick receiver restarts the push service when it has stopped.
 * The static mGapp exposes this instance to the receiver and to other code, and the static
 * greenDAO master and session are built lazily on first request.
 */
package com.belnerix.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.iflytek.cloud.SpeechUtility;
import com.belnerix.app.model.UserParty;
import com.belnerix.app.service.NegtiveGetMsgService;
import com.belnerix.app.service.UserLoginService;
import com.belnerix.app.sqlite.DaoSQL;
import com.belnerix.app.util.CrashHandler;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.MD5Util;
import com.belnerix.greendao.DaoMaster;
import com.belnerix.greendao.DaoSession;

import java.util.HashMap;

public class GlobalApplication extends Application {


	/* 定位服务 */
	public LocationClient mLocationClient;
	/**
	 * Registered on mLocationClient in onCreate; its callback only logs each fix and stores
	 * nothing into the address fields.
	 */
	public MyLocationListener mMyLocationListener;

	/**
	 * Read from preferences in onCreate; a null or empty value means no saved account and blocks
	 * every push-service start in this class.
	 */
	private String sp_name;
	private String sp_password;
	private SharedPreferences sp;

	private AMapLocation curLoction = null;
	// 当前地址
	private String curAddress = "";
	private String curProvince = "";
	private String curCity = "";
	private String countyName = "";
	private String addressDetail = "";
	/**
	 * Must hold the name and version before DaoSQL is built in onCreate, which is why onCreate
	 * calls the setters before the saved-account branch.
	 */
	private String sqliteDBname = "";
	private int sqliteDBver = 1;

	/**
	 * These local fields are only returned while userParty is null; once a parsed or set UserParty
	 * exists, the getters read from it instead.
	 */
	private String partyId;
	private String partyType;
	private String userPhoneNum;
	private String partyName = "";
	private String headImgUrl = "";
	// 是否签约
	private String isArgument = "0";
	private String lId = "";
	private String argumentOrg;
	private String isLoginkAttestation = "0";// "0"未进行人脸识别，"1"已通过
	private boolean headImgUrlChanged = true;
	/**
	 * Assigned early in onCreate, before the service start that passes mGapp as its context; the
	 * receiver and startService() also dereference it.
	 */
	static GlobalApplication mGapp;
	private boolean startedUploadPos;

	public boolean isReceiveLeavingMsg() {
		return receiveLeavingMsg;
	}

	public void setReceiveLeavingMsg(boolean receiveLeavingMsg) {
		this.receiveLeavingMsg = receiveLeavingMsg;
	}

	private UserParty userParty;
	private String regPhone;
	private String regPwd;
	private String sId;
	private String repCarID = "";//  表示该用户选择显示信用力评分的车辆id
	private String repCarNum = "";// 该车辆的车牌
	
	
	
	
	public String getRepCarID() {
		return repCarID;
	}

	public void setRepCarID(String repCarID) {
		this.repCarID = repCarID;
	}

	public String getRepCarNum() {
		return repCarNum;
	}

	public void setRepCarNum(String repCarNum) {
		this.repCarNum = repCarNum;
	}

	private boolean autoLoginEnd = false;
	private boolean isChange = false;

	/**
	 * This initializer only applies until onCreate overwrites it with the stored
	 * "receiveLeavingMsg" preference, which defaults to true.
	 */
	private boolean receiveLeavingMsg = false;//默认不接收微派推送

	private String connNetType = null;
	private boolean isYuyin = true;
	private long lastSendNotificationTime = 0;
	/**
	 * Stays null until setUndoMap is called, so getUndoMap callers must handle null.
	 */
	private HashMap<String, Integer> Undoarray = null;
	/**
	 * 是否接受车主自主充值订单信息
	 */
	private boolean recePushGoodsInfo = true;

	public HashMap<String, Integer> getUndoMap() {
		return Undoarray;
	}

	public void setUndoMap(HashMap<String, Integer> undoArray) {
		Undoarray = undoArray;
	}

	public boolean isRecePushGoodsInfo() {
		return recePushGoodsInfo;
	}

	public void setRecePushGoodsInfo(boolean recePushGoodsInfo) {
		this.recePushGoodsInfo = recePushGoodsInfo;
	}

	public long getLastSendNotificationTime() {
		return lastSendNotificationTime;
	}

	public void setLastSendNotificationTime(long lastSendNotificationTime) {
		this.lastSendNotificationTime = lastSendNotificationTime;
	}

	public String getConnNetType() {
		return connNetType;
	}

	public void setConnNetType(String connNetType) {
		this.connNetType = connNetType;
	}

	public String getSp_name() {
		return sp_name;
	}

	public void setSp_name(String sp_name) {
		this.sp_name = sp_name;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.wzLog_i("Application", "create ..");
		// The crash handler is installed before the speech utility, location client and services
		// are set up, so failures in the later steps of onCreate are logged.
		CrashHandler catchHandler = CrashHandler.getInstance();
		catchHandler.init(getApplicationContext());//捕获程序崩溃日志
		SpeechUtility.createUtility(GlobalApplication.this, "appid=YOUR_IFLYTEK_APP_ID");

		mGapp = GlobalApplication.this;

		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		// Fixed startup defaults; the province and city stay at these values until a setter
		// replaces them.
		setCurProvince("浙江省");
		setCurCity("杭州市");
		setCurLoction(null);
		setSqliteDBname("velmevex.db");
		setSqliteDBver(1);
		setRepCarID("");
		setRepCarNum("");
		sp = getSharedPreferences("userAccount", MODE_PRIVATE);
		// 获取本地配置的用户名
		sp_name = sp.getString("USER_NAME", null);
		sp_password = sp.getString("USER_PWD", null);
		if (null != sp_name && !"".equals(sp_name)) {// 判断是否已经登录过
		
			// 获取本地配置的用户信息
			String login_result = sp.getString("login_result_" + sp_name, null);
			Log.i("GlobalApplication.class", "login_result:" + login_result);
			if (login_result != null & !"".equals(login_result))

			{
				// From here on the identity getters read from userParty, so the fallback fields
				// are ignored for this session.
				userParty = JSON.parseObject(login_result, UserParty.class);
			}
			Intent i = new Intent();
			i.setClass(mGapp, NegtiveGetMsgService.class);
			// The alias is the MD5 of the username; the tick receiver and startService() compute
			// it the same way, so every start registers the same alias.
			i.putExtra("wpush_alias", MD5Util.md5(sp_name));
			mGapp.startService(i);
		
			// Reads the per-user flag for receiving owner recharge order pushes from the SQLite
			// database named above.
			DaoSQL dao = new DaoSQL(sqliteDBname, sqliteDBver);
			setRecePushGoodsInfo(dao.getReceiveGoodsInfoStatus(mGapp, sp_name));
			LogUtil.wzLog_i("Gapp", "recePushGoodsInfo=" + recePushGoodsInfo);
		}

		// The login service is started only when both name and password were saved; a saved name
		// alone starts only the push service.
		if (null != sp_name && !"".equals(sp_name) && null != sp_password && !"".equals(sp_password)) {// 判断是否已经登录过
			// 登陆时，触发登陆
			Intent intent = new Intent();// 启动service
			intent.setClass(this, UserLoginService.class);
			startService(intent);
		}

		// 启动app时，默认是否接收微派推送
		receiveLeavingMsg = sp.getBoolean("receiveLeavingMsg", true);
		// Voice playback is on by default when the preference was never written.
		isYuyin = sp.getBoolean("yuyin", true);
		// ACTION_TIME_TICK is delivered only to receivers registered in code, about once a minute;
		// this registration lasts as long as the process.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		MyBroadcastReceiver msgReceiver = new MyBroadcastReceiver();
		registerReceiver(msgReceiver, intentFilter);
	}

	/**
	 * Runs on each minute tick. It scans the running services for the push service and starts it
	 * again if it is absent and the account and settings allow it.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Reset to false at the start of every tick, so a stale true from an earlier tick cannot
		 * suppress a restart.
		 */
		boolean isServiceRunning = false;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_TIME_TICK)) {
				Log.i("MyBroadcastReceiver", "android.intent.action.TIME_TICK");
				// 每分钟检查一次推送服务是否仍在运行，未运行则重新启动
				isServiceRunning = false;
				ActivityManager manager = (ActivityManager) GlobalApplication.mGapp.getSystemService(Context.ACTIVITY_SERVICE);
				for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
					// The match is by fully qualified class name, so renaming or moving
					// NegtiveGetMsgService requires updating this literal.
					if ("com.belnerix.app.service.NegtiveGetMsgService".equals(service.service.getClassName()))

					{
						isServiceRunning = true;
					}
				}
				// All four must hold. The service must not be running, an account must be saved,
				// push must be enabled, and isLogout must be false; since isLogout starts true,
				// nothing restarts until setLogout(false) is called.
				if (!isServiceRunning && null != sp_name && !"".equals(sp_name)&& mGapp.isReceiveLeavingMsg() && !mGapp.isLogout) {

					Intent i = new Intent(context, NegtiveGetMsgService.class);
					i.putExtra("wpush_alias", MD5Util.md5(sp_name));
					context.startService(i);
				}
			}
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public boolean isStartedUploadPos() {
		return startedUploadPos;
	}

	public void setStartedUploadPos(boolean startedUploadPos) {
		this.startedUploadPos = startedUploadPos;
	}

	public static GlobalApplication getmGapp() {
		return mGapp;
	}

	public static void setmGapp(GlobalApplication mGapp) {
		GlobalApplication.mGapp = mGapp;
	}

	public AMapLocation getCurLoction() {
		return curLoction;
	}

	public void setCurLoction(AMapLocation curLoction) {
		this.curLoction = curLoction;
	}

	public String getCurAddress() {
		return curAddress;
	}

	public void setCurAddress(String curAddress) {
		this.curAddress = curAddress;
	}

	public String getSqliteDBname() {
		return sqliteDBname;
	}

	public void setSqliteDBname(String sqliteDBname) {
		this.sqliteDBname = sqliteDBname;
	}

	public int getSqliteDBver() {
		return sqliteDBver;
	}

	public void setSqliteDBver(int sqliteDBver) {
		this.sqliteDBver = sqliteDBver;
	}

	public String getCurProvince() {
		return curProvince;
	}

	public void setCurProvince(String curProvince) {
		this.curProvince = curProvince;
	}

	public String getCurCity() {
		return curCity;
	}

	public void setCurCity(String curCity) {
		this.curCity = curCity;
	}

	/**
	 * Once userParty is set, this getter and the others like it read from userParty; the matching
	 * setters write both the local field and userParty.
	 */
	public String getPartyId() {
		return userParty != null ? userParty.getPartyId() : partyId;
	}

	public void setPartyId(String partyId) {
		this.partyId = partyId;
		if (userParty != null) userParty.setPartyId(partyId);
	}

	public String getPartyType() {
		return userParty != null ? userParty.getPartyType() : partyType;
	}

	public void setPartyType(String partyType) {
		this.partyType = partyType;
		if (userParty != null) userParty.setPartyType(partyType);
	}

	public String getUserPhoneNum() {
		// With userParty present, the phone number is read from and written to UserParty's name
		// field rather than a dedicated phone field.
		return userParty != null ? userParty.getName() : userPhoneNum;
	}

	public void setUserPhoneNum(String userPhoneNum) {
		this.userPhoneNum = userPhoneNum;
		if (userParty != null) userParty.setName(userPhoneNum);
	}

	public String getPartyName() {
		return userParty != null ? userParty.getPartyName() : partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
		if (userParty != null) userParty.setPartyName(partyName);
	}

	public String getHeadImgUrl() {
		return userParty != null ? userParty.getPicUrl() : headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
		if (userParty != null) userParty.setPicUrl(headImgUrl);
	}

	public String getIsArgument() {
		return userParty != null ? userParty.getIsArgument() : isArgument;
	}

	public void setIsArgument(String isArgument) {
		this.isArgument = isArgument;
		if (userParty != null) userParty.setIsArgument(isArgument);
	}

	public boolean isHeadImgUrlChanged() {
		return headImgUrlChanged;
	}

	public void setHeadImgUrlChanged(boolean headImgUrlChanged) {
		this.headImgUrlChanged = headImgUrlChanged;
	}

	public String getlId() {
		return userParty != null ? userParty.getlId() : lId;
	}

	public void setlId(String lId) {
		this.lId = lId;
		if (userParty != null) userParty.setlId(lId);
	}

	public String getArgumentOrg() {
		return userParty != null ? userParty.getArgumentOrg() : argumentOrg;
	}

	public void setArgumentOrg(String argumentOrg) {
		this.argumentOrg = argumentOrg;
		if (userParty != null) userParty.setArgumentOrg(argumentOrg);
	}

	public UserParty getUserParty() {
		return userParty;
	}

	/**
	 * The fallback fields are not copied into the new object. Values set through the setters
	 * before this call stay only in those fields, which the getters stop reading once userParty is
	 * non-null.
	 */
	public void setUserParty(UserParty userParty) {
		this.userParty = userParty;
	}

	public String getIsLoginkAttestation() {
		return userParty != null ? userParty.getIsLoginkAttestation() : isLoginkAttestation;
	}

	public void setIsLoginkAttestation(String isLoginkAttestation) {
		this.isLoginkAttestation = isLoginkAttestation;
		if (userParty != null) userParty.setIsLoginkAttestation(isLoginkAttestation);
	}

	/**
	 * 自动登录是否结束，默认为false表示未结束
	 */
	public boolean isAutoLoginEnd() {
		return autoLoginEnd;
	}

	/**
	 * 获取本地密码
	 */
	public String getSp_password() {
		return sp_password;
	}

	public void setSp_password(String sp_password) {
		this.sp_password = sp_password;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.wzLog_i("Application.class", "onLowMemory()");
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			StringBuffer sb = new StringBuffer(256);
			// The buffer is sized to 256 characters for the log line; locType is logged as the
			// error code for the fix.
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append(";error code : ");
			sb.append(location.getLocType());
			sb.append(";latitude : ");
			sb.append(location.getLatitude());
			sb.append(";lontitude : ");
			sb.append(location.getLongitude());
			sb.append(";radius : ");
			sb.append(location.getRadius());
			Log.i("onReceiveLocation", sb.toString());
		}

	}

	public boolean isChange() {
		return isChange;
	}

	public void setChange(boolean isChange) {
		this.isChange = isChange;
	}

	public boolean isLogout() {
		return isLogout;
	}

	public void setLogout(boolean isLogout) {
		this.isLogout = isLogout;
	}

	/**
	 * Starts true, which keeps the tick receiver from restarting the push service until login code
	 * clears it.
	 */
	private boolean isLogout = true;

	public String getRegPhone() {
		return regPhone;
	}

	public void setRegPhone(String regPhone) {
		this.regPhone = regPhone;
	}

	public String getRegPwd() {
		return regPwd;
	}

	public void setRegPwd(String regPwd) {
		this.regPwd = regPwd;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public String getAddressDetail() {
		// Returns an empty string instead of null when setAddressDetail(null) was called.
		return addressDetail == null ? "" : addressDetail;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public boolean isYuyin() {
		return isYuyin;
	}

	public void setYuyin(boolean isYuyin) {
		this.isYuyin = isYuyin;
	}

	/**
	 * 启动service 
	 */
	public void startService() {
		// Uses the same alias and account checks as the tick receiver, but it neither checks
		// whether the service is already running nor checks isLogout.
		if (mGapp.isReceiveLeavingMsg() && null != sp_name && !"".equals(sp_name)) {
			Intent i = new Intent();
			i.setClass(mGapp, NegtiveGetMsgService.class);
			i.putExtra("wpush_alias", MD5Util.md5(sp_name));
			mGapp.startService(i);
		}
	}

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    /**
     * 取得DaoMaster
     */
    public static DaoMaster getDaoMaster(Context context) {
        // Built once per process and cached statically. It opens Constants.NETTY_MSG_DB_NAME,
        // which is a separate database from the DaoSQL one; greenDAO's DevOpenHelper drops and
        // recreates all tables on a schema version upgrade.
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context,
            		Constants.NETTY_MSG_DB_NAME, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }

        return daoMaster;
    }



    /**
     * 取得DaoSession 
     */
    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            // getDaoMaster is called first so the session is never built on a null master. The
            // cached session is then shared by all callers, including its entity identity cache.
            if(daoMaster==null){
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }

        return daoSession;
    }


}
