/*
 * Shows one member's detail page. onCreate reads the member id and phone-visibility flag from the
 * intent and the user's phone number from the application, then binds the views. A background
 * thread posts the id and phone number as form fields to the detail endpoint and parses the JSON
 * reply into a MemberDetail. It sends the result to mHandler with what 1000; on the main thread
 * the handler fills the text views and rating bar, then loads the head image through
 * AsyncImageLoader. findView must run before any message arrives, because setText writes through
 * the view fields it assigns.
 */
package com.belnerix.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belnerix.app.model.MemberDetail;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 类名称：MemberInfoActivity</br>
 * 类描述：会员详情
 */
public class MemberInfoActivity extends BaseActivity {

	/**
	 * Assigned once in findView and written only from the handler's thread, through setText.
	 */
	private TextView growUpMemberTv, entityNameTv, isArgumentTv, partyTypeTv,
			argumentOrgTv, successCountTv, positivePercentTv, linkNameTv,
			linkTelephoneTv, addressTv, comprehensiveByAverageScoreTv;
	private RatingBar comprehensiveByAverageScoreRBar;
	private ImageView headUrlImg;

	/**
	 * Static, so it is built from Constants.SERVER_PROJECT_URL once, when the class loads.
	 */
	private static String GESDRIVERSINFODATA_URL = Constants.SERVER_PROJECT_URL
			+ "/member/partymaterialmanagecs/detailOneMember";
	private String partyId;
	private String name;
	private GlobalApplication application;
	/**
	 * A Handler built without a Looper binds to the thread creating the activity, so handleMessage
	 * runs on the UI thread where views may be touched. A message with null obj (failed or empty
	 * request) leaves every view at its layout default.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if (msg.obj != null) {
					MemberDetail memberDetail = (MemberDetail) msg.obj;
					setText(memberDetail);
					showHeadImg(memberDetail.getHeadUrl());
				}
				break;

			default:
				break;
			}
		}
	};
	private AsyncImageLoader asyncImageLoader = null;
	/**
	 * Defaults to true. The intent extra can override it, and the value is passed to the phone
	 * getters in setText.
	 */
	private boolean isShowPhoneNum = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_detail);
		application = (GlobalApplication) getApplication();
		/** 获取上个页面传过来的参数,会员的ID */
		partyId = getIntent().getStringExtra("partyId");
		// When the extra is absent, the current field value (true) is kept.
		isShowPhoneNum = getIntent().getBooleanExtra("isShowPhoneNum",
				isShowPhoneNum);
		// The user's phone number is stored in name and sent as the "name" request parameter.
		name = application.getUserPhoneNum();
		asyncImageLoader = new AsyncImageLoader();
		// Views are bound before the request thread starts, so setText never sees unassigned
		// fields.
		findView();
		getMemberDetail();/* 获取数据 */
	}

	/**
	 * 函数名称 : findView 功能描述 : 加载控件
	 */
	private void findView() {
		growUpMemberTv = (TextView) findViewById(R.id.growUpMemberTv);
		entityNameTv=(TextView) findViewById(R.id.entityNameTv);
		isArgumentTv = (TextView) findViewById(R.id.isArgumentTv);
		partyTypeTv = (TextView) findViewById(R.id.partyTypeTv);
		argumentOrgTv = (TextView) findViewById(R.id.argumentOrgTv);
		successCountTv = (TextView) findViewById(R.id.successCountTv);
		positivePercentTv = (TextView) findViewById(R.id.positivePercentTv);
		linkNameTv = (TextView) findViewById(R.id.linkNameTv);
		linkTelephoneTv = (TextView) findViewById(R.id.linkTelephoneTv);
		addressTv = (TextView) findViewById(R.id.addressTv);
		comprehensiveByAverageScoreTv = (TextView) findViewById(R.id.comprehensiveByAverageScoreTv);
		comprehensiveByAverageScoreRBar=(RatingBar) findViewById(R.id.comprehensiveByAverageScoreRBar);
		headUrlImg = (ImageView) findViewById(R.id.headUrlImg);
	}

	/**
	 * 函数名称 : setText 功能描述 : 数据绑定到ui对象 参数说明 @param memberDetail
	 */
	private void setText(MemberDetail memberDetail) {
		// Appending "" turns the value into text; a null value is shown as the word null.
		growUpMemberTv.setText(memberDetail.getGrowUpMember()+"");
		
		// Party types 6 and 9 take the owner fields; every other type takes the entity and link
		// fields. For example, partyType "9" puts getOwnerName into both entityNameTv and
		// linkNameTv.
		if(!("6".equals(memberDetail.getPartyType())||"9".equals(memberDetail.getPartyType()))){
			entityNameTv.setText(memberDetail.getEntityName()+"");
			linkNameTv.setText(memberDetail.getLinkName());
			linkTelephoneTv
			.setText(memberDetail.getLinkTelephone(isShowPhoneNum) + "");
			addressTv.setText(memberDetail.getAddress() +"");
		}else{
			entityNameTv.setText(memberDetail.getOwnerName()+"");
			linkNameTv.setText(memberDetail.getOwnerName());
			linkTelephoneTv
			.setText(memberDetail.getOwnerTel(isShowPhoneNum) + "");
			addressTv.setText(memberDetail.getOwnerAddress() +"");
		}
		argumentOrgTv.setText(memberDetail.getArgumentOrg()+"");
		successCountTv.setText(memberDetail.getSuccessCount());
		positivePercentTv.setText(memberDetail.getPositivePercent()+"" + "%");
		comprehensiveByAverageScoreTv.setText(memberDetail.getComprehensiveByAverageScore()+"" + "分");
		Drawable drawable = null;
		// Only isArgument "4" shows the certified text and highlighted badge; any other value,
		// null included, shows the grey badge.
		if ("4".equals(memberDetail.getIsArgument())) {
			isArgumentTv.setText("已认证");
			drawable = getResources().getDrawable(R.drawable.member_rz_light);
		} else {
			isArgumentTv.setText("未认证");
			drawable = getResources().getDrawable(R.drawable.member_rz_gray);
		}
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// minimum size first or the badge would have no area.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		isArgumentTv.setCompoundDrawables(drawable, null, null, null);
		

		// The raw code is shown first. The checks below replace it for codes 1, 2, 5, 6 and 9, and
		// any other code stays as raw text.
		partyTypeTv.setText(memberDetail.getPartyType()+"");
		if("6".equals(memberDetail.getPartyType())){
			partyTypeTv.setText("个人货主");
		}
		if("5".equals(memberDetail.getPartyType())){
			partyTypeTv.setText("个人车主");
		}
		if("2".equals(memberDetail.getPartyType())){
			partyTypeTv.setText("物流公司/货代公司");
		}
		if("9".equals(memberDetail.getPartyType())){
			partyTypeTv.setText("企业货主");
		}
		if("1".equals(memberDetail.getPartyType())){
			partyTypeTv.setText("物流园区");
		}
		
		// The score text is parsed as a double and scaled by 100; for example, "4.5" gives
		// progress 450.
		comprehensiveByAverageScoreRBar.setProgress((int) (Double.valueOf(memberDetail.getComprehensiveByAverageScore())*100));
	}

	/**
	 * 函数名称 : getMemberDetail 功能描述 :请求获得会员详情数据
	 * 
	 */
	private void getMemberDetail() {
		// The request runs off the UI thread. The finally block always posts a message, so the
		// handler is reached even when the request or parsing throws; memberDetail is then null.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				MemberDetail memberDetail = null;
				try {
					// 请求参数
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("name", name));
					Log.d("getMemberDetail", "params:" + params);
					String result = HttpUtil.postRequest(
							GESDRIVERSINFODATA_URL, params);
					Log.d("getMemberDetail", "result:" + result);
					// A null reply skips parsing, and a null object is sent.
					if (result != null) {
						// json转化为bean
						memberDetail = JSON.parseObject(result,
								MemberDetail.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Message message = new Message();
					message.obj = memberDetail;
					message.what = 1000;
					mHandler.sendMessage(message);
				}
			}

		});
		t.start();
	}

	/**
	 * Only a non-empty path gets the server URL prefix; null or "" is passed to the loader
	 * unchanged.
	 */
	private void showHeadImg(String img_url) {
		if (img_url != null && !"".equals(img_url)) {
			/* 从网络获取 */
			img_url = Constants.SERVER_PROJECT_URL + img_url;
		}
		// The tag records the URL requested for this view.
		headUrlImg.setTag(img_url);
		Drawable drawable = asyncImageLoader.loadDrawable(img_url,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageDrawable != null) {
							headUrlImg.setImageDrawable(imageDrawable);
						}
					}
				});
		// A non-null return is shown at once; otherwise the default picture is shown, and the
		// callback replaces it if it later delivers a non-null drawable.
		if (drawable == null) {
			headUrlImg
					.setImageResource(R.drawable.user_center_user_pic_default);
		} else {
			headUrlImg.setImageDrawable(drawable);
		}

	}

}
