/*
 * Collects a star rating, a comment of up to 140 characters and an optional photo, then posts them
 * to the server as a review of either a cargo or a vehicle. onCreate reads the ids from the
 * launching intent, shows the tag labels for the user's party side and wires the listeners;
 * tapping a tag appends its text to the comment. A gallery pick or camera shot comes back through
 * onActivityResult, which scales it and saves a copy whose path is kept in imgPath. Submitting
 * runs the HTTP post on a worker thread and maps the server's "msg" field to a message code.
 * mHandler then reports that code on the UI thread and, on success, finishes with RESULT_OK.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnerix.app.util.CommonUtils;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.ImgUtil;
import com.belnerix.app.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价界面
 */
public class RemarkActivity extends Activity{
	private final static String TAG = "RemarkActivity";
	private RatingBar scoreRB = null; //评分
	private EditText contentET = null; //评语
	private TextView reminderTV = null;//评论剩余字数提醒
	private ImageView photoIV = null; //照片
	
	/**
	 * builder and alert are rebuilt each time showPickImgDig runs, so they only ever hold the most
	 * recent chooser dialog.
	 */
	private AlertDialog.Builder builder = null;
	private AlertDialog alert = null;
	/**
	 * The dialog listeners depend on this order: index 0 is the gallery and index 1 the camera.
	 */
	final CharSequence[] items = {"相册", "拍照"};
	/**
	 * Index 2 opens the original image; this list is only offered once imgPath has been set by a
	 * successful pick.
	 */
	final CharSequence[] items2 = {"相册", "拍照", "查看原图"};
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * a gallery result from a camera result.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021; // 从相册里面取相片
	private static final int CAMERA_WITH_DATA = 3023; // 照相
	
	/**
	 * 优化后得图片的绝对路径
	 */
	private String imgPath = null;
	/**
	 * 优化前的图片绝对路径
	 */
	private String orgImgPath = null;
	private Button submitBtn = null; //提交按钮
	
	/**
	 * Enforced by mTextWatcher, which also shows MAX_TEXT_SIZE minus the current length in
	 * reminderTV.
	 */
	private final int MAX_TEXT_SIZE = 140;  //最多可以输入的字数
	
	/**
	 * Used when goodsID is non-null; otherwise the submit thread posts to REMARK_TRANS with
	 * transID.
	 */
	private final String REMARK_GOODS =	Constants.SERVER_PROJECT_URL + "/integrity/estimatecargomanagecs/addEstimateCargo";  //评价货物地址
	private final String REMARK_TRANS = Constants.SERVER_PROJECT_URL + "/integrity/estimatecarmanagecs/addEstimateCar"; //评价运输地址
	
	/**
	 * Shown when submit is tapped and dismissed by mHandler, whatever message code arrives.
	 */
	private ProgressDialog dig = null;
	
	private String goodsID = null; //货物id
	private String transID = null; //货车id
	private String beRemarkID = null; //被评价人id
	private String billId = null; //订单id
	/**
	 * Not used in the request; it is handed back unchanged to the caller in the success result.
	 */
	private int new_rmkstatus = 0;//评价状态码
	
	private String partyId = null;
	private GlobalApplication gapp = null;
	
	private TextView mkhotTV0,mkhotTV1,mkhotTV2,mkhotTV3,mkhotTV4,mkhotTV5,mkhotTV6,mkhotTV7,mkhotTV8,mkhotTV9,mkhotTV10,mkhotTV11 ;
	/**
	 * Scratch value rebuilt from the comment box on every tag click.
	 */
	private String mkContents = "";
	/**
	 * Stays "jia" unless the intent bundle supplies a value; any value other than "yi" is treated
	 * as the "jia" side.
	 */
	private String userType = "jia";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first: it requests the custom title feature, which has to happen before
		// setContentView, and every findViewById below needs that layout.
		initTitle();
		scoreRB = (RatingBar)findViewById(R.id.scoreRB);
		contentET = (EditText)findViewById(R.id.contentET);
		reminderTV = (TextView)findViewById(R.id.leftWordsTV);
		contentET.addTextChangedListener(mTextWatcher);
		submitBtn = (Button)findViewById(R.id.submitBtn);
		photoIV = (ImageView)findViewById(R.id.photoIV);
		
		mkhotTV0 = (TextView)findViewById(R.id.mkhotTV0);
		mkhotTV1 = (TextView)findViewById(R.id.mkhotTV1);
		mkhotTV2 = (TextView)findViewById(R.id.mkhotTV2);
		mkhotTV3 = (TextView)findViewById(R.id.mkhotTV3);
		mkhotTV4 = (TextView)findViewById(R.id.mkhotTV4);
		mkhotTV5 = (TextView)findViewById(R.id.mkhotTV5);
		mkhotTV6 = (TextView)findViewById(R.id.mkhotTV6);
		mkhotTV7 = (TextView)findViewById(R.id.mkhotTV7);
		mkhotTV8 = (TextView)findViewById(R.id.mkhotTV8);
		mkhotTV9 = (TextView)findViewById(R.id.mkhotTV9);
		mkhotTV10 = (TextView)findViewById(R.id.mkhotTV10);
		mkhotTV11 = (TextView)findViewById(R.id.mkhotTV11);
		
		Intent i = getIntent();
		Bundle b = i.getExtras();
		if(b!=null){
			goodsID = b.getString("goodsID");
			transID = b.getString("transID");
			beRemarkID = b.getString("beRemarkID");
			billId = b.getString("billId");
			new_rmkstatus = b.getInt("new_rmkstatus");
			userType = b.getString("userType");//当前用户类型,yi乙方,jia甲方
			LogUtil.wzLog_i(TAG, "goodsID="+goodsID+";transID="+transID+";beRemarkID="+beRemarkID+";new_rmkstatus="+new_rmkstatus);
		}
		gapp = (GlobalApplication)getApplication();
		// Sent to the server as sponsorId, the id of the party writing the review.
		partyId = gapp.getPartyId();
		
		setLabVisibleByPartyType(userType);
		setLis();
		createDig();
		// All twelve labels get a listener, including the six hidden by setLabVisibleByPartyType.
		setHotLabLis(new TextView[]{mkhotTV0,mkhotTV1,mkhotTV2,mkhotTV3,mkhotTV4,mkhotTV5,mkhotTV6,mkhotTV7,mkhotTV8,mkhotTV9,mkhotTV10,mkhotTV11});
	}
	
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 根据不同的用户所在方显示或隐藏部分提示标签
	 * @param _userType
	 */
	public void setLabVisibleByPartyType(String _userType){
		// "yi" hides labels 0–5 and any other value hides 6–11, so exactly six labels stay
		// visible.
		if(_userType.equals("yi")){//乙方用户
			mkhotTV0.setVisibility(View.GONE);
			mkhotTV1.setVisibility(View.GONE);
			mkhotTV2.setVisibility(View.GONE);
			mkhotTV3.setVisibility(View.GONE);
			mkhotTV4.setVisibility(View.GONE);
			mkhotTV5.setVisibility(View.GONE);
		}else{//甲方用户
			mkhotTV6.setVisibility(View.GONE);
			mkhotTV7.setVisibility(View.GONE);
			mkhotTV8.setVisibility(View.GONE);
			mkhotTV9.setVisibility(View.GONE);
			mkhotTV10.setVisibility(View.GONE);
			mkhotTV11.setVisibility(View.GONE);
		}
	}
	
	/*
	 * 为每个标签设置点击监听，点击后把标签文字追加到评语中
	 */
	public void setHotLabLis(TextView[] hotTVs){
		if(hotTVs==null||hotTVs.length==0) return;
		for(TextView tv:hotTVs){
			tv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Example: with "good" in the box, tapping "fast" gives "good,fast", while
					// tapping "fast" again changes nothing. The check is a substring test, so
					// "fast" is also skipped if the box already holds "very fast".
					mkContents=contentET.getText().toString().trim();
					if(mkContents.equals("")){
						mkContents+=((TextView)v).getText().toString().trim();
					}else{
						if(mkContents.contains(((TextView)v).getText().toString().trim())){
							//如果已经包含了就不添加了
							return;
						}
						mkContents+=","+((TextView)v).getText().toString().trim();
					}
					// setText fires mTextWatcher, so the remaining-character counter updates after
					// a tag is added.
					contentET.setText(mkContents);
				}
			});
		}
	}
	
	public void createDig(){
		dig = new ProgressDialog(this);
		dig.setMessage("点评提交中...");
		// The back key can cancel the dialog but a touch outside it cannot; cancelling does not
		// stop the worker thread.
		dig.setCancelable(true);
		dig.setCanceledOnTouchOutside(false);
	}
	
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		private CharSequence temp;
		private int editStart  ;
        private int editEnd  ; 
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Kept so afterTextChanged can measure the length against MAX_TEXT_SIZE.
			temp = s; 
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			editStart = contentET.getSelectionStart();
            editEnd = contentET.getSelectionEnd();
            // Over the limit, the character just before the cursor, up to the selection end, is
            // removed and the counter shows 0. With the cursor at position 0 or 1, everything from
            // the start to the selection end is removed.
            if(temp.length()>MAX_TEXT_SIZE){
            	Toast.makeText(RemarkActivity.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
            	if(editStart-1<=0){
            		s.delete(0, editEnd);
            	}else{
            		try{
            			s.delete(editStart-1, editEnd); 
                        int tempSelection = editStart;  
                        contentET.setText(s);
                        contentET.setSelection(tempSelection);  
                        reminderTV.setText("0");
            		}catch(StackOverflowError e){
            			e.printStackTrace();
            		}
            	}
            }else{
            	// Example: 100 characters typed leaves 140 − 100, so the counter shows "40".
            	reminderTV.setText(((Integer)(MAX_TEXT_SIZE-temp.length())).toString());
            }
		}
	};

	public void setLis(){
		photoIV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showPickImgDig();
			} 
		});
		
		submitBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is shown on the UI thread before the network work starts on a
				// separate thread.
				dig.show();
				Thread t = new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Stays null if building or sending the request throws, and the finally
						// block then reports code 4999.
						String result = null;
						try {
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
							params.add(new BasicNameValuePair("name", gapp.getUserPhoneNum()));//用户手机号码
							params.add(new BasicNameValuePair("partyType", gapp.getPartyType()));//参与方类型
							params.add(new BasicNameValuePair("partyName", gapp.getPartyName()));//参与方名称
							params.add(new BasicNameValuePair("sponsorId", partyId));//评价人id（参与方id）
							params.add(new BasicNameValuePair("reassessedId", beRemarkID==null?"":beRemarkID));//被评价人id（参与方id）
							params.add(new BasicNameValuePair("billId", billId==null?"":billId));//订单id
							params.add(new BasicNameValuePair("content", contentET.getText().toString()));//评价内容
							// The rating is truncated to an int, so 3.5 stars is sent as "3".
							params.add(new BasicNameValuePair("synthesize", ((Integer)(int) scoreRB.getRating()).toString()));//综合评分
							// Re-reads the scaled copy saved by onActivityResult and sends it
							// Base64-encoded with its size and its file name, taken from after the
							// last "/". If decoding returns null, no picture fields are added at
							// all, unlike the no-image branch, which sends them empty.
							if(imgPath!=null){
								Bitmap bm = null;
								bm = BitmapFactory.decodeFile(imgPath);
								if(bm!=null){
									params.add(new BasicNameValuePair("picCode",new String(Base64.encode(ImgUtil.Bitmap2Bytes(bm), Base64.DEFAULT))));//图片byte数组
									params.add(new BasicNameValuePair("picLong",((Integer)bm.getHeight()).toString()));//图片高度
									params.add(new BasicNameValuePair("picWidth",((Integer)bm.getWidth()).toString()));//图片宽度
									params.add(new BasicNameValuePair("picName",(imgPath.substring(imgPath.lastIndexOf("/")+1))));//图片名字
									// Frees the bitmap's pixel memory once its bytes have been
									// encoded.
									bm.recycle();
								}
							}else{
								params.add(new BasicNameValuePair("picCode",""));//图片byte数组
								params.add(new BasicNameValuePair("picLong",""));//图片高度
								params.add(new BasicNameValuePair("picWidth",""));//图片宽度
								params.add(new BasicNameValuePair("picName",""));//图片名字
							}
							// A cargo id takes precedence; only without one is the review sent as
							// a vehicle review under cfrId.
							if(goodsID!=null){
								params.add(new BasicNameValuePair("cgdrId", goodsID));//货物id
								result = HttpUtil.postRequest(REMARK_GOODS, params);
								LogUtil.wzWebLog(TAG, REMARK_GOODS, params);
								LogUtil.wzWebLog(TAG, REMARK_GOODS, result);
							}else{
								params.add(new BasicNameValuePair("cfrId", transID));//货车id
								result = HttpUtil.postRequest(REMARK_TRANS, params);
								LogUtil.wzWebLog(TAG, REMARK_TRANS, params);
								LogUtil.wzWebLog(TAG, REMARK_TRANS, result);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}finally{
							// Maps the reply to message codes: "ok"→4000, "sorry"→4004,
							// "relogin"→4001, "Exception"→4005, any other msg→4002. A missing
							// reply, a missing or null msg, or unparsable JSON gives 4999.
							if(result!=null){
								try {
									JSONObject jo = new JSONObject(result.toString());
									if(jo.has("msg")){
										String msg = jo.getString("msg");
										if(msg!=null){
											if(msg.equals("ok")){
												// mHandler was created while the activity was built
												// on the main thread, so handleMessage runs there
												// and may touch views.
												mHandler.sendEmptyMessage(4000);
											}else if(msg.equals("sorry")){
												mHandler.sendEmptyMessage(4004);
											}else if(msg.equals("relogin")){//需要重新登录
												mHandler.sendEmptyMessage(4001);
											}else if(msg.equals("Exception")){
												mHandler.sendEmptyMessage(4005);
											}else{
												mHandler.sendEmptyMessage(4002);
											}
										}else{
											mHandler.sendEmptyMessage(4999);
										}
									}else{
										mHandler.sendEmptyMessage(4999);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									mHandler.sendEmptyMessage(4999);
								}
							}else{
								mHandler.sendEmptyMessage(4999);
							}
						}
					}
				});
				t.start();
			}
		});
	}
	
	/*检查输入*/
	public boolean checkInput(){
		boolean flag = false;
		
		
		
		return flag;
	}
	
	public void initTitle() {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.remark_add);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_style_back);
		Button backBtn = (Button) findViewById(R.id.backBtn);
		TextView titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText("评价");
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				RemarkActivity.this.finish();
			}
		});
	}
	
	/**
	 * Receives the codes sent by the submit thread and turns them into toasts and navigation on
	 * the UI thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so the progress dialog closes for every outcome, including codes
			// with no case.
			if(dig!=null) dig.dismiss();
			switch(msg.what){
			case 4000: //点评成功
				Toast.makeText(RemarkActivity.this, "点评成功", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.putExtra("billId", billId);
				i.putExtra("new_rmkstatus", new_rmkstatus);
				// Lowers the shared pending-review count stored under EstimateCount1 for "jia" or
				// EstimateCount2 otherwise, and writes the map back to the application.
				gapp.setUndoMap(CommonUtils.decreaseUndoCountByKey(gapp.getUndoMap(), userType.equals("jia")?"EstimateCount1":"EstimateCount2"));//数量减1,并存入MAP
				// Returns billId and new_rmkstatus so the calling screen can update that order's
				// review state.
				RemarkActivity.this.setResult(RESULT_OK, i);
				RemarkActivity.this.finish();
				break;
			case 4001://需要重新登录
				Toast.makeText(RemarkActivity.this, "请重新登录", Toast.LENGTH_SHORT).show();
				Intent i1 = new Intent();
				i1.setClass(RemarkActivity.this, UserLoginActivity.class);
				// The login screen is started on top; this activity stays open underneath.
				RemarkActivity.this.startActivity(i1);
				break;
			case 4002://您已经评价过了
				Toast.makeText(RemarkActivity.this, "你已经评价过了", Toast.LENGTH_SHORT).show();
				break;
			case 4004://点评出错，请稍候再评
				Toast.makeText(RemarkActivity.this, "点评失败，请稍后再评", Toast.LENGTH_SHORT).show();
				break;
			case 4005://接口调用出错
				Toast.makeText(RemarkActivity.this, "点评出错啦", Toast.LENGTH_SHORT).show();
				break;
			case 4999:
				Toast.makeText(RemarkActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	
	/**
	 * 显示对话框，相册或拍照
	 */
	public void showPickImgDig() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择动作");
		// No scaled image yet, so the two-item list without the view-original choice is used.
		if (imgPath == null) {
			builder.setItems(items, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int item) {
					if (item == 0) {
						doPickPhotoFromGallery();
					} else {
						// The camera writes its picture to external storage, so it is offered only
						// while the card is mounted.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							doTakePhoto();// 用户点击了从照相机获取
						} else {
							Toast.makeText(RemarkActivity.this, "没有SD卡",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		} else {
			builder.setItems(items2, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int item) {
					if (item == 0) {
						doPickPhotoFromGallery();
					} else if (item == 1) {
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							doTakePhoto();// 用户点击了从照相机获取
						} else {
							Toast.makeText(RemarkActivity.this, "没有SD卡",
									Toast.LENGTH_LONG).show();
						}
					} else {
						// Opens the viewer on the unscaled original, not on the smaller copy that
						// will be uploaded.
						Intent i = new Intent();
						i.putExtra("imgPath", orgImgPath);
						i.setClass(RemarkActivity.this,
								ShowBigimgActivity.class);
						RemarkActivity.this.startActivity(i);
					}
				}
			});
		}
		alert = builder.create();
		alert.show();
	}

	/**
	 * 从相册获取
	 */
	protected void doPickPhotoFromGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没发现相册", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从照相机获取
	 */
	protected void doTakePhoto() {
		try {
			// The same temp file is reused and overwritten by each capture; onActivityResult reads
			// it back from this path.
			orgImgPath = Environment.getExternalStorageDirectory()
					+ "/velmevex/56/images/yfh_temp.jpg";

			// The folder is created so the camera app has somewhere to write the EXTRA_OUTPUT
			// file.
			File dir = new File(Environment.getExternalStorageDirectory()
					+ "/velmevex/56/images/");
			if (!dir.exists()) {
				dir.mkdirs();
			}

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri imageUri = Uri.fromFile(new File(orgImgPath));
			// With EXTRA_OUTPUT the camera saves the full image to that file, which is why the
			// CAMERA_WITH_DATA case reads the file instead of the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有找到摄像头", Toast.LENGTH_LONG).show();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_PICKED_WITH_DATA:
			if (resultCode == Activity.RESULT_OK) {
				if(data!=null){
					// 相册
					Uri uri = data.getData();
					// Resolves the picked content Uri to a file path; this original path is what
					// "view original" later opens.
					orgImgPath = ImgUtil.getPath(uri, this);

					// A scaled copy is produced with the 480 and 800 limits; a null result aborts
					// before imgPath changes, so any earlier image stays selected.
					Bitmap newBitmap = ImgUtil.zoomImg(orgImgPath,
							480, 800);
					if (newBitmap == null) {
						Toast.makeText(RemarkActivity.this, "图片太大，压缩失败", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					LogUtil.wzLog_i("新图尺寸", newBitmap.getWidth() + "*"
							+ newBitmap.getHeight());

					// The timestamp makes each save a new file, and imgPath then points to it;
					// this saved copy is what submit uploads.
					String fileName = "remark_" + String.valueOf(System.currentTimeMillis()) + ".png";
					ImgUtil.saveImgToSD(Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/velmevex/56/images/", fileName, newBitmap);
					imgPath = Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/velmevex/56/images/" + fileName;

					LogUtil.wzLog_i("IMGPATH", "=" + imgPath);

					photoIV.setImageBitmap(newBitmap);
					// The view's tag keeps the original path alongside the scaled preview.
					photoIV.setTag(orgImgPath);
				}
			}
			break;
		case CAMERA_WITH_DATA:
			if (resultCode == Activity.RESULT_OK) {
				// 照相获取

				Bitmap newBitmap = ImgUtil.zoomImg(Environment
						.getExternalStorageDirectory()
						+ "/velmevex/56/images/yfh_temp.jpg", 480, 800);
				if (newBitmap == null) {
					Toast.makeText(RemarkActivity.this, "您的SD未装载，图片读取失败",
							Toast.LENGTH_SHORT).show();
					return;
				}

				String fileName = "remark_" + String.valueOf(System.currentTimeMillis()) + ".png";
				ImgUtil.saveImgToSD(Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/velmevex/56/images/", fileName, newBitmap);
				imgPath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/velmevex/56/images/" + fileName;

				LogUtil.wzLog_i("IMGPATH", "=" + imgPath);

				if (newBitmap != null) {
					LogUtil.wzLog_i("放缩后得图片尺寸", newBitmap.getWidth() + "*"
							+ newBitmap.getHeight());
					photoIV.setImageBitmap(newBitmap);
					// For camera shots orgImgPath is the temp file path set in doTakePhoto.
					photoIV.setTag(orgImgPath);
				}
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.v("Himi", "onConfigurationChanged_ORIENTATION_LANDSCAPE");
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.v("Himi", "onConfigurationChanged_ORIENTATION_PORTRAIT");
			}
		} catch (Exception ex) {

		}
	}
}
