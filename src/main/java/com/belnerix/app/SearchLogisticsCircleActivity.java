/*
 * Searches logistics circles by a numeric code and refreshes the list on every text change. Each
 * valid edit calls searchdata, which bumps searchSeq and posts name, partyId and the keyword on a
 * background thread. The parsed list comes back through mUIHandler, tagged with that sequence
 * number. The handler drops any reply whose tag is not the latest, then either binds the results
 * to the list or shows a no-data toast. Tapping a result opens JoinLogisticsCircleActivity for
 * that circle, and the back button returns to MyLogisticsCircleActivity.
 */
package com.belnerix.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.belnerix.app.adapter.MyLogisticsCircleListAdp;
import com.belnerix.app.model.MyLogisticsCircleInfoBean;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索物流圈
 */
public class SearchLogisticsCircleActivity extends BaseActivity implements View.OnClickListener
{
	private Button image_back;
	private EditText edit_search;
	private ListView listview_search;
	private MyLogisticsCircleListAdp myLogisticsCircleListAdp;
	private GlobalApplication application;
	private String partyId;
	private String name;
	/**
	 * Incremented on the UI thread for each search; replies carrying an older value are ignored,
	 * so a slow answer for "1" cannot overwrite the list for "12".
	 */
	private volatile int searchSeq;
	
	private static String SEARCHSLCDATA_URL = Constants.SERVER_PROJECT_URL + "/member/logisticsgroupmanagecs/searchMoreBySerialNumber";
	private static final int SEARCH_SLC_DATA = 1;
	private static final int SEARCH_SLC_FAIL_DATA = 2;
	private static final String TAG = "SearchLogisticsCircleActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_logistics_circle);
		application = (GlobalApplication)getApplication();
		// Read once here; every later search request sends these two values.
		partyId = application.getPartyId();
		name = application.getUserPhoneNum();
		findView();
	}

	

	/**
	 * 寻找view
	 */
	private void findView() 
	{
		image_back = (Button)findViewById(R.id.image_back_ID);
		image_back.setOnClickListener(this);
		edit_search = (EditText)findViewById(R.id.edit_search_ID);
		edit_search.addTextChangedListener(mTextWatcher_name);
		listview_search = (ListView)findViewById(R.id.listview_search_ID);
	}

	/**
	 * 监听器
	 */
	TextWatcher mTextWatcher_name = new TextWatcher()
	{
		private CharSequence temp;
		
		public void beforeTextChanged(CharSequence s, int start, int count,int after){
		}
		
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			temp = s;
		}
		
		public void afterTextChanged(Editable s)
		{
			// Accepts zero to four digits: "123" searches, while "12345" or "1a" only shows the
			// invalid-code toast and leaves the list as it was. The empty string also matches, so
			// the branch order below is what separates it.
			Pattern p = Pattern.compile("[0-9]{0,4}");
			Matcher match = p.matcher(s);
			if(s.toString() != null && !"".equals(s.toString()) && !match.matches()){
				Toast.makeText(SearchLogisticsCircleActivity.this, "无效物流圈编号，请重新输入!",Toast.LENGTH_SHORT).show();
			}else if(s.toString() != null && !"".equals(s.toString())){
				searchdata(s.toString());
				listview_search.setVisibility(View.VISIBLE);
			}else{
				// Clearing the box hides the list instead of searching.
				Toast.makeText(SearchLogisticsCircleActivity.this, "搜索内容不能为空!", Toast.LENGTH_SHORT).show();
				listview_search.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		// Starts the parent list screen explicitly and finishes this one.
		case R.id.image_back_ID://返回我的物流圈
			Intent creat_intent=new Intent();
			creat_intent.setClass(this, MyLogisticsCircleActivity.class);
			startActivity(creat_intent);
			finish();
			break;
		}
	}
	/**
	 * handler
	 */
	private Handler mUIHandler = new Handler(){
		public void handleMessage(android.os.Message msg)
		{
			// Replies from superseded searches are discarded here; arg1 holds the sequence number
			// captured when the request started.
			if(msg.arg1 != searchSeq){
				return;
			}
			switch(msg.what){
			case SEARCH_SLC_DATA:
					if(msg.obj!=null){
						final List<MyLogisticsCircleInfoBean> mylogisticscircleInfo_list = (List<MyLogisticsCircleInfoBean>) msg.obj;
						myLogisticsCircleListAdp = new MyLogisticsCircleListAdp(mylogisticscircleInfo_list,SearchLogisticsCircleActivity.this,false,this);
						listview_search.setAdapter(myLogisticsCircleListAdp);
						// The click listener reads from this result list, so each binding replaces
						// the adapter and the listener together; lgId, groupName and count are the
						// extras the join screen receives.
						listview_search.setOnItemClickListener(new AdapterView.OnItemClickListener() 
						{
							@Override
							public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
							{
								Intent intent = new Intent();
								intent.putExtra("lgId",mylogisticscircleInfo_list.get(position).getLgId());
								intent.putExtra("groupName",mylogisticscircleInfo_list.get(position).getGroupName());
								intent.putExtra("count",mylogisticscircleInfo_list.get(position).getCountNum());
								intent.setClass(SearchLogisticsCircleActivity.this, JoinLogisticsCircleActivity.class);
								startActivity(intent);
							}
						});
						myLogisticsCircleListAdp.notifyDataSetChanged();
					}
				break;
			case SEARCH_SLC_FAIL_DATA:
					Toast.makeText(SearchLogisticsCircleActivity.this, "暂无数据!", Toast.LENGTH_SHORT).show();
				break;
				
			}
		};
	};
	/**
	 * 搜索数据
	 * 
	 * @param keyword
	 */
	public void searchdata(final String keyword) 
	{
		// Pre-increment means the first search uses 1; seq captures the value so the background
		// thread tags its reply with the search that started it.
		final int seq = ++searchSeq;
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				List<MyLogisticsCircleInfoBean> beans = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("keyword", keyword));
					String result = HttpUtil.postRequest(SEARCHSLCDATA_URL, params);
					LogUtil.wzWebLog(TAG, SEARCHSLCDATA_URL, params);
					LogUtil.wzWebLog(TAG, SEARCHSLCDATA_URL, result);
					// Any network or parse exception leaves beans null and falls through to the
					// finally block.
					beans = JSONArray.parseArray(result, MyLogisticsCircleInfoBean.class);
			
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Null and empty results both become the failure message, so the user sees the
					// no-data toast whether the request failed or matched nothing.
					if(beans == null || beans.size() <= 0){
						Message msg = mUIHandler.obtainMessage(SEARCH_SLC_FAIL_DATA);
						msg.obj = beans;
						msg.arg1 = seq;
						msg.sendToTarget();
					}else{
						Message msg = mUIHandler.obtainMessage(SEARCH_SLC_DATA);
						msg.obj = beans;
						msg.arg1 = seq;
						msg.sendToTarget();
					}
				}
			}
		}).start();
		
	}


}
