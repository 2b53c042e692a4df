/*
 * Runs the identity check for the logged-in party and picks one of two forms by the party type
 * held in GlobalApplication: a personal form (name, ID number, driver ID) or an enterprise form
 * (company name, road transport certificate). Both forms are prefilled from baseUserParty and
 * checked locally. Each then posts to the same endpoint on a background thread. The worker turns
 * the reply into message code 100, 101 or 102 for mUIHandler, which runs on the main thread,
 * dismisses the progress dialog and shows the outcome. On success it also stores the attestation
 * flag in the application and closes the screen.
 */
package com.belnerix.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.belnerix.app.model.VerifyResult;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.ToastUtil;
import com.belnerix.app.util.Validation;
import com.belnerix.app.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserIdcardAttestationActivity extends BaseActivity{
    private static final String TAG = "UserIdcardAttestationActivity";
    /**
     * Both forms post to this one URL; the partyType parameter and the set of fields sent are what
     * differ between the personal and enterprise requests.
     */
    private static String GESINTEGRALDATA_URL = Constants.SERVER_PROJECT_URL
            + "/member/loginkoperationcs/partyVerify";
    private GlobalApplication application;
    private EditText loginPhoneEdt;
    private EditText loginPwdEdt;
    private EditText driverID_edt;
    private ClearEditText partyNameEdt;
    private ClearEditText roadTransportCertificateEdt;
    /**
     * Shown just before each worker thread starts and dismissed by mUIHandler on every result
     * code, so each started request must end in exactly one sendEmptyMessage call.
     */
    ProgressDialog dialog;
    /**
     * partyId and partyType are read once in onCreate; partyName, personID and driverID are filled
     * by userVerification right before loadData_tab1 reads them on its worker thread.
     */
    private String partyId;
    private String partyName;
    private String personID;
    private String driverID;
    private String partyType;
    private LinearLayout layoutOne;
    private LinearLayout layoutTwo;
    /**
     * Built during instance setup, so the no-argument Handler binds to the main looper and
     * handleMessage can touch views. Code 100 means verified, 101 means no usable reply, 102 means
     * the server rejected the data.
     */
    private Handler mUIHandler = new Handler() {
        public void handleMessage(Message msg) {
            dialog.dismiss();
            switch (msg.what) {
                case 100:
                    showTextBase("验证成功!");
                    // Keeps the application-wide flag matching the value the server returned in
                    // its success case.
                    application.setIsLoginkAttestation("1");
                    finish();
                    break;
                case 101:
                    showTextBase("验证失败,稍后再试!");
                    break;
                case 102:
                    showTextBase("验证未通过,检查信息是否正确!");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_idcardattestation);
        application = (GlobalApplication) getApplication();
        partyId = application.getPartyId();
        loginPhoneEdt = (EditText) findViewById(R.id.login_phone_edt);
        loginPwdEdt = (EditText) findViewById(R.id.login_pwd_edt);
        driverID_edt = (EditText) findViewById(R.id.driverID_edt);
        partyNameEdt = (ClearEditText) findViewById(R.id.partyNameEdt);
        roadTransportCertificateEdt = (ClearEditText) findViewById(R.id.roadTransportCertificateEdt);
        layoutOne = (LinearLayout) findViewById(R.id.layout_one);
        layoutTwo = (LinearLayout) findViewById(R.id.layout_two);

        partyType = application.getPartyType();
        // Types "1" and "2" get the enterprise form in layoutTwo, "5" gets the personal form in
        // layoutOne, and any other value, null included, hides both.
        if("1".equals(partyType)||"2".equals(partyType)) {
            layoutOne.setVisibility(View.GONE);
            layoutTwo.setVisibility(View.VISIBLE);
            if (baseUserParty.getPartyName() != null) {
                partyNameEdt.setText(baseUserParty.getPartyName());
            }
        }else if("5".equals(partyType)) {
            layoutOne.setVisibility(View.VISIBLE);
            layoutTwo.setVisibility(View.GONE);
            if (baseUserParty.getPartyName() != null) {
                // The party name goes into loginPhoneEdt and the person ID into loginPwdEdt;
                // userVerification reads those same fields back as partyName and personID.
                loginPhoneEdt.setText(baseUserParty.getPartyName());
            }
            if (baseUserParty.getPersonID() != null) {
                loginPwdEdt.setText(baseUserParty.getPersonID());
            }
            if (baseUserParty.getDriverID() != null) {
                driverID_edt.setText(baseUserParty.getDriverID());
            }
        }else{
            layoutOne.setVisibility(View.GONE);
            layoutTwo.setVisibility(View.GONE);
        }
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在验证...请稍候");
        dialog.setIndeterminate(true);
        // The dialog can be cancelled by the user, but the worker keeps running; its message still
        // arrives later, and code 100 still finishes the activity.
        dialog.setCancelable(true);

    }

    @Override
    public void revert(View view) {
        finish();
    }

    //个人认证
    public void userVerification(View view) {
        // Values are trimmed, so input of only spaces counts as empty in the check below.
        partyName = loginPhoneEdt.getText().toString().trim();
        personID = loginPwdEdt.getText().toString().trim();
        driverID = driverID_edt.getText().toString().trim();
        // Only name and ID number are required; an empty driverID passes and is sent as an empty
        // string.
        if (partyName.equals("") || personID.equals("")) {
            ToastUtil.showToast_S1L2(this, "请填写完整的信息!", 1);
        } else if(!personID.equals("") && !Validation.personIdValidation(personID)){
            ToastUtil.showToast_S1L2(this, "请输入正确的身份证号码!", 1);
        } else {
            loadData_tab1();
        }

    }

    /**
     * Runs the network call off the main thread and reports only through mUIHandler, because the
     * UI may be touched only from the main thread.
     */
    private void loadData_tab1() {
        dialog.show();
        new Thread(new Runnable() {
            public void run() {
                // Stays null if postRequest throws, so the finally block falls through to code
                // 101.
                String response = null;
                try {
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("partyId", partyId));
                    params.add(new BasicNameValuePair("partyName", partyName));
                    params.add(new BasicNameValuePair("personID", personID));
                    params.add(new BasicNameValuePair("driverID", driverID));
                    params.add(new BasicNameValuePair("partyType", partyType));

                    LogUtil.wzWebLog(TAG, GESINTEGRALDATA_URL, params);
                    response = HttpUtil.postRequest(GESINTEGRALDATA_URL,
                            params);
                    LogUtil.wzWebLog(TAG, GESINTEGRALDATA_URL, response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (response != null) {
                        // Plain substring test before parsing: any body containing "sorry" or
                        // "Exception" is treated as a server error (101), even if it would parse.
                        if (response.contains("sorry")||response.contains("Exception")) {
                            mUIHandler.sendEmptyMessage(101);
                        } else {
                            VerifyResult verifyResult = null;
                            try {
                                // A parse exception leaves verifyResult null, which is reported as
                                // 101 just like a missing reply.
                                verifyResult = JSON.parseObject(response, VerifyResult.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (verifyResult == null) {
                                mUIHandler.sendEmptyMessage(101);
                            } else if ("ok".equals(verifyResult.getMsg()) && "1".equals(verifyResult.getIsLoginkAttestation())) {
                                mUIHandler.sendEmptyMessage(100);
                            } else {
                                mUIHandler.sendEmptyMessage(102);
                            }
                        }
                    } else {
                        mUIHandler.sendEmptyMessage(101);
                    }
                }
            }
        }).start();
    }
     //企业认证
     public void submitParty(View view) {
         // Unlike the personal form these values are not trimmed, so a name of only spaces passes
         // the empty check.
         String partyname = partyNameEdt.getText().toString();
         String roadTransportCertificate = roadTransportCertificateEdt.getText().toString();

         if (partyname.equals("")) {
             showTextBase("请输入企业名称");
         } else if (roadTransportCertificate.equals("")) {
             showTextBase("请输入道路运输许可证");
         } else {
             dialog.show();
             new Thread(new Runnable() {
                 public void run() {
                     String response = null;
                     try {
                         List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                         params.add(new BasicNameValuePair("partyId", partyId));
                         // The fields are read again on the worker thread at send time instead of
                         // reusing the locals checked above, so the posted text is whatever the
                         // fields hold when the thread runs.
                         params.add(new BasicNameValuePair("partyName", partyNameEdt.getText().toString()));
                         params.add(new BasicNameValuePair("roadTransportCertificate", roadTransportCertificateEdt.getText().toString()));
                         params.add(new BasicNameValuePair("partyType", partyType));

                         LogUtil.wzWebLog(TAG, GESINTEGRALDATA_URL, params);
                         response = HttpUtil.postRequest(GESINTEGRALDATA_URL,
                                 params);
                         LogUtil.wzWebLog(TAG, GESINTEGRALDATA_URL, response);
                     } catch (Exception e) {
                         e.printStackTrace();
                     } finally {
                         // Same reply handling as loadData_tab1, so both forms end in the same
                         // three handler outcomes.
                         if (response != null) {
                             if (response.contains("sorry") || response.contains("Exception")) {
                                 mUIHandler.sendEmptyMessage(101);
                             } else {
                                 VerifyResult verifyResult = null;
                                 try {
                                     verifyResult = JSON.parseObject(response, VerifyResult.class);
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                                 if (verifyResult == null) {
                                     mUIHandler.sendEmptyMessage(101);
                                 } else if ("ok".equals(verifyResult.getMsg()) && "1".equals(verifyResult.getIsLoginkAttestation())) {
                                     mUIHandler.sendEmptyMessage(100);
                                 } else {
                                     mUIHandler.sendEmptyMessage(102);
                                 }
                             }
                         } else {
                             mUIHandler.sendEmptyMessage(101);
                         }
                     }
                 }
             }).start();
         }
     }
}
