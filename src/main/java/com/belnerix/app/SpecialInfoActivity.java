/*
 * Shows the details of one line record (Special) from the "special" extra. From this screen the
 * user can load the same party's other lines, open the party's profile, dial the start contact or
 * go on to send goods. onCreate either shows the passed record or, when it is flagged as an other
 * line, first fetches the full record by ciId. Both network calls run on plain worker threads and
 * report to one handler with codes 100 and 101, which makes every view change. The special field
 * is shared state: the fetch replaces it, and every button handler reads it.
 */
package com.belnerix.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belnerix.app.model.Special;
import com.belnerix.app.util.DensityUtil;
import com.belnerix.app.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 专车线路具体信息
 * 
 */
public class SpecialInfoActivity extends BaseActivity {
	
	private TextView partyNameTv;
	private TextView positivePercentTv;
	private TextView billNumTv;
	private TextView weightUnitPriceTv;
	private TextView bulkyCargoUnitPriceTv;
	private TextView supplyInsureTv;
	private TextView departFrequencyTv;
	private TextView pickGoodsScopeTv;
	private TextView startLinkManTv;
	private TextView startLinkTelTv;
	private TextView startAddressDetailTv;
	private TextView endLinkManTv;
	private TextView endLinkTelTv;
	private TextView endAddressDetailTv;
	private TextView remarkTv;
	private TextView titleTV;
	
	LinearLayout otherLinesLayout;

	private Button sendGoodBtn;
	
	Special special = null; 
	
	private final static String SELECTMORESLLINEBYCONDITION = Constants.SERVER_PROJECT_URL + "/car/speciallinesourcecs/searchMoreSLLineByCondition";
	private final static String SEARCHONEBYCIID = Constants.SERVER_PROJECT_URL + "/car/speciallinesourcecs/searchOneByCiId";
	
	Drawable drawableRz, drawableWrz;
	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A null obj covers every failure: a null reply, a "sorry" reply or an exception,
			// because the worker sends from its finally block either way.
			case 100://更多线路
				if(msg.obj != null){
					List<Special> sp = (List<Special>)msg.obj;
					addLinesView(sp);
				}else{
					showTextBase("暂无数据!");
				}
				break;
			case 101://加载其它线路具体信息
				// Dismissed before obj is checked, so the dialog opened by searchOneByCiId closes
				// even when the fetch failed.
				dialog.dismiss();
				if(msg.obj != null){
					special = (Special)msg.obj;
					setText(special);
				}else{
					showTextBase("获取出错!");
				}
				break;
				
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_info);
		// The extra must be present, because the methods below read special without a null check.
		special = (Special)getIntent().getSerializableExtra("special");
		findView();
		drawableRz = getResources().getDrawable(R.drawable.special_renzheng_light);
		drawableWrz = getResources().getDrawable(R.drawable.special_renzheng_gray);
		// setCompoundDrawables draws nothing for a drawable without bounds, so both badges are
		// sized to their minimum size once here.
		drawableRz.setBounds(0, 0, drawableRz.getMinimumWidth(),
				drawableRz.getMinimumHeight());
		drawableWrz.setBounds(0, 0, drawableWrz.getMinimumWidth(),
				drawableWrz.getMinimumHeight());
		if(special.isOtherLine()){//如果是其它线路
			searchOneByCiId(special);
		}else{
			setText(special);
		}
		// Only party types "6", "2", "1" and "9" see the send-goods button; with no logged-in
		// party the button keeps its layout visibility.
		if (baseUserParty != null) {
			String partyType = baseUserParty.getPartyType();
			if ("6".equals(partyType) || "2".equals(partyType) || "1".equals(partyType) || "9".equals(partyType)) {
				sendGoodBtn.setVisibility(View.VISIBLE);
			} else {
				sendGoodBtn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Checked again on restart so the button follows baseUserParty as it stands when the user
		// comes back.
		if (baseUserParty != null) {
			String partyType = baseUserParty.getPartyType();
			if ("6".equals(partyType) || "2".equals(partyType) || "1".equals(partyType) || "9".equals(partyType)) {
				sendGoodBtn.setVisibility(View.VISIBLE);
			} else {
				sendGoodBtn.setVisibility(View.GONE);
			}
		}
	}

	private void findView(){
		partyNameTv = (TextView)findViewById(R.id.partyNameTv);
		positivePercentTv = (TextView)findViewById(R.id.positivePercentTv);
		billNumTv = (TextView)findViewById(R.id.billNumTv);
		weightUnitPriceTv = (TextView)findViewById(R.id.weightUnitPriceTv);
		bulkyCargoUnitPriceTv = (TextView)findViewById(R.id.bulkyCargoUnitPriceTv);
		supplyInsureTv = (TextView)findViewById(R.id.supplyInsureTv);
		departFrequencyTv = (TextView)findViewById(R.id.departFrequencyTv);
		pickGoodsScopeTv = (TextView)findViewById(R.id.pickGoodsScopeTv);
		startLinkManTv = (TextView)findViewById(R.id.startLinkManTv);
		startLinkTelTv = (TextView)findViewById(R.id.startLinkTelTv);
		startAddressDetailTv = (TextView)findViewById(R.id.startAddressDetailTv);
		endLinkManTv = (TextView)findViewById(R.id.endLinkManTv);
		endLinkTelTv = (TextView)findViewById(R.id.endLinkTelTv);
		endAddressDetailTv = (TextView)findViewById(R.id.endAddressDetailTv);
		remarkTv = (TextView)findViewById(R.id.remarkTv);
		titleTV = (TextView)findViewById(R.id.titleTV);
		otherLinesLayout = (LinearLayout)findViewById(R.id.otherLinesLayout);
		sendGoodBtn = (Button)findViewById(R.id.sendGoodBtn);
	}
	
	/**
	 * 显示信息
	 * @param special
	 */
	private void setText(Special special){
		partyNameTv.setText(special.getPartyName());
		positivePercentTv.setText("好评率："+special.getPositivePercent()+"%");
		billNumTv.setText("成交量："+special.getBillNum());
		weightUnitPriceTv.setText(special.getWeightUnitPrice()+"元/吨");
		bulkyCargoUnitPriceTv.setText(special.getBulkyCargoUnitPrice()+"元/方");
		String bf = "支持";
		// Only the exact string "0" means no insurance; any other value, null included, shows as
		// supported.
		if("0".equals(special.getSupplyInsure())){
			bf = "不支持";
		}
		supplyInsureTv.setText(bf);
		// departFrequency is a zero-based index into the frequency array, while pickGoodsScope is
		// one-based, so a scope of "1" picks entry 0. Both must be numeric strings within the
		// array bounds.
		departFrequencyTv.setText(getResources().getStringArray(R.array.special_pub_pl_array)[Integer.valueOf(special.getDepartFrequency())]);
		pickGoodsScopeTv.setText(getResources().getStringArray(R.array.special_pub_fw_array)[Integer.valueOf(special.getPickGoodsScope()) - 1]);
		startLinkManTv.setText(special.getStartLinkMan());
		startLinkTelTv.setText(special.getStartLinkTel());
		startAddressDetailTv.setText(special.getStartAddressDetail());
		endLinkManTv.setText(special.getEndLinkMan());
		endLinkTelTv.setText(special.getEndLinkTel());
		endAddressDetailTv.setText(special.getEndAddressDetail());
		// Appending "" passes a String, so a null remark is shown as the text "null".
		remarkTv.setText(special.getRemark()+"");
		titleTV.setText(special.getStartAddress()+"--"+special.getEndAddress());
		// Only "1" shows the approved badge; any other value gets the gray one.
		if("1".equals(special.getIsApprove())){
			partyNameTv.setCompoundDrawables(null, null, drawableRz, null);
		}else{
			partyNameTv.setCompoundDrawables(null, null, drawableWrz, null);
		}
		
	}
	
	/**
	 * 查询更多线路信息
	 * @param view
	 */
	public void selectMoreSLLineByCondition(View view){
		// The request runs off the main thread, and the finally block sends exactly one code-100
		// message holding the parsed list or null.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				List<Special> specials = null;
				try{
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					// Asks for the lines of the same party, leaving out the line on screen by its
					// ciId.
					params.add(new BasicNameValuePair("partyId", special.getPartyId()));
					params.add(new BasicNameValuePair("excludeCiId", special.getCiId()));
					Log.i("selectMoreSLLineByCondition", "params:"+params);
					
					String result = HttpUtil.postRequest(SELECTMORESLLINEBYCONDITION, params);
					Log.i("selectMoreSLLineByCondition", "result:"+result);
					
					// A reply containing "sorry" is taken as the server's no-result answer and
					// leaves specials null.
					if (result != null && !result.contains("sorry")) {
						specials = JSON.parseArray(result, Special.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					Message msg = new Message();
					msg.what = 100;
					msg.obj = specials;
					mHandler.sendMessage(msg);
				}
		      }
		});
		t.start();
	}
	
	/**
	 * 加载其他线路具体信息
	 * @param sp
	 */
	private void searchOneByCiId(final Special sp){
		// The dialog stays up until the handler's 101 branch dismisses it.
		dialog.setMessage("正在获取...");
		dialog.show();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// This local shadows the field, so the field changes only when the handler assigns
				// the result on the main thread.
				Special special = null;
				try{
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("ciId", sp.getCiId()));
					Log.i("selectMoreSLLineByCondition", "params:"+params);
					
					String result = HttpUtil.postRequest(SEARCHONEBYCIID, params);
					Log.i("selectMoreSLLineByCondition", "result:"+result);
					
					if (result != null && !result.contains("sorry")) {
						special = JSON.parseObject(result, Special.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					Message msg = new Message();
					msg.what = 101;
					msg.obj = special;
					mHandler.sendMessage(msg);
				}
		      }
		});
		t.start();
	}
	
	/**
	 * 将其它线路添加到 LinearLayout中
	 * @param specials 
	 */
	private void addLinesView(List<Special> specials){
		// Cleared first, so each tap replaces the list rather than adding to it.
		otherLinesLayout.removeAllViews();
		for (Special special : specials) {
			Button button = new Button(this);
			button.setText(special.getStartAddress()+"--"+special.getEndAddress());
			button.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			button.setBackgroundResource(R.drawable.selector_pub_menu_btn);
			button.setTextColor(getResources().getColor(R.color.orange));
			// Padding and height are given in dp and converted to pixels: 10 dp of side padding
			// and rows 35 dp tall.
			button.setPadding(DensityUtil.dip2px(this, 10), 0, DensityUtil.dip2px(this, 10), 0);
			button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DensityUtil.dip2px(this, 35)));
			// Each button carries its own record as its tag, so one listener can serve every row.
			button.setTag(special);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Special special = (Special)v.getTag();
					// Flagging the record makes the new instance fetch full details by ciId, and
					// finish() removes this screen so the new one takes its place.
					special.setOtherLine(true);
					Intent intent = new Intent();
					intent.setClass(SpecialInfoActivity.this, SpecialInfoActivity.class);
					intent.putExtra("special", special);
					startActivity(intent);
					finish();
				}
			});
			otherLinesLayout.addView(button);
		}
	}
	
	//查看物流商资料
	public void showPartyInfo(View view){
		// The profile opens only for a non-null, non-empty partyId.
		if(special.getPartyId()==null || "".equals(special.getPartyId())){
			showTextBase("暂时无法获取");
		}else{
			Intent intent = new Intent();
			intent.putExtra("partyId", special.getPartyId());
			intent.setClass(this, MemberInfoActivity.class);
			startActivity(intent);
		}
	}
	//发布专车货源的方法
	public void sendGood(View view){
		// Without a logged-in party the login screen opens instead, and the record is passed on
		// only when someone is logged in.
		if (baseUserParty == null) {
			startActivity(new Intent(this, UserLoginActivity.class));
			showTextBase("请先登录!");
		} else {
			Intent intent = new Intent();
			intent.putExtra("special", special);
			intent.setClass(this, SpecialSendGoodActivity.class);
			startActivity(intent);
		}
	}
	
	//一键拨号
	public void call(View view){
		// ACTION_DIAL only fills the dialer with the start contact's number; the user still places
		// the call.
		Intent phoneIntent = new Intent(
                "android.intent.action.DIAL",
                Uri.parse("tel:" + special.getStartLinkTel()));
		startActivity(phoneIntent); 
	}
}
