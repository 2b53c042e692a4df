/*
 * Holds app-wide settings as static fields and works out a few of them when the class loads, based
 * on the build's version string and system name. The server URL and push host come from private
 * lookups keyed on the fixed version, unless a JVM system property for the same setting is set.
 * The short URL and the service phone come from the system name. Static initializers run top to
 * bottom, but version and sysName are literal compile-time constants, so the lookups above their
 * use still see them. Like every primitive or String constant here, they are inlined into other
 * classes when compiled, so changing one means recompiling its callers.
 */
package com.belnerix.app;

import android.os.Environment;

public class Constants {
	/**
	 * These are not final, so the pair is shared by the whole process; nothing in this class reads
	 * or writes them.
	 */
	public static int count = 0, count2 = 0;
	public static String NETTY_MSG_DB_NAME = "netty_msg.db";// 网络数据本地数据库名称
	public static boolean IS_THIRD_EIDTION = false;// 是否是第三版本的登录后界面

	/** 是否是开发环境 */
	public static final boolean IS_DEBUG = false;

	/** 服务器路径, version 代表版本类型 debug（开发），test（测试），beta（beta版） */
	private static final String version = "beta";
	/**
	 * A set belnerix.server.url system property wins; otherwise getHostByName resolves the version
	 * constant, and "beta" yields the beta host on port 12739.
	 */
	public static final String SERVER_PROJECT_URL = System.getProperty("belnerix.server.url", getHostByName(version));
	/** 系统标识名称 */
	public static final String sysName = "velmevex";
	/**
	 * Computed once at class load: with sysName "velmevex", get_app_short_url takes its first
	 * branch, so the result ends in yfh/.
	 */
	public static final String APP_SHORT_URL = get_app_short_url(sysName);

	/** 日期范围选择，默认日期天数 */
	public static final int DEF_DATE_PERIOD = 7;
	/**
	 * Together with the maximum below, this bounds the publish period to 1 to 10 days; the 7-day
	 * default above lies inside that range.
	 */
	public static final int INFO_PERIOD_MIN_DAYS = 1;// 信息发布选择日期最小天数
	public static final int INFO_PERIOD_MAX_DAYS = 10;// 信息发布选择日期最大天数。
	/** 距离查询范围选择 */
	public static final int NERABY_SEARCH_DIS = 5000;
	/** 信息后台推送的搜索范围 */
	public static final int PUSH_INFO_RADIUS = 100000;

	/** 错误日志写入sdcard中的目录 */
	public static final String PATH_LOG = Environment.getExternalStorageDirectory() + "/velmevex/56/errorlog/";

	/** UPLOAD_POS_PERIOD 更新司机坐标时间间隔 */
	public static final int UPLOAD_POS_PERIOD = 10;
	/** 活跃度默认统计时间 */
	public static final int ACTIVE_GET_WPUSH_MSG_PERIOD = 180;
	/** 检测NETTY在线状态时间 */
	public static final int CHECK_NETTY_ONLINE_PERIOD = 180;
	/** 应用版本类型 */
	public static final String APP_VERSION = "beta";
	/**
	 * Not final, unlike its neighbours, so any code in the process can change this shared value.
	 */
	public static int NOTIFICATION_ID = 0;

	/**
	 * 高德 位置更新周期设定（毫秒）
	 */
	public static final long GAODE_LOCATION_UPDATE_PERIOD = 10 * 1000;

	/** 图片压缩后的背景图片尺寸，实际上是按照图片比例缩放的 */
	public static final int NEW_BM_WIDTH = 480;
	public static final int NEW_BM_HEIGHT = 800;
	/** 拍照待用的缩略图缩放比例 */
	public static final float ZOOM_IMG_SCLAE = 0.25f;
	/** LocalSqlDB存储消息的记录数 */
	public static final int SQLITE_MAX_MSGCOUNT = 500;
	public static final int SQLDB_MEMO_INPUT_MAX = 30;
	/** Netty,Wpush 连接时长（秒） */
	public final static long NETTY_RECONN_PERIOD = 60L;
	/**
	 * 本地存储消息的sqlDB名称
	 */
	public static final String DB_NAME_VELMEVEX_MSG = "msg.db";
	/**
	 * 本地存储消息的DB版本
	 */
	public static final int DB_VERSIONCODE_VELMEVEX_MSG = 101;
	/** NETTY连接成功广播 */
	public static final String NET_CONNED_BRDCAST = "com.belnerix.app.NET_CONNED";
	/** NETTY关闭广播 */
	public static final String NET_CLOSED_BRDCAST = "com.belnerix.app.NET_CLOSED";
	/** 主界面接收消息广播 */
	public static final String MAIN_RECEIVED_MSG_ACTION = "com.belnerix.app.MAIN_RECE_MSG_ACTION";
	/** 通知广播中的关键词 */
	public static final String NOTIFICATION_NEW_MSG_ACTION = "com.belnerix.app.NOTIFYMSG";
	/** 他人处登录，被强制关闭 */
	public static final String LOGIN_BYOTHERS_ACTION = "com.belnerix.app.LOGINBYOTHERS";

	/** 携带提醒信息的窗口类名，以分号分隔 */
	public static final String SHOW_REMIND_WIN_CLASS_NAMES = "com.belnerix.app.MainActivity;com.belnerix.app.MyCenterV2;com.belnerix.app.OrderGoodsActivity";

	// 系统Handle的状态消息
	/** 页数转换 */
	public static final int MSG_WHAT_CHGPAGE_SUCC = 3999;
	/**
	 * Handler codes here are 3999, 4000 to 4007 (no 4003) and 4999, with 8088, 9000 and 9999
	 * further down; every value is distinct, and they must stay so if one switch dispatches them.
	 */
	public static final int MSG_WHAT_NETERROR = 4999;
	public static final int MSG_WHAT_SUCC = 4000;
	public static final int MSG_WHAT_RELOGIN = 4001;
	public static final int MSG_WHAT_EXIST = 4002;
	/** 与服务器的通信发生异常。 */
	public static final int MSG_WHAT_SORRY = 4004;
	/** 与客户端发生异常。 */
	public static final int MSG_WHAT_EXCEPTION = 4005;
	/** 关键字搜索成功 */
	public static final int MSG_WHAT_KEYWORDS = 4006;
	/** 其它情况，客户端需要进行区分，再做处理 */
	public static final int MSG_WHAT_OTHERS = 4007;

	/** NETTY连接警报消息ID */
	public static final int MSG_WHAT_NETTY_CONNED_ID = 9000;
	/** WPUSH业务消息ID */
	public static final int MSG_WHAT_WPUSH_BIZ_ID = 8088;
	/** chanelClosed警报消息ID */
	public static final int MSG_WHAT_CHANNEL_CLOSED_ID = 9999;
	// startActivityForResult 请求码
	public final static int REQ_FROM_CODE = 2001;
	/**
	 * Request codes 2000 to 2012 are each distinct, so whatever handles activity results can tell
	 * the returning screens apart; note that REQ_TO_CODE takes 2000 and REQ_FROM_CODE 2001.
	 */
	public final static int REQ_TO_CODE = 2000;
	public final static int REQ_GOODSTYPE_CODE = 2002;
	public final static int REQ_CARTYPE_CODE = 2003;
	public final static int REQ_CARLENGTH_CODE = 2004;
	public final static int REQ_PICKTEL_CODE1 = 2005;
	public final static int REQ_PICKTEL_CODE2 = 2006;
	public final static int REQ_VALIDATE_CODE = 2007;
	public final static int REQ_FROMPLACE_CODE = 2008;
	public final static int REQ_TOPLACE_CODE = 2009;
	public final static int REQ_TO_N_CODE = 2010;
	public final static int REQ_PICK_DATE_TIME_FROM = 2011;
	public final static int REQ_PICK_DATE_TIME_TO = 2012;

	// 创建货源/运单成功后的结果码
	public final static int REQ_CODE_CREATE_GOODS_ORDER = 3018;
	/**
	 * These result codes, 3018 and 3019, sit outside the 2000 to 2012 request-code range.
	 */
	public final static int REQ_CODE_CREATE_TRANS_ORDER = 3019;

	/**
	 * Five ascending thresholds 1000 apart; the array reference is final but its elements are not,
	 * so any code can overwrite them.
	 */
	public final static int USER_SUM_SCORE_FOR_LV[] = { 1000, 2000, 3000, 4000, 5000 };
	/** 图片存储目录 */
	public static final String APP_IMG_SAVE_PATH = "/velmevex/56/images/";
	/**
	 * Like PATH_LOG, this is resolved once at class load from the external storage root plus the
	 * relative path above.
	 */
	public static final String PATH_IMAGES = Environment.getExternalStorageDirectory() + APP_IMG_SAVE_PATH;

	/** WPUSH Host,Port */
	public static final String WPUSH_ACTION = "com.belnerix.app.wpush.SOCKETMSG";// 广播
	public static final String WPUSH_EXTRA = "wpush_json_msg";// extraValue
	/**
	 * Same override pattern as the server URL: the belnerix.wpush.host property if set, else
	 * getWpushHostByNasme on the version constant.
	 */
	public final static String Wpush_HOST = System.getProperty("belnerix.wpush.host", getWpushHostByNasme(version));
	/**
	 * Integer.getInteger falls back to 10127 when the property is absent or not a valid decimal
	 * integer.
	 */
	public final static int Wpush_PORT = Integer.getInteger("belnerix.wpush.port", 10127);
	public static final String EXCEPTION_EXIT_EMAILTO_ADDR = "support@mail.example";

	/**
	 * 获取相关服务电话
	 * 
	 * @return
	 */
	public static String getServicePhone() {
		// 默认货运网服务电话的
		String tel = "400-000-0001";
		// Starts from the default number and replaces it only when sysName matches one of six
		// names; "velmevex" matches none, so the default is returned. sanmao and tiandi share one
		// number.
		if ("changxing".equals(sysName)) {
			tel = "0000-0000001";
		} else if ("zhengbei".equals(sysName)) {
			tel = "0000-00000002";
		} else if ("sanmao".equals(sysName)) {
			tel = "00000000003";
		} else if ("tiandi".equals(sysName)) {
			tel = "00000000003";
		} else if ("yunsifang".equals(sysName)) {
			tel = "400-0000004";
		} else if ("youhua".equals(sysName)) {
			tel = "0000-00000005";
		}
		return tel;
	}

	/**
	 * 获取版本对应的推送服务器地址
	 * 
	 * @param version
	 * @return
	 */
	private static String getWpushHostByNasme(String version) {
		// Each test checks for null first, so a null version, like any unknown one, reaches the
		// else branch and gets the same host as "test"; "beta" gets the beta host.
		if (version != null && version.equals("beta")) {
			return "203.0.113.20";
		} else if (version != null && version.equals("debug")) {
			return "172.16.0.41";
		} else if (version != null && version.equals("test")) {
			return "203.0.113.10";
		} else {
			return "203.0.113.10";
		}
	}

	/**
	 * 根据版本号返回相应的服务器地址
	 * 
	 * @param version
	 * @return
	 */
	private static String getHostByName(String version) {
		// This calls equals on version directly, so the argument must be non-null; names outside
		// the five listed fall back to the same URL as "test".
		if (version.equals("debug"))
			return "http://172.16.0.41:8080";
		else if (version.equals("tian"))
			return "http://172.19.0.244:8080";
		else if (version.equals("wang"))
			return "http://172.16.0.197:8080";
		else if (version.equals("test"))
			// 测试环境
			return "http://203.0.113.10:8080";
		else if (version.equals("beta"))
			// beta环境
			return "http://203.0.113.20:12739";
		else
			return "http://203.0.113.10:8080";
	}

	/**
	 * 获取短地址路径
	 * 
	 * @param vSysName
	 * @return
	 */
	private static String get_app_short_url(String vSysName) {
		// Every branch appends one path segment and a slash to this base, so the result always
		// ends in a slash.
		String _url = "http://app.example/";
		// A null name, an empty name or the default name maps to the yfh segment; the null test
		// must come first, because the later equals calls would throw on null.
		if (vSysName == null || vSysName.equals("") || vSysName.equals("velmevex")) {
			_url += "yfh" + "/";
		} else {
			if (vSysName.equals("wuxi_dd1")) {
				_url += "yfh_wx1" + "/";
			} else if (vSysName.equals("hengrui")) {
				_url += "yfh_hr" + "/";
			} else if (vSysName.equals("lanzhou1")) {
				_url += "yfh_lz1" + "/";
			} else if (vSysName.equals("lanzhou2")) {
				_url += "yfh_lz2" + "/";
			} else if (vSysName.equals("zhengbei")) {
				_url += "yfh_zb" + "/";
			} else if (vSysName.equals("tianmeng")) {
				_url += "yfh_tm" + "/";
			} else if (vSysName.equals("tiandi")) {
				_url += "yfh_td" + "/";
			} else if (vSysName.equals("shenguoji")) {
				_url += "yfh_sgj" + "/";
			} else if (vSysName.equals("zhonglian")) {
				_url += "yfh_zl" + "/";
			} else if (vSysName.equals("yunsifang")) {
				_url += "yfh_ysf" + "/";
			} else if (vSysName.equals("xinfadi")) {
				_url += "yfh_xfd" + "/";
			} else if (vSysName.equals("zhongguowuliu")) {
				_url += "yfh_zg" + "/";
			} else if (vSysName.equals("suhengwuliu")) {
				_url += "yfh_shwl" + "/";
			} else if (vSysName.equals("changxing")) {
				_url += "yfh_cx" + "/";
			} else if (vSysName.equals("sanmao")) {
				_url += "yfh_sm" + "/";
			} else if (vSysName.equals("youhua")) {
				_url += "yfh_youhua" + "/";
			} else if (vSysName.startsWith("diwei")) {
				_url += vSysName + "/";
			} else {
				// Unknown names get the same yfh segment as the default name.
				_url += "yfh/";
			}
		}
		return _url;
	}

	/**
	 * 获取展示范围标识，部分系统返回"1"，其余返回"0"
	 * 
	 * @return
	 */
	public static String getShowScope() {
		String showScope = "0";
		// Only these two system names get "1"; every other name, including "velmevex", gets "0".
		if ("tiandi".equals(sysName) || "youhua".equals(sysName)) {
			showScope = "1";
		}
		return showScope;
	}
}
