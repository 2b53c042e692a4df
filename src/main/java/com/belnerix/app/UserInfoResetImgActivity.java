/*
 * Lets the user replace one certificate image: it shows the current image, offers camera or
 * gallery, crops the pick to 5:3 at 800x480, then uploads it. Camera and gallery results return
 * through onActivityResult, go to crop(), and come back as a decoded bitmap held in bitmapImg. The
 * crop result posts MSG_RESET_IMG_OK to mHandler, which enables the submit button.
 * submitCertificate turns the bitmap into a string on a worker thread and posts it with fields
 * chosen by fieldName. The server's "msg" reply goes back through mHandler as a toast, a finish,
 * or a jump to login.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.CommonUtils;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 名称：会员证件上传页面
 */

public class UserInfoResetImgActivity extends Activity {

    // log tag
    private static final String TAG = "UserInfoResetImgActivity";

    /**
     * Returns a cached drawable at once, or null and then reports the download later through its
     * callback.
     */
    private AsyncImageLoader asyncImageLoader;
    // 图片
    private ImageView imageView;
    //提交按钮
    private Button submitBtn;

    // 从相册,从相机选择显示框
    private AlertDialog.Builder alertDialog;
    /**
     * The order here must match the indexes in the onClick switch: 0 opens the camera and 1 opens
     * the gallery.
     */
    private String[] items = {"拍照", "从相册选择" };

    /**
     * Handler message codes; worker threads and onActivityResult send them so that UI work runs in
     * mHandler.
     */
    private final static int MSG_SUBMIT_SUCCESS = 1005;
    private final static int MSG_SUBMIT_ERROR = 1006;
    private final static int MSG_RESET_IMG_OK = 1007;
    private final static int MSG_RELOGIN = 1008;
    private final static int MSG_SUBMIT_NULL = 1009;
    // 提示信息动态显示类
    private ProgressDialog dialog;

    // 拍照或从相册获取图片 图片字符串
    String img_str = null;

    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private static final int MSG_NOSDCARD = 1004;
    /**
     * Fixed name on the external storage root, so each capture overwrites the last one and
     * onActivityResult can rebuild the File by name.
     */
    private static final String PHOTO_IDCARD_FILE_NAME = "temp.JPEG";
    private File tempFile;
    private Uri imgUri = null;
    private Bitmap bitmapImg;
    private File tempFileCorp;

    // 系统的全局变量
    private GlobalApplication application;

    // 证件 图片地址
    private String img_url;
    // 证件 上传图片
    private String fileName;
    //证件类型
    private String path;
    // 提交时图片所用的参数名
    private String fieldName;

    /**
     * Produces a 17-digit timestamp down to milliseconds, which is used to name the uploaded
     * image.
     */
    private SimpleDateFormat dateFormat =new SimpleDateFormat("yyyyMMddHHmmssSSS");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_reset_img);

        Intent intent = getIntent();
        application = (GlobalApplication) getApplicationContext();

        // fieldName also becomes the POST key for the image; if the extra is null, the equals
        // checks in submitCertificate throw, and the upload ends with the error toast.
        this.img_url = intent.getStringExtra("img_url");
        this.fileName = intent.getStringExtra("fileName");
        this.path = intent.getStringExtra("path");
        this.fieldName = intent.getStringExtra("fieldName");
        this.imageView = (ImageView) findViewById(R.id.reset_img);
        // 异步加载图片
        this.asyncImageLoader  = new AsyncImageLoader();

        // imageView must be assigned before this call, because both the placeholder and the async
        // callback write to it.
        loadImg(this.img_url);
        this.submitBtn = (Button) findViewById(R.id.submit_img_btn);
        LogUtil.wzLog_i("onCreate", "img_url:"+this.img_url+";fileName:"+this.fileName+";path:"+this.path);
        // 设置 图片的高度
        int w = getWindowManager().getDefaultDisplay().getWidth();
        // The image fills the screen width minus 20dp, e.g. width 1080 at density 3: 20dp is 60px,
        // so w is 1020.
        int dp_20 = dip2px(UserInfoResetImgActivity.this, 20);
        w = w-dp_20;
        // 0.6 is 3/5, the same ratio as the 5:3 crop, so 1020 wide gives 612 high and the cropped
        // image fits without distortion.
        int h=(int) (w*0.6);
        ViewGroup.LayoutParams params = this.imageView.getLayoutParams();
        params.height = h;
        params.width = w;
        this.imageView.setLayoutParams(params);

        this.dialog = new ProgressDialog(UserInfoResetImgActivity.this);
        this.dialog.setIndeterminate(true);// 不确定进度
        // The back key cancels the dialog, but a tap outside it does not.
        this.dialog.setCancelable(true);// 是否可以用“返回键”取消
        // 点击对话框以外的区域，不隐藏对话框
        this.dialog.setCanceledOnTouchOutside(false);

        // One builder is kept and show() is called on each image tap, so every tap opens a new
        // chooser dialog.
        this.alertDialog = new AlertDialog.Builder(this);
        alertDialog.setItems(this.items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        fromCamera();
                        break;
                    case 1:
                        fromGallery();
                        break;
                    default:
                        break;
                }
            }
        });

        // Tapping the image is the only way to start a replacement.
        this.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.show();
            }
        });

        // 提交按钮动作监听
        this.submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 提交认证信息
                submitCertificate();
            }
        });
    }

    // 加载图片
    private void loadImg(String img_url) {
        // 从缓存中读取图片
        Drawable cachedImage = this.asyncImageLoader.loadDrawable(img_url, new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                // The callback may fire after the placeholder is set; a null drawable leaves the
                // placeholder in place.
                if (imageDrawable != null)
                    imageView.setImageDrawable(imageDrawable);
            }
        });

        // On a cache miss, the placeholder resource shows until the callback replaces it.
        if (cachedImage == null)
            // 设置临时图片
            this.imageView.setImageResource(R.drawable.yingyezhizhao);
        else
            this.imageView.setImageDrawable(cachedImage);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel, e.g. 20dp at density 1.5 gives 20*1.5+0.5 = 30.5, which
        // becomes 30.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * 从相册	中选择
     * */
    public void fromGallery() {
        Intent picture = new Intent(Intent.ACTION_PICK);
        picture.setType("image/*");
        // The picked image's Uri comes back in data and goes straight to crop without a temp file.
        startActivityForResult(picture, PHOTO_REQUEST_GALLERY);
    }
    /**
     * 拍照
     * **/
    public void fromCamera(){
        // Without mounted storage, no EXTRA_OUTPUT is set, yet the camera still starts; the result
        // branch then shows the no-storage toast.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            // Removes the previous capture before the same path is reused.
            if(tempFile != null) tempFile.delete();

            tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_IDCARD_FILE_NAME);
            intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }
    /**
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 裁剪原始的图片
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Uses the cropper intent action and its extras; the result is written to tempFileCorp,
        // not returned in the Intent.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例
        intent.putExtra("aspectX", 5);
        intent.putExtra("aspectY", 3);
        intent.putExtra("scale", true);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 800);
        // 800x480 is 5:3, and the upload reports these same numbers as the image size.
        intent.putExtra("outputY", 480);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        // With return-data false, the cropped image must be read back from the EXTRA_OUTPUT file.
        intent.putExtra("return-data", false);
        intent.putExtra("scaleUpIfNeeded", true);// 去黑边
        // 指定路径
        if(this.tempFileCorp != null){
            // Clears the previous crop output so a stale file is not read if this crop writes
            // nothing.
            this.tempFileCorp.delete();
            tempFileCorp = null;
        }
        this.tempFileCorp = new File(Environment.getExternalStorageDirectory(), "temp_corp.JPEG");
        // The same file name is rebuilt when the crop result arrives.
        this.imgUri = Uri.fromFile(this.tempFileCorp);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The gallery branch only checks for non-null data, while the camera branch also requires
        // RESULT_OK.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                Uri uri = data.getData();
                System.out.println("图片path：" + uri.getPath());
                crop(uri);// 截取指定比例的图片
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
            // 从相机返回的数据
            if (hasSdcard()) {
                // 最新生成的图片
                tempFile = new File(Environment.getExternalStorageDirectory(),
                        PHOTO_IDCARD_FILE_NAME);
                if(tempFile == null){
                    LogUtil.wzLog_i("tempFile", "tempFile:"+tempFile);
                    return;
                }
                LogUtil.wzLog_i("tempFile", "tempFile:"+tempFile);
                // The capture goes to the cropper through a file Uri of the fixed temp name.
                crop(Uri.fromFile(tempFile));
            } else {
                this.mHandler.sendEmptyMessage(MSG_NOSDCARD);
            }

        }else if (requestCode == PHOTO_REQUEST_CUT) {
            // flag stays false if decoding throws, so the submit button is enabled only after a
            // decode succeeds.
            Boolean flag = false;
            try {
                // 读取裁剪后返回的图片数据
                LogUtil.wzLog_i("tempFileCorp:", "tempFileCorp:"+tempFileCorp);
                // The crop file is rebuilt from its fixed name here rather than read from the
                // field.
                this.tempFileCorp = new File(Environment.getExternalStorageDirectory(), "temp_corp.JPEG");
                this.imgUri = Uri.fromFile(this.tempFileCorp);
                LogUtil.wzLog_i("imgUri:", "imgUri:"+imgUri);
                // Returns null if the cropper wrote no file, in which case the old image stays on
                // screen.
                this.bitmapImg =  decodeUriAsBitmap(imgUri);
                if(bitmapImg != null){
                    imageView.setImageBitmap(bitmapImg);
                }
                // Both temp files are deleted once the bitmap is in memory; the next camera or
                // crop call recreates them.
                if(tempFile != null ){
                    LogUtil.wzLog_i("tempFile.delete:", String.valueOf(tempFile.delete()));
                    tempFile = null;
                }
                if(this.tempFileCorp != null ){
                    this.tempFileCorp.delete();
                    this.tempFileCorp = null;
                }
                flag = (this.bitmapImg != null)?true:false;
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                // Sending from finally means the message goes out whenever the decode succeeded,
                // even if a later step throws.
                if(flag){
                    this.mHandler.sendEmptyMessage(MSG_RESET_IMG_OK);
                }
                // 回收内存
                System.gc();
            }
        }
        // The superclass is also called for every request code, including ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
    // 生成Bitmap
    private Bitmap decodeUriAsBitmap(Uri uri){
        // Decodes at full size with default options; it returns null for a missing file, an I/O
        // error or data that will not decode.
        Bitmap bitmap = null;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // Closes the stream in finally so it is closed even when decoding throws.
                in.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    // handler 处理消息
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the looper of the thread that created the activity, so dialog, toast and
            // button calls made from the upload thread happen here.
            switch (msg.what) {
                // Marks the change in GlobalApplication and closes the page so earlier screens can
                // see the update.
                case MSG_SUBMIT_SUCCESS: {
                    // 取消 提示框
                    dialog.dismiss();
                    // 提示信息
                    ToastUtil.showToast_S1L2(UserInfoResetImgActivity.this,"提交证件成功!",1);
                    // 设置更改标示为 已修改
                    application.setChange(true);
                    // 销毁
                    finish();

                }
                break;
                case MSG_SUBMIT_ERROR: {
                    // 取消 提示框
                    dialog.dismiss();

                    // 提示信息
                    ToastUtil.showToast_S1L2(UserInfoResetImgActivity.this,"提交证件失败!",1);
                }
                break;
                // Opens the login screen but leaves this activity on the back stack.
                case MSG_RELOGIN:{
                    // 取消 提示框
                    dialog.dismiss();

                    Intent i = new Intent();
                    i.setClass(UserInfoResetImgActivity.this,UserLoginActivity.class);
                    startActivity(i);

                    // 提示信息
                    ToastUtil.showToast_S1L2(UserInfoResetImgActivity.this,"请重新登录!",1);
                }
                break;
                // Sent when there was no image string to upload.
                case MSG_SUBMIT_NULL:{
                    // 取消 提示框
                    dialog.dismiss();

                    // 提示信息
                    ToastUtil.showToast_S1L2(UserInfoResetImgActivity.this,"请点击图片更换证件!",1);
                }
                break;
                // The only place where the submit button is enabled.
                case MSG_RESET_IMG_OK:{
                    submitBtn.setEnabled(true);
                }
                break;
                case MSG_NOSDCARD:
                    // 提示信息
                    ToastUtil.showToast_S1L2(UserInfoResetImgActivity.this,"没有存储卡",1);
                    break;
                default:
                    break;
            }
        };

    };
    // 销毁此页面
    public void revert(View view){
        // Closes the page without uploading; it takes a View so it can act as a click handler.
        finish();
    }


    // 证件上传地址
    private static String USER_CERTIFICATE_SUBMIT_URL = Constants.SERVER_PROJECT_URL +"/member/partymaterialmanagecs/upload";

    // 提交证件
    private void submitCertificate() {
        // 弹出提示框
        this.dialog.setMessage("提交证件信息");
        // The dialog is shown on the main thread before the worker starts, and every outcome
        // message dismisses it.
        this.dialog.show();

        // The network call runs off the main thread; results return only through mHandler.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                Boolean bool = false;
                String result = null, msg = null;
                try {
                    // Gives a name such as the 17-digit timestamp followed by "_img.JPEG".
                    String img_name = dateFormat.format(new Date())+"_img.JPEG";
                    // 读取图片
                    synchronized (UserInfoResetImgActivity.this) {
                        // Locks on the activity, the same lock onDestroy holds while recycling, so
                        // a bitmap is never compressed while being recycled.
                        if(bitmapImg != null){
                            img_str = bitmap2String(bitmapImg);
                        }
                    }

                    // This return still runs the finally block: bool is false and img_str is null,
                    // so MSG_SUBMIT_NULL is sent. Note that img_str is a field, so it keeps the
                    // string from any earlier submit.
                    if(img_str == null) return ;

                    // 提交post参数
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    // Account fields come from GlobalApplication and are sent with every image
                    // type.
                    params.add(new BasicNameValuePair("name", application.getUserPhoneNum()));
                    params.add(new BasicNameValuePair("partyId",application.getPartyId()));
                    //类型
                    params.add(new BasicNameValuePair("partyType", application.getPartyType()));
                    //判断提交的图片类型
                    if(fieldName.equals("personID")){
                        // Each type uses its own prefix for length, width and original name; 800
                        // and 480 match the crop output.
                        params.add(new BasicNameValuePair("personPicLong", "800"));
                        params.add(new BasicNameValuePair("personWide", "480"));
                        params.add(new BasicNameValuePair("personOriginalName", img_name));
                    }else if(fieldName.equals("businessCertificate")){
                        params.add(new BasicNameValuePair("businessCertificatePicLong", "800"));
                        params.add(new BasicNameValuePair("businessCertificateWide", "480"));
                        params.add(new BasicNameValuePair("businessCertificateOriginalName", img_name));
                    }else if(fieldName.equals("driverID")){
                        params.add(new BasicNameValuePair("driverPicLong", "800"));
                        params.add(new BasicNameValuePair("driverWide", "480"));
                        params.add(new BasicNameValuePair("driverOriginalName", img_name));
                    }else if(fieldName.equals("tax")){
                        params.add(new BasicNameValuePair("taxPicLong", "800"));
                        params.add(new BasicNameValuePair("taxWide", "480"));
                        params.add(new BasicNameValuePair("taxOriginalName", img_name));
                    }else if(fieldName.equals("organizationID")){
                        params.add(new BasicNameValuePair("organizationPicLong", "800"));
                        params.add(new BasicNameValuePair("organizationWide", "480"));
                        params.add(new BasicNameValuePair("organizationOriginalName", img_name));
                    }else{
                        // An unmatched fieldName adds no size or name fields, but the image is
                        // still sent under fieldName.
                        LogUtil.wzLog_i("submitCertificate:","参数有对应出错");
                    }
                    params.add(new BasicNameValuePair(fieldName, img_str));
                    LogUtil.wzWebLog(TAG, USER_CERTIFICATE_SUBMIT_URL, params);
                    // 提交post请求获取信息
                    result = HttpUtil.postRequest(USER_CERTIFICATE_SUBMIT_URL, params);
                    LogUtil.wzWebLog(TAG, USER_CERTIFICATE_SUBMIT_URL, result);
                    // A reply that is not JSON, or one without "msg", throws here; bool stays
                    // false and the outcome is MSG_SUBMIT_ERROR.
                    JSONObject jsonObject = new JSONObject(result);

                    msg = jsonObject.getString("msg");
                    bool = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }finally{
                    // Outcomes: "ok" leads to success and "relogin" leads to login. A failure with
                    // no image string gives the empty-image toast. Anything else, including a
                    // parsed reply with another msg, gives the error toast.
                    if(bool && "ok".equals(msg)){
                        mHandler.sendEmptyMessage(MSG_SUBMIT_SUCCESS);
                    }else if(bool && "relogin".equals(msg)){
                        mHandler.sendEmptyMessage(MSG_RELOGIN);
                    }else if(bool == false && img_str == null){
                        mHandler.sendEmptyMessage(MSG_SUBMIT_NULL);
                    }else{
                        mHandler.sendEmptyMessage(MSG_SUBMIT_ERROR);
                    }
                }
            }
        });
        // Each tap on submit starts a new thread.
        t.start();
    }


    //图片转化成字符流，失败或无图片时返回 null
    private String bitmap2String(Bitmap bitmap) {
        // Starts empty, so the finally log works even when compression throws.
        String photo = "";
        if(bitmap != null){
            ByteArrayOutputStream out;
            try {
                out = new ByteArrayOutputStream();
                // Quality 100 keeps the most JPEG detail, at the cost of the largest string.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                byte[] buffer = out.toByteArray();
                photo = CommonUtils.byteArrayToString(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                // The finally block still runs before this null returns and logs 0kb.
                return null;
            }finally{
                // Integer division, e.g. 2048 characters log as 2kb and 1023 as 0kb.
                LogUtil.wzLog_i("imgSize:",photo.length()/1024+"kb");
            }
            return photo;
        }else{
            LogUtil.wzLog_i("bitmap:","null");
        }
        return null;
    }


    // 当手机的屏幕发生转换（横向和纵向转化时 调用）
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this instead of recreating the activity only for changes the manifest
        // declares; here it just logs.
        super.onConfigurationChanged(newConfig);
        LogUtil.wzLog_i(TAG, "onConfigurationChanged()");
    }

    // 回收资源
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same lock as the upload thread so recycling cannot happen during compression;
        // bitmapImg is set to null afterwards so later reads skip it.
        synchronized (this) {
            if(bitmapImg != null){
                bitmapImg.recycle();
                bitmapImg = null;
            }
        }
    }
}
