package com.belnerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnerix.app.adapter.MyLogisticsCircleListAdp;
import com.belnerix.app.service.ActiveGetMsgService;
import com.belnerix.app.service.NegtiveGetMsgService;
import com.belnerix.app.sqlite.DBHelper;
import com.belnerix.app.util.HttpUtil;
import com.belnerix.app.util.MD5Util;
import com.belnerix.greendao.NettyMsg;
import com.belnerix.stub.PushApi;
import com.belnerix.stub.PushServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmevex.wpush.NettyClient;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PushMsgTest extends AppTestBase {
	private static final String SENDER = "13800000100";
	private PushServer push;
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void startPush() {
		push = new PushServer(server.store());
		push.start(Constants.Wpush_PORT);
		// the app's own permission (protection level normal), which a device grants at install
		shadowOf(app).grantPermissions(Manifest.permission.RECV_WZMSG);
	}

	@After
	public void stopPush() {
		TimeZone.setDefault(zone);
		push.stop();
		waitFor("the wpush connection to close", () -> !NettyClient.getInstance().isConnect());
		NettyClient.getInstance().stop();
	}

	/** Logs in and runs the push service the log-in started; returns once it joined the push server. */
	private void connect(String phone) {
		while (shadowOf(app).getNextStartedService() != null)
			; // what an earlier log-in started
		login(phone, "123456", "5");
		Intent started;
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!started.getComponent().getClassName().equals(NegtiveGetMsgService.class.getName()));
		Robolectric.buildService(NegtiveGetMsgService.class, started).create().startCommand(0, 1);
		waitFor("the join", () -> push.joined(MD5Util.md5(phone)) == 1);
		while (shadowOf(app).getNextStartedActivity() != null)
			; // screens the log-in started
	}

	/** Goods that SENDER publishes to the member as its chosen receiver (the request PubGoodsStep2 sends); the message to the member. */
	private JSONObject goodsMessage(String phone, String name, String from, String to) {
		account(SENDER, "2");
		List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
		String[] kv = { "name", SENDER, "cargoName", name, "weight", "10", "startAddress", from, "endAddress", to, "toEndTime", "3",
				"issueReceive", "3", "partyIds", partyOf(phone) };
		for (int i = 0; i < kv.length; i += 2)
			form.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		String id = JSON.parseObject(HttpUtil.postRequest(Constants.SERVER_PROJECT_URL + "/cargo/cargoaddjudgeissuecs/addIssue", form)).getString("id");
		return server.store().findOne("pushMsg", "i", id);
	}

	/**
	 * SENDER (logged in) publishes goods 南京到杭州, or a vehicle request 杭州到南京, through the form and
	 * PubGoodsStep2 to the members of its circle, the third choice of receivers.
	 */
	private void publishToCircle(boolean request) {
		Activity form = request ? Robolectric.setupActivity(PubRequiredCarInfoActivity.class) : Robolectric.setupActivity(PubGoodsActivity.class);
		String[][] places = { { "江苏省", "南京市" }, { "浙江省", "杭州市" } };
		for (int end = 0; end < 2; end++) {
			form.findViewById(end == 0 ? R.id.geoIV1 : R.id.geoIV2).performClick();
			String[] p = places[request ? 1 - end : end];
			answer(form, new Intent().putExtra("provinceName", p[0]).putExtra("cityName", p[1]).putExtra("countyName", "")
					.putExtra("latitude", 31.0 + end).putExtra("longitude", 120.0));
		}
		((EditText) form.findViewById(R.id.weightET)).setText("10");
		if (request) {
			form.findViewById(R.id.carTypeTV).performClick();
			answer(form, new Intent().putExtra("item", "厢式车"));
		} else
			((EditText) form.findViewById(R.id.goodsNameET)).setText("钢材");
		form.findViewById(R.id.submitBtn).performClick();
		PubGoodsStep2 step2 = Robolectric.buildActivity(PubGoodsStep2.class, shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
		waitFor("the parent park answer", () -> step2.findViewById(R.id.visLL0).getVisibility() == View.GONE);
		step2.findViewById(R.id.visLL2).performClick();
		Intent pick = shadowOf(step2).getNextStartedActivityForResult().intent;
		MyLogisticsCircleActivity circles = Robolectric.buildActivity(MyLogisticsCircleActivity.class, pick).setup().get();
		waitFor("my circle", () -> find(circles.getWindow().getDecorView(), MyLogisticsCircleListAdp.class) != null);
		find(circles.getWindow().getDecorView(), MyLogisticsCircleListAdp.class).getView(0, null, null).findViewById(R.id.chooseCB).performClick();
		circles.findViewById(R.id.button_creat_circles_ID).performClick();
		shadowOf(step2).receiveResult(pick, Activity.RESULT_OK, shadowOf(circles).getResultIntent());
		step2.findViewById(R.id.submitBtn2).performClick();
		waitFor("the listing published", () -> step2.findViewById(R.id.pushRetLL).getVisibility() == View.VISIBLE);
	}

	private static void answer(Activity a, Intent data) {
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
	}

	private long unread(String phone) {
		return DBHelper.getInstance(app).getMsgCount(phone);
	}

	/** The message list, through the home screen's message button. */
	private NettyMsgGoodCarActivity openList(MainActivity home) {
		while (shadowOf(app).getNextStartedActivity() != null)
			; // what the home screen started on its own
		home.findViewById(R.id.msgRL).performClick();
		return follow(home);
	}

	private static ListView rows(NettyMsgGoodCarActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.nettyGoodCarListView)).getRefreshableView();
	}

	/** The text of a view in the row at the list position (position 0 is the pull header). */
	private static String text(NettyMsgGoodCarActivity list, int position, int id) {
		View row = rows(list).getAdapter().getView(position, null, rows(list));
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void goodsAndAVehicleRequestPublishedIntoASharedCircleAreStoredNotifiedListedAndOpened() {
		String receiver = account("13800000101", "5");
		login(SENDER, "123456", "2");
		join(circle(partyOf(SENDER), "华东圈"), receiver);
		publishToCircle(false);
		publishToCircle(true);
		connect("13800000101");
		waitFor("both messages stored", () -> unread("13800000101") == 2);
		assertEquals(2, server.store().count("pushMsg", r -> "1".equals(r.get("sendStatus")))); // acknowledged
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(2, shadowOf(nm).size());

		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		TextView count = home.findViewById(R.id.msgCountTV);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("2", count.getText().toString());
		NettyMsgGoodCarActivity list = openList(home);
		waitFor("two rows", () -> rows(list).getCount() == 4); // with the pull header and footer
		assertEquals("[厢式车10吨, 钢材10吨]", sorted(text(list, 1, R.id.nameTv), text(list, 2, R.id.nameTv)));
		for (int position = 1; position <= 2; position++) { // each row opens its listing
			String route = text(list, position, R.id.startTv) + "-->" + text(list, position, R.id.endTv);
			rows(list).performItemClick(null, position, position);
			GivePriceActivity give = follow(list);
			waitFor("the listing " + route, () -> route.equals(((TextView) give.findViewById(R.id.fromToCityTV)).getText().toString()));
		}
	}

	@Test
	public void aMessageArrivesByPollingWhileTheConnectionIsDown() throws Exception {
		connect("13800000102");
		push.stop();
		waitFor("the connection to drop", () -> !NettyClient.getInstance().isConnect());
		JSONObject row = goodsMessage("13800000102", "化肥", "合肥", "芜湖");
		// noon wherever the clock is now: the service does not poll from 23:00 to 8:00
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
		Robolectric.buildService(ActiveGetMsgService.class).create().startCommand(0, 1);
		long end = System.currentTimeMillis() + 30000; // its first poll runs after 20 s
		while (shadowOf(app).getBroadcastIntents().stream().noneMatch(i -> Constants.WPUSH_ACTION.equals(i.getAction()))) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("no poll within 30 s", System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
		Intent polled = shadowOf(app).getBroadcastIntents().stream().filter(i -> Constants.WPUSH_ACTION.equals(i.getAction())).findFirst().get();
		assertTrue(polled.getStringExtra(Constants.WPUSH_EXTRA).contains("化肥|10吨|合肥|芜湖"));
		assertEquals("1", row.get("sendStatus"));
	}

	@Test
	public void theUserDeletesAMessageInEditMode() {
		connect("13800000103");
		goodsMessage("13800000103", "钢材", "杭州", "上海");
		goodsMessage("13800000103", "水泥", "南京", "苏州");
		waitFor("both messages stored", () -> unread("13800000103") == 2);
		NettyMsgGoodCarActivity list = openList(Robolectric.setupActivity(MainActivity.class));
		waitFor("two rows with their state", () -> rows(list).getCount() == 4
				&& "竞价中".equals(text(list, 1, R.id.msgStateTv)) && "竞价中".equals(text(list, 2, R.id.msgStateTv)));
		String second = text(list, 2, R.id.nameTv);

		list.findViewById(R.id.editImgBtn).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.menu_layout).getVisibility());
		rows(list).performItemClick(null, 1, 1); // select the first row
		clickText(list.findViewById(R.id.menu_layout), "删除");
		waitFor("one row left", () -> rows(list).getCount() == 3);
		assertEquals(second, text(list, 1, R.id.nameTv));
		List<NettyMsg> left = DBHelper.getInstance(app).getNettyMsgByPage(0, 10, "13800000103");
		assertEquals(1, left.size());
		assertTrue(left.get(0).getBc().replace("|", "").startsWith(second));
	}

	@Test
	public void theConnectionComesBackAfterThePushServerRestarts() {
		connect("13800000104");
		push.stop();
		waitFor("the connection to drop", () -> !NettyClient.getInstance().isConnect());
		push = new PushServer(server.store());
		push.start(Constants.Wpush_PORT);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20)); // the client's reconnect probe
		waitFor("the join again", () -> push.joined(MD5Util.md5("13800000104")) == 1);
		goodsMessage("13800000104", "木材", "福州", "厦门");
		waitFor("the message stored", () -> unread("13800000104") == 1);

		// stopped while the server is away, the client stays away when it is back
		push.stop();
		waitFor("the connection to drop again", () -> !NettyClient.getInstance().isConnect());
		NettyClient.getInstance().stop();
		push = new PushServer(server.store());
		push.start(Constants.Wpush_PORT);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		idleFor(2000);
		assertEquals(0, push.joined(MD5Util.md5("13800000104")));
	}

	@Test
	public void aLogInElsewhereSendsTheAppToTheLoginScreen() throws Exception {
		connect("13800000105");
		List<BasicNameValuePair> other = new ArrayList<BasicNameValuePair>();
		other.add(new BasicNameValuePair("name", "13800000105"));
		other.add(new BasicNameValuePair("pwd", MD5Util.md5("123456")));
		other.add(new BasicNameValuePair("IMEI", "860000000000999"));
		assertTrue(HttpUtil.postRequest(Constants.SERVER_PROJECT_URL + "/account/accountmanageappcs/verification", other).contains("\"msg\":\"ok\""));

		waitFor("the login screen", () -> {
			Intent next = shadowOf(app).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(UserLoginActivity.class.getName());
		});
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals("loginedByOhters", next.getStringExtra("exception"));
		assertEquals(NegtiveGetMsgService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(app.getUserParty());
		Robolectric.buildActivity(UserLoginActivity.class, next).setup();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the notice of the log-in elsewhere
	}

	@Test
	public void aSignOutForAnotherDeviceIsIgnored() {
		connect("13800000106");
		JSONObject msg = new JSONObject();
		msg.put("m", "13");
		msg.put("IMEI", "860000000000999");
		JSONObject row = PushApi.push(server.store(), "13800000106", msg);
		waitFor("the message acknowledged", () -> "1".equals(row.get("sendStatus")));
		idleFor(300);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(app.getUserParty() != null);
	}

	@Test
	public void aSavedAccountStartsThePushServiceAtBoot() {
		app.getSharedPreferences("userAccount", Context.MODE_PRIVATE).edit().putString("USER_NAME", "13800000107").commit();
		while (shadowOf(app).getNextStartedService() != null)
			;
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NegtiveGetMsgService.class.getName(), started.getComponent().getClassName());
		assertEquals(MD5Util.md5("13800000107"), started.getStringExtra("wpush_alias"));
	}

	private static String sorted(String... texts) {
		java.util.Arrays.sort(texts);
		return java.util.Arrays.toString(texts);
	}

	private static void clickText(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}
}
