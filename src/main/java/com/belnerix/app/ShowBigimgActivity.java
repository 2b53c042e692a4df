/*
 * Full-screen viewer that works in one of two modes, chosen by the "is2Code" extra. In QR mode it
 * fetches QR content from the server, appends the party id and phone, and renders the result. If
 * that fetch fails it renders the codeInfo extra with the launcher icon composed onto it. In image
 * mode it shows an http URL loaded asynchronously or a local file scaled down. An optional delete
 * button posts a removal request and returns imgPath as the activity result. Both requests share
 * the dig dialog and mHandler, which tells them apart by message code.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.AsyncImageLoader.ImageCallback;
import com.belnerix.app.util.CommonUtils;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.ImgUtil;
import com.belnerix.app.util.LogUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示大图，可以去掉标题行
 */
public class ShowBigimgActivity extends Activity {

	private static final String TAG = "ShowBigimgActivity";
	private ImageView bigIV;
	private ImageView code2IV;
	private RelativeLayout code2RL;
	private TextView titleTV;
	private TextView remindInfoTV; // 提醒信息
	/**
	 * Overwritten from the extras in onCreate. It is the fallback QR content used when the server
	 * fetch fails.
	 */
	private String codeInfo = "";

	private static final String get_2codeAddr_action = Constants.SERVER_PROJECT_URL + "/exterior/appmanagecs/searchQRContentBySysName";
	// 删除车源图片接口
	private static final String DEL_CARIMG_ACTION = Constants.SERVER_PROJECT_URL + "/car/carfacadecs/dropCarPictcherByPicType";
	private static final int DEL_IMG_SUCC = 2001;
	private static final int DEL_IMG_FAIL = 2002;
	
	
	private GlobalApplication gapp = null;
	/**
	 * Replaced by each createDig call. mHandler dismisses whichever dialog was created last.
	 */
	ProgressDialog dig = null;
	private Button delBtn = null;
	private boolean showDelBtn = false; //是否显示图片删除按钮
	private String imgPath = null;
	private String carId = null;
	private String picType = null;
	private String remindInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No window title here, so titleTV comes from bigimg_show itself.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bigimg_show);

		bigIV = (ImageView) findViewById(R.id.bigIV);
		delBtn = (Button) findViewById(R.id.delBtn);
		code2IV = (ImageView) findViewById(R.id.code2IV);
		code2RL = (RelativeLayout) findViewById(R.id.code2RL);
		titleTV = (TextView) findViewById(R.id.titleTV);
		remindInfoTV = (TextView) findViewById(R.id.remindInfoTV);
		Intent i = getIntent();
		Bundle b = i.getExtras();
		if (b != null) {
			imgPath = b.getString("imgPath");
			boolean is2Code = b.getBoolean("is2Code");
			codeInfo = b.getString("codeInfo");
			String title = b.getString("title");
			showDelBtn = b.getBoolean("showDelBtn", false);
			carId = b.getString("carId");
			picType = b.getString("picType");
			
			if (title != null) {
				titleTV.setText(title);
			}
			
			// Assigned only when extras exist. Both worker threads and mHandler read the user's
			// phone and party id from it.
			gapp = (GlobalApplication) getApplication();
			if (is2Code) {
				bigIV.setVisibility(View.GONE);
				code2RL.setVisibility(View.VISIBLE);
				get2codeInfo();
				remindInfo = b.getString("remindInfo");
				if (remindInfo != null) {
					remindInfoTV.setText(remindInfo);
				}
			} else {
				if (imgPath != null) {
					if (imgPath.startsWith("http://")) {
						//网络图片，则需要从网卡读取
						AsyncImageLoader imgLoader = new AsyncImageLoader();
						// The tag records the requested URL, so the callback applies the drawable
						// only if the view still expects that same URL.
						bigIV.setTag(imgPath);
						Drawable drab = imgLoader.loadDrawable(imgPath,
								new ImageCallback() {
									@Override
									public void imageLoaded(
											Drawable imageDrawable,
											String imageUrl) {
										if (bigIV.getTag().toString().equals(imageUrl)) {
											if (imageDrawable != null) {
												bigIV.setImageDrawable(imageDrawable);
											}
										}
									}
								});
						// A non-null return is shown at once. Otherwise the image arrives later
						// through the callback.
						if (drab != null) {
							bigIV.setImageDrawable(drab);
						}
					} else {
						// The local file is decoded bounded to 720 by 1280. A null bitmap means
						// decoding failed and produces a toast.
						Bitmap bm = ImgUtil.zoomImg(imgPath, 720, 1280);
						if (bm != null) {
							bigIV.setImageBitmap(bm);
						} else {
							Toast.makeText(ShowBigimgActivity.this, "图片读取失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
		
		// Tapping the image closes the viewer in either mode.
		bigIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// The delete button appears only when the caller asked for it and also supplied a carId to
		// send.
		if (showDelBtn && (carId != null)) {
	        delBtn.setVisibility(View.VISIBLE);
			delBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder bd = new AlertDialog.Builder(ShowBigimgActivity.this);
					bd.setTitle("删除照片？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Deletion starts only after the user confirms in this dialog.
								delCarImg();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
					AlertDialog dig = bd.create();
					dig.show();
				}
			});
		}
	}
	
	/**
	 * Back can cancel the dialog, but a touch outside it cannot. The new dialog replaces the field
	 * that mHandler dismisses.
	 */
	private void createDig(String showInfo) {
		dig = new ProgressDialog(this);
		dig.setCancelable(true);
		dig.setCanceledOnTouchOutside(false);
		dig.setMessage(showInfo);
		dig.show();
	}
	
	private void get2codeInfo() {
		createDig("二维码加载中...");
		Thread t = new Thread() {
			
			@Override
			public void run() {
				String result = null;
				try {
					ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					list.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
					list.add(new BasicNameValuePair("sysName", "velmevex"));
					result = HttpUtil.postRequest(get_2codeAddr_action, list);
					LogUtil.wzWebLog(TAG, get_2codeAddr_action, list);
					LogUtil.wzWebLog(TAG, get_2codeAddr_action, result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Success needs the key text in the reply and a top-level JSON string field
					// "qrContent". A missing key or a parse failure both lead to 4004, the
					// fallback rendering.
					if (result != null && result.contains("qrContent")) {
						try {
							JSONObject jo = new JSONObject(result);
							Message msg = new Message();
							// Code 4000 carries the raw qrContent string in obj for the handler to
							// extend.
							msg.what = 4000;
							msg.obj = jo.getString("qrContent");
							mHandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(4004);
						}
					} else {
						mHandler.sendEmptyMessage(4004);
					}
				}
			}
		};
		t.start();
	}
	
	private void delCarImg() {
		createDig("照片删除中...");
		Thread t = new Thread() {
			
			@Override
			public void run() {
				String result = null;
				try {
					ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
					list.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));
					list.add(new BasicNameValuePair("carId", carId));
					list.add(new BasicNameValuePair("picType", picType));
					LogUtil.wzLog_d(TAG, "delCarImg Params:" + list.toString());
					result = HttpUtil.postRequest(DEL_CARIMG_ACTION, list);
					LogUtil.wzLog_d(TAG, "DEL_CARIMG_ACTION Result:" + result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Deletion counts as done only when the reply contains {"msg":"ok"}. Anything
					// else, including a null reply, shows the failure toast.
					if (result != null && result.contains("{\"msg\":\"ok\"}")) {
						mHandler.sendEmptyMessage(DEL_IMG_SUCC);
					} else {
						mHandler.sendEmptyMessage(DEL_IMG_FAIL);
					}
				}
			}
		};
		t.start();
	}
	
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// Every result message first closes the progress dialog, whichever request sent it.
			if (dig != null) {
				dig.dismiss();
			}
			if (msg.what == 4000) {
				if (msg.obj != null) {
					// For example, qrContent "X" with no party id gives "X&partyId=&tel=" followed
					// by the user's phone number.
					codeInfo = msg.obj.toString() + "&partyId=" + (gapp.getPartyId() == null ? "" : gapp.getPartyId())
							+ "&tel=" + gapp.getUserPhoneNum();
					LogUtil.wzLog_i(TAG, "codeInfo=" + codeInfo);
					Bitmap bm = CommonUtils.create2code(codeInfo,
							getResources().getDimensionPixelSize(R.dimen.share2code_width),
							getResources().getDimensionPixelSize(R.dimen.share2code_width));
					if (bm != null) {
						LogUtil.wzLog_i(TAG, "二维码生成成功，地址：" + Constants.APP_SHORT_URL);
						code2IV.setImageBitmap(bm);
					} else {
						// The bundled download2code image is shown when QR generation returns
						// null.
						code2IV.setImageResource(R.drawable.download2code);
					}
				}
			} else if (msg.what == 4004){
				
				LogUtil.wzLog_i(TAG, "codeInfo=" + codeInfo);
				// The fallback encodes the codeInfo passed in the intent. The launcher icon is
				// then composed onto the code, and if composing throws, the plain code is still
				// shown.
				Bitmap bm = CommonUtils.create2code(codeInfo,
						getResources().getDimensionPixelSize(R.dimen.share2code_width),
						getResources().getDimensionPixelSize(R.dimen.share2code_width));
				if (bm != null) {
					try {
						bm = CommonUtils.compose2img(bm, ImgUtil.drawableToBitmap(getResources().getDrawable(R.drawable.ic_launcher)));
						LogUtil.wzLog_i(TAG, "图片合成succ");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (bm != null) {
					LogUtil.wzLog_i(TAG, "二维码生成成功，地址：" + Constants.APP_SHORT_URL);
					code2IV.setImageBitmap(bm);
				} else {
					code2IV.setImageResource(R.drawable.download2code);
				}
			} else if (msg.what == DEL_IMG_SUCC) {
				// imgPath goes back with RESULT_OK so the caller can tell which picture was
				// removed.
				Intent i = new Intent();
				i.putExtra("imgPath", imgPath);
				setResult(RESULT_OK, i);
				finish();
			} else if (msg.what == DEL_IMG_FAIL) {
				Toast.makeText(ShowBigimgActivity.this, "照片删除失败，稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Takes a View so it can serve as a click handler. It simply closes the activity.
	 */
	public void finish(View v) {
		finish();
	}
}
