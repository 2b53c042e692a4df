/*
 * Runs a three-step member registration screen: step one picks a member type in radioGroup, step
 * two posts that type's text form to the server, and step three uploads certificate photos encoded
 * as strings. Network work runs on new threads that report back only by sending codes to mHandler,
 * whose cases close the shared progress dialog, show toasts or move to other screens. Photos go
 * from the camera or gallery through a crop step into one temp file, then into the bitmap field
 * chosen by currentBtnId. The login phone number, party id and party type are read from and
 * written to GlobalApplication.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnerix.app.service.NegtiveGetMsgService;
import com.belnerix.app.util.CommonUtils;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.ToastUtil;
import com.belnerix.app.util.Validation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all registration state in instance fields shared by the main thread and the worker threads
 * that the submit methods start; the worker threads read form fields and radio selections directly
 * but change the screen only by sending codes to mHandler.
 */
public class UserInfoInputActivity extends Activity {
    private final static String TAG = "UserInfoInputActivity";
    /**
     * Codes sent to mHandler by worker threads and by onActivityResult; each one selects a fixed
     * reaction in handleMessage. The plain value 1 is used beside them for a validation failure
     * whose toast text travels in the message's data bundle under the key "msg".
     */
    private final static int MSG_DIALOG_DIMISS = 999;
    private final static int MSG_NET_ERROR = 1000;
    private final static int MSG_STEP_TWO_SUBMEIT_SUCCESS = 1001;
    private final static int MSG_STEP_TWO_SUBMEIT_ERROR = 1002;
    private final static int MSG_INPUT_ICOMPLETE = 1003;
    private final static int MSG_NOSDCARD = 1004;
    private final static int MSG_SUBMIT_SUCCESS = 1005;
    private final static int MSG_SUBMIT_ERROR = 1006;
    private final static int MSG_RELOGIN = 1007;
    /**
     * Public request code; onActivityResult accepts results for it and does nothing with them.
     */
    public static final int REQ_CODE_GET_MGR_ID = 1008;

    // 使用照相机拍照获取图片
    private static final int PHOTO_REQUEST_CAMERA = 1;
    // 使用相册中的图片
    private static final int PHOTO_REQUEST_GALLERY = 2;
    // 裁剪图片
    private static final int PHOTO_REQUEST_CUT = 3;
    // 裁剪后图片的临时文件名
    private static final String PHOTO_IDCARD_FILE_NAME = "temp.jpeg";
    // 选择推荐人的请求码
    private static final int REQUESTCODEREFEREE = 100;

    /**
     * Item order matters: the chooser's click listener in onCreate maps index 0 to fromCamera and
     * index 1 to fromGallery, so reordering this array swaps the two actions.
     */
    private String[] items = new String[] { "拍照", "从相册选择" };
    /**
     * Prefix for upload file names, 17 digits in all: a four-digit year, two digits each for
     * month, day, hour, minute and second, then three for milliseconds (4 + 2×5 + 3 = 17).
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    /**
     * The five step-two forms, one per member type; stepTwoShow hides all of them and reveals only
     * the one that matches radioGroup.
     */
    private LinearLayout layoutGoodsOwners;
    private LinearLayout layoutCarOwners;
    private LinearLayout layoutCompany;
    private LinearLayout layoutPark;
    private LinearLayout layoutGoodsCompany;
    /**
     * Container of certificate rows for step three; stepThreeShow addresses its children by
     * position, not by id.
     */
    private LinearLayout certificateLayout;
    private GlobalApplication application;
    /**
     * radiogroup_step switches between the three step layouts; radioGroup holds the member type,
     * which decides the form, the certificate rows and the submit method that apply.
     */
    private RadioGroup radiogroup_step;
    private RadioGroup radioGroup;
    private LinearLayout step1Layout;
    private LinearLayout step2Layout;
    private LinearLayout step3Layout;
    private ImageView userIdcardImg;
    private ImageView userDriversLicenseImg;
    private ImageView userTaxImg;
    private ImageView userBusinessLicenseImg;
    private ProgressDialog dialog;
    /**
     * Decoded crop results, one per certificate kind; each stays null until its button's crop
     * returns, and each is turned into a string only at upload time.
     */
    private Bitmap bitmapIdcard;
    private Bitmap bitmapDriversLicense;
    private Bitmap bitmapTax;
    private Bitmap bitmapBusinessLicense;
    private Bitmap bitmapOrganization;
    private Bitmap bitmapRoad;
    private ImageView userOrganizationImg;
    private ImageView userRoadImg;
    /**
     * Coordinates as text, set from the location picker's result and sent by the company, park and
     * goods-company submits; they stay null until an address has been picked.
     */
    private String entityLongitude;
    private String entityLatitude;
    /**
     * One chooser, built in onCreate and shown again on every certificate button press.
     */
    private AlertDialog.Builder alertDialog;
    /**
     * Uri of the crop output file; crop sets it before starting the cropper, and onActivityResult
     * rebuilds the same path before decoding.
     */
    private Uri imgUri = null;
    /**
     * Crop output file, deleted before each new crop and again after its result is decoded, so one
     * button's image is not decoded again for the next.
     */
    private File tempFile;
    /**
     * Camera capture file in the external cache dir; it is deleted only after a crop result has
     * been handled.
     */
    private File tempCamFile;
    /**
     * Starts from GlobalApplication, is replaced by the server's id after a step-two submit, and
     * is re-read by refreshData before each certificate upload.
     */
    private String partyId;
    private String partyType;
    /**
     * View id of the certificate button pressed last; the crop result is routed to a bitmap by
     * matching this id, so it must not change while the camera, gallery or cropper is open.
     */
    private int currentBtnId;
    /**
     * Id of the address view waiting for a location result; it is -1 until setAddress records a
     * real view id.
     */
    private int currentEdtId = -1;
    /**
     * Sent exactly as typed by addMgrInfoParams as recommendedNo in every step-two submit;
     * selectReferee passes it on trimmed, and the referee result overwrites it.
     */
    private EditText recNumET;// 推荐人编号
    /**
     * Login phone number; every request sends it under the key "name", and onCreate closes the
     * screen when it is empty.
     */
    private String userPhoneNum;

    /**
     * Step-two endpoint; all five basic-info submit methods post here.
     */
    private static String USER_INFO_SUBMIT_URL = Constants.SERVER_PROJECT_URL
            + "/member/partymaterialmanagecs/addParty";
    /**
     * Step-three endpoint that receives the photo strings from submitCertificate.
     */
    private static String USER_CERTIFICATE_SUBMIT_URL = Constants.SERVER_PROJECT_URL
            + "/member/partymaterialmanagecs/upload";
    /**
     * Logout endpoint, called only by switchUser; its reply is logged and otherwise ignored.
     */
    private static String USER_LOGOUT_URL = Constants.SERVER_PROJECT_URL
            + "/account/accountmanageappcs/quit";
    // 子线程和主线程交互的handler
    private final Handler mHandler = new Handler() {
        // Runs on the main thread, because the handler took the main looper when the activity was
        // constructed, so this is where results from worker threads reach views, dialogs and
        // activity switches.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every case except MSG_NOSDCARD and default dismisses the progress dialog;
            // MSG_NOSDCARD comes from onActivityResult at a point where no dialog is open.
            switch (msg.what) {
            // Validation failures from the submit methods; the toast appears only when the sender
            // put a "msg" string in the data bundle.
            case 1:
                dialog.dismiss();
                String msgStr = msg.getData().getString("msg");
                if (msgStr != null) {
                    ToastUtil.showToast_S1L2(UserInfoInputActivity.this, msgStr, 1);
                }
                break;
            case MSG_DIALOG_DIMISS:
                dialog.dismiss();
                break;
            case MSG_NET_ERROR:
                dialog.dismiss();
                ToastUtil.showToast_S1L2(UserInfoInputActivity.this, "手机网络不可用!", 1);
                break;
            // Ends step two: both step tabs are disabled, the show screen opens and this activity
            // finishes. onCreate also posts this code directly to jump straight there when a
            // registration is resumed.
            case MSG_STEP_TWO_SUBMEIT_SUCCESS:
                dialog.dismiss();
                findViewById(R.id.button2).setEnabled(false);
                findViewById(R.id.button1).setEnabled(false);
                Intent intent = new Intent();
                intent.setClass(UserInfoInputActivity.this, UserInfoShowActivity.class);
                startActivity(intent);
                finish();
                break;
            case MSG_STEP_TWO_SUBMEIT_ERROR:
                dialog.dismiss();
                ToastUtil.showToast_S1L2(UserInfoInputActivity.this, "提交会员信息失败!", 1);
                break;
            case MSG_INPUT_ICOMPLETE:
                dialog.dismiss();
                ToastUtil.showToast_S1L2(UserInfoInputActivity.this, "请填写完整的信息!", 1);
                break;
            case MSG_NOSDCARD:
                ToastUtil.showToast_S1L2(UserInfoInputActivity.this, "未找到存储卡，无法存储照片!", 1);
                break;
            // partyType is read again because a step-two submit may have changed it in
            // GlobalApplication; type "1" shows the phone dialog, whose buttons finish the
            // activity, and any other type finishes at once.
            case MSG_SUBMIT_SUCCESS:
                dialog.dismiss();
                ToastUtil.showToast_S1L2(UserInfoInputActivity.this, "提交证件成功!", 1);
                partyType = application.getPartyType();
                if (partyType != null && partyType.equals("1")) {
                    showdialog();// 园区认证中用于电话垂询的弹框
                } else {
                    finish();
                }
                break;
            // An upload failure still finishes the activity after its toast.
            case MSG_SUBMIT_ERROR:
                dialog.dismiss();
                ToastUtil.showToast_S1L2(UserInfoInputActivity.this, "当前网络不好，稍后再传图片", 1);
                finish();
                break;

            // Opens the login screen but leaves this activity running beneath it.
            case MSG_RELOGIN:
                dialog.dismiss();

                Intent i = new Intent();
                i.setClass(UserInfoInputActivity.this, UserLoginActivity.class);
                startActivity(i);
                ToastUtil.showToast_S1L2(UserInfoInputActivity.this, "请重新登录!", 1);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Order matters: the layout is set, views are bound by findView, and only then are the phone
     * fields filled and radioGroup preselected, since both need the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_input);
        LogUtil.wzLog_i("userInfoInputActivity", "onCreate()");
        application = (GlobalApplication) getApplication();
        findView();
        partyType = application.getPartyType();

        // The same login phone number fills the contact field of all five forms; the user may
        // change it per form before submitting.
        userPhoneNum = application.getUserPhoneNum();// 三步法当中第一步登陆的手机号
        ((EditText) findViewById(R.id.goods_user_phone_edt)).setText(userPhoneNum);

        ((EditText) findViewById(R.id.car_user_phone_edt)).setText(userPhoneNum);

        ((EditText) findViewById(R.id.company_user_phone_edt)).setText(userPhoneNum);
        ((EditText) findViewById(R.id.goods_company_phone_edt)).setText(userPhoneNum);
        ((EditText) findViewById(R.id.park_phone_edt)).setText(userPhoneNum);

        // finish only schedules closing, so the rest of onCreate still runs when the phone number
        // is empty.
        if (userPhoneNum == null || "".equals(userPhoneNum)) {
            finish();
            ToastUtil.showToast_S1L2(this, "请重新选择", 1);
        }
        partyId = application.getPartyId();
        // One progress dialog shared by every submit; back can cancel it, but a touch outside it
        // cannot.
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);// 设置进度条是否为明确
        // ProgressDialog是否能被取消
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        alertDialog = new AlertDialog.Builder(this);
        // which follows the items array: 0 starts the camera and 1 the gallery, and both results
        // come back to onActivityResult.
        alertDialog.setItems(items, new android.content.DialogInterface.OnClickListener() {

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

        // With three_step_flag "1" the saved party type picks the member radio, e.g. partyType "5"
        // checks radio_2. Any value other than -1, including an unlisted one that falls back to
        // radio_1, then posts the step-two success code, which jumps to UserInfoShowActivity.
        String flag_str = getIntent().getStringExtra("three_step_flag");
        if (flag_str != null && "1".equals(flag_str)) {
            int type = Integer.valueOf(partyType);
            switch (type) {
            case 1:// 物流园区
                radioGroup.check(R.id.radio_6);
                break;
            case 2:// 运输公司
                radioGroup.check(R.id.radio_5);
                break;
            case 5:// 车主
                radioGroup.check(R.id.radio_2);
                break;
            case 6:// 货主
                radioGroup.check(R.id.radio_1);
                break;
            case 9:// 货运公司
                radioGroup.check(R.id.radio_4);
                break;
            default:
                radioGroup.check(R.id.radio_1);
                break;
            }
            if (type != -1) {
                mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_SUCCESS);
            }
        }
    }

    /**
     * Builds a dialog from dialog_authentication; either of its buttons dismisses it and finishes
     * the activity, and the confirm button first opens the dialer. It is shown by the back key,
     * the cancel button and a successful upload for party type "1".
     */
    private void showdialog() {
        final Dialog dlg = new Dialog(UserInfoInputActivity.this);
        final Window window = dlg.getWindow();
        // The content view is set on the dialog's window before show, and the buttons are then
        // looked up in that window, since they exist only in that layout.
        window.setContentView(R.layout.dialog_authentication);
        dlg.show();

        Button button_input_sure = (Button) window.findViewById(R.id.button_input_sure_ID);
        button_input_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("tel:01000000000");
                // ACTION_DIAL only fills the number into the dialer; the user still has to place
                // the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
                dlg.dismiss();
                UserInfoInputActivity.this.finish();
            }
        });
        Button button_input_cancel = (Button) window.findViewById(R.id.button_input_cancel_ID);
        button_input_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                UserInfoInputActivity.this.finish();
            }
        });
    }

    // 从相册获取
    public void fromGallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The picked image returns to onActivityResult under PHOTO_REQUEST_GALLERY as a Uri, which
        // is handed to crop.
        intent.setType("image/*");
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    // 从照相机获取
    public void fromCamera() {
        // 激活相机
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size photo into this file instead of returning it in the
        // intent; onActivityResult and its cleanup build the same cache path by name, so all three
        // names must match.
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(getExternalCacheDir(), "Camera_temp.jpg")));

        // 横竖屏
        intentCamera.putExtra("orientation", 0);// 0是正常，1是反转
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CAMERA
        startActivityForResult(intentCamera, PHOTO_REQUEST_CAMERA);
    }

    // 判断sdcard是否被挂载
    private boolean hasSdcard() {
        // Gates the camera branch of onActivityResult; any state other than mounted leads to
        // MSG_NOSDCARD.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks a cropper app to crop the image at uri and write the result into tempFile; the
        // outcome arrives in onActivityResult as PHOTO_REQUEST_CUT.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，5：3
        intent.putExtra("aspectX", 5);
        // A 5:3 frame matches the 800 by 480 output below, since 800 / 5 = 160 = 480 / 3, so the
        // crop is scaled without distortion. submitCertificate reports these same numbers as each
        // photo's PicLong and Wide.
        intent.putExtra("aspectY", 3);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("scale", true);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 480);
        // CompressFormat压缩格式(如："JPEG", "JPEG2000", "PNG", "PNG+", "DNG", "TIFF")。
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);// 去除人脸识别
        // 直接返回bitmap可能会很大，占用内存，可以通过intent传递一个Uri对象回来

        intent.putExtra("return-data", false);

        // 缩放
        intent.putExtra("scaleUpIfNeeded", true);// 去黑边
        // uri是选择图片之后拿到的uri，tempFile是裁剪后存储图片的地址
        LogUtil.wzLog_i("crop", "uri:" + uri);
        LogUtil.wzLog_i("tempFile", "tempFile:" + tempFile);
        // Deleting the previous output first means a crop that writes nothing leaves no file, so
        // decoding yields null rather than an old image.
        if (tempFile != null) {
            tempFile.delete();// 删除上一次的裁剪文件
        }
        // The output sits at the root of external storage under PHOTO_IDCARD_FILE_NAME;
        // onActivityResult decodes from that same path.
        tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_IDCARD_FILE_NAME);
        imgUri = Uri.fromFile(tempFile);
        LogUtil.wzLog_i("imgUri", "imgUri:" + imgUri);
        // With return-data false, EXTRA_OUTPUT makes the cropper save to the file instead of
        // putting a possibly large bitmap into the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches are chosen by request code only, and each guards on its own input instead of
        // resultCode: gallery, address and referee need a non-null data intent, and the camera
        // branch needs a non-empty capture file.
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            // 从相册返回的数据
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                // 关于Uri和Url: Uri: content://media/external/images/media/33 or
                // file://mnt/sd/image.jpg
                System.out.println("图片path：" + uri.getPath());
                // Gallery picks skip the camera's storage check and go straight to crop.
                crop(uri);
            }

        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            // 从相机返回的数据
            if (hasSdcard()) {
                File f = new File(getExternalCacheDir(), "Camera_temp.jpg");
                // length is 0 when the capture file does not exist, so a capture that wrote
                // nothing starts no crop.
                if (f.length() > 0) {
                    crop(Uri.fromFile(f));
                }
            } else {
                // The handler only shows a toast here; no dialog is open at this point.
                mHandler.sendEmptyMessage(MSG_NOSDCARD);
            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // 从剪切图片返回的数据
            try {
                // If the cropper returned no data intent this line throws, and the catch below
                // then skips both the bitmap update and the temp-file deletion.
                System.out.println(data.getData());
                // 拿到剪切数据
                // 创建文件
                File f = new File(Environment.getExternalStorageDirectory(), PHOTO_IDCARD_FILE_NAME);
                imgUri = Uri.fromFile(f);
                LogUtil.wzLog_i("tempFile:", "temFile:" + tempFile + ";imgUri:" + imgUri);
                // The crop goes to the bitmap and image view paired with the button pressed last;
                // e.g. after user_tax_btn it lands in bitmapTax and userTaxImg. A null decode sets
                // the field to null but leaves the old preview on screen.
                switch (currentBtnId) {
                case R.id.user_idcard_btn:
                    bitmapIdcard = decodeUriAsBitmap(imgUri);
                    if (bitmapIdcard != null) {
                        userIdcardImg.setImageBitmap(bitmapIdcard);
                    }
                    break;
                case R.id.user_drivers_license_btn:
                    bitmapDriversLicense = decodeUriAsBitmap(imgUri);
                    if (bitmapDriversLicense != null) {
                        userDriversLicenseImg.setImageBitmap(bitmapDriversLicense);
                    }
                    break;
                case R.id.user_business_license_btn:
                    bitmapBusinessLicense = decodeUriAsBitmap(imgUri);
                    if (bitmapBusinessLicense != null) {
                        userBusinessLicenseImg.setImageBitmap(bitmapBusinessLicense);
                    }
                    break;
                case R.id.user_tax_btn:
                    bitmapTax = decodeUriAsBitmap(imgUri);
                    if (bitmapTax != null) {
                        userTaxImg.setImageBitmap(bitmapTax);
                    }
                    break;
                case R.id.user_organization_btn:
                    bitmapOrganization = decodeUriAsBitmap(imgUri);
                    if (bitmapOrganization != null) {
                        userOrganizationImg.setImageBitmap(bitmapOrganization);
                    }
                    break;
                case R.id.user_road_btn:
                    bitmapRoad = decodeUriAsBitmap(imgUri);
                    if (bitmapRoad != null) {
                        userRoadImg.setImageBitmap(bitmapRoad);
                    }
                    break;

                default:
                    // An id outside these cases only logs; the decoded file is still deleted
                    // below.
                    LogUtil.wzLog_i("onActivityResult", "default" + currentBtnId);
                    break;
                }
                // 删除temp文件
                tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_IDCARD_FILE_NAME);
                // Both temp files are removed once decoding is done; the photo then exists only as
                // the bitmap in memory.
                if (tempFile != null) {
                    LogUtil.wzLog_i("tempFile.delete:", tempFile.delete() + "");
                }
                tempCamFile = new File(getExternalCacheDir(), "Camera_temp.jpg");
                if (tempCamFile != null) {
                    tempCamFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after every crop result, including failures, to request collection of the
                // bitmaps that were just replaced.
                System.gc();
            }
        } else if (requestCode == 1002) {
            // Result of setAddress's location picker. Bundle.getDouble yields 0.0 for a missing
            // key, so the coordinates then become "0.0"; a latitude of 39.9 becomes "39.9". The
            // present name parts are joined with no separator and written into the view whose id
            // setAddress saved.
            if (data != null) {
                Bundle bundle = data.getExtras();
                entityLatitude = String.valueOf(bundle.getDouble("latitude"));
                entityLongitude = String.valueOf(bundle.getDouble("longitude"));
                String provinceName = bundle.getString("provinceName");
                String cityName = bundle.getString("cityName");
                String countyName = bundle.getString("countyName");
                String streetName = bundle.getString("streetName");
                String address = "";
                if (provinceName != null) {
                    address += provinceName;
                }
                if (cityName != null) {
                    address += cityName;
                }
                if (countyName != null) {
                    address += countyName;
                }
                if (streetName != null) {
                    address += streetName;
                }
                ((TextView) findViewById(currentEdtId)).setText(address);
            }
        } else if (requestCode == REQ_CODE_GET_MGR_ID) {
            // 不做处理
        } else if (requestCode == 100) {
            // REQUESTCODEREFEREE from selectReferee; the chosen code replaces recNumET's text.
            if (data != null) {
                Bundle bundle = data.getExtras();
                String code = bundle.getString("code");
                recNumET.setText(code);
            }
        }
        // super is called last, after whichever branch matched has run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the file behind uri through the content resolver. A missing file gives null, and
     * decodeStream also returns null for data it cannot decode, so callers check for null in both
     * cases.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            System.out.println("decodeUriAsBitmap:" + bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Binds views once from onCreate and wires the step tabs; the listener is registered before
     * check(R.id.button1) so that this selection can show step one through it.
     */
    private void findView() {
        radiogroup_step = (RadioGroup) findViewById(R.id.radiogroup_step);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // Goods owner is the default type until the user or onCreate's resume switch changes it.
        radioGroup.check(R.id.radio_1);
        step1Layout = (LinearLayout) findViewById(R.id.step_one_layout);
        step2Layout = (LinearLayout) findViewById(R.id.step_two_layout);
        step3Layout = (LinearLayout) findViewById(R.id.step_three_layout);
        radiogroup_step.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab shows its own layout and hides the other two; steps two and three then
                // refresh which parts are visible for the current member type.
                switch (checkedId) {
                case R.id.button1:
                    step1Layout.setVisibility(View.VISIBLE);
                    step2Layout.setVisibility(View.GONE);
                    step3Layout.setVisibility(View.GONE);
                    break;
                case R.id.button2:
                    // Park members register in PartyRegActivity instead; the tab snaps back to
                    // step one, which re-enters this listener and shows step one's layout.
                    if (isPartyReg()) {// 物流园区
                        startActivity(new Intent(UserInfoInputActivity.this, PartyRegActivity.class));
                        radiogroup_step.check(R.id.button1);
                    } else {
                        step2Layout.setVisibility(View.VISIBLE);
                        step1Layout.setVisibility(View.GONE);
                        step3Layout.setVisibility(View.GONE);
                        stepTwoShow();
                    }
                    break;
                case R.id.button3:
                    step3Layout.setVisibility(View.VISIBLE);
                    step2Layout.setVisibility(View.GONE);
                    step1Layout.setVisibility(View.GONE);
                    stepThreeShow();
                    break;
                default:
                    break;
                }
            }
        });
        radiogroup_step.check(R.id.button1);
        // Step three's tab starts disabled, so tapping cannot reach it; the button3 case above is
        // the only code that shows step three's layout.
        findViewById(R.id.button3).setEnabled(false);

        layoutGoodsOwners = (LinearLayout) findViewById(R.id.layout_goods_owners);
        layoutCarOwners = (LinearLayout) findViewById(R.id.layout_car_owners);
        layoutCompany = (LinearLayout) findViewById(R.id.layout_company);
        layoutPark = (LinearLayout) findViewById(R.id.layout_park);
        layoutGoodsCompany = (LinearLayout) findViewById(R.id.layout_goods_company);
        certificateLayout = (LinearLayout) findViewById(R.id.layout_certificate);

        userIdcardImg = (ImageView) findViewById(R.id.user_idcard_img);
        userDriversLicenseImg = (ImageView) findViewById(R.id.user_drivers_license_img);
        userTaxImg = (ImageView) findViewById(R.id.user_tax_img);
        userBusinessLicenseImg = (ImageView) findViewById(R.id.user_business_license_img);
        userOrganizationImg = (ImageView) findViewById(R.id.user_organization_img);
        userRoadImg = (ImageView) findViewById(R.id.user_road_img);

        recNumET = (EditText) findViewById(R.id.recNumET);
    }

    /**
     * Click handlers move between steps by checking a tab, leaving the layout switching to the
     * listener set in findView.
     */
    public void showStepOne(View view) {
        radiogroup_step.check(R.id.button1);
    }

    public void showStepTwo(View view) {
        radiogroup_step.check(R.id.button2);
    }

    /**
     * 切换用户：第一步和第二步都可以切换 调用退出接口 清除partyId，partyType，phone
     *
     * @param view
     */
    public void switchUser(View view) {
        // 退出当前用户
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Logout runs on its own thread and its reply is only logged; any exception is
                // printed, and the local sign-out below goes ahead in every case.
                try {
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    // Reads the activity field, not GlobalApplication, so the old number is still
                    // sent even if this runs after the globals below are cleared.
                    params.add(new BasicNameValuePair("name", userPhoneNum));
                    params.add(new BasicNameValuePair("lId", application.getlId()));
                    String result = HttpUtil.postRequest(USER_LOGOUT_URL, params);
                    LogUtil.wzWebLog(TAG, USER_LOGOUT_URL, params);
                    LogUtil.wzWebLog(TAG, USER_LOGOUT_URL, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The thread is not awaited: the globals are cleared and the login screen opens at once.
        t.start();
        // 重置全局参数，并跳转到登陆页面
        application.setPartyId(null);
        // Clearing the phone number makes onCreate finish immediately on a later visit, until
        // something sets it in GlobalApplication again.
        application.setPartyType(null);
        application.setUserPhoneNum(null);
        System.out.println("----partyID---" + application.getPartyId());
        Intent intent = new Intent();
        intent.setClass(UserInfoInputActivity.this, UserLoginActivity.class);
        startActivity(intent);
        Intent i = new Intent();
        // Stops NegtiveGetMsgService with an explicit intent naming its class.
        i.setClass(this, NegtiveGetMsgService.class);
        stopService(i);
        LogUtil.wzLog_i(TAG, "netty stop");
        finish();
    }

    /**
     * Only radio_6 counts as park registration; every other type stays in this activity's step
     * two.
     */
    private boolean isPartyReg() {
        boolean flag = false;
        int checkId = radioGroup.getCheckedRadioButtonId();
        switch (checkId) {
        case R.id.radio_6:// 物流园区
            flag = true;
            break;
        }
        return flag;
    }

    /**
     * All five forms are hidden first, so exactly one, or none for an unmatched id, is visible
     * afterwards.
     */
    private void stepTwoShow() {
        layoutGoodsOwners.setVisibility(View.GONE);
        layoutCarOwners.setVisibility(View.GONE);
        layoutCompany.setVisibility(View.GONE);
        layoutPark.setVisibility(View.GONE);
        layoutGoodsCompany.setVisibility(View.GONE);
        int checkId = radioGroup.getCheckedRadioButtonId();
        switch (checkId) {
        case R.id.radio_1:
            layoutGoodsOwners.setVisibility(View.VISIBLE);
            break;
        case R.id.radio_4:
            layoutGoodsCompany.setVisibility(View.VISIBLE);
            break;
        case R.id.radio_2:
            layoutCarOwners.setVisibility(View.VISIBLE);
            break;
        case R.id.radio_5:
            layoutCompany.setVisibility(View.VISIBLE);
            break;
        case R.id.radio_6:
            layoutPark.setVisibility(View.VISIBLE);
            break;
        }
    }

    private void stepThreeShow() {
        // Children are addressed by position, so the order of rows in layout_certificate defines
        // what each index means; the park and transport cases reach index 10 and need at least
        // eleven children.
        int childCount = certificateLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            certificateLayout.getChildAt(i).setVisibility(View.GONE);
        }
        int checkId = radioGroup.getCheckedRadioButtonId();
        // Per type: radio_1 shows rows 0, 1 and 4; radio_2 rows 0, 1 and 2; radio_4 rows 4 to 6;
        // radio_5 and radio_6 the same rows 4 to 10.
        switch (checkId) {
        case R.id.radio_1:// 货主的
            certificateLayout.getChildAt(0).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(1).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(4).setVisibility(View.VISIBLE);
            break;
        case R.id.radio_4:// 货运
            certificateLayout.getChildAt(4).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(5).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(6).setVisibility(View.VISIBLE);
            break;
        case R.id.radio_2:// 车主
            certificateLayout.getChildAt(0).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(1).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(2).setVisibility(View.VISIBLE);
            break;
        case R.id.radio_5:// 运输
            certificateLayout.getChildAt(4).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(5).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(6).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(7).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(8).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(9).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(10).setVisibility(View.VISIBLE);

            break;
        case R.id.radio_6:// 物流园区
            certificateLayout.getChildAt(4).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(5).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(6).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(7).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(8).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(9).setVisibility(View.VISIBLE);
            certificateLayout.getChildAt(10).setVisibility(View.VISIBLE);
            break;
        }
    }

    /**
     * Submits step two's basic info, not certificates: it shows the progress dialog and runs the
     * submit method for the chosen type on a new thread. An unmatched radio id sends no message,
     * so the dialog then stays open.
     */
    public void showStepThree(View view) {
        dialog.setMessage("提交基本信息");
        dialog.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                int checkId = radioGroup.getCheckedRadioButtonId();
                switch (checkId) {
                case R.id.radio_1:// 货主的
                    submitGoodsOwners();
                    break;
                case R.id.radio_4:// 货运
                    submitGoodsCompany();
                    break;
                case R.id.radio_2:// 车主
                    submitCarOwner();
                    break;
                case R.id.radio_5:// 运输公司
                    submitCompany();
                    break;
                case R.id.radio_6:// 物流园区
                    submitPark();
                    break;

                }
            }
        });
        t.start();
    }

    /**
     * 增加推荐人编号参数
     *
     * @param params
     * @return
     */
    public List<BasicNameValuePair> addMgrInfoParams(List<BasicNameValuePair> params) {
        // Appends the referee number as typed, without trimming, and returns the same list object
        // it was given.
        params.add(new BasicNameValuePair("recommendedNo", recNumET.getText().toString()));
        return params;
    }

    // 三步提交基本信息
    // 货主
    private void submitGoodsOwners() {
        // Runs on showStepThree's worker thread. Name and phone are required, the ID number is
        // optional but checked when present, and the phone must pass either the mobile or the
        // landline check; any failure posts a message and sends nothing.
        EditText userNameEdt = (EditText) findViewById(R.id.goods_username_edt);
        EditText userCompanyEdt = (EditText) findViewById(R.id.goods_user_company_edt);
        EditText userIdcardEdt = (EditText) findViewById(R.id.goods_user_idcard_edt);
        EditText userPhoneEdt = (EditText) findViewById(R.id.goods_user_phone_edt);
        EditText userAddressEdt = (EditText) findViewById(R.id.goods_user_address_edt);

        String userName = userNameEdt.getText().toString().trim();
        String userCompany = userCompanyEdt.getText().toString().trim();
        String userIdcard = userIdcardEdt.getText().toString().trim();
        String userPhone = userPhoneEdt.getText().toString().trim();
        String userAddress = userAddressEdt.getText().toString().trim();
        // The ID check comes before the phone check here, so with both wrong only the ID toast
        // appears; submitCarOwner checks them in the opposite order.
        if (userName.equals("") || userPhone.equals("")) {
            mHandler.sendEmptyMessage(MSG_INPUT_ICOMPLETE);
        } else {
            // 验证用户身份证号
            if (!userIdcard.equals("") && !Validation.personIdValidation(userIdcard)) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("msg", "请输入正确的身份证号码!");
                msg.setData(data);
                msg.what = 1;
                mHandler.sendMessage(msg);
            } else if (!Validation.isMobileNO(userPhone) && !Validation.isPhoneNO(userPhone)) {// 验证手机号或者固定电话
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("msg", "请输入正确的手机号码或者固定电话!");
                msg.setData(data);
                msg.what = 1;
                mHandler.sendMessage(msg);
            } else {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("name", userPhoneNum));
                // Party type codes match onCreate's resume switch: 6 goods owner, 5 car owner, 2
                // transport company, 1 park, 9 goods company.
                params.add(new BasicNameValuePair("partyType", "6"));// 货主的
                params.add(new BasicNameValuePair("ownerName", userName));
                params.add(new BasicNameValuePair("ownerCompany", userCompany));
                params.add(new BasicNameValuePair("identityCard", userIdcard));
                params.add(new BasicNameValuePair("ownerTel", userPhone));
                params.add(new BasicNameValuePair("ownerAddress", userAddress));
                // Every basic-info submit sends this same fixed sysName value.
                params.add(new BasicNameValuePair("sysName", "velmevex"));
                params = addMgrInfoParams(params);
                String result;
                try {
                    LogUtil.wzWebLog(TAG, USER_INFO_SUBMIT_URL, params);

                    result = HttpUtil.postRequest(USER_INFO_SUBMIT_URL, params);

                    LogUtil.wzWebLog(TAG, USER_INFO_SUBMIT_URL, result);
                    // A null reply counts as a submit error. getString throws JSONException when
                    // "msg" or "partyId" is missing, which also ends as a submit error through the
                    // catch.
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result);
                        String msg = jsonObject.getString("msg");
                        // The new id and type are stored in GlobalApplication before success is
                        // posted, and refreshData later reads partyId back from there for the
                        // certificate upload.
                        if (msg != null && msg.equals("ok")) {
                            partyId = jsonObject.getString("partyId");
                            application.setPartyId(partyId);
                            application.setPartyType("6");
                            application.setPartyName(userName);
                            mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_SUCCESS);
                        } else if (msg != null && msg.equals("relogin")) {
                            // Only this method handles a "relogin" reply; the other four submit
                            // methods report it as an ordinary error.
                            mHandler.sendEmptyMessage(MSG_RELOGIN);
                        } else {
                            mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_ERROR);
                        }

                    } else {
                        mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_ERROR);
                } finally {
                    LogUtil.wzLog_i("submitGoodsOwners", ":finally");
                }
            }
        }
    }

    // 车主
    private void submitCarOwner() {
        // Same flow as submitGoodsOwners with partyType "5" and entity-style keys; here personID
        // carries the typed ID number, while the certificate upload uses personID for the photo
        // string.
        EditText userNameEdt = (EditText) findViewById(R.id.car_userName_edt);
        EditText userIdcardEdt = (EditText) findViewById(R.id.car_user_idcard_edt);
        EditText userPhoneEdt = (EditText) findViewById(R.id.car_user_phone_edt);
        EditText userAddressEdt = (EditText) findViewById(R.id.car_user_address_edt);
        EditText userDriverNumEdt = (EditText) findViewById(R.id.car_user_drivernum_edt);

        String userName = userNameEdt.getText().toString().trim();
        String userIdcard = userIdcardEdt.getText().toString().trim();
        String userPhone = userPhoneEdt.getText().toString().trim();
        String userAddress = userAddressEdt.getText().toString().trim();
        String userDriverNum = userDriverNumEdt.getText().toString().trim();
        // The phone is checked before the optional ID number, the reverse of submitGoodsOwners.
        if (userName.equals("") || userPhone.equals("")) {
            mHandler.sendEmptyMessage(MSG_INPUT_ICOMPLETE);
        } else if (!Validation.isMobileNO(userPhone) && !Validation.isPhoneNO(userPhone)) {// 验证手机号或者固定电话
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("msg", "请输入正确的手机号码或者固定电话!");
            msg.setData(data);
            msg.what = 1;
            mHandler.sendMessage(msg);
        } else if (!userIdcard.equals("") && !Validation.personIdValidation(userIdcard)) {// 验证用户身份证号
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("msg", "请输入正确的身份证号码!");
            msg.setData(data);
            msg.what = 1;
            mHandler.sendMessage(msg);
        } else {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("name", userPhoneNum));
            params.add(new BasicNameValuePair("partyType", "5"));// 车主
            params.add(new BasicNameValuePair("entityName", userName));
            params.add(new BasicNameValuePair("personID", userIdcard));
            params.add(new BasicNameValuePair("linkTelephone", userPhone));
            params.add(new BasicNameValuePair("address", userAddress));
            params.add(new BasicNameValuePair("driverID", userDriverNum));

            params = addMgrInfoParams(params);

            params.add(new BasicNameValuePair("sysName", "velmevex"));
            String result;
            try {
                LogUtil.wzLog_d(TAG, "[submitCarOwner]" + params);
                result = HttpUtil.postRequest(USER_INFO_SUBMIT_URL, params);

                LogUtil.wzLog_i("submitCarOwner", ":" + result);
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    if (msg != null && msg.equals("ok")) {
                        partyId = jsonObject.getString("partyId");
                        mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_SUCCESS);
                        application.setPartyId(partyId);
                        application.setPartyType("5");
                        application.setPartyName(userName);
                    } else {
                        mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_ERROR);
                    }

                } else {
                    mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_ERROR);
            } finally {
                LogUtil.wzLog_i("submitCarOwner", ":finally");
            }
        }
    }

    // 运输公司
    private void submitCompany() {
        // Company name, contact person and contact phone are required; address, coordinates and
        // the road certificate number may be empty or null. The certificate number is read from
        // car_user_road_edt.
        EditText userRoadEdt = (EditText) findViewById(R.id.car_user_road_edt);

        EditText companyNameEdt = (EditText) findViewById(R.id.company_name_edt);
        EditText companyUserEdt = (EditText) findViewById(R.id.company_user_edt);
        EditText companyUserPhoneEdt = (EditText) findViewById(R.id.company_user_phone_edt);
        EditText companyAddressEdt = (EditText) findViewById(R.id.company_address_edt);

        String companyName = companyNameEdt.getText().toString().trim();
        String companyUser = companyUserEdt.getText().toString().trim();
        String companyUserPhone = companyUserPhoneEdt.getText().toString().trim();
        String companyAddress = companyAddressEdt.getText().toString().trim();
        String userRoad = userRoadEdt.getText().toString().trim();
        if (companyName.equals("") || companyUser.equals("") || companyUserPhone.equals("")) {
            mHandler.sendEmptyMessage(MSG_INPUT_ICOMPLETE);
        } else if (!Validation.isMobileNO(companyUserPhone) && !Validation.isPhoneNO(companyUserPhone)) {// 验证手机号或者固定电话
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("msg", "请输入正确的手机号码或者固定电话!");
            msg.setData(data);
            msg.what = 1;
            mHandler.sendMessage(msg);
        } else {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("name", userPhoneNum));
            params.add(new BasicNameValuePair("partyType", "2"));// 运输
            params.add(new BasicNameValuePair("address", companyAddress));
            params.add(new BasicNameValuePair("entityName", companyName));
            params.add(new BasicNameValuePair("linkName", companyUser));
            params.add(new BasicNameValuePair("linkTelephone", companyUserPhone));
            // Coordinates are null unless setAddress's result came back before this submit.
            params.add(new BasicNameValuePair("entityLongitude", entityLongitude));
            params.add(new BasicNameValuePair("entityLatitude", entityLatitude));
            params.add(new BasicNameValuePair("roadTransportCertificate", userRoad));
            params.add(new BasicNameValuePair("sysName", "velmevex"));

            params = addMgrInfoParams(params);
            String result;
            try {
                LogUtil.wzLog_d(TAG, "[submitCompany]" + params);
                result = HttpUtil.postRequest(USER_INFO_SUBMIT_URL, params);

                LogUtil.wzLog_i("submitCompany", ":" + result);
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    if (msg != null && msg.equals("ok")) {
                        partyId = jsonObject.getString("partyId");
                        mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_SUCCESS);
                        application.setPartyId(partyId);
                        application.setPartyType("2");
                        application.setPartyName(companyName);
                    } else {
                        mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_ERROR);
                    }

                } else {
                    mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_ERROR);
            } finally {
                LogUtil.wzLog_i("submitCompany", ":finally");
            }
        }
    }

    // 物流园区
    private void submitPark() {
        // Same request shape as submitCompany plus capital and corporation, sent with partyType
        // "1"; park name, phone and contact person are required.
        EditText userRoadEdt = (EditText) findViewById(R.id.car_user_road_edt);

        EditText parkNameEdt = (EditText) findViewById(R.id.park_name_edt);
        EditText parkAddressEdt = (EditText) findViewById(R.id.park_address_edt);
        EditText parkCorporationEdt = (EditText) findViewById(R.id.park_corporation_edt);
        EditText parkPhoneEdt = (EditText) findViewById(R.id.park_phone_edt);
        EditText parkUserEdt = (EditText) findViewById(R.id.park_user_edt);
        EditText parkCaptalEdt = (EditText) findViewById(R.id.park_capital_edt);
        // DigitsKeyListener(false, true) accepts digits and a decimal point with no sign; being
        // set here, it limits typing only after a first submit has run.
        parkCaptalEdt.setKeyListener(new DigitsKeyListener(false, true));

        String parkName = parkNameEdt.getText().toString().trim();
        String parkAddress = parkAddressEdt.getText().toString().trim();
        String parkCorporation = parkCorporationEdt.getText().toString().trim();
        String parkPhone = parkPhoneEdt.getText().toString().trim();
        String parkUser = parkUserEdt.getText().toString().trim();
        String parkCaptal = parkCaptalEdt.getText().toString().trim();
        String userRoad = userRoadEdt.getText().toString().trim();
        if (parkName.equals("") || parkPhone.equals("") || parkUser.equals("")) {
            mHandler.sendEmptyMessage(MSG_INPUT_ICOMPLETE);
        } else if (!Validation.isMobileNO(parkPhone) && !Validation.isPhoneNO(parkPhone)) {// 验证手机号或者固定电话

            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("msg", "请输入正确的手机号码或者固定电话!");
            msg.setData(data);
            msg.what = 1;
            mHandler.sendMessage(msg);
        } else {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("name", userPhoneNum));
            params.add(new BasicNameValuePair("partyType", "1"));// 园区
            params.add(new BasicNameValuePair("entityName", parkName));
            params.add(new BasicNameValuePair("address", parkAddress));
            params.add(new BasicNameValuePair("linkName", parkUser));
            params.add(new BasicNameValuePair("linkTelephone", parkPhone));
            params.add(new BasicNameValuePair("capital", parkCaptal));
            params.add(new BasicNameValuePair("corporation", parkCorporation));
            params.add(new BasicNameValuePair("entityLongitude", entityLongitude));
            params.add(new BasicNameValuePair("entityLatitude", entityLatitude));
            params.add(new BasicNameValuePair("roadTransportCertificate", userRoad));
            params.add(new BasicNameValuePair("sysName", "velmevex"));

            params = addMgrInfoParams(params);
            String result;
            try {
                LogUtil.wzLog_d(TAG, "[submitPark]" + params);
                result = HttpUtil.postRequest(USER_INFO_SUBMIT_URL, params);

                LogUtil.wzLog_i("submitPark", ":" + result);
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    if (msg != null && msg.equals("ok")) {
                        partyId = jsonObject.getString("partyId");
                        mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_SUCCESS);
                        application.setPartyId(partyId);
                        application.setPartyType("1");
                        application.setPartyName(parkName);
                    } else {
                        mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_ERROR);
                    }

                } else {
                    mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_ERROR);
            } finally {
                LogUtil.wzLog_i("submitPark", ":finally");
            }
        }
    }

    // 货运公司
    private void submitGoodsCompany() {
        // Goods-company form: name, phone and contact person are required; it posts owner-prefixed
        // keys, including ownerLongitude and ownerLatitude from the picked address, under
        // partyType "9".
        EditText goodsCompanyEdt = (EditText) findViewById(R.id.goods_company_name_edt);
        EditText goodsCompanyAddress_edt = (EditText) findViewById(R.id.goods_company_address_edt);
        EditText goodsCompanyCorporationEdt = (EditText) findViewById(R.id.goods_company_corporation_edt);
        EditText goodsCompanyPhoneEdt = (EditText) findViewById(R.id.goods_company_phone_edt);
        EditText goodsCompanyUserEdt = (EditText) findViewById(R.id.goods_company_user_edt);

        String goodsCompanyName = goodsCompanyEdt.getText().toString().trim();
        String goodsCompanyAddress = goodsCompanyAddress_edt.getText().toString().trim();
        String goodsCompanyCorporation = goodsCompanyCorporationEdt.getText().toString().trim();
        String goodsCompanyPhone = goodsCompanyPhoneEdt.getText().toString().trim();
        String goodsCompanyUser = goodsCompanyUserEdt.getText().toString().trim();
        if (goodsCompanyName.equals("") || goodsCompanyPhone.equals("") || goodsCompanyUser.equals("")) {
            mHandler.sendEmptyMessage(MSG_INPUT_ICOMPLETE);
        } else if (!Validation.isMobileNO(goodsCompanyPhone) && !Validation.isPhoneNO(goodsCompanyPhone)) {// 验证手机号或者固定电话
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("msg", "请输入正确的手机号码或者固定电话!");
            msg.setData(data);
            msg.what = 1;
            mHandler.sendMessage(msg);
        } else {
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("name", userPhoneNum));
            params.add(new BasicNameValuePair("partyType", "9"));// 货运公司
            params.add(new BasicNameValuePair("ownerName", goodsCompanyName));
            params.add(new BasicNameValuePair("ownerAddress", goodsCompanyAddress));
            params.add(new BasicNameValuePair("ownerLink", goodsCompanyUser));
            params.add(new BasicNameValuePair("ownerTel", goodsCompanyPhone));
            params.add(new BasicNameValuePair("corporation", goodsCompanyCorporation));
            params.add(new BasicNameValuePair("ownerLongitude", entityLongitude));
            params.add(new BasicNameValuePair("ownerLatitude", entityLatitude));
            params.add(new BasicNameValuePair("sysName", "velmevex"));

            params = addMgrInfoParams(params);
            String result;
            try {
                LogUtil.wzLog_d(TAG, "[submitGoodsCompany]" + params);
                result = HttpUtil.postRequest(USER_INFO_SUBMIT_URL, params);

                LogUtil.wzLog_i("submitGoodsCompany", ":" + result);
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("msg");
                    if (msg != null && msg.equals("ok")) {
                        partyId = jsonObject.getString("partyId");
                        mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_SUCCESS);
                        application.setPartyId(partyId);
                        application.setPartyType("9");
                        application.setPartyName(goodsCompanyName);
                    } else {
                        mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_ERROR);
                    }

                } else {
                    mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(MSG_STEP_TWO_SUBMEIT_ERROR);
            } finally {
                LogUtil.wzLog_i("submitGoodsCompany", ":finally");
            }
        }
    }

    // 选择照片来源，直接写到调用的按钮里了
    public void setUserIdcard(View view) {
        // Shared click handler for every certificate button; the id saved here decides in
        // onActivityResult which bitmap receives the cropped photo, so the button ids must match
        // the cases there.
        currentBtnId = view.getId();
        alertDialog.show();
        System.out.println("currentBtnId:____" + currentBtnId);
    }

    // 三步提交证件信息
    public void submitCertificate(View view) {
        // Uploads step three's photos on a new thread. refreshData first blocks until a phone
        // number exists and reloads partyId, so the id from step two is sent. Each branch encodes
        // only the bitmaps it needs and posts one request.
        dialog.setMessage("提交证件信息");
        dialog.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                refreshData();// 更新页面数据
                int checkId = radioGroup.getCheckedRadioButtonId();
                String result = "";
                String msg = null;
                // With no matching radio id no message is posted, so the progress dialog stays
                // open.
                switch (checkId) {
                case R.id.radio_1:// 货主
                    try {
                        // Each name is the 17-digit timestamp followed by a suffix such as
                        // "_idcard.jpg"; every name calls new Date() separately, so two names can
                        // differ in their last digits.
                        String personFileName = dateFormat.format(new Date()) + "_idcard.jpg";
                        String businessFileName = dateFormat.format(new Date()) + "_business.jpg";
                        // The string fields persist across submits: a null bitmap leaves the
                        // earlier string, or null if none was ever made, to be sent.
                        if (bitmapIdcard != null) {
                            idCardPhoto = bitmap2String(bitmapIdcard);
                        }
                        if (bitmapBusinessLicense != null) {
                            businessPhoto = bitmap2String(bitmapBusinessLicense);
                        }
                        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                        params.add(new BasicNameValuePair("partyId", partyId));
                        params.add(new BasicNameValuePair("partyType", "6"));// 货主的
                        params.add(new BasicNameValuePair("name", userPhoneNum));

                        params.add(new BasicNameValuePair("personID", idCardPhoto));
                        // "800" and "480" repeat the crop's outputX and outputY.
                        params.add(new BasicNameValuePair("personPicLong", "800"));
                        params.add(new BasicNameValuePair("personWide", "480"));
                        params.add(new BasicNameValuePair("personOriginalName", personFileName));

                        params.add(new BasicNameValuePair("businessCertificate", businessPhoto));
                        params.add(new BasicNameValuePair("businessCertificatePicLong", "800"));
                        params.add(new BasicNameValuePair("businessCertificateWide", "480"));
                        params.add(new BasicNameValuePair("businessCertificateOriginalName", businessFileName));

                        result = HttpUtil.postRequest(USER_CERTIFICATE_SUBMIT_URL, params);
                        LogUtil.wzWebLog(TAG, USER_CERTIFICATE_SUBMIT_URL, params);
                        LogUtil.wzWebLog(TAG, USER_CERTIFICATE_SUBMIT_URL, result);
                        // If postRequest gives no parsable reply, this throws, msg stays null, and
                        // finally reports an upload error.
                        JSONObject jsonObject = new JSONObject(result);
                        msg = jsonObject.getString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally picks the message even after an exception: "ok" means
                        // success, "relogin" sends the user to login, and anything else is an
                        // upload error. Only this goods-owner branch checks "relogin".
                        if (result != null && "ok".equals(msg)) {// 返回ok，result不为null
                            mHandler.sendEmptyMessage(MSG_SUBMIT_SUCCESS);
                        } else if (result != null && "relogin".equals(msg)) {
                            mHandler.sendEmptyMessage(MSG_RELOGIN);
                        } else {
                            mHandler.sendEmptyMessage(MSG_SUBMIT_ERROR);
                        }
                    }

                    break;
                // Goods-company upload: tax and business license photos with partyType "9".
                case R.id.radio_4:// 货运
                    try {
                        String businessFileName = dateFormat.format(new Date()) + "_business.jpg";
                        String taxFileName = dateFormat.format(new Date()) + "_tax.JPEG";
                        if (bitmapTax != null) {
                            tax = bitmap2String(bitmapTax);
                        }
                        if (bitmapBusinessLicense != null) {
                            businessPhoto = bitmap2String(bitmapBusinessLicense);
                        }
                        if (bitmapOrganization != null) {
                            organizationID = bitmap2String(bitmapOrganization);
                        }

                        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                        params.add(new BasicNameValuePair("partyId", partyId));
                        params.add(new BasicNameValuePair("partyType", "9"));// 货运公司
                        params.add(new BasicNameValuePair("name", userPhoneNum));

                        params.add(new BasicNameValuePair("tax", tax));
                        params.add(new BasicNameValuePair("taxPicLong", "800"));
                        params.add(new BasicNameValuePair("taxWide", "480"));
                        params.add(new BasicNameValuePair("taxOriginalName", taxFileName));

                        params.add(new BasicNameValuePair("businessCertificate", businessPhoto));
                        params.add(new BasicNameValuePair("businessCertificatePicLong", "800"));
                        params.add(new BasicNameValuePair("businessCertificateWide", "480"));
                        params.add(new BasicNameValuePair("businessCertificateOriginalName", businessFileName));

                        result = HttpUtil.postRequest(USER_CERTIFICATE_SUBMIT_URL, params);
                        LogUtil.wzWebLog(TAG, USER_CERTIFICATE_SUBMIT_URL, params);
                        LogUtil.wzWebLog(TAG, USER_CERTIFICATE_SUBMIT_URL, result);
                        JSONObject jsonObject = new JSONObject(result);
                        msg = jsonObject.getString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (result != null && "ok".equals(msg)) {// 返回ok，result不为null
                            mHandler.sendEmptyMessage(MSG_SUBMIT_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(MSG_SUBMIT_ERROR);
                        }
                    }

                    break;
                // Car-owner upload: ID card and driver's license photos with partyType "5".
                case R.id.radio_2:// 车主
                    try {
                        String personFileName = dateFormat.format(new Date()) + "_idcard.jpg";
                        String driverFileName = dateFormat.format(new Date()) + "_driver.jpg";
                        String roadFileName = dateFormat.format(new Date()) + "_driverroad.jpg";
                        if (bitmapIdcard != null) {
                            idCardPhoto = bitmap2String(bitmapIdcard);
                        }
                        if (bitmapDriversLicense != null) {
                            driverID = bitmap2String(bitmapDriversLicense);
                        }

                        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                        params.add(new BasicNameValuePair("partyId", partyId));
                        params.add(new BasicNameValuePair("partyType", "5"));// 车主
                        params.add(new BasicNameValuePair("name", userPhoneNum));

                        params.add(new BasicNameValuePair("personID", idCardPhoto));
                        params.add(new BasicNameValuePair("personPicLong", "800"));
                        params.add(new BasicNameValuePair("personWide", "480"));
                        params.add(new BasicNameValuePair("personOriginalName", personFileName));

                        params.add(new BasicNameValuePair("driverID", driverID));
                        params.add(new BasicNameValuePair("driverPicLong", "800"));
                        params.add(new BasicNameValuePair("driverWide", "480"));
                        params.add(new BasicNameValuePair("driverOriginalName", driverFileName));

                        result = HttpUtil.postRequest(USER_CERTIFICATE_SUBMIT_URL, params);
                        LogUtil.wzWebLog(TAG, USER_CERTIFICATE_SUBMIT_URL, params);
                        LogUtil.wzWebLog(TAG, USER_CERTIFICATE_SUBMIT_URL, result);
                        JSONObject jsonObject = new JSONObject(result);
                        msg = jsonObject.getString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (result != null && "ok".equals(msg)) {// 返回ok，result不为null
                            mHandler.sendEmptyMessage(MSG_SUBMIT_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(MSG_SUBMIT_ERROR);
                        }
                    }

                    break;
                // Transport-company upload of four photos, tax, organization, business license and
                // road certificate, with partyType "2"; the park branch below sends the same set
                // with partyType "1".
                case R.id.radio_5:// 运输公司
                    try {
                        String businessFileName = dateFormat.format(new Date()) + "_business.jpg";
                        String taxFileName = dateFormat.format(new Date()) + "_tax.JPEG";
                        String organizationFileName = dateFormat.format(new Date()) + "_organization.jpg";
                        String roadFileName = dateFormat.format(new Date()) + "_driverroad.jpg";
                        if (bitmapTax != null) {
                            tax = bitmap2String(bitmapTax);
                        }
                        if (bitmapBusinessLicense != null) {
                            businessPhoto = bitmap2String(bitmapBusinessLicense);
                        }
                        if (bitmapOrganization != null) {
                            organizationID = bitmap2String(bitmapOrganization);
                        }
                        if (bitmapRoad != null) {
                            roadID = bitmap2String(bitmapRoad);
                        }

                        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                        params.add(new BasicNameValuePair("partyId", partyId));
                        params.add(new BasicNameValuePair("partyType", "2"));// 运输公司
                        params.add(new BasicNameValuePair("name", userPhoneNum));

                        params.add(new BasicNameValuePair("tax", tax));
                        params.add(new BasicNameValuePair("taxPicLong", "800"));
                        params.add(new BasicNameValuePair("taxWide", "480"));
                        params.add(new BasicNameValuePair("taxOriginalName", taxFileName));

                        params.add(new BasicNameValuePair("organizationID", organizationID));
                        params.add(new BasicNameValuePair("organizationPicLong", "800"));
                        params.add(new BasicNameValuePair("organizationWide", "480"));
                        params.add(new BasicNameValuePair("organizationOriginalName", organizationFileName));

                        params.add(new BasicNameValuePair("businessCertificate", businessPhoto));
                        params.add(new BasicNameValuePair("businessCertificatePicLong", "800"));
                        params.add(new BasicNameValuePair("businessCertificateWide", "480"));
                        params.add(new BasicNameValuePair("businessCertificateOriginalName", businessFileName));

                        params.add(new BasicNameValuePair("roadTransportCertificate", roadID));
                        params.add(new BasicNameValuePair("roadTransportCertificatePicLong", "800"));
                        params.add(new BasicNameValuePair("roadTransportCertificateWide", "480"));
                        params.add(new BasicNameValuePair("roadTransportCertificateOriginalName", roadFileName));

                        result = HttpUtil.postRequest(USER_CERTIFICATE_SUBMIT_URL, params);
                        LogUtil.wzWebLog(TAG, USER_CERTIFICATE_SUBMIT_URL, params);
                        LogUtil.wzWebLog(TAG, USER_CERTIFICATE_SUBMIT_URL, result);
                        JSONObject jsonObject = new JSONObject(result);
                        msg = jsonObject.getString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (result != null && "ok".equals(msg)) {// 返回ok，result不为null
                            mHandler.sendEmptyMessage(MSG_SUBMIT_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(MSG_SUBMIT_ERROR);
                        }
                    }

                    break;
                // Park upload: identical to the transport-company branch except for partyType "1".
                case R.id.radio_6:// 物流园区
                    try {
                        String businessFileName = dateFormat.format(new Date()) + "_business.jpg";
                        String taxFileName = dateFormat.format(new Date()) + "_tax.JPEG";
                        String organizationFileName = dateFormat.format(new Date()) + "_organization.jpg";
                        String roadFileName = dateFormat.format(new Date()) + "_driverroad.jpg";
                        if (bitmapTax != null) {
                            tax = bitmap2String(bitmapTax);
                        }
                        if (bitmapBusinessLicense != null) {
                            businessPhoto = bitmap2String(bitmapBusinessLicense);
                        }
                        if (bitmapOrganization != null) {
                            organizationID = bitmap2String(bitmapOrganization);
                        }
                        if (bitmapRoad != null) {
                            roadID = bitmap2String(bitmapRoad);
                        }

                        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                        params.add(new BasicNameValuePair("partyId", partyId));
                        params.add(new BasicNameValuePair("partyType", "1"));// 园区
                        params.add(new BasicNameValuePair("name", userPhoneNum));

                        params.add(new BasicNameValuePair("tax", tax));
                        params.add(new BasicNameValuePair("taxPicLong", "800"));
                        params.add(new BasicNameValuePair("taxWide", "480"));
                        params.add(new BasicNameValuePair("taxOriginalName", taxFileName));

                        params.add(new BasicNameValuePair("organizationID", organizationID));
                        params.add(new BasicNameValuePair("organizationPicLong", "800"));
                        params.add(new BasicNameValuePair("organizationWide", "480"));
                        params.add(new BasicNameValuePair("organizationOriginalName", organizationFileName));

                        params.add(new BasicNameValuePair("businessCertificate", businessPhoto));
                        params.add(new BasicNameValuePair("businessCertificatePicLong", "800"));
                        params.add(new BasicNameValuePair("businessCertificateWide", "480"));
                        params.add(new BasicNameValuePair("businessCertificateOriginalName", businessFileName));

                        params.add(new BasicNameValuePair("roadTransportCertificate", roadID));
                        params.add(new BasicNameValuePair("roadTransportCertificatePicLong", "800"));
                        params.add(new BasicNameValuePair("roadTransportCertificateWide", "480"));
                        params.add(new BasicNameValuePair("roadTransportCertificateOriginalName", roadFileName));

                        result = HttpUtil.postRequest(USER_CERTIFICATE_SUBMIT_URL, params);
                        LogUtil.wzWebLog(TAG, USER_CERTIFICATE_SUBMIT_URL, params);
                        LogUtil.wzWebLog(TAG, USER_CERTIFICATE_SUBMIT_URL, result);
                        JSONObject jsonObject = new JSONObject(result);
                        msg = jsonObject.getString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (result != null && "ok".equals(msg)) {// 返回ok，result不为null
                            mHandler.sendEmptyMessage(MSG_SUBMIT_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(MSG_SUBMIT_ERROR);
                        }
                    }

                    break;
                }
            }
        });
        t.start();
    }

    /**
     * Turns a bitmap into the upload string: JPEG at quality 100 into memory, then
     * CommonUtils.byteArrayToString. Returns null for a null bitmap or on an IOException.
     */
    private String bitmap2String(Bitmap bitmap) {
        String photo = "";
        if (bitmap != null) {

            // 将Bitmap转换成字符串
            ByteArrayOutputStream out;
            try {
                out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                byte[] buffer = out.toByteArray();
                photo = CommonUtils.byteArrayToString(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Logs the string length divided by 1024 with integer division, e.g. 300000
                // characters log as 292kb; this runs even when the catch returns null.
                LogUtil.wzLog_i("imgSize:", (photo.length() / 1024) + "kb");
            }

        } else {
            LogUtil.wzLog_i("bitmap:", "null");
            photo = null;
        }
        return photo;
    }

    /**
     * Cancel button, with the same rule as the back key: party type "1" gets the phone dialog,
     * every other type finishes.
     */
    public void submitCancle(View view) {
        partyType = application.getPartyType();
        if (partyType != null && partyType.equals("1")) {
            showdialog();// 园区认证中用于电话垂询的弹框
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        partyType = application.getPartyType();
        // Back is consumed by returning true, so the default back handling does not also run;
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (partyType != null && partyType.equals("1")) {
                showdialog();// 园区认证中用于电话垂询的弹框
            } else {
                finish();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Remembers which address view to fill and opens the location picker under request code 1002,
     * the literal that onActivityResult matches.
     */
    public void setAddress(View view) {
        currentEdtId = view.getId();
        Intent intent = new Intent();
        intent.setClass(this, Util_LatLong_Area_Activity.class);
        startActivityForResult(intent, 1002);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.wzLog_i("userInfoInputActivity", "onDestroy()");
        // Recycles the decoded certificate bitmaps and drops their references, after
        // super.onDestroy has run.
        if (bitmapIdcard != null) {
            bitmapIdcard.recycle();
            bitmapIdcard = null;
        }
        if (bitmapBusinessLicense != null) {
            bitmapBusinessLicense.recycle();
            bitmapBusinessLicense = null;
        }
        if (bitmapDriversLicense != null) {
            bitmapDriversLicense.recycle();
            bitmapDriversLicense = null;
        }
        if (bitmapOrganization != null) {
            bitmapOrganization.recycle();
            bitmapOrganization = null;
        }
        if (bitmapTax != null) {
            bitmapTax.recycle();
            bitmapTax = null;
        }
    }

    /**
     * These lifecycle hooks only log the call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.wzLog_i("userInfoInputActivity", "onResume()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.wzLog_i("userInfoInputActivity", "onRestart()");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.wzLog_i("userInfoInputActivity", "onRestoreInstanceState()");
    }

    /**
     * Runs on submitCertificate's worker thread: it polls every 200 ms with no upper limit until
     * GlobalApplication holds a non-empty phone number, then reloads userPhoneNum and partyId. An
     * interrupt is printed and the loop keeps waiting, so it must not be called on the main
     * thread.
     */
    private void refreshData() {
        application = (GlobalApplication) getApplication();
        // 等待登录手机号可用
        while (application.getUserPhoneNum() == null || application.getUserPhoneNum().equals("")) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        userPhoneNum = application.getUserPhoneNum();// 第一步登陆时需要
        partyId = application.getPartyId();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for changes the manifest declares as handled here; it only logs.
        super.onConfigurationChanged(newConfig);
        LogUtil.wzLog_i("userInfoInputActivity", "onConfigurationChanged()");
    }

    /**
     * Encoded photo strings filled by submitCertificate; they live across uploads and are
     * overwritten only when the matching bitmap is non-null.
     */
    String idCardPhoto = null;
    String businessPhoto = null;
    String driverID = null;
    String tax = null;
    String organizationID = null;
    String roadID = null;

    // 选择推荐人
    public void selectReferee(View view) {
        // Passes the current trimmed referee code to RefereeActivity; its result under
        // REQUESTCODEREFEREE writes "code" back into recNumET.
        Intent intent = new Intent();
        intent.putExtra("code", recNumET.getText().toString().trim());
        intent.setClass(this, RefereeActivity.class);
        startActivityForResult(intent, REQUESTCODEREFEREE);
    }

}
