/*
 * Collects a sub-account phone number and password, checks them locally, and posts them with the
 * signed-in user's phone number and party id to the allocation endpoint on a worker thread. The
 * worker reduces the server reply to one keyword. In its finally block it sends exactly one
 * message to mHandler. mHandler runs on the main thread, dismisses the progress dialog and shows
 * the outcome. onCreate must run before addAccountSubmit, because it sets up the fields, the
 * dialog and name.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.ToastUtil;
import com.belnerix.app.util.Validation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 个人设置-账号管理-新增子账号
 */
public class UserAccountAddActivity extends Activity {
    /**
     * Signed-in user's phone number, read once in onCreate; the new sub-account number must differ
     * from it.
     */
    private String name;
    private EditText subNameEdt;
    private EditText subPwdEdt;
    private ProgressDialog dialog;
    private GlobalApplication application;
    private static final String TAG = "UserAccountManageActivity";
    private static final String ALLOCATION_URL = Constants.SERVER_PROJECT_URL
            + "/account/accountmanageappcs/allocation";

    /**
     * Message codes for mHandler; the code 4002, sent when the number is already in use, is
     * written as a literal in both the sender and the handler.
     */
    private static final int MSG_ADD_OK = 1000;
    private static final int MSG_ADD_ERROR = 1001;
    private static final int MSG_RELOGIN = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account_add);
        subNameEdt = (EditText) findViewById(R.id.sub_phone_edt);
        subPwdEdt = (EditText) findViewById(R.id.sub_pwd_edt);
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setMessage("正在提交...");
        application = (GlobalApplication) getApplication();
        name = application.getUserPhoneNum();
    }

    // 处理提交按钮并跳转到页面
    public void addAccountSubmit(final View v) {
        final String subName = subNameEdt.getText().toString().trim();
        final String subPwd = subPwdEdt.getText().toString().trim();
        // Checks run in order and only the first failure is shown. For example, a sub number equal
        // to the main number gets that message even if it is a valid mobile number. Both inputs
        // were trimmed, so surrounding spaces neither count toward the 6 to 18 password length nor
        // reach the server.
        if (name.equals(subName)) {
            ToastUtil.showToast_S1L2(UserAccountAddActivity.this,
                    "不能和主号码相同", Toast.LENGTH_LONG);
        } else if (!Validation.isMobileNO(subName)) {
            ToastUtil.showToast_S1L2(UserAccountAddActivity.this, "请输入正确的手机号",
                    Toast.LENGTH_LONG);
        } else if (subPwd.length() < 6 || subPwd.length() > 18) {
            ToastUtil.showToast_S1L2(UserAccountAddActivity.this, "密码长度为6-18位",
                    Toast.LENGTH_LONG);
        } else {
            // The dialog is shown before the thread starts, and every message the worker can send
            // leads to a handler branch that dismisses it.
            dialog.show();
            Thread thread = new Thread(new Runnable() {
                // Outcome keyword; it stays null on an exception or an unmatched reply, which ends
                // in MSG_ADD_ERROR.
                String resultString = null;

                @Override
                public void run() {
                    try {
                        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                        params.add(new BasicNameValuePair("name", application
                                .getUserPhoneNum()));
                        params.add(new BasicNameValuePair("partyId", application
                                .getPartyId()));
                        params.add(new BasicNameValuePair("subName", subName));
                        params.add(new BasicNameValuePair("subPwd", subPwd));
                        params.add(new BasicNameValuePair("clientType", "android"));// 客户端的类型
                        String result = HttpUtil.postRequest(ALLOCATION_URL,
                                params);
                        // 日志中不记录密码
                        List<BasicNameValuePair> logParams = new ArrayList<BasicNameValuePair>(params);
                        // Index 3 is subPwd only because of the order the pairs were added above;
                        // adding or reordering params means this index must change, or the real
                        // password reaches the log. Masking a copy leaves the list already sent
                        // untouched.
                        logParams.set(3, new BasicNameValuePair("subPwd", "******"));
                        LogUtil.wzWebLog(TAG, ALLOCATION_URL, logParams);
                        LogUtil.wzWebLog(TAG, ALLOCATION_URL, result);
                        // The three checks are independent and later matches overwrite earlier
                        // ones, so relogin beats reiteration, which beats ok. A reply containing
                        // both "ok" and "relogin" leads to the login screen. Matching is by
                        // substring anywhere in the reply.
                        if (result != null && result.contains("ok")) {// 分配成功
                            resultString = "ok";
                        }
                        if (result != null && result.contains("reiteration")) {// 手机号被他人使用
                            resultString = "reiteration";
                        }
                        if (result != null && result.contains("relogin")) {// 重新登录
                            resultString = "relogin";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (resultString != null && resultString.equals("ok")) {
                            mHandler.sendEmptyMessage(MSG_ADD_OK);
                        } else if (resultString != null
                                && resultString.equals("relogin")) {
                            mHandler.sendEmptyMessage(MSG_RELOGIN);
                        } else if (resultString != null
                                && resultString.equals("reiteration")) {// 手机号被他人使用
                            mHandler.sendEmptyMessage(4002);
                        } else { // 分配失败
                            mHandler.sendEmptyMessage(MSG_ADD_ERROR);
                        }
                    }
                }
            });
            thread.start();
        }
    }

    public void revert(View view) {
        finish();
    }

    /**
     * Built in the field initializer while the activity is constructed on the main thread, so
     * messages from the worker are handled on the UI thread, where the dialog, toasts and
     * navigation may be touched.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {// handler接收到消息后就会执行此方法
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ADD_ERROR:
                    dialog.dismiss();
                    ToastUtil.showToast_S1L2(UserAccountAddActivity.this, "分配失败",
                            Toast.LENGTH_LONG);
                    break;
                case MSG_ADD_OK:
                    dialog.dismiss();
                    ToastUtil.showToast_S1L2(UserAccountAddActivity.this, "分配成功",
                            Toast.LENGTH_LONG);
                    // Only success closes the form; the failure branches keep the typed values for
                    // another try.
                    UserAccountAddActivity.this.finish();
                    break;
                case 4002:// 手机号被他人使用
                    dialog.dismiss();
                    Toast.makeText(UserAccountAddActivity.this, "手机号被他人使用,分配失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                // Opens the login screen but does not finish this activity, so it stays on the
                // back stack.
                case MSG_RELOGIN:
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(UserAccountAddActivity.this,
                            UserLoginActivity.class);
                    startActivity(intent);
                    ToastUtil.showToast_S1L2(UserAccountAddActivity.this, "请重新登录!",
                            Toast.LENGTH_LONG);
                    break;
                default:
                    break;
            }
        }
    };
}
