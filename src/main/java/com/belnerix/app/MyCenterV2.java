/*
 * Shows the user's personal center screen: login state, profile header, verification badge and up
 * to nine function tiles chosen by the party type. onCreate binds the views and fills the
 * function-id maps. onResume rereads the session values from the application object, rebuilds the
 * tiles and starts two background HTTP requests whose results come back through mHandler to update
 * the party name, verification state and red pending-count badges. A broadcast receiver registered
 * in onResume and removed in onPause shows incoming-message reminders and sends the user to login
 * when another device signs in.
 */
package com.belnerix.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.model.MyFunBean;
import com.belnerix.app.model.UndoBean;
import com.belnerix.app.sqlite.DaoSQL;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.CommonUtils;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.ImgUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.ToastUtil;
import com.belnerix.app.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的物流中心界面
 */
public class MyCenterV2 extends Activity {
	private static final String TAG="MyCenterV2";
	/**
	 * The activity itself, kept as a Context so the anonymous click listeners below can build
	 * intents without qualifying this.
	 */
	private Context mCnt = this;

	/**
	 * Application-wide session store; the user's phone, party id and type are read from it again
	 * on every onResume, so a login or profile change made on another screen shows up when the
	 * user returns.
	 */
	private GlobalApplication gapp = null; 
	private DaoSQL dao = null;    
	private String userPhoneNum; 
	/**
	 * partyId and partyType are refreshed in onResume and read at click time by the tile
	 * listeners; partyName is read only once, in onCreate.
	 */
	private String partyId; 
	private String partyType;
	private String partyName;
	private AsyncImageLoader asyncImageLoader; 
	
	/**
	 * Function rows for the current party type, replaced on each onResume; entry i is shown in
	 * tile slot i.
	 */
	private ArrayList<MyFunBean> funList = null;
	/**
	 * Maps a two-digit function id to its tile icon; note that "09" uses the fun12 drawable.
	 */
	private Map<String,Integer> funIdtoImgIdMap = new HashMap<String,Integer>(12);
	/**
	 * Tile containers in slot order, rebuilt to match funList; index i is the view for funList
	 * entry i.
	 */
	private ArrayList<LinearLayout> funViewList = new ArrayList<LinearLayout>(12);
	
	/**
	 * in0 to in8 are the nine tile slots, so at most nine function entries can appear on screen.
	 */
	private LinearLayout userLoginInfoLayout,in0,in1,in2,in3,in4,in5,in6,in7,in8;
	private Button userLoginBtn;
	private Button my2CodeBtn;
	private TextView partyPhoneNumTv,partyNameTv,partyStateTv;//用户信息
	private RoundImageView userIconRIV;
	private ImageView verifyIV;
	/**
	 * orderDealTV is bound once to the badge in slot 0; joinPartyDealTV and givePriceDealTV are
	 * rebound in setDataToView and stay null when no tile carries that function.
	 */
	private TextView orderDealTV,joinPartyDealTV,givePriceDealTV;//需要处理的数量
	
	private RelativeLayout warmRL;
	private Button remindDelBtn;
	private TextView remindInfoTV;		
	
	/**
	 * Handler message codes; 4001 and 4005 are also sent as bare literals by the request threads.
	 */
	private final int MSG_WHAT_GET_JOIN_SUCC = 2001;//加入物流园验证查询成功
	private final int MSG_WHAT_GET_JOIN_FAIL = 2002;//加入物流园验证查询失败
	//统计结果回调【我需要处理的次数】
	private static final int MSG_WHAT_GET_UNDO_SUCC = 2003;	
	
	private static final String ACITON_GET_JOIN_RESULT=Constants.SERVER_PROJECT_URL+"/member/partycs/searchOneById";
	/**
	 * Default target screen for each function id, keyed like funIdtoImgIdMap; filled in
	 * initMapData.
	 */
	private  Map<String, String> funIdToActivityMap =  new HashMap<String,String>(10);
	//自己需要处理的数据
	private final String ACTION_NEED_DO=Constants.SERVER_PROJECT_URL+"/transaction/affirmestimatetotalcs/totalNumTemp2";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// findView must run right after setContentView, because everything below, including the
		// login-state branch, touches the bound views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_center_v2);
		findView();
		
		gapp = (GlobalApplication) getApplication();
		dao = new DaoSQL(gapp.getSqliteDBname(), gapp.getSqliteDBver());
		
		initMapData();
		
		userPhoneNum = gapp.getUserPhoneNum();
		partyName = gapp.getPartyName();
		asyncImageLoader = new AsyncImageLoader();
		// A null phone number means no user is logged in, so the login button replaces the profile
		// block.
		if(userPhoneNum==null){
			userLoginInfoLayout.setVisibility(View.GONE);
			userLoginBtn.setVisibility(View.VISIBLE);
		}else{
			userLoginInfoLayout.setVisibility(View.VISIBLE);
			userLoginBtn.setVisibility(View.GONE);
			partyPhoneNumTv.setText(userPhoneNum+"");
			partyNameTv.setText(partyName+"");
			// The stored head image URL is relative and is prefixed with the server address before
			// loading.
			showHeadImg(Constants.SERVER_PROJECT_URL+gapp.getHeadImgUrl());
		}
	  
		
		setLis();	
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Session values are reread because this screen stays in the back stack while login and
		// profile screens change them.
		userPhoneNum = gapp.getUserPhoneNum();
		partyId=gapp.getPartyId();
		partyType=gapp.getPartyType();
		
		// Tiles are rebuilt before the pending-count request starts, so joinPartyDealTV and
		// givePriceDealTV point at the current tiles when its result is handled.
		initFunMenuBYType(partyType);
		
		
		if(userPhoneNum==null){
			userLoginInfoLayout.setVisibility(View.GONE);
			userLoginBtn.setVisibility(View.VISIBLE);
		}else{
			userLoginInfoLayout.setVisibility(View.VISIBLE);
			userLoginBtn.setVisibility(View.GONE);
		}
		partyPhoneNumTv.setText(userPhoneNum);
		String argumentOrg=gapp.getArgumentOrg();
		// The badge is hidden when there is no certifying organisation or no party type; types "1"
		// and "2" get the yellow badge and any other type gets the blue one.
		if(argumentOrg==null || "".equals(argumentOrg) || partyType==null){
			verifyIV.setVisibility(View.GONE);
		}else{
			if(partyType.equals("1")||partyType.equals("2")){
				verifyIV.setVisibility(View.VISIBLE);
				verifyIV.setImageResource(R.drawable.v_yellow);
			}else{
				verifyIV.setVisibility(View.VISIBLE);
				verifyIV.setImageResource(R.drawable.v_blue);
			}
		}
		//头像信息更改后在获取
		if(gapp.isHeadImgUrlChanged()){
			// The image reloads only when the flag is set; showHeadImg clears it, so later resumes
			// skip the reload until another screen sets it again.
			if(gapp.getHeadImgUrl()==null || "".equals(gapp.getHeadImgUrl())){
				showHeadImg("");
			}else{
				showHeadImg(Constants.SERVER_PROJECT_URL+gapp.getHeadImgUrl());
			}
		}
		
		// Both requests need a party id; without one the party name, state and badges keep
		// whatever they last showed.
		if(partyId!=null&&!partyId.equals("")){
			getParentVerifyState(partyId);
		}
		
		//获取自己需要处理的任务数量
		if(partyId!=null&&!partyId.equals("")){
			getNeedDoCount();
		}
		
		// One receiver handles both actions; it is unregistered in onPause, so broadcasts sent
		// while the screen is in the background are not received here.
		IntentFilter intentFilter = new IntentFilter("com.belnerix.app.MAIN_RECE_MSG_ACTION");
		//需要接收“被其他设备登陆的消息”
		intentFilter.addAction("com.belnerix.app.LOGINBYOTHERS");
	   	registerReceiver(myReceiver, intentFilter);//注册广播

		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		//注销广播接收器
		unregisterReceiver(myReceiver);
	}
	
  //返回
	public  void  revert(View view){
		finish();
	}
	
	public  void  help(View view){
		Intent setItn = new Intent();
		setItn.setClass(MyCenterV2.this, SettingActivity.class);
		startActivity(setItn);
	}

	/**
	 * Both maps use the same ids "00" to "09"; an id outside this set looks up to null in either
	 * map.
	 */
	private void initMapData(){
		funIdtoImgIdMap.put("00", R.drawable.ic_mycenter_fun0);
		funIdtoImgIdMap.put("01", R.drawable.ic_mycenter_fun1);
		funIdtoImgIdMap.put("02", R.drawable.ic_mycenter_fun2);
		funIdtoImgIdMap.put("03", R.drawable.ic_mycenter_fun3);
		funIdtoImgIdMap.put("04", R.drawable.ic_mycenter_fun4);
		funIdtoImgIdMap.put("05", R.drawable.ic_mycenter_fun5);
		funIdtoImgIdMap.put("06", R.drawable.ic_mycenter_fun6);
		funIdtoImgIdMap.put("07", R.drawable.ic_mycenter_fun7);
		funIdtoImgIdMap.put("08", R.drawable.ic_mycenter_fun8);
		funIdtoImgIdMap.put("09", R.drawable.ic_mycenter_fun12);
		funIdToActivityMap.put("00",OrderList_VP.class.getName());
		funIdToActivityMap.put("01",RecordHistory.class.getName());
		funIdToActivityMap.put("02",MyCarFragList.class.getName());
		funIdToActivityMap.put("03",RemarkList_VP.class.getName());
		funIdToActivityMap.put("04",MyOfferActivity_V2.class.getName());
		funIdToActivityMap.put("05",MyLogisticsCircleActivity.class.getName());
		funIdToActivityMap.put("06",ManagePartyMainActivity.class.getName());
		funIdToActivityMap.put("07",JionPartyMainActivity.class.getName());
		funIdToActivityMap.put("08",StatisticalreportActivity.class.getName());
		funIdToActivityMap.put("09",NearByQret.class.getName());
	}
	
	/**
	 * Turns a party type code into a bracketed label: null or "-1" is a visitor, "1" a logistics
	 * park, "2" a logistics company, "5" an individual vehicle owner, "6" an individual shipper,
	 * and any other code, for example "9", falls through to enterprise shipper.
	 */
	public String initPartyType(String partyType){
		String typeStr="";
		if(partyType==null||partyType.equals("-1")){
			typeStr="（游客）";
		}else if(partyType.equals("1")){
			typeStr="（物流园）";
		} else if(partyType.equals("2")){
			typeStr="（物流公司）";
		} else if(partyType.equals("5")){
			typeStr="（个人车主）";
		} else if(partyType.equals("6")){
			typeStr="（个人货主）";
		}else{
			typeStr="（企业货主）";
		}
		return typeStr;
	}
	
	private void findView(){
		in0=(LinearLayout)findViewById(R.id.in0);
		in1=(LinearLayout)findViewById(R.id.in1);
		in2=(LinearLayout)findViewById(R.id.in2);
		in3=(LinearLayout)findViewById(R.id.in3);
		in4=(LinearLayout)findViewById(R.id.in4);
		in5=(LinearLayout)findViewById(R.id.in5);
		in6=(LinearLayout)findViewById(R.id.in6);
		in7=(LinearLayout)findViewById(R.id.in7);
		in8=(LinearLayout)findViewById(R.id.in8);
		
		
		userLoginInfoLayout=(LinearLayout)findViewById(R.id.user_login_info_layout);
		userLoginBtn=(Button)findViewById(R.id.user_login_btn);
		partyPhoneNumTv=(TextView)findViewById(R.id.party_phonenum_tv);
		partyNameTv=(TextView)findViewById(R.id.party_name_tv);
		partyStateTv=(TextView)findViewById(R.id.party_state_tv);
		userIconRIV=(RoundImageView)findViewById(R.id.user_icon_img);	
		my2CodeBtn=(Button)findViewById(R.id.my2CodeBtn);
		verifyIV=(ImageView)findViewById(R.id.verifyIV);
		
		// The order badge is tied to slot 0 itself, whatever function the database places first.
		orderDealTV=(TextView)in0.findViewById(R.id.num);//我的订单需要处理
		
		warmRL = (RelativeLayout) findViewById(R.id.warmRL);
		remindDelBtn=(Button)findViewById(R.id.remindDelBtn);
		// The close button only hides the reminder banner; the next broadcast shows it again.
		remindDelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				warmRL.setVisibility(View.GONE);
			}
		});
		remindInfoTV = (TextView) findViewById(R.id.remindInfoTV);
	}
	
	/**
	 * 首页提醒信息
	 * @param infoTV
	 */
	private void changeTxtLisByMsgType(int msgType,TextView infoTV,RelativeLayout remindRL){
		// msgType is clamped into 1..length and then used as a 1-based index; with four titles,
		// msgType 0 reads titles[0] and msgType 9 reads titles[3].
		String[] titleArray = getResources().getStringArray(R.array.msgType);
		int typeIndex = Math.max(1, Math.min(msgType, titleArray.length));
		infoTV.setText("亲，您有 1 条" + titleArray[typeIndex-1] + "消息");
		remindRL.setVisibility(View.VISIBLE);
		// The listener is replaced on every broadcast; tapping opens the message menu and hides
		// the banner.
		remindRL.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				Intent i = new Intent();
				i.setClass(MyCenterV2.this, MsgMenu.class);
				startActivity(i);
				v.setVisibility(View.GONE);
			}
		});
	}
	//接收广播消息
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.belnerix.app.MAIN_RECE_MSG_ACTION")){
				LogUtil.wzLog_i(TAG, "received broadcast");
			    // A broadcast without msgType falls back to 1, the first title.
			    int msgType = intent.getIntExtra("msgType", 1);
			    changeTxtLisByMsgType(msgType,remindInfoTV,warmRL);
			} else if(intent.getAction().equals("com.belnerix.app.LOGINBYOTHERS")){
				//其他设备登录
				Intent i = new Intent();
				i.putExtra("exception", "loginedByOhters");
				i.setClass(MyCenterV2.this, UserLoginActivity.class);
				startActivity(i);
			}
		}            
	
	};

	
	private void setLis(){
		
		userLoginInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				//判断是否已有交易员ID
				if(partyId!=null&&!"".equals(partyId)){//已有，跳转到个人信息查看
					intent.setClass(mCnt, UserInfoShowActivity.class);
				}else{//没有，跳转到完善个人信息界面
					intent.setClass(mCnt, UserInfoInputActivity.class);
				}
				startActivity(intent);
				
			}
		});
		my2CodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("is2Code", true);
				// The QR payload is the app's short URL with the party id and current phone as
				// query values, in the form ?partyId=<id>&tel=<phone>.
				i.putExtra("codeInfo", Constants.APP_SHORT_URL+"?partyId="+partyId+"&tel="+gapp.getUserPhoneNum());
				i.setClass(mCnt, ShowBigimgActivity.class);
				i.putExtra("title", "我的二维码名片");
				startActivity(i);
			}
		});
		
		userLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLogin(v);
			}
		});
		
	}
	
	//显示头像
	private void showHeadImg(String img_url){
		// The change flag is cleared first, so the onResume reload is skipped until another screen
		// marks the URL as changed.
		gapp.setHeadImgUrlChanged(false);
		if(img_url != null && !"".equals(img_url)) {
			// The URL is stored as the view's tag so the callback can find the view by it; if the
			// tag has changed before the download ends, findViewWithTag returns null and the late
			// image is dropped.
			userIconRIV.setTag(img_url);
			Drawable cachedImage = null;
			cachedImage = asyncImageLoader.loadDrawable(img_url,
		            new AsyncImageLoader.ImageCallback() {
		                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		                	RoundImageView imageViewByTag = (RoundImageView)userLoginInfoLayout.findViewWithTag(imageUrl);
		                    if (imageViewByTag != null && imageDrawable!=null) {
		                    	imageViewByTag.setImageBitmap(ImgUtil.drawableToBitmap(imageDrawable));
		                    }
		                }
		            });
			// loadDrawable returns a drawable at once only on a cache hit; otherwise the default
			// picture shows until the callback replaces it.
			if (cachedImage == null){
				userIconRIV.setImageResource(R.drawable.user_center_user_pic_default);
			} else {
				userIconRIV.setImageBitmap(ImgUtil.drawableToBitmap(cachedImage));
			}
		} else {
			userIconRIV.setImageResource(R.drawable.user_center_user_pic_default);
		}
	}
	
	/**
	 * 根据交易员类型智能菜单
	 * @param _type
	 */
	private void initFunMenuBYType(String _type){
		// A null or empty list leaves the tiles exactly as they were from the previous resume.
		funList = dao.getFunByType(this, _type);
		if(funList != null && funList.size()>0){
			//有数据,
			//1.根据不同的 _type 得到不同的方块条目（点击、展示）
			//2.加载功能方块条目
			if(funViewList.size()>0){
				funViewList.clear();
			}
			// Slots are assigned by index; the switch has no case beyond 8, so a tenth or later
			// entry gets no slot.
			for (int i=0;i<funList.size();i++) {
				switch(i){
				case 0:
					funViewList.add(in0);
					break;
				case 1:
					funViewList.add(in1);
					break;
				case 2:
					funViewList.add(in2);
					break;
				case 3:
					funViewList.add(in3);
					break;
				case 4:
					funViewList.add(in4);
					break;
				case 5:
					funViewList.add(in5);
					break;
				case 6:
					funViewList.add(in6);
					break;
				case 7:
					funViewList.add(in7);
					break;
				case 8:
					funViewList.add(in8);
					break;
				}
			}
			
			// Only slots 5 to 8 are toggled, and INVISIBLE keeps their space in the grid; with
			// seven entries, in5 and in6 show and in7 and in8 leave blank cells. Lists of five or
			// fewer leave these slots as they were, and ten entries look the same as nine.
			if (funList.size()==6) {
				in5.setVisibility(View.VISIBLE);
				in6.setVisibility(View.INVISIBLE);
				in7.setVisibility(View.INVISIBLE);
				in8.setVisibility(View.INVISIBLE);
			} else if (funList.size()==7) {
				in5.setVisibility(View.VISIBLE);
				in6.setVisibility(View.VISIBLE);
				in7.setVisibility(View.INVISIBLE);
				in8.setVisibility(View.INVISIBLE);
			} else if (funList.size()==8) {
				in5.setVisibility(View.VISIBLE);
				in6.setVisibility(View.VISIBLE);
				in7.setVisibility(View.VISIBLE);
				in8.setVisibility(View.INVISIBLE);
			} else if (funList.size() == 9) {
				in5.setVisibility(View.VISIBLE);
				in6.setVisibility(View.VISIBLE);
				in7.setVisibility(View.VISIBLE);
				in8.setVisibility(View.VISIBLE);
			} else if (funList.size() == 10) {
				in5.setVisibility(View.VISIBLE);
				in6.setVisibility(View.VISIBLE);
				in7.setVisibility(View.VISIBLE);
				in8.setVisibility(View.VISIBLE);
			}
			
			setDataToView(funViewList, funList,_type);
			
		}
	}
	
	/**
	 * 根据数据条目设置数据内容到界面相应位置
	 * @param _viewList
	 * @param _dataList
	 */
	private void setDataToView(ArrayList<LinearLayout> _viewList, 
			ArrayList<MyFunBean> _dataList,String _type) {
		// Old badge references are hidden and cleared first, so a slot that no longer holds
		// function "06" or "04" stops showing a stale count.
		if(joinPartyDealTV!=null){
			joinPartyDealTV.setVisibility(View.GONE);
			joinPartyDealTV=null;
		}
		if(givePriceDealTV!=null){
			givePriceDealTV.setVisibility(View.GONE);
			givePriceDealTV=null;
		}
		if(_dataList!=null && _dataList.size()>0){
			// Only tiles that have both a row and a slot are filled; with ten rows and nine slots,
			// nine tiles are set.
			int size = Math.min(_dataList.size(), _viewList.size());
			for(int i=0;i<size;i++){
				RelativeLayout _itemRL = (RelativeLayout) _viewList.get(i).
						findViewById(R.id.itemRL);
				TextView _titleTV = (TextView) _viewList.get(i).
						findViewById(R.id.title);
				TextView _memoTV = (TextView) _viewList.get(i).
						findViewById(R.id.memo);
				ImageView _iconIV = (ImageView) _viewList.get(i).
						findViewById(R.id.icon);
				_titleTV.setText(_dataList.get(i).getTitle());
				_memoTV.setText(_dataList.get(i).getMemo());
				
				// The join-party badge is claimed only by a row that has the red-number flag and
				// id "06".
				if(_dataList.get(i).isRedNum()){
					if(_dataList.get(i).getFunId() !=null&&
							_dataList.get(i).getFunId().equals("06")){
						joinPartyDealTV=(TextView)_viewList.get(i).
								findViewById(R.id.num);
					}
				}
				
				// For every type except "5", including null, the "04" tile is relabelled as
				// pending quotes and its badge carries the price count; type "5" keeps the
				// database title and gets no price badge.
				if(_type==null||!_type.equals("5")){
					if(_dataList.get(i).getFunId().equals("04")){
						_titleTV.setText("待处理报价");
						_memoTV.setText("选择最优价格");
						givePriceDealTV=(TextView)_viewList.get(i).
								findViewById(R.id.num);
					}
				}
				adapterFunIdToView(_dataList.get(i).getFunId(),_iconIV);
				setItemClickListByFunId(_dataList.get(i).getFunId(),
						_itemRL);
			}
		}
	}
	
	/**
	 * @param funId
	 * @param iconIV
	 */
	private void adapterFunIdToView(String funId,ImageView iconIV) {
		// Null, empty and "00" ids share the "00" icon; any other id is looked up directly.
		if(iconIV!=null){
			if ((funId == null) || (funId.equals(""))
					|| (funId.equals("00"))) {
				iconIV.setImageResource(
						funIdtoImgIdMap.get("00"));
			} else {
				iconIV.setImageResource(
						funIdtoImgIdMap.get(funId));
				
			}
		}
	}
	
	/**
	 * partyType is read when the tile is tapped, so routing follows the values from the latest
	 * onResume. Every branch goes through gotoNextActivity, which checks login and profile before
	 * opening the target.
	 */
	private void setItemClickListByFunId(final String funId,
			RelativeLayout _itemRL) {
		_itemRL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 按钮的点击事件
				if(funId.equals("01")){//我的资源库
					// Types null, "", "-1", "1" and "2" open the mapped history screen, "5" opens
					// vehicle publishing, and other types open goods resources.
					if(partyType==null||partyType.equals("")||
							partyType.equals("-1")||partyType.equals("1")
							||partyType.equals("2")){
						gotoNextActivity(partyId,userPhoneNum,
								funIdToActivityMap.get("01"),null);
					}else if(partyType.equals("5")){
						gotoNextActivity(partyId,userPhoneNum,
								CarsPubManageActivity.class.getName(),null);
					}else {
						gotoNextActivity(partyId,userPhoneNum,
								GoodsResourceManageActivity.class.getName(),null);
					}
				}else if(funId.equals("00")){//我的订单
					// Shippers (null, "", "6", "9") open the order list as the first party with
					// type 0, type "5" opens it as the second party with type 1, and other types
					// get the order type navigator.
					if(partyType==null||partyType.equals("")||
							partyType.equals("6")||partyType.equals("9")){
						Bundle b=new Bundle();
						b.putString("userType","jia");
						b.putInt("type",0);
						gotoNextActivity(partyId,userPhoneNum,
								OrderGoodsActivity.class.getName(),b);
					}else if(partyType.equals("5")){
						Bundle b=new Bundle();
						b.putString("userType","yi");
						b.putInt("type",1);
						gotoNextActivity(partyId,userPhoneNum,
								OrderGoodsActivity.class.getName(),b);
					}else{
						Bundle b=new Bundle();
						b.putBoolean("isOrderNav",true);
						gotoNextActivity(partyId,userPhoneNum,
								OrderTypeActivity.class.getName(),b);
					}
				}else if(funId.equals("04")){//我给的报价
					// These types see quotes waiting for their decision; any other type, such as
					// "5", sees the quotes it has given.
					if(partyType==null||partyType.equals("")||
							partyType.equals("-1")||partyType.equals("1")
							||partyType.equals("2")||partyType.equals("6")
							||partyType.equals("9")){
						gotoNextActivity(partyId,userPhoneNum,
								GoodsTransNeedDeal.class.getName(),null);
					}else{
						gotoNextActivity(partyId,userPhoneNum,
								MyOfferActivity_V2.class.getName(),null);
					}
				}else{
					gotoNextActivity(partyId,userPhoneNum,
							funIdToActivityMap.get(funId),null);
				}
			}
		});
	}
	// 登录
	private void showLogin(View view) {
		Intent intent = new Intent();
		intent.setClass(this, UserLoginActivity.class);
		startActivity(intent);
	}
	
	private void getParentVerifyState(final String partyId){
		// Runs the request off the UI thread; the result is classified in finally, so a message is
		// sent even when the request throws.
		new Thread(new Runnable() {
			String result = null;
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId",partyId));
					params.add(new BasicNameValuePair("name",gapp.getUserPhoneNum()));
					LogUtil.wzWebLog(TAG, ACITON_GET_JOIN_RESULT, params);
					result = HttpUtil.postRequest(ACITON_GET_JOIN_RESULT, params);
					LogUtil.wzWebLog(TAG, ACITON_GET_JOIN_RESULT, result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					// Replies are matched as exact strings: the three fixed msg bodies map to
					// codes 4005, 4001 and join-fail, and any other text is passed on as join
					// data. A null result also sends 4005, which has no case in mHandler, so
					// nothing visible happens.
					if(result!=null){
						if(result.equals("{\"msg\":\"Exception\"}")){
							mHandler.sendEmptyMessage(4005);//服务器异常
						}else if(result.equals("{\"msg\":\"relogin\"}")){
							mHandler.sendEmptyMessage(4001);//需要重新登录
						}else if(result.equals("{\"msg\":\"sorry\"}")){
							mHandler.sendEmptyMessage(MSG_WHAT_GET_JOIN_FAIL);
						}else{
							Message msg=new Message();
							msg.what = MSG_WHAT_GET_JOIN_SUCC;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}else{
						mHandler.sendEmptyMessage(4005);
					}
				}
			}
		}).start();
	}
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may update views that the request threads cannot touch.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			org.json.JSONObject jo = null;
			switch (msg.what) {
				
			case MSG_WHAT_GET_JOIN_SUCC:
				if(msg.obj != null){
					try {
						jo = new org.json.JSONObject(msg.obj.toString());
						// An empty argumentOrg shows the name with the "none yet" state, and the
						// break leaves the switch. If the key is missing, the name is still set at
						// the next step, then getString throws and the state text is left
						// unchanged.
						if(jo.has("argumentOrg")){
							if("".equals(jo.getString("argumentOrg"))){
								partyNameTv.setText(jo.getString("partyName"));
								partyStateTv.setText("暂无");
								break;
							}
						}
						partyNameTv.setText(jo.getString("partyName"));
						String argumentOrg=jo.getString("argumentOrg");
						String isArgument=jo.getString("isArgument");
						// isArgument "4" means verified, "1" or "2" means under review, and
						// anything else means unverified; argumentOrg X with isArgument "2" shows
						// X(审核中).
						if(isArgument!=null&& isArgument.equals("4") ){
							partyStateTv.setText(argumentOrg+"(已认证)");
						}else if(isArgument!=null&& (isArgument.equals("1")
								|| isArgument.equals("2"))){
							partyStateTv.setText(argumentOrg+"(审核中)");
						}else{
							partyStateTv.setText(argumentOrg+"(未认证)");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			case MSG_WHAT_GET_JOIN_FAIL:
				break;
			case 4001://需要重新登录
				Intent i = new Intent();
				i.setClass(MyCenterV2.this, UserLoginActivity.class);
				startActivity(i);
				ToastUtil.showToast_S1L2(MyCenterV2.this, "请重新登录!",1);
				break;
				
			// Counts are read from the application object, where getNeedDoCount stored them, not
			// from msg.obj.
			case MSG_WHAT_GET_UNDO_SUCC:
				Map<String, Integer> udMap = gapp.getUndoMap();
				LogUtil.wzLog_d(TAG, "undoMap data:" + udMap);
				if(udMap!=null){
					if(joinPartyDealTV!=null){
						if(udMap.get("PartyDependenceCount")>0){
							joinPartyDealTV.setText(""+String.valueOf(udMap.get("PartyDependenceCount")));
							joinPartyDealTV.setVisibility(View.VISIBLE);
						} else {
							joinPartyDealTV.setText("0");
							joinPartyDealTV.setVisibility(View.GONE);
						}
					}
					if(givePriceDealTV!=null){
						// The price badge adds cargo and vehicle-finding counts; a zero total
						// hides the badge.
						if(udMap.get("CargoCount")+udMap.get("CarFindCount")>0){
							givePriceDealTV.setText(""+(udMap.get("CargoCount")+udMap.get("CarFindCount")));
							givePriceDealTV.setVisibility(View.VISIBLE);
						} else {
							givePriceDealTV.setText("0");
							givePriceDealTV.setVisibility(View.GONE);
						}
					}
					// The order badge sums the six affirm, estimate and trading-bill counts;
					// Affirm1 = 1 and Estimate2 = 2 with the rest 0 shows 3.
					int orderCount=0;
					orderCount+=udMap.get("AffirmCount1");
					orderCount+=udMap.get("AffirmCount2");
					orderCount+=udMap.get("EstimateCount1");
					orderCount+=udMap.get("EstimateCount2");
					orderCount+=udMap.get("TradingBillCount1");
					orderCount+=udMap.get("TradingBillCount2");
					if(orderCount>0){
						orderDealTV.setText(""+orderCount);
						orderDealTV.setVisibility(View.VISIBLE);
					} else {
						orderDealTV.setText("0");
						orderDealTV.setVisibility(View.GONE);
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Opens className only for a user with a party id, passing the optional extras. A logged-in
	 * user without a party id goes to profile input instead, and anyone else goes to login; the
	 * target is given by class name, resolved in this app's package.
	 */
	private void gotoNextActivity(String partyID,String userPhoneNum,
			String className,Bundle bundle){
		if(partyID!=null && !partyID.equals("")){
			Intent gm_intent = new Intent();
			if (bundle != null) {
				gm_intent.putExtras(bundle);
			}
			gm_intent.setClassName(mCnt,className);
			startActivity(gm_intent);
		}else if(userPhoneNum!=null && !userPhoneNum.equals("")
				&& (partyID==null || partyID.equals(""))){
			Intent i = new Intent();
			i.setClassName(mCnt, UserInfoInputActivity.class.getName());
			startActivity(i);
		}else{
			Intent i = new Intent();
			i.setClassName(mCnt, UserLoginActivity.class.getName());
			startActivity(i);
		}
	}	
	
	//获取自己需要处理的任务数量
	private void getNeedDoCount() {
		// The ids are read from the application object when the thread runs, not from this
		// activity's fields.
		new Thread(new Runnable() {
			String result = null;
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId",gapp.getPartyId()));
					params.add(new BasicNameValuePair("name",gapp.getUserPhoneNum()));
					LogUtil.wzWebLog(TAG, ACTION_NEED_DO, params);
					result = HttpUtil.postRequest(ACTION_NEED_DO, params);
					LogUtil.wzWebLog(TAG, ACTION_NEED_DO, result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					// Only a reply containing CargoCount is treated as valid. The string counts
					// are converted one by one, stored as a map in the application object, and
					// only then signalled, so the handler reads complete data. Any failure sends
					// no message, and the badges keep their old values.
					if(result!=null&&result.contains("CargoCount")){//说明是正确数据
						UndoBean ub;
						try {
							ub = com.alibaba.fastjson.JSONObject.
									parseObject(result, UndoBean.class);
							if(ub!=null){
								HashMap<String,Integer> map=new HashMap<String,Integer>();
								map.put("CargoCount", CommonUtils.string2Int(ub.getCargoCount()));
								map.put("CarFindCount", CommonUtils.string2Int(ub.getCarFindCount()));
								map.put("PartyDependenceCount", CommonUtils.string2Int(ub.getPartyDependenceCount()));
								map.put("AffirmCount1", CommonUtils.string2Int(ub.getAffirmCount1()));
								map.put("AffirmCount2", CommonUtils.string2Int(ub.getAffirmCount2()));
								map.put("EstimateCount1", CommonUtils.string2Int(ub.getEstimateCount1()));
								map.put("EstimateCount2", CommonUtils.string2Int(ub.getEstimateCount2()));
								map.put("TradingBillCount1", CommonUtils.string2Int(ub.getTradingBillCount1()));
								map.put("TradingBillCount2", CommonUtils.string2Int(ub.getTradingBillCount2()));
								gapp.setUndoMap(map);
								mHandler.sendEmptyMessage(MSG_WHAT_GET_UNDO_SUCC);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
	
}
