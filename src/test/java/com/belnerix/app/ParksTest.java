package com.belnerix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.belnerix.app.util.MD5Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ParksTest extends AppTestBase {

	@Test
	public void aMemberFindsAParkAsksToJoinSeesItAndLeaves() {
		String park = party("13900000001", "1", "钱塘物流园");
		login("13800000005", "123456", "5");
		JionPartyMainActivity joined = fromMyCentre("加入园区");
		waitFor("no park yet", () -> "暂无加入园区/企业".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, joined.findViewById(R.id.add_party_show_layout).getVisibility());
		askToJoin(joined, "钱塘", "钱塘物流园");
		assertEquals("1", bond(partyOf("13800000005"), park).getString("process"));

		TextView process = (TextView) fromMyCentre("加入园区").findViewById(R.id.process_tv);
		waitFor("the request pending", () -> "等待审核中".equals(process.getText().toString()));
		bond(partyOf("13800000005"), park).put("process", "2"); // the park agrees
		JionPartyMainActivity member = fromMyCentre("加入园区");
		waitFor("the park joined", () -> "已经成功加入".equals(text(member.findViewById(R.id.process_tv))));
		assertEquals("钱塘物流园", text(member.findViewById(R.id.party_apply_tv)));

		click(member.findViewById(R.id.jion_party_info_show_layout), "退出该组织");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the park left", () -> "退出成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(bond(partyOf("13800000005"), park));
		assertEquals(View.VISIBLE, member.findViewById(R.id.add_party_show_layout).getVisibility());
	}

	@Test
	public void theParkAgreesToOneRequestAndRefusesTheOther() {
		String park = party("13900000001", "1", "钱塘物流园");
		String zhang = party("13800000003", "5", "张三车队"), li = party("13800000004", "5", "李四运输");
		for (String phone : new String[] { "13800000003", "13800000004" }) {
			login(phone, "123456", "5");
			askToJoin(fromMyCentre("加入园区"), "物流园", "钱塘物流园");
		}
		login("13900000001", "123456", "1");
		decide("张三车队", "同意");
		decide("李四运输", "拒绝");
		assertEquals("2", bond(zhang, park).getString("process"));
		assertEquals("3", bond(li, park).getString("process"));

		ManagePartyMainActivity manage = fromMyCentre("成员管理");
		ListView members = (ListView) manage.findViewById(R.id.manage_party_list);
		waitFor("the member list", () -> members.getAdapter().getCount() == 1 && manage.findViewById(R.id.manage_party_msg_tv).getVisibility() == View.VISIBLE);
		assertEquals("张三车队", text(members.getAdapter().getView(0, null, members).findViewById(R.id.party_name_tv)));
	}

	@Test
	public void anEndedSessionSendsBothMemberTabsToTheLogIn() {
		party("13900000001", "1", "钱塘物流园");
		login("13900000001", "123456", "1");
		server.store().delete("account", server.store().findOne("account", "name", "13900000001").get("accountId"));
		// left before the answers come (the store held, so the server waits): they are dropped
		synchronized (server.store()) {
			Robolectric.buildActivity(ManagePartyMainActivity.class).setup().pause().stop().destroy();
		}
		idleFor(1000);
		while (shadowOf(app).getNextStartedActivity() != null)
			; // what the log-in started
		ManagePartyMainActivity manage = Robolectric.setupActivity(ManagePartyMainActivity.class);
		List<String> started = new ArrayList<String>();
		waitFor("two log-in screens", () -> {
			Intent next = shadowOf(manage).getNextStartedActivity();
			if (next != null)
				started.add(next.getComponent().getClassName());
			return started.size() == 2;
		});
		assertEquals(UserLoginActivity.class.getName(), started.get(0));
		assertEquals(UserLoginActivity.class.getName(), started.get(1));
	}

	@Test
	public void theParkSetsAMembersPermissionsVerifiesItAndRemovesIt() {
		String park = party("13900000001", "1", "钱塘物流园"), zhang = party("13800000003", "5", "张三车队");
		server.store().get("party", zhang).put("roadTransportCertificate", "330100001");
		joined(zhang, park);
		login("13900000001", "123456", "1");
		ManagePartyMainActivity manage = fromMyCentre("成员管理");
		ListView members = (ListView) manage.findViewById(R.id.manage_party_list);
		waitFor("the member list", () -> members.getAdapter().getCount() == 1);
		members.performItemClick(null, 0, 0);
		ManagePartyActivity member = follow(manage);
		waitFor("the member's detail", () -> ((android.view.ViewGroup) member.findViewById(R.id.layout_party_base_info)).getChildCount() > 0);
		assertEquals("张三车队", text(member.findViewById(R.id.party_title_text)));
		assertTrue(shows(member.findViewById(R.id.layout_party_base_info), "个人车主"));

		member.findViewById(R.id.permissionBtn).performClick();
		waitFor("the permission", () -> "操作成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", bond(zhang, park).getString("isByPush"));
		ShadowToast.reset();
		member.findViewById(R.id.certificateBtn).performClick();
		waitFor("the certificate", () -> "操作成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4", server.store().get("party", zhang).getString("isArgument"));
		assertEquals("钱塘物流园", server.store().get("party", zhang).getString("argumentOrg"));
		member.findViewById(R.id.verfiyIDBtn).performClick();
		waitFor("the verification", () -> "认证成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", server.store().get("party", zhang).getString("isLoginkAttestation"));
		assertEquals(View.GONE, member.findViewById(R.id.verfiyIDBtn).getVisibility());

		click(member.getWindow().getDecorView(), "解除关系");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the member removed", member::isFinishing);
		assertNull(bond(zhang, park));
		assertEquals("0", server.store().get("party", zhang).getString("isArgument"));
		ManagePartyMainActivity after = fromMyCentre("成员管理");
		waitFor("no members", () -> after.findViewById(R.id.manage_party_tv).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aParksProfileTakesOneRequestToJoin() {
		String park = party("13900000001", "1", "钱塘物流园");
		login("13800000005", "123456", "5");
		Intent i = new Intent(app, DriversInfoActivity.class); // as JionPartyMainActivity opens a scanned party
		i.putExtra("partyId", park);
		i.putExtra("action", "joinSuper");
		DriversInfoActivity profile = Robolectric.buildActivity(DriversInfoActivity.class, i).setup().get();
		waitFor("the park's profile", () -> "钱塘物流园".equals(text(profile.findViewById(R.id.name_Tv))));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.mgrLL).getVisibility());
		assertEquals("申请加盟", text(profile.findViewById(R.id.actionBtn)));
		profile.findViewById(R.id.actionBtn).performClick();
		waitFor("the request", () -> "申请提交成功!".equals(ShadowToast.getTextOfLatestToast()));
		profile.findViewById(R.id.actionBtn).performClick();
		waitFor("the second request refused", () -> "加盟申请已提交过".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store().find("partyDependence", "parentPartyId", park).size());
	}

	@Test
	public void aRegisteredPartyIsRecommendedOnlyOnce() {
		String zhang = party("13800000003", "5", "张三车队");
		for (String staff : new String[] { "13900000007", "13900000008" }) {
			login(staff, "123456", "2");
			Intent i = new Intent(app, DriversInfoActivity.class); // as SettingActivity opens a scanned member code
			i.putExtra("partyId", zhang);
			i.putExtra("registerTel", "13800000003");
			i.putExtra("action", "bandMgr");
			DriversInfoActivity profile = Robolectric.buildActivity(DriversInfoActivity.class, i).setup().get();
			waitFor("the profile", () -> "张三车队".equals(text(profile.findViewById(R.id.name_Tv))));
			ShadowToast.reset();
			profile.findViewById(R.id.actionBtn).performClick();
			waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
		}
		assertEquals("该用户已被绑定过，请勿多次绑定!", ShadowToast.getTextOfLatestToast());
		List<JSONObject> records = server.store().all("generalizeRecord");
		assertEquals(1, records.size());
		assertEquals(partyOf("13900000007"), records.get(0).getString("partyId"));
	}

	@Test
	public void aListingOwnersProfileShowsThatMemberWithTheNumberMasked() {
		String zhang = party("13800000003", "5", "张三车队");
		JSONObject p = server.store().get("party", zhang);
		p.put("linkTelephone", "13800000003");
		p.put("isArgument", "4");
		p.put("argumentOrg", "钱塘物流园");
		login("13800000005", "123456", "6");
		Intent i = new Intent(app, MemberInfoActivity.class); // as GivePriceActivity opens the owner's profile
		i.putExtra("isShowPhoneNum", false);
		i.putExtra("partyId", zhang);
		MemberInfoActivity info = Robolectric.buildActivity(MemberInfoActivity.class, i).setup().get();
		waitFor("the owner's profile", () -> "张三车队".equals(text(info.findViewById(R.id.entityNameTv))));
		assertEquals("138****003", text(info.findViewById(R.id.linkTelephoneTv)));
		assertEquals("已认证", text(info.findViewById(R.id.isArgumentTv)));
		assertEquals("钱塘物流园", text(info.findViewById(R.id.argumentOrgTv)));
		assertEquals("个人车主", text(info.findViewById(R.id.partyTypeTv)));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aParksDetailOpensFromItsMarkerOnTheHomeMap() throws Exception {
		JSONObject park = new JSONObject();
		park.put("parkName", "钱塘物流园");
		park.put("parkLatitude", "30.30");
		park.put("parkLongitude", "120.20");
		park.put("address", "杭州市江干区钱塘路1号");
		park.put("linkName", "王经理");
		park.put("linkNameTel", "0571-8888");
		park.put("capital", "500");
		park.put("remark", "仓储、零担、整车");
		server.store().insert("park", park);
		login("13800000005", "123456", "5");
		setLocation(30.2741, 120.1551);
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		MapView map = (MapView) home.findViewById(R.id.map);
		Field f = AMap.class.getDeclaredField("markers");
		f.setAccessible(true);
		List<Marker> markers = (List<Marker>) f.get(map.getMap());
		waitFor("the park's marker", () -> marker(markers, "钱塘物流园") != null);
		home.onMarkerClick(marker(markers, "钱塘物流园"));
		map.findViewById(R.id.givePriceBtn).performClick();
		ParkDetailActivity detail = follow(home);
		waitFor("the park's detail", () -> "杭州市江干区钱塘路1号".equals(text(detail.findViewById(R.id.addrTV))));
		assertEquals("钱塘物流园", text(detail.findViewById(R.id.parkNameTV)));
		assertEquals("王经理", text(detail.findViewById(R.id.linkNameTV)));
		assertEquals("0571-8888", text(detail.findViewById(R.id.linkTelTV)));
		assertEquals("注册资金500万", text(detail.findViewById(R.id.regFeeTV)));
		assertEquals("仓储、零担、整车", text(detail.findViewById(R.id.memoTV)));
	}

	private static Marker marker(List<Marker> markers, String title) {
		for (Marker m : new ArrayList<Marker>(markers))
			if (title.equals(m.getTitle()))
				return m;
		return null;
	}

	/** From the join screen: 申请加入园区/企业, search the key, 申请加入 on the found park's row. */
	private void askToJoin(JionPartyMainActivity joined, String key, String parkName) {
		click(joined.findViewById(R.id.add_party_show_layout), "申请加入园区/企业");
		JionPartyMoreActivity more = follow(joined);
		((EditText) more.findViewById(R.id.party_key_edt)).setText(key);
		click(more.getWindow().getDecorView(), "搜索");
		ListView lv = (ListView) more.findViewById(R.id.party_listview);
		waitFor("the parks found", () -> lv.getAdapter().getCount() == 1);
		idleFor(100);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(parkName, text(row.findViewById(R.id.party_name_tv)));
		assertEquals("物流园区", text(row.findViewById(R.id.party_type_tv)));
		row.findViewById(R.id.apply_join_btn).performClick();
		waitFor("the request sent", more::isFinishing);
		assertEquals("申请已提交!等待" + parkName + "审核", ShadowToast.getTextOfLatestToast());
	}

	/** The park's requests tab: the member's request opens its profile, where the park agrees or refuses. */
	private void decide(String memberName, String button) {
		ManagePartyMainActivity manage = fromMyCentre("成员管理");
		ListView requests = (ListView) manage.findViewById(R.id.manage_party_msg_list);
		waitFor("the requests", () -> requests.getAdapter().getCount() > 0 && ManagePartyMainActivity.viewPager.getCurrentItem() == 1);
		for (int i = 0; i < requests.getAdapter().getCount(); i++)
			if (text(requests.getAdapter().getView(i, null, requests).findViewById(R.id.msg_content_tv)).equals(memberName + "申请消息"))
				requests.performItemClick(null, i, i);
		DriversInfoActivity profile = follow(manage);
		waitFor("the profile", () -> memberName.equals(text(profile.findViewById(R.id.name_Tv))));
		click(profile.findViewById(R.id.msg_layout), button);
		waitFor("the decision", profile::isFinishing);
		assertEquals("处理成功!", ShadowToast.getTextOfLatestToast());
	}

	/** The screen of my centre's function with the title (e.g. 加入园区, 成员管理). */
	private <T extends android.app.Activity> T fromMyCentre(String title) {
		MyCenterV2 centre = Robolectric.setupActivity(MyCenterV2.class);
		for (int slot : new int[] { R.id.in0, R.id.in1, R.id.in2, R.id.in3, R.id.in4, R.id.in5, R.id.in6, R.id.in7, R.id.in8 }) {
			View item = centre.findViewById(slot);
			if (title.equals(text(item.findViewById(R.id.title)))) {
				item.findViewById(R.id.itemRL).performClick();
				return follow(centre);
			}
		}
		throw new AssertionError("no function " + title);
	}

	/** A member record of the type (its name also the company name) with an account (password 123456); its partyId. */
	private String party(String phone, String type, String name) {
		JSONObject p = new JSONObject();
		p.put("partyName", name);
		p.put("entityName", name);
		p.put("partyType", type);
		p.put("mobileNumber", phone);
		p.put("address", "杭州");
		server.store().insert("party", p);
		JSONObject a = new JSONObject();
		a.put("name", phone);
		a.put("pwd", MD5Util.md5("123456"));
		a.put("partyId", p.getString("partyId"));
		server.store().insert("account", a);
		return p.getString("partyId");
	}

	private void joined(String partyId, String parentPartyId) {
		JSONObject d = new JSONObject();
		d.put("partyId", partyId);
		d.put("parentPartyId", parentPartyId);
		d.put("process", "2");
		server.store().insert("partyDependence", d);
	}

	private JSONObject bond(String partyId, String parentPartyId) {
		for (JSONObject d : server.store().find("partyDependence", "partyId", partyId))
			if (parentPartyId.equals(d.getString("parentPartyId")))
				return d;
		return null;
	}

	private static boolean shows(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	/** Clicks the view under root whose text is exactly the given one. */
	private static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found)
			if (text.equals(text(v))) {
				v.performClick();
				return;
			}
		throw new AssertionError("no " + text);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
