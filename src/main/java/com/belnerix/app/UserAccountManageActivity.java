/*
 * Lists the signed-in user's sub-accounts and deletes one when its row is swiped away. Each
 * onResume reloads the list on a worker thread from the search endpoint. The names are copied into
 * acoountList on the main thread, and the worker then sends one status message to mHandler, which
 * builds the adapter on success. A swipe calls canceloffer, which posts the row's name and the
 * party id to the drop endpoint and reports back through the same handler, which removes the row
 * by name. acoountList is the shared state, and it is changed only in code running on mHandler.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belnerix.app.model.UserAccount;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.ToastUtil;
import com.belnerix.app.widget.SwipeDismissListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 个人设置-账号管理
 *
 */
public class UserAccountManageActivity extends Activity {
    private static final String TAG = "UserAccountManageActivity";
    private static final String SEARCHCHILDACCOUNT_URL = Constants.SERVER_PROJECT_URL
            + "/account/accountmanageappcs/searchChildAccount";
    private static String CANCELOFFERDATA_URL = Constants.SERVER_PROJECT_URL
            + "/account/accountmanageappcs/dropPartyByPartyIdAndName";

    private GlobalApplication application;
    private SwipeDismissListView listView;
    /**
     * Names shown in the list. The adapter built in MSG_LOAD_ACCOUNT_OK wraps this same list, so
     * removals through the adapter also shrink it, and swipe positions index it directly.
     */
    private ArrayList<String> acoountList;
    /**
     * Null until the first successful load; the refill runnable in getAccount checks for that
     * before notifying.
     */
    private ArrayAdapter<String> arrayAdapter;
    private ProgressDialog dialog;
    private static final int MSG_LOAD_ACCOUNT_OK = 1000;
    private static final int MSG_LOAD_ACCOUNT_ERROR = 1001;
    private static final int MSG_RELOGIN = 1002;
    private String partyId;
    /**
     * Delete result codes sent by canceloffer; their values differ from the load codes 1000 to
     * 1002 and the literal 4004, so one switch in mHandler can tell them apart.
     */
    private final static int CANCEL_OFFER_DATA = 1;
    private final static int CANCEL_OFFER_FAIL_DATA = 2;
    private final static int CANCEL_OFFER_NOT_DATA = 3;
    private TextView account_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_account_manage);
        application = (GlobalApplication) getApplication();
        listView = (SwipeDismissListView) findViewById(R.id.account_listview);
        // Captured once here and sent with each delete. The load request instead reads the party
        // id from the application each time.
        partyId = application.getPartyId();
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setMessage("正在加载...");
        acoountList = new ArrayList<String>();
        account_textview = (TextView) findViewById(R.id.account_textview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from the add screen. The
        // dismiss callback is also set again each time, replacing the one set before.
        getAccount();// 加载初始化数据
        listView.setOnDismissCallback(new SwipeDismissListView.OnDismissCallback() {
            @Override
            public void onDismiss(int dismissPosition) {
                canceloffer(dismissPosition);
            }
        });
    }

    public void addAccount(View view) {
        Intent intent = new Intent();
        intent.setClass(UserAccountManageActivity.this,
                UserAccountAddActivity.class);
        startActivity(intent);
    }

    public void revert(View view) {
        finish();
    }

    // 获取子账号列表
    private void getAccount() {
        Thread thread = new Thread(new Runnable() {
            // Outcome keyword checked in finally; null there means the load failed.
            String resultString = null;

            @Override
            public void run() {
                try {
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("name", application
                            .getUserPhoneNum()));
                    params.add(new BasicNameValuePair("partyId", application
                            .getPartyId()));
                    String result = HttpUtil.postRequest(
                            SEARCHCHILDACCOUNT_URL, params);
                    LogUtil.wzWebLog(TAG,
                            SEARCHCHILDACCOUNT_URL, params);
                    LogUtil.wzWebLog(TAG,
                            SEARCHCHILDACCOUNT_URL, result);
                    // Any reply without "sorry" or "relogin" is parsed as a JSON array of
                    // UserAccount. A parse failure goes to catch with resultString still null,
                    // which ends in MSG_LOAD_ACCOUNT_ERROR.
                    if (result != null && !result.contains("sorry")
                            && !result.contains("relogin")) {
                        ArrayList<UserAccount> accounts = (ArrayList<UserAccount>) JSON
                                .parseArray(result, UserAccount.class);
                        final ArrayList<String> names = new ArrayList<String>();
                        for (UserAccount userAccount : accounts) {
                            names.add(userAccount.getName());
                        }
                        // The list is replaced on the main thread because the adapter reads it
                        // there. This runnable is queued on mHandler before the status message
                        // sent in finally, so the list is already filled when MSG_LOAD_ACCOUNT_OK
                        // builds the adapter over it.
                        mHandler.post(new Runnable() {
                            public void run() {
                                acoountList.clear();
                                acoountList.addAll(names);
                                if (arrayAdapter != null) {
                                    arrayAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        resultString = "ok";
                    }
                    // Later checks overwrite earlier ones, so a reply containing both "sorry" and
                    // "relogin" is treated as relogin.
                    if (result != null && result.contains("sorry")) {// 没有子账号
                        resultString = "sorry";
                    }
                    if (result != null && result.contains("relogin")) {// 重新登录
                        resultString = "relogin";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (resultString != null && resultString.equals("ok")) {// 加载成功
                        mHandler.sendEmptyMessage(MSG_LOAD_ACCOUNT_OK);
                    } else if (resultString != null
                            && resultString.equals("relogin")) {
                        mHandler.sendEmptyMessage(MSG_RELOGIN);
                    } else if (resultString != null
                            && resultString.equals("sorry")) {// 没有子账号
                        // The literal 4004 is matched by the handler's no-sub-accounts case.
                        mHandler.sendEmptyMessage(4004);
                    } else {
                        mHandler.sendEmptyMessage(MSG_LOAD_ACCOUNT_ERROR);
                    }
                }
            }
        });
        thread.start();
    }

    // 取消帐户的操作
    private void canceloffer(final int pos) {
        // The name is read on the main thread at swipe time, so the request and the later removal
        // use this name even if the list changes while the request runs. pos must be a valid index
        // into acoountList. That holds while the list is the adapter's backing list.
        final String name = acoountList.get(pos);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 本次删除的结果
                String resultString = null;
                try {
                    List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                    params.add(new BasicNameValuePair("partyId", partyId));
                    params.add(new BasicNameValuePair("name", name));
                    String result = HttpUtil.postRequest(CANCELOFFERDATA_URL,
                            params);
                    LogUtil.wzWebLog(TAG,
                            CANCELOFFERDATA_URL, params);
                    LogUtil.wzWebLog(TAG,
                            CANCELOFFERDATA_URL, result);
                    // The reply must be a JSON object with a "msg" key. Otherwise this throws,
                    // resultString stays null, and the failure message is posted.
                    JSONObject jsonObject = new JSONObject(result);
                    resultString = jsonObject.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Any outcome other than "ok" posts the failure message.
                    if (resultString != null && resultString.equals("ok")) {
                        Message msg = mHandler.obtainMessage(CANCEL_OFFER_DATA);
                        msg.obj = name;
                        // obj carries the account name, so the handler removes the same row that
                        // was sent.
                        msg.arg1 = pos;
                        msg.sendToTarget();
                    } else {
                        Message msg = mHandler
                                .obtainMessage(CANCEL_OFFER_FAIL_DATA);
                        // String.valueOf turns a null result into the text "null", so obj is never
                        // null here and the handler always shows the failure toast.
                        msg.obj = String.valueOf(resultString);
                        msg.arg1 = pos;
                        msg.sendToTarget();
                    }
                }
            }
        }).start();
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {// handler接收到消息后就会执行此方法
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_ACCOUNT_OK:
                    dialog.dismiss();
                    ToastUtil.showToast_S1L2(UserAccountManageActivity.this,
                            "加载子账号成功", Toast.LENGTH_LONG);
                    // A new adapter is built on every successful load, over acoountList itself,
                    // and replaces whatever the list view held before.
                    arrayAdapter = new ArrayAdapter<String>(
                            UserAccountManageActivity.this,
                            R.layout.online_user_list_item, acoountList);
                    listView.setAdapter(arrayAdapter);
                    arrayAdapter.notifyDataSetChanged();
                    // 控制动画的执行
                    account_textview.setVisibility(View.VISIBLE);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.setInterpolator(new AccelerateInterpolator());
                    // The banner text fades from fully opaque to transparent over 2000 ms. The
                    // rotation pivots at the parent's right edge (x = 1.0 of its width) and top (y
                    // = 0.0). fillAfter keeps the faded end state instead of snapping back.
                    AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
                    RotateAnimation animation2 = new RotateAnimation(0f, 360f,
                            Animation.RELATIVE_TO_PARENT, 1.0f,
                            Animation.RELATIVE_TO_PARENT, 0.0f);
                    animationSet.addAnimation(animation1);
                    animationSet.addAnimation(animation2);
                    animation1.setDuration(2000L);
                    animationSet.setFillBefore(false);// 动画执行完毕时是否复原
                    animationSet.setFillAfter(true);
                    account_textview.startAnimation(animationSet);
                    // At 2500 ms, 500 ms after the 2000 ms fade ends, the view is set to GONE so
                    // the invisible banner stops taking layout space.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            account_textview.setVisibility(View.GONE);
                        }
                    }, 2500);// 延迟2500毫秒
                    break;
                case MSG_LOAD_ACCOUNT_ERROR:
                    dialog.dismiss();
                    ToastUtil.showToast_S1L2(UserAccountManageActivity.this,
                            "加载子账号失败", Toast.LENGTH_LONG);
                    break;
                case 4004:// 没有子账号
                    dialog.dismiss();
                    ToastUtil.showToast_S1L2(UserAccountManageActivity.this,
                            "亲，您没子账号，赶紧建一个吧", Toast.LENGTH_LONG);
                    break;
                // Opens login but keeps this screen on the back stack; coming back triggers
                // onResume and so a fresh load.
                case MSG_RELOGIN:
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(UserAccountManageActivity.this,
                            UserLoginActivity.class);
                    startActivity(intent);
                    ToastUtil.showToast_S1L2(UserAccountManageActivity.this,
                            "请重新登录!", Toast.LENGTH_LONG);
                    break;
                case CANCEL_OFFER_DATA:
                    if (msg.obj != null) {
                        Toast.makeText(UserAccountManageActivity.this, "删除成功!",
                                Toast.LENGTH_SHORT).show();
                        // Guards against removing from an empty adapter.
                        if (arrayAdapter.getCount() > 0) {
                            // ArrayAdapter.remove deletes the first equal string. With duplicate
                            // names, that may not be the swiped row. Because acoountList backs the
                            // adapter, it shrinks too, which keeps later swipe positions in step.
                            arrayAdapter.remove((String) msg.obj);
                            arrayAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case CANCEL_OFFER_FAIL_DATA:
                    if (msg.obj != null) {
                        Toast.makeText(UserAccountManageActivity.this,
                                "删除失败，请重试!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
