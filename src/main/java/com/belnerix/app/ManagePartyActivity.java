/*
 * Shows one subordinate party's details and lets the signed-in member change its settings on the
 * server, remove the relationship, or submit the party for verification. onCreate reads a
 * PartyBase from the launching intent and uses it to set three toggles and the visibility of the
 * damage-cargo row and the verify button, then fetches the full Party record. Every network call
 * runs on its own background thread, posts form parameters through HttpUtil, and reports back only
 * by sending at most one message code to mHandler, which updates the views on the main thread. The
 * fields party and count and the toggle states are shared between those threads and the handler,
 * and verification can start only after party has loaded.
 */
package com.belnerix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.belnerix.app.model.Party;
import com.belnerix.app.model.PartyBase;
import com.belnerix.app.util.AsyncImageLoader;
import com.belnerix.app.util.CharacterSetToolkit;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.LogUtil;
import com.belnerix.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single party; the intent extra "partyBase" identifies which party every request
 * targets.
 */
public class ManagePartyActivity extends Activity {
	private static final String TAG = "ManagePartyActivity";
	private GlobalApplication application;
	private TextView partyTitleTv;
	private ToggleButton permissionBtn;
	private ToggleButton certificateBtn;
	private ToggleButton damageCargoBtn;
	private RelativeLayout damageCargoLayout;
	private Button damageCargoDiv;
	private Button verfiyIDBtn;
	private ProgressBar progressBar;
	private LinearLayout layoutPartyBaseInfo;
	private LinearLayout layoutPartyImgInfo;
	/**
	 * Summary passed in by the caller; its partyId is the target of every request, and its flags
	 * set the initial toggle states.
	 */
	private PartyBase partyBase;
	/**
	 * Signed-in member's own party id, read once from the application in onCreate and sent as
	 * parentPartyId.
	 */
	private String parentPartyId;
	/**
	 * User phone number from the application, sent as the "name" parameter of most requests.
	 */
	private String name;
	private ProgressDialog dialog;
	private AlertDialog alertDialog;
	/**
	 * Full record written by getPartyInfo's worker thread and read by the handler and
	 * verfiyIDClick; it stays null until a load succeeds.
	 */
	private Party party;
	/**
	 * Defaults to "0", so the verify button stays visible unless the intent's PartyBase reports
	 * "1".
	 */
	private String isLoginkAttestation = "0";
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Number of failed loads the handler has seen; it limits how many times getPartyInfo is
	 * retried.
	 */
	private int count = 0;

	/**
	 * Each endpoint is built on Constants.SERVER_PROJECT_URL and called with an HTTP POST of
	 * name/value pairs.
	 */
	private static final String GET_PARTY_INFO_URL = Constants.SERVER_PROJECT_URL + "/member/participatemanagecs/searchOneDetailParty";
	private static final String PERMISSION_PARTY_URL = Constants.SERVER_PROJECT_URL + "/member/participatemanagecs/permissionAllot";
	private static final String CERTIFICATE_PARTY_URL = Constants.SERVER_PROJECT_URL + "/member/participatemanagecs/qualificationApprove";
	private static final String DELETE_PARTY_URL = Constants.SERVER_PROJECT_URL + "/member/participatemanagecs/dropSubordinate";
	private static final String ATTESTATION_URL = Constants.SERVER_PROJECT_URL + "/member/loginkoperationcs/partyVerify";
	private static final String DAMAGECARGO_URL = Constants.SERVER_PROJECT_URL + "/member/participatemanagecs/isApprove";

	/**
	 * Message codes sent from worker threads to mHandler; each operation has a success and failure
	 * pair, and each code needs a distinct value and a case in the handler's switch.
	 */
	private static final int MSG_PERMISSION_OK = 10001;
	private static final int MSG_PERMISSION_ERROR = 10002;
	private static final int MSG_CERTIFICATE_OK = 10003;
	private static final int MSG_CERTIFICATE_ERROR = 10004;
	private static final int MSG_UNFRIENDPARK_OK = 10005;
	private static final int MSG_UNFRIENDPARK_ERROR = 10006;
	private static final int MSG_GET_PARTY_OK = 10007;
	private static final int MSG_GET_PARTY_OK_ERROR = 10008;
	private static final int MSG_DAMAGECARGO_OK = 10009;
	private static final int MSG_DAMAGECARGO_ERROR = 100010;
	private static final int MSG_ATTESTATION_OK = 100011;
	private static final int MSG_ATTESTATION_SORRY = 100012;
	private static final int MSG_ATTESTATION_EXCEPTION = 100013;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate wires the views, applies PartyBase flags, starts the first load and then sets
		// visibility by party type.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_party);
		application = (GlobalApplication) getApplication();
		parentPartyId = application.getPartyId();
		name = application.getUserPhoneNum();
		// Precondition: the intent must carry this extra, because the code after findView
		// dereferences partyBase without a null check.
		partyBase = (PartyBase) getIntent().getSerializableExtra("partyBase");
		if (partyBase != null) {
			isLoginkAttestation = partyBase.getIsLoginkAttestation();
			LogUtil.wzLog_i(TAG, "isLoginkAttestation=" + isLoginkAttestation);
		}

		// Must run before any view field is used below, since findView is what assigns them.
		findView();

		partyTitleTv.setText(partyBase.getPartyName());
		String isByPush = partyBase.getIsByPush();
		String isArgument = partyBase.getIsArgument();
		// Only the exact string "1" checks the toggle; null or any other value leaves it
		// unchecked, matching the "1"/"0" values permissionParty sends.
		if (isByPush != null && "1".equals(isByPush)) {
			permissionBtn.setChecked(true);
		} else {
			permissionBtn.setChecked(false);
		}
		// "4" means checked here, which matches the "4"/"3" pair certificateParty sends.
		if (isArgument != null && "4".equals(isArgument)) {
			certificateBtn.setChecked(true);
		} else {
			certificateBtn.setChecked(false);
		}

		asyncImageLoader = new AsyncImageLoader();

		// initDialog must come before getPartyInfo, which calls dialog.show() right after starting
		// its thread.
		initDialog();
		getPartyInfo();

		String partyType = partyBase.getPartyType();
		// Only party types "2" and "5" show the damage-cargo row and its divider; every other type
		// hides both.
		if (partyType.equals("2") || partyType.equals("5")) {
			damageCargoLayout.setVisibility(View.VISIBLE);
			damageCargoDiv.setVisibility(View.VISIBLE);
		} else {
			damageCargoLayout.setVisibility(View.GONE);
			damageCargoDiv.setVisibility(View.GONE);
		}
		String isSupply = partyBase.getIsSupply();
		LogUtil.wzLog_i("isSupply", "[isSupply]:" + isSupply);
		if (isSupply != null && "1".equals(isSupply)) {
			damageCargoBtn.setChecked(true);
		} else {
			damageCargoBtn.setChecked(false);
		}

		// Hides verification for a party already marked "1"; the handler also hides the button
		// after a successful verification.
		if (isLoginkAttestation != null && isLoginkAttestation.equals("1")) {
			verfiyIDBtn.setVisibility(View.GONE);
		} else {
			verfiyIDBtn.setVisibility(View.VISIBLE);
		}

	}

	private void findView() {
		partyTitleTv = (TextView) findViewById(R.id.party_title_text);
		layoutPartyBaseInfo = (LinearLayout) findViewById(R.id.layout_party_base_info);
		layoutPartyImgInfo = (LinearLayout) findViewById(R.id.layout_party_img_info);
		permissionBtn = (ToggleButton) findViewById(R.id.permissionBtn);
		certificateBtn = (ToggleButton) findViewById(R.id.certificateBtn);
		damageCargoBtn = (ToggleButton) findViewById(R.id.damageCargoBtn);
		damageCargoLayout = (RelativeLayout) findViewById(R.id.damageCargoLayout);
		damageCargoDiv = (Button) findViewById(R.id.damageCargoDiv);
		verfiyIDBtn = (Button) findViewById(R.id.verfiyIDBtn);
		// A ToggleButton flips its checked state before onClick runs, so the request sends the new
		// state; making it unclickable blocks repeat taps until the handler re-enables it.
		permissionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				permissionBtn.setClickable(false);
				permissionParty();
			}
		});
		certificateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				certificateBtn.setClickable(false);
				certificateParty();
			}
		});
		damageCargoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.VISIBLE);
				damageCargoBtn.setClickable(false);
				damageCargoParty();
			}
		});

		// Assigned after the listeners are attached, which works because the listeners only read
		// progressBar when tapped.
		progressBar = (ProgressBar) findViewById(R.id.progress_id);
	}

	private void permissionParty() {
		// Runs the permission update off the main thread; the result reaches the UI only through
		// mHandler.
		final Thread t = new Thread(new Runnable() {
			// Starts false, so a thrown exception or a missing result is reported as an error.
			boolean is_ok = false;

			@Override
			public void run() {
				try {
					String isByPush = "0";
					// Reads the toggle's already-flipped state: checked sends "1", unchecked "0".
					if (permissionBtn.isChecked()) {
						isByPush = "1";
					} else {
						isByPush = "0";
					}
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name)); // 用户手机号
					params.add(new BasicNameValuePair("partyId", partyBase.getPartyId()));
					params.add(new BasicNameValuePair("parentPartyId", parentPartyId));
					params.add(new BasicNameValuePair("isByPush", isByPush));
					LogUtil.wzLog_i(TAG, "[permissionParty]params:" + params);
					String result = HttpUtil.postRequest(PERMISSION_PARTY_URL, params);
					LogUtil.wzLog_i(TAG, "[permissionParty]result:" + result);
					// A substring test: any response body containing "ok" anywhere counts as
					// success.
					if (result != null && result.contains("ok")) {
						is_ok = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is_ok) {
						mHandler.sendEmptyMessage(MSG_PERMISSION_OK);
					} else {
						mHandler.sendEmptyMessage(MSG_PERMISSION_ERROR);
					}
				}
			}
		});
		t.start();
	}

	/**
	 * Uses the server-loaded party, not partyBase, so a tap does nothing until getPartyInfo has
	 * succeeded; types other than "1", "2" and "5" are also ignored.
	 */
	public void verfiyIDClick(View view) {
		if (party != null && party.getPartyType() != null && !"".equals(party.getPartyType())) {
			if (party.getPartyType().equals("1") || party.getPartyType().equals("2")) { // 物流园区或者物流公司
				attestationpark(party);
			} else if (party.getPartyType().equals("5")) { // 个人车主
				attestationdriver(party);
			}
		}
	}

	/**
	 * Only shows the confirmation; deletion starts solely from the dialog's positive button.
	 */
	public void unfriendPark(View view) {
		alertDialog.show();
	}

	/**
	 * Builds both dialogs once for reuse: a non-cancelable progress dialog and the confirm-removal
	 * alert.
	 */
	private void initDialog() {
		dialog = new ProgressDialog(this);
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.setMessage("请等待...");

		alertDialog = new AlertDialog.Builder(this).setTitle("解除关系").setMessage("确定解除关系并删除").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				deleteParty();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			// Negative button does nothing beyond the alert's own dismissal.
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).create();
	}

	private void certificateParty() {
		// Same flow as permissionParty, but it posts the certification flag and reports through
		// the certificate message pair.
		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String msg = null;
				try {
					// Checked sends "4" and unchecked "3", the same pair onCreate tests against.
					String isArgument = "3";
					if (certificateBtn.isChecked()) {
						isArgument = "4";
					} else {
						isArgument = "3";
					}
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name)); // 用户手机号
					params.add(new BasicNameValuePair("partyId", partyBase.getPartyId()));
					// The certifying organisation is the signed-in member's party name from the
					// application.
					params.add(new BasicNameValuePair("argumentOrg", application.getPartyName())); // 签章企业
					params.add(new BasicNameValuePair("isArgument", isArgument)); // 是否认证标识
					params.add(new BasicNameValuePair("parentPartyId", parentPartyId));
					LogUtil.wzLog_i(TAG, "[certificateParty]params:" + params);
					String result = HttpUtil.postRequest(CERTIFICATE_PARTY_URL, params);

					LogUtil.wzLog_i(TAG, "[certificateParty]result:" + result);
					if (result != null && result.contains("ok")) {
						msg = "ok";
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (msg != null && msg.equals("ok")) {
						mHandler.sendEmptyMessage(MSG_CERTIFICATE_OK);
					} else {
						mHandler.sendEmptyMessage(MSG_CERTIFICATE_ERROR);
					}
				}
			}
		});
		t.start();
	}

	private void damageCargoParty() {
		// Same flow as permissionParty for the damage-cargo flag, reporting through the
		// damage-cargo message pair.
		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null unless the body contains "ok", so any failure path reports an error.
				String msg = null;
				try {
					String isSupply = "0";
					if (damageCargoBtn.isChecked()) {
						isSupply = "1";
					} else {
						isSupply = "0";
					}
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name)); // 用户手机号
					params.add(new BasicNameValuePair("partyId", partyBase.getPartyId()));
					// "1" when checked, "0" otherwise, mirroring the isSupply test in onCreate.
					params.add(new BasicNameValuePair("isSupply", isSupply));
					params.add(new BasicNameValuePair("parentPartyId", parentPartyId));
					LogUtil.wzLog_i(TAG, "[damageCargoParty]params:" + params);
					String result = HttpUtil.postRequest(DAMAGECARGO_URL, params);

					LogUtil.wzLog_i(TAG, "[damageCargoParty]result:" + result);
					if (result != null && result.contains("ok")) {
						msg = "ok";
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (msg != null && msg.equals("ok")) {
						mHandler.sendEmptyMessage(MSG_DAMAGECARGO_OK);
					} else {
						mHandler.sendEmptyMessage(MSG_DAMAGECARGO_ERROR);
					}
				}
			}
		});
		t.start();
	}

	private void getPartyInfo() {
		// Loads the full Party record; the handler retries on failure and calls showData on
		// success.
		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name)); // 用户手机号
					params.add(new BasicNameValuePair("partyId", partyBase.getPartyId()));
					params.add(new BasicNameValuePair("partyType", partyBase.getPartyType()));
					LogUtil.wzWebLog(TAG, GET_PARTY_INFO_URL, params);
					String result = HttpUtil.postRequest(GET_PARTY_INFO_URL, params);
					// Unicode escapes are decoded before the JSON is parsed into Party.
					result = CharacterSetToolkit.decodeUnicode(result);
					LogUtil.wzWebLog(TAG, GET_PARTY_INFO_URL, result);
					// A network or parse failure skips this assignment, so party keeps its earlier
					// value, null before any success.
					party = JSON.parseObject(result, Party.class);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Success is judged only by party being non-null when the thread ends.
					if (party != null) {
						mHandler.sendEmptyMessage(MSG_GET_PARTY_OK);
					} else {
						mHandler.sendEmptyMessage(MSG_GET_PARTY_OK_ERROR);
					}
				}
			}
		});
		t.start();
		// The progress dialog is shown on the main thread after the worker starts; the handler
		// dismisses it on any message.
		dialog.show();
	}

	/**
	 * Submits a park or company party for verification and maps the JSON "msg" field to a message
	 * code.
	 */
	private void attestationpark(final Party party) {
		// Unlike attestationdriver, this path does not show the progress dialog.
		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyName", party.getEntityName())); // 企业名称
					params.add(new BasicNameValuePair("partyId", party.getPartyId()));
					params.add(new BasicNameValuePair("roadTransportCertificate", party.getRoadTransportCertificate())); // 道路运输证号
					params.add(new BasicNameValuePair("partyType", party.getPartyType())); // 会员类型
					params.add(new BasicNameValuePair("name", name)); // 用户名
					LogUtil.wzWebLog(TAG, ATTESTATION_URL, params);
					result = HttpUtil.postRequest(ATTESTATION_URL, params);
					result = CharacterSetToolkit.decodeUnicode(result);
					LogUtil.wzWebLog(TAG, ATTESTATION_URL, result);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// A null or empty body, a JSON parse error, or a "msg" value not listed below
					// sends no message, so the user sees no toast.
					if (result != null && !result.equals("")) {
						try {
							JSONObject jo = new JSONObject(result);
							if (jo.has("msg")) {
								// "sorry" and "Exception" map to their own failure messages.
								if (jo.getString("msg").equals("sorry")) {
									mHandler.sendEmptyMessage(MSG_ATTESTATION_SORRY);// 认证失败，请重试
								} else if (jo.getString("msg").equals("Exception")) {
									mHandler.sendEmptyMessage(MSG_ATTESTATION_EXCEPTION);// 认证异常，请重试
								} else if (jo.getString("msg").equals("relogin")) {
									// "relogin" is sent as code 4001, which the handler answers by
									// opening UserLoginActivity.
									mHandler.sendEmptyMessage(4001);
								} else if (jo.getString("msg").equals("ok")) {// 单位是否认证
									// "ok" alone is not enough: isLoginkAttestation must also be
									// "1"; for example {"msg":"ok","isLoginkAttestation":"0"} is
									// reported as SORRY.
									if (jo.has("isLoginkAttestation") && jo.getString("isLoginkAttestation").equals("1")) {
										mHandler.sendEmptyMessage(MSG_ATTESTATION_OK);// 消隐认证按钮
									} else {
										mHandler.sendEmptyMessage(MSG_ATTESTATION_SORRY);// 认证失败，请重试
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		t.start();
	}

	/**
	 * Submits a personal-owner party's ID, driver and transport numbers for verification.
	 */
	private void attestationdriver(final Party party) {
		// Changes the shared progress dialog's text; later shows of the same dialog keep this
		// message.
		dialog.setMessage("认证信息提交中...");
		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String msg = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("partyName", party.getEntityName())); // 企业名称
					params.add(new BasicNameValuePair("partyId", party.getPartyId()));
					params.add(new BasicNameValuePair("personID", party.getPersonID())); // 身份证号
					params.add(new BasicNameValuePair("driverID", party.getDriverID())); // 驾驶证号
					params.add(new BasicNameValuePair("partyType", party.getPartyType())); // 会员类型
					params.add(new BasicNameValuePair("roadTransportCertificate", party.getRoadTransportCertificate())); // 道路运输证号
					params.add(new BasicNameValuePair("name", name)); // 用户名
					LogUtil.wzWebLog(TAG, ATTESTATION_URL, params);
					String result = HttpUtil.postRequest(ATTESTATION_URL, params);
					result = CharacterSetToolkit.decodeUnicode(result);
					LogUtil.wzWebLog(TAG, ATTESTATION_URL, result);
					// Substring checks run in order, so a body containing both "ok" and "sorry"
					// counts as ok; a null body ends as "Exception".
					if (result != null && result.contains("ok")) {
						msg = "ok";
					} else if (result != null && result.contains("sorry")) {
						msg = "sorry";
					} else {
						msg = "Exception";
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// If the request throws, msg stays null and the user sees the exception
					// message.
					if (msg != null && msg.equals("ok")) {
						mHandler.sendEmptyMessage(MSG_ATTESTATION_OK);
					} else if (msg != null && msg.equals("sorry")) {
						mHandler.sendEmptyMessage(MSG_ATTESTATION_SORRY);
					} else {
						mHandler.sendEmptyMessage(MSG_ATTESTATION_EXCEPTION);
					}
				}
			}
		});
		t.start();
		dialog.show();
	}

	/**
	 * Removes the relationship with this party on the server; on success the handler closes the
	 * screen.
	 */
	private void deleteParty() {
		final Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				String msg = null;
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("name", name)); // 用户手机号
					params.add(new BasicNameValuePair("partyId", partyBase.getPartyId()));
					// Reads the member id from the application at request time rather than using
					// the cached parentPartyId.
					params.add(new BasicNameValuePair("parentPartyId", application.getPartyId()));
					LogUtil.wzWebLog(TAG, DELETE_PARTY_URL, params);
					String result = HttpUtil.postRequest(DELETE_PARTY_URL, params);
					LogUtil.wzWebLog(TAG, DELETE_PARTY_URL, result);
					if (result != null && result.contains("ok")) {
						msg = "ok";
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (msg != null && msg.equals("ok")) {
						mHandler.sendEmptyMessage(MSG_UNFRIENDPARK_OK);
					} else {
						mHandler.sendEmptyMessage(MSG_UNFRIENDPARK_ERROR);
					}
				}
			}
		});
		t.start();
	}

	/**
	 * Created during construction on the main thread, so messages from worker threads are handled
	 * on the main looper where views may be touched.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message dismisses the progress dialog first, whether or not it is showing.
			if (dialog != null) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case MSG_PERMISSION_OK:
				progressBar.setVisibility(View.GONE);
				permissionBtn.setClickable(true);
				ToastUtil.showToast_S1L2(ManagePartyActivity.this, "操作成功!", Toast.LENGTH_LONG);
				// Marks the application as changed so other screens can tell that party data was
				// modified.
				application.setChange(true);
				break;
			case MSG_PERMISSION_ERROR:
				progressBar.setVisibility(View.GONE);
				permissionBtn.setClickable(true);
				ToastUtil.showToast_S1L2(ManagePartyActivity.this, "操作失败!", Toast.LENGTH_LONG);
				// Reverses the flip the tap made, putting the toggle back to its state before the
				// failed request.
				permissionBtn.setChecked(permissionBtn.isChecked() ? false : true);// 恢复初始状态
				break;
			case MSG_CERTIFICATE_OK:
				progressBar.setVisibility(View.GONE);
				certificateBtn.setClickable(true);
				ToastUtil.showToast_S1L2(ManagePartyActivity.this, "操作成功!", Toast.LENGTH_LONG);
				application.setChange(true);
				break;
			case MSG_CERTIFICATE_ERROR:
				progressBar.setVisibility(View.GONE);
				certificateBtn.setClickable(true);
				ToastUtil.showToast_S1L2(ManagePartyActivity.this, "操作失败!", Toast.LENGTH_LONG);
				certificateBtn.setChecked(certificateBtn.isChecked() ? false : true);// 恢复初始状态
				break;
			case MSG_UNFRIENDPARK_OK:
				ToastUtil.showToast_S1L2(ManagePartyActivity.this, "操作成功!", Toast.LENGTH_LONG);
				// Closes this screen after a successful removal, then sets the application change
				// flag.
				finish();
				application.setChange(true);
				break;
			case MSG_UNFRIENDPARK_ERROR:
				ToastUtil.showToast_S1L2(ManagePartyActivity.this, "解除失败!", Toast.LENGTH_LONG);
				break;
			case MSG_GET_PARTY_OK:
				showData(party);
				break;
			case MSG_GET_PARTY_OK_ERROR:
				// Retry trace: failures with count 0, 1 and 2 each start a new load and raise
				// count to 3, so a fourth failure stops, giving at most four requests.
				if (count < 3) {
					getPartyInfo();
				}
				count++;
				break;
			case MSG_DAMAGECARGO_OK:
				progressBar.setVisibility(View.GONE);
				damageCargoBtn.setClickable(true);
				ToastUtil.showToast_S1L2(ManagePartyActivity.this, "操作成功!", Toast.LENGTH_LONG);
				application.setChange(true);
				break;
			case MSG_DAMAGECARGO_ERROR:
				progressBar.setVisibility(View.GONE);
				damageCargoBtn.setClickable(true);
				ToastUtil.showToast_S1L2(ManagePartyActivity.this, "操作失败!", Toast.LENGTH_LONG);
				damageCargoBtn.setChecked(damageCargoBtn.isChecked() ? false : true);// 恢复初始状态
				break;
			case MSG_ATTESTATION_OK:
				ToastUtil.showToast_S1L2(ManagePartyActivity.this, "认证成功!", Toast.LENGTH_LONG);
				// Verification succeeded, so the button is hidden for the rest of this screen's
				// life.
				verfiyIDBtn.setVisibility(View.GONE);
				break;
			case MSG_ATTESTATION_SORRY:
				ToastUtil.showToast_S1L2(ManagePartyActivity.this, "认证失败，请重试!", Toast.LENGTH_LONG);
				break;
			case MSG_ATTESTATION_EXCEPTION:
				ToastUtil.showToast_S1L2(ManagePartyActivity.this, "认证异常，请重试!", Toast.LENGTH_LONG);
				break;
			// Sent only by attestationpark when the server answers "relogin".
			case 4001:
				Intent i = new Intent();
				i.setClass(ManagePartyActivity.this, UserLoginActivity.class);
				startActivity(i);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Rebuilds both info lists from party; a null party hides both sections.
	 */
	private void showData(Party party) {
		// Clearing first keeps repeated calls from adding duplicate rows.
		layoutPartyBaseInfo.removeAllViews();
		layoutPartyImgInfo.removeAllViews();
		if (party == null) {
			layoutPartyBaseInfo.setVisibility(View.GONE);
			layoutPartyImgInfo.setVisibility(View.GONE);
		} else {
			layoutPartyBaseInfo.setVisibility(View.VISIBLE);
			layoutPartyImgInfo.setVisibility(View.VISIBLE);
			if (party.getEntityName() != null && !"".equals(party.getEntityName())) {
				setBaseInfo("名称：", party.getEntityName());
			}
			// Entity and owner names use the same label, so both rows appear when both are set.
			if (party.getOwnerName() != null && !"".equals(party.getOwnerName())) {
				setBaseInfo("名称：", party.getOwnerName());
			}
			String type = party.getPartyType();
			if (party.getPartyType() != null && !"".equals(party.getPartyType())) {
				if (type != null) {
					int flag_type = Integer.valueOf(type);
					// Known codes get a display label; any other number keeps the raw code string
					// as its label.
					switch (flag_type) {
					case 2:
						type = "物流公司";
						break;
					case 1:
						type = "物流园区";
						break;
					case 3:
						type = "车队长";
						break;
					case 5:
						type = "个人车主";
						break;
					case 6:
						type = "个人货主";
						break;
					case 9:
						type = "企业货主";
						break;
					default:
						break;
					}
				}
				setBaseInfo("会员类型：", type);
			}

			if (party.getOwnerTel() != null && !"".equals(party.getOwnerTel())) {
				setBaseInfo("电话：", party.getOwnerTel());
			}
			if (party.getOwnerAddress() != null && !"".equals(party.getOwnerAddress())) {
				setBaseInfo("地址：", party.getOwnerAddress());
			}
			if (party.getOwnerCompany() != null && !"".equals(party.getOwnerCompany())) {
				setBaseInfo("所属公司：", party.getOwnerCompany());
			}
			if (party.getIdentityCard() != null && !"".equals(party.getIdentityCard())) {
				setBaseInfo("身份证：", party.getIdentityCard());
			}
			if (party.getLinkName() != null && !"".equals(party.getLinkName())) {
				setBaseInfo("联系人：", party.getLinkName());
			}
			if (party.getLinkTelephone() != null && !"".equals(party.getLinkTelephone())) {
				setBaseInfo("联系电话：", party.getLinkTelephone());
			}
			if (party.getPersonID() != null && !"".equals(party.getPersonID())) {
				setBaseInfo("身份证：", party.getPersonID());
			}
			if (party.getCorporation() != null && !"".equals(party.getCorporation())) {
				setBaseInfo("法人：", party.getCorporation());
			}
			if (party.getCapital() != null && !"".equals(party.getCapital())) {
				setBaseInfo("注册资金：", party.getCapital());
			}
			if (party.getAddress() != null && !"".equals(party.getAddress())) {
				setBaseInfo("地址：", party.getAddress());
			}
			// Each setBaseInfo call adds a row plus a divider, so the last child is always a
			// divider; for example three fields give six children and removing index 5 leaves
			// five.
			int count = layoutPartyBaseInfo.getChildCount();

			if (count > 0) {
				layoutPartyBaseInfo.removeViewAt(count - 1);
			}
			// No fields were added, so the empty section is hidden.
			if (count == 0) {
				layoutPartyBaseInfo.setVisibility(View.GONE);
			}

			// 处理图片的显示
			type = party.getPartyType();
			// Which certificates appear depends on the type; types without a branch add none, and
			// the section is then hidden below.
			if (type != null) {
				if (type.equals("2") || type.equals("1")) {
					setCertificate("营业执照", Constants.SERVER_PROJECT_URL + party.getBusinessCertificateUrl());
					setCertificate("组织机构证", Constants.SERVER_PROJECT_URL + party.getOrganizationIDUrl());
					setCertificate("税务证", Constants.SERVER_PROJECT_URL + party.getTaxUrl());
					setCertificate("道路运输证", Constants.SERVER_PROJECT_URL + party.getRoadTransportCertificateUrl());
				} else if (type.equals("5")) {
					setCertificate("身份证", Constants.SERVER_PROJECT_URL + party.getPersonIDUrl());
					setCertificate("驾驶证", Constants.SERVER_PROJECT_URL + party.getDriverIDUrl());
					setCertificate("道路运输证", Constants.SERVER_PROJECT_URL + party.getRoadTransportCertificateUrl());
				} else if (type.equals("6")) {
					setCertificate("身份证", Constants.SERVER_PROJECT_URL + party.getPersonIDUrl());
					setCertificate("营业执照", Constants.SERVER_PROJECT_URL + party.getBusinessCertificateUrl());
				} else if (type.equals("9")) {
					setCertificate("营业执照", Constants.SERVER_PROJECT_URL + party.getBusinessCertificateUrl());
					setCertificate("税务证", Constants.SERVER_PROJECT_URL + party.getTaxUrl());
				}
			}

			// setCertificate also ends with a divider, which is removed the same way as in the
			// base list.
			int count2 = layoutPartyImgInfo.getChildCount();
			if (count2 > 0) {
				layoutPartyImgInfo.removeViewAt(count2 - 1);
			}
			if (count2 == 0) {
				layoutPartyImgInfo.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Inflates one label/value row and one divider and appends both to the base-info list;
	 * inflating with a null parent applies no container layout params.
	 */
	private void setBaseInfo(String filedName, String filedValue) {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.party_info_item, null);
		final View layout_divider = inflater.inflate(R.layout.party_info_item_divider, null);
		final TextView party_info_type_tv = (TextView) layout.findViewById(R.id.party_info_type);
		party_info_type_tv.setText(filedName);
		final TextView party_info_value_tv = (TextView) layout.findViewById(R.id.party_info_value);
		party_info_value_tv.setText(filedValue);
		layoutPartyBaseInfo.addView(layout);
		layoutPartyBaseInfo.addView(layout_divider);
	}

	/**
	 * Adds a labelled certificate thumbnail that loads asynchronously and opens a full view when
	 * tapped.
	 */
	private void setCertificate(String filedName, final String imgUrl) {
		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.party_info_item_img, null);
		final View layout_divider = inflater.inflate(R.layout.party_info_item_divider, null);
		final TextView img_text = (TextView) layout.findViewById(R.id.party_img_text);
		img_text.setText(filedName);
		final ImageView imageView = (ImageView) layout.findViewById(R.id.party_img_id);
		// The tap passes the full image URL to ShowImagesActivity under the "img_url" extra.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("img_url", imgUrl);
				intent.setClass(ManagePartyActivity.this, ShowImagesActivity.class);
				startActivity(intent);
			}
		});
		layoutPartyImgInfo.addView(layout);
		if (imgUrl != null && !imgUrl.equals("")) {
			// Tagging with the URL lets the load callback find this view through
			// layout.findViewWithTag once the image arrives.
			imageView.setTag(imgUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) layout.findViewWithTag(imageUrl);
					if (imageViewByTag != null && imageDrawable != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			// A null from loadDrawable means the image is not yet available, so a placeholder
			// shows until the callback replaces it.
			if (cachedImage == null) {
				imageView.setImageResource(R.drawable.yingyezhizhao);
			} else {
				imageView.setImageDrawable(cachedImage);
			}
		} else {
			imageView.setImageResource(R.drawable.yingyezhizhao);
		}
		layoutPartyImgInfo.addView(layout_divider);
	}

	/**
	 * Closes the screen without sending any request.
	 */
	public void revert(View view) {
		finish();
	}
}
