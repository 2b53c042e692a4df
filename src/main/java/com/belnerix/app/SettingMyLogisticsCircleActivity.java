/*
 * Shows the members of one logistics circle in a grid and lets the user dissolve the circle, drop
 * a member or go on to add contacts. Each server call runs on its own worker thread, posts through
 * HttpUtil, reads the reply and sends a coded Message to mUIHandler. That handler updates the grid
 * or shows a toast on the main thread. The member list loaded in getcirclemember is shared with
 * delImage and addImage, and its order must match the grid cells. Member icons are fetched one at
 * a time through returnBitMap, which blocks the loading thread until each download ends.
 */
package com.belnerix.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.belnerix.app.adapter.Setting_my_logistics_circleAdp;
import com.belnerix.app.model.MyLogisticsCircleMemberBean;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.widget.AllEasyGridView;
import com.belnerix.app.widget.EasyGridView;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SettingMyLogisticsCircleActivity extends BaseActivity implements
		View.OnClickListener, EasyGridView.IHandleGridView {
	private static final String TAG = "SettingMyLogisticsCircleActivity";
	/**
	 * Message codes for mUIHandler: codes 1 to 3 report success and 4 to 6 report failure for the
	 * same three requests.
	 */
	private static final int GET_LCM_DATA = 1;
	private static final int REMOVE_CIRCLE_DATA = 2;
	private static final int REMOVE_MEMBER_DATA = 3;
	private static final int GET_LCM_FAIL_DATA = 4;
	private static final int REMOVE_CIRCLE_FAIL_DATA = 5;
	private static final int REMOVE_MEMBER_FAIL_DATA = 6;
	/**
	 * Each endpoint is built once from the server base URL when the class loads.
	 */
	private static String GETLCMDATA_URL = Constants.SERVER_PROJECT_URL
			+ "/member/logisticsgroupmanagecs/searchMoreMembers";
	private static String REMOVECIRCLEDATA_URL = Constants.SERVER_PROJECT_URL
			+ "/member/logisticsgroupmanagecs/dropGroup";
	private static String REMOVEMEMBERDATA_URL = Constants.SERVER_PROJECT_URL
			+ "/member/logisticsgroupmanagecs/dropMembers";
	private Button image_back;
	private Button button_remove;
	private GlobalApplication application;
	private String partyId;
	/**
	 * Members from the last load. Grid position i shows member i, and deletion removes from both
	 * at the same index to keep them in step.
	 */
	private List<MyLogisticsCircleMemberBean> mylogisticscirclemsgBeans = new ArrayList<MyLogisticsCircleMemberBean>();
	private ArrayList<HashMap<String, Object>> data;// grideview数据
	private String name;
	private EasyGridView allEasyGridView;//物流圈成员cell集合；
	private String lgId;//物流圈Id
	private String result_del_circle;//删除物流圈返回结果
	/**
	 * Written by each CallableClass download and read back as that download's result, so it holds
	 * the last icon fetched.
	 */
	private Bitmap bitmap = null;
	private String result_del_member;//删除物流圈成员返回结果
	private String memberId;//选中的物流圈成员；
	/**
	 * Read from the intent and passed unchanged to the add-contacts screen.
	 */
	private String fristPartyId;
	
	// 必须使用主线程为其服务进行更新view
		private Handler mUIHandler = new Handler() {
			// Runs on the main thread, because the handler is created along with the activity, so
			// it may touch views and show toasts. The casts assume msg.obj holds what the sending
			// thread stored there.
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				case GET_LCM_DATA:
					if(msg.obj!=null){
						final Setting_my_logistics_circleAdp sma=new Setting_my_logistics_circleAdp(SettingMyLogisticsCircleActivity.this,true);
						final List<MyLogisticsCircleMemberBean> mylogisticscirclemsg_list=(List<MyLogisticsCircleMemberBean>) msg.obj;
						// Icon downloads block, so they run on a new thread, and the finished list
						// is posted back to this handler for the grid.
						new Thread(new Runnable() {
							public void run() {
								final ArrayList<HashMap<String, Object>> iconData = new ArrayList<HashMap<String, Object>>();
								for(int i=0;i<mylogisticscirclemsg_list.size();i++){
									HashMap<String,Object> map=new HashMap<String, Object>();
									try {
										// Backslashes are stripped before the path is joined to
										// the base URL, so \/img\/a.png becomes /img/a.png.
										map.put("icon", returnBitMap(Constants.SERVER_PROJECT_URL+mylogisticscirclemsg_list.get(i).getPicUrl().replaceAll("\\\\","")));
										map.put("text", mylogisticscirclemsg_list.get(i).getPartyName());
									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (ExecutionException e) {
										e.printStackTrace();
									}
									// The map is added even when the download call threw, so the
									// grid still gets one cell per member and positions stay
									// aligned with the list.
									iconData.add(map);
								}
								mUIHandler.post(new Runnable() {
									public void run() {
										data = iconData;
										allEasyGridView.initData(false,data,sma);
										// Registers this activity as the grid's IHandleGridView,
										// so the grid's add and delete actions reach addImage and
										// delImage.
										allEasyGridView.setHandleGridView(SettingMyLogisticsCircleActivity.this);
									}
								});
							}
						}).start();
					}
					break;
				case GET_LCM_FAIL_DATA:
					Toast.makeText(SettingMyLogisticsCircleActivity.this, "暂无数据!", Toast.LENGTH_SHORT).show();
					break;
				case REMOVE_CIRCLE_DATA://解散物流圈；
					if(msg.obj!=null){
						Toast.makeText(SettingMyLogisticsCircleActivity.this, "解除物流圈成功!", Toast.LENGTH_SHORT).show();
						// RESULT_OK tells the calling screen that the circle is gone before this
						// screen closes.
						setResult(RESULT_OK);
						finish();
					}
					break;
				case REMOVE_CIRCLE_FAIL_DATA:
					// This case and the member-failure case fire only when the server replied with
					// "sorry".
					if(msg.obj!=null){
						Toast.makeText(SettingMyLogisticsCircleActivity.this, "解除物流圈失败，请重试!", Toast.LENGTH_SHORT).show();
					}
					break;
				case REMOVE_MEMBER_DATA:
					if(msg.obj!=null){
						Toast.makeText(SettingMyLogisticsCircleActivity.this, "删除该成员成功!", Toast.LENGTH_SHORT).show();
					}
					break;
				case REMOVE_MEMBER_FAIL_DATA:
					if(msg.obj!=null){
						Toast.makeText(SettingMyLogisticsCircleActivity.this, "删除该成员失败，请重试!", Toast.LENGTH_SHORT).show();
					}
					break;

				default:
					break;
				}

			}
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_my_logistics_circle);
		application = (GlobalApplication) getApplication();
		// name holds the user's phone number and is sent as the name parameter in every request
		// here.
		partyId = application.getPartyId();
		name=application.getUserPhoneNum();
		// Without extras, lgId, memberId and fristPartyId stay null.
		if(getIntent().getExtras() != null){
			lgId = getIntent().getExtras().getString("lgId");
			memberId=getIntent().getExtras().getString("memberId");
			fristPartyId =getIntent().getExtras().getString("fristPartyId");
		}
		findView();
	}

	private void findView() {
		image_back = (Button) findViewById(R.id.image_back_ID);
		button_remove = (Button) findViewById(R.id.button_remove_ID);
		allEasyGridView=(AllEasyGridView) findViewById(R.id.gridview_sett_ingID);
		image_back.setOnClickListener(this);
		button_remove.setOnClickListener(this);
		// Loading starts as soon as the views are bound, so the grid fills once the reply arrives.
		getcirclemember();
	}
	private void getcirclemember(){
		new Thread(new Runnable() {
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("lgId", lgId));
					String result = HttpUtil.postRequest(GETLCMDATA_URL, params);
					LogUtil.wzWebLog(TAG, GETLCMDATA_URL, params);
					LogUtil.wzWebLog(TAG, GETLCMDATA_URL, result);
					mylogisticscirclemsgBeans=JSONArray.parseArray(result, MyLogisticsCircleMemberBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block reports in every case. A non-empty list goes to
					// GET_LCM_DATA. A null or empty list, or an exception before parsing on the
					// first load, leads to GET_LCM_FAIL_DATA and the "no data" toast.
					if(mylogisticscirclemsgBeans!=null&&mylogisticscirclemsgBeans.size()>0){
                    	Message msg = mUIHandler.obtainMessage(GET_LCM_DATA);
         				msg.obj = mylogisticscirclemsgBeans;
         				msg.sendToTarget(); 
                    }else{
                    	Message msg = mUIHandler.obtainMessage(GET_LCM_FAIL_DATA);
         				msg.obj = mylogisticscirclemsgBeans;
         				msg.sendToTarget(); 
                    }
				}
			}
		}).start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_ID:// 返回
			finish();
			break;
		case R.id.button_remove_ID://解除物流圈
			removecircle();
			break;

		default:
			break;
		}
	}
	//解除物流圈；
	private void removecircle(){
		new Thread(new Runnable() {
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("lgId", lgId));
					String result = HttpUtil.postRequest(REMOVECIRCLEDATA_URL, params);
					LogUtil.wzWebLog(TAG, REMOVECIRCLEDATA_URL, params);
					LogUtil.wzWebLog(TAG, REMOVECIRCLEDATA_URL, result);
					JSONObject resultJson = new JSONObject(result);
					result_del_circle = resultJson.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Only the replies "ok" and "sorry" are reported. Any other msg value, or an
					// exception while result_del_circle is still null, sends no message, and the
					// user sees no feedback.
					if(result_del_circle!=null&&result_del_circle.equals("ok")){
						Message msg = mUIHandler.obtainMessage(REMOVE_CIRCLE_DATA);
						msg.obj = result_del_circle;
						msg.sendToTarget(); 
                   }else if(result_del_circle!=null&&result_del_circle.equals("sorry")){
                	   Message msg = mUIHandler.obtainMessage(REMOVE_CIRCLE_FAIL_DATA);
         				msg.obj = result_del_circle;
         				msg.sendToTarget(); 
                   }
				}
			}
		}).start();
	}

	/**
	 * Hands the current member list and the circle ids to AddContactsToCircleActivity. It then
	 * finishes this screen, so going back from there does not return here.
	 */
	public void addImage() {
		// 添加图片
		Intent intent = new Intent();
		intent.putExtra("MyLogisticsCircleMsgBean", (Serializable) mylogisticscirclemsgBeans);
		intent.putExtra("fristPartyId", fristPartyId);
		intent.putExtra("memberId", memberId);
		intent.putExtra("lgId", lgId);
		intent.setClass(this, AddContactsToCircleActivity.class);
		startActivity(intent);
		finish();
		}
	
	
	/**
	 * The cell and the list entry are removed before the server answers. A "sorry" reply only
	 * shows a toast and leaves both removed.
	 */
	public void delImage(int position) {
		// 删除某个图片
		allEasyGridView.getData().remove(position);
		del_member_data(position);
	}
	private void del_member_data(final int position){
		// The member leaves the list as its cell leaves the grid, so later grid indexes still
		// match the list.
		final String delMemberId = mylogisticscirclemsgBeans.remove(position).getPartyId();
		new Thread(new Runnable() {
			public void run() {
				try {
					// Cleared first so the outcome below reflects only this request and not an
					// earlier deletion.
					result_del_member = null;
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name));
					params.add(new BasicNameValuePair("partyId", partyId));
					params.add(new BasicNameValuePair("lgId", lgId));
					params.add(new BasicNameValuePair("memberId", delMemberId));
					String result = HttpUtil.postRequest(REMOVEMEMBERDATA_URL, params);
					LogUtil.wzWebLog(TAG, REMOVEMEMBERDATA_URL, params);
					LogUtil.wzWebLog(TAG, REMOVEMEMBERDATA_URL, result);
					JSONObject resultJson = new JSONObject(result);
					result_del_member = resultJson.getString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(result_del_member!=null&&result_del_member.equals("ok")){
						Message msg = mUIHandler.obtainMessage(REMOVE_MEMBER_DATA);
						msg.obj = result_del_member;
						msg.sendToTarget(); 
                   }else if(result_del_member!=null&&result_del_member.equals("sorry")){
                	   Message msg = mUIHandler.obtainMessage(REMOVE_MEMBER_FAIL_DATA);
         				msg.obj = result_del_member;
         				msg.sendToTarget(); 
                   }
				}
			}
		}).start();
	}

	public void queryImage(int position) {
	}

	/**
	 * 触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity ends the grid's removal mode. Both removal flags are
		// reset and the adapter is redrawn, and returning true consumes the event.
		allEasyGridView.isRemoved = false;
		allEasyGridView.adapter.setRemoved(false);
		allEasyGridView.updateAdapter();
		return true;
	}
	/**
	 * Submits one CallableClass download to a thread pool and waits on get(), so the caller blocks
	 * until that icon is fetched. Because call catches its own errors, a failed download comes
	 * back as null rather than as an ExecutionException.
	 */
	public Bitmap returnBitMap(String url) throws InterruptedException, ExecutionException {  
        //创建一个线程池  
        ExecutorService es = Executors.newCachedThreadPool();  
        //创建一个任务，这个任务要请求网络得到bitmap，需要返回值，所以使用Callable  
        Callable<Bitmap> call = new CallableClass(url);  
        //把任务对象支配给线程池  
        Future<Bitmap> fu = es.submit(call);  
        //设置等待体眠时间，时间到了就从sleep中醒来  
        TimeUnit.SECONDS.sleep(0);  
        //得到call方法的返回值  
        return fu.get();  
    }  
	  
	    /**
	     * Downloads and decodes one image from url and stores it in the activity's bitmap field.
	     */
	    class CallableClass implements Callable<Bitmap> {  
	          
	        //图片链接地址  
	        String url;  
	          
	         CallableClass(String url) {  
	             this.url = url;  
	         }  
	      
	         @Override  
	        public Bitmap call() throws Exception {  
	            HttpURLConnection conn = null;
	            InputStream is = null;
	            try {  
	                URL myFileUrl = new URL(url);  
	                conn = (HttpURLConnection) myFileUrl.openConnection();  
	                conn.setDoInput(true);  
	                conn.connect();  
	                is = conn.getInputStream();  
	                bitmap = BitmapFactory.decodeStream(is);  
	            } catch (Exception e) {  
	                bitmap = null;
	            } finally {
	                // The stream and connection are released whether or not decoding succeeded,
	                // and a failing close is ignored.
	                if (is != null) {
	                    try {
	                        is.close();
	                    } catch (Exception e) {
	                    }
	                }
	                if (conn != null) {
	                    conn.disconnect();
	                }
	            }  
	            // On any exception, the shared bitmap field is cleared and null is returned.
	            return bitmap;  
	         }  
	      }  
}
