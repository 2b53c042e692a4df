package com.belnerix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnerix.app.model.PartyBase;
import com.belnerix.app.model.SortModel;
import com.belnerix.app.widget.AllEasyGridView;
import com.belnerix.app.widget.PullDownView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LogisticsCircleTest extends AppTestBase {

	/** The phone's contacts (name, number), as the contacts provider answers Phone.CONTENT_URI. */
	public static class Contacts extends ContentProvider {
		static final List<String[]> rows = new ArrayList<String[]>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < rows.size(); i++) {
				Object[] r = new Object[projection.length];
				for (int k = 0; k < projection.length; k++)
					r[k] = projection[k].equals(Phone.DISPLAY_NAME) ? rows.get(i)[0] : projection[k].equals(Phone.NUMBER) ? rows.get(i)[1]
							: projection[k].equals(Phone.CONTACT_ID) ? i + 1 : 0;
				c.addRow(r);
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void contacts() {
		Contacts.rows.clear();
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
	}

	@Test
	public void createTwoCirclesAndDeleteOne() {
		login("13800000001", "123456", "2");
		MyLogisticsCircleActivity list = fromMyCentre();
		waitFor("the empty list", () -> "您还未创建物流圈".equals(ShadowToast.getTextOfLatestToast()));
		for (String name : new String[] { "华东圈", "华南圈" }) {
			list.findViewById(R.id.creatBut).performClick();
			CreatLogisticsCircleActivity creat = follow(list);
			((EditText) creat.findViewById(R.id.edit_cirname_ID)).setText(name);
			((EditText) creat.findViewById(R.id.edit_cirinfo_ID)).setText("上海专线");
			creat.findViewById(R.id.button_surecre_ID).performClick();
			waitFor("the circle made", creat::isFinishing);
			assertEquals(SettingMyLogisticsCircleActivity.class.getName(), shadowOf(creat).getNextStartedActivity().getComponent().getClassName());
			list = fromMyCentre();
		}
		ListView lv = ((PullDownView) list.findViewById(R.id.listview_mylogistics_circles_ID)).getListView();
		waitFor("2 rows in lv", () -> count(lv) == 2);
		View row = rows(lv).getView(0, null, lv);
		assertEquals("华南圈", text(row, R.id.text_circles_name_ID));
		assertTrue("the long press is consumed, so no click follows", row.findViewById(R.id.itemLL).performLongClick());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_input_sure_ID).performClick();
		waitFor("1 rows in lv", () -> count(lv) == 1);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		List<JSONObject> left = server.store().all("logisticsGroup");
		assertEquals(1, left.size());
		assertEquals("华东圈", left.get(0).getString("groupName"));
		assertEquals("1001", left.get(0).getString("serialNumber"));
	}

	@Test
	public void scrollingToTheSecondPageOfCirclesAppendsIt() {
		login("13800000001", "123456", "2");
		for (int i = 1; i <= 11; i++)
			circle(partyOf("13800000001"), "圈" + i);
		MyLogisticsCircleActivity list = fromMyCentre();
		ListView lv = ((PullDownView) list.findViewById(R.id.listview_mylogistics_circles_ID)).getListView();
		waitFor("10 rows in lv", () -> count(lv) == 10);
		list.onMore();
		waitFor("11 rows in lv", () -> count(lv) == 11);
	}

	@Test
	public void addMembersFromContactsAndByPhoneThenRemoveOne() {
		String zhang = member("13800000003", "张三车队"), li = member("13800000002", "李四物流");
		Contacts.rows.add(new String[] { "张三", "13800000003" });
		Contacts.rows.add(new String[] { "李四", "138 0000 0002" });
		Contacts.rows.add(new String[] { "王五", "13900000009" });
		login("13800000001", "123456", "2");
		MyLogisticsCircleActivity list = fromMyCentre();
		list.findViewById(R.id.creatBut).performClick();
		CreatLogisticsCircleActivity creat = follow(list);
		((EditText) creat.findViewById(R.id.edit_cirname_ID)).setText("华东圈");
		creat.findViewById(R.id.button_surecre_ID).performClick();
		waitFor("the circle made", creat::isFinishing);

		// from the phone's contacts: the settings grid's add cell, pick 张三, confirm
		SettingMyLogisticsCircleActivity setting = follow(creat);
		AllEasyGridView grid = (AllEasyGridView) setting.findViewById(R.id.gridview_sett_ingID);
		waitFor("the members grid", () -> grid.getData() != null);
		grid.performItemClick(null, grid.getData().size(), 0);
		AddContactsToCircleActivity pick = follow(setting);
		ListView contacts = (ListView) pick.findViewById(R.id.listview_addcontacts_ID);
		waitFor("the contacts list", () -> contacts.getAdapter() != null);
		for (int i = 0; i < contacts.getAdapter().getCount(); i++)
			if (contacts.getAdapter().getItem(i).equals("张三"))
				contacts.performItemClick(contacts.getAdapter().getView(i, null, contacts), i, i);
		pick.findViewById(R.id.image_sureadd_ID).performClick();
		waitFor("the contacts added", pick::isFinishing);
		assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
		String lgId = server.store().all("logisticsGroup").get(0).getString("lgId");
		assertTrue(isMember(lgId, zhang));

		// by phone: the circle's details, 添加朋友 -> 通讯录添加, 添加 on 李四's row
		list = fromMyCentre();
		ListView circles = ((PullDownView) list.findViewById(R.id.listview_mylogistics_circles_ID)).getListView();
		waitFor("1 rows in circles", () -> count(circles) == 1);
		rows(circles).getView(0, null, circles).findViewById(R.id.itemLL).performClick();
		MyLogisticsCircleDetailsActivity details = follow(list);
		ListView ms = (ListView) details.findViewById(R.id.listview_mylogistics_circles_info_ID);
		waitFor("2 rows in ms", () -> count(ms) == 2);
		details.findViewById(R.id.image_setting_ID).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AddcontactsActivity byPhone = follow(details);
		ListView pl = (ListView) byPhone.findViewById(R.id.country_lvcountry);
		waitFor("3 rows in pl", () -> count(pl) == 3);
		for (int i = 0; i < 3; i++) {
			Button add = (Button) pl.getAdapter().getView(i, null, pl).findViewById(R.id.addnewman_id);
			String title = ((SortModel) pl.getAdapter().getItem(i)).getTitle();
			assertEquals(title, title.equals("王五") ? View.GONE : View.VISIBLE, add.getVisibility());
			if (title.equals("张三"))
				assertEquals("已添加", add.getText().toString());
			if (title.equals("李四")) {
				ShadowToast.reset();
				add.performClick();
			}
		}
		waitFor("李四 added", () -> "添加成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(isMember(lgId, li));
		for (int i = 0; i < 3; i++) // redrawn, as when scrolled back, 李四's row stays added
			if (((SortModel) pl.getAdapter().getItem(i)).getTitle().equals("李四"))
				assertFalse(pl.getAdapter().getView(i, null, pl).findViewById(R.id.addnewman_id).isEnabled());
		byPhone.onBackPressed();
		shadowOf(details).receiveResult(byPhone.getIntent(), shadowOf(byPhone).getResultCode(), null);
		waitFor("3 rows in ms", () -> count(ms) == 3);

		// remove 李四
		for (int i = 0; i < 3; i++)
			if (((PartyBase) ms.getAdapter().getItem(i)).getPartyId().equals(li))
				ms.performItemClick(ms.getAdapter().getView(i, null, ms), i, i);
		details.findViewById(R.id.bt_option).performClick();
		waitFor("李四 removed", () -> "删除好友成功!".equals(ShadowToast.getTextOfLatestToast()) && count(ms) == 2);
		assertFalse(isMember(lgId, li));
		assertTrue(isMember(lgId, zhang));
	}

	@Test
	public void removeTwoMembersOneAfterTheOtherOnTheSettingsGrid() {
		String zhang = member("13800000003", "张三车队"), li = member("13800000002", "李四物流");
		login("13800000001", "123456", "2");
		CreatLogisticsCircleActivity creat = Robolectric.setupActivity(CreatLogisticsCircleActivity.class);
		((EditText) creat.findViewById(R.id.edit_cirname_ID)).setText("华东圈");
		creat.findViewById(R.id.button_surecre_ID).performClick();
		waitFor("the circle made", creat::isFinishing);
		String lgId = server.store().all("logisticsGroup").get(0).getString("lgId");
		join(lgId, zhang);
		join(lgId, li);
		SettingMyLogisticsCircleActivity setting = follow(creat);
		AllEasyGridView grid = (AllEasyGridView) setting.findViewById(R.id.gridview_sett_ingID);
		waitFor("the members grid", () -> grid.getData() != null && grid.getData().size() == 3);
		grid.performItemClick(null, 4, 0); // the remove cell
		for (String name : new String[] { "张三车队", "李四物流" }) {
			ShadowToast.reset();
			for (int i = 0; i < grid.getData().size(); i++)
				if (name.equals(grid.getData().get(i).get("text")))
					grid.performItemClick(null, i, 0);
			waitFor(name + " removed", () -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("删除该成员成功!", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(isMember(lgId, zhang));
		assertFalse(isMember(lgId, li));
	}

	@Test
	public void secondAccountFindsCircleByNumberAndJoins() {
		String lgId = circle(member("13800000001", "甲物流"), "华东圈");
		login("13800000002", "123456", "5");
		MyLogisticsCircleActivity list = fromMyCentre();
		list.findViewById(R.id.joinBut).performClick();
		SearchLogisticsCircleActivity search = follow(list);
		((EditText) search.findViewById(R.id.edit_search_ID)).setText("1001");
		ListView lv = (ListView) search.findViewById(R.id.listview_search_ID);
		waitFor("1 rows in lv", () -> count(lv) == 1);
		lv.performItemClick(null, 0, 0);
		Intent joinIntent = shadowOf(search).getNextStartedActivity();
		JoinLogisticsCircleActivity join = Robolectric.buildActivity(JoinLogisticsCircleActivity.class, joinIntent).setup().get();
		assertEquals("华东圈", text(join.getWindow().getDecorView(), R.id.text_lcname_ID));
		join.findViewById(R.id.button_join_ID).performClick();
		waitFor("joined", join::isFinishing);
		assertEquals("加入成功等待审核结果!", ShadowToast.getTextOfLatestToast());
		assertTrue(isMember(lgId, partyOf("13800000002")));

		// joining again is refused
		join = Robolectric.buildActivity(JoinLogisticsCircleActivity.class, joinIntent).setup().get();
		join.findViewById(R.id.button_join_ID).performClick();
		waitFor("the second join refused", () -> "您已加入过该圈子!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.store().find("groupMember", "lgId", lgId).size());
	}

	@Test
	public void searchPartyByNameAndAddToCircle() {
		login("13800000001", "123456", "2");
		String lgId = circle(partyOf("13800000001"), "华东圈"), zhang = member("13800000003", "张三车队");
		MyLogisticsCircleDetailsActivity details = details();
		details.findViewById(R.id.image_setting_ID).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		SearchAndAddtoCircleActivity search = follow(details);
		((EditText) search.findViewById(R.id.edit_search_ID)).setText("张三");
		ListView lv = (ListView) search.findViewById(R.id.listview_search_ID);
		waitFor("1 rows in lv", () -> count(lv) == 1);
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		search.findViewById(R.id.add_friend_ID).performClick();
		waitFor("the party added", search::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertTrue(isMember(lgId, zhang));
	}

	@Test
	public void aMemberLeavesTheCircle() {
		String lgId = circle(member("13800000001", "甲物流"), "华东圈");
		login("13800000002", "123456", "5");
		join(lgId, partyOf("13800000002"));
		MyLogisticsCircleDetailsActivity details = details();
		assertEquals(View.VISIBLE, details.findViewById(R.id.image_exit_ID).getVisibility());
		details.findViewById(R.id.image_exit_ID).performClick();
		waitFor("left the circle", details::isFinishing);
		assertEquals("退出圈子成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(isMember(lgId, partyOf("13800000002")));
	}

	@Test
	public void circleMessagesListAMembersListingAndItsDialogsCountDown() {
		String li = member("13800000002", "李四物流");
		login("13800000001", "123456", "2");
		join(circle(partyOf("13800000001"), "华东圈"), li);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		JSONObject goods = listing("cargoOwnerPartyId", li, f.format(new Date(now - 60000)), f.format(new Date(now + 2 * 86400000L)));
		goods.put("cargoName", "钢材");
		server.store().insert("cargoIssue", goods);
		JSONObject request = listing("carOwnerPartyId", li, f.format(new Date(now - 120000)), f.format(new Date(now + 3600000L)));
		request.put("carType", "厢式车");
		server.store().insert("carFindIssue", request);

		MyLogisticsCircleMsgActivity msgs = Robolectric.setupActivity(MyLogisticsCircleMsgActivity.class);
		ListView lv = ((PullDownView) msgs.findViewById(R.id.listview_mylogistics_circles_msg_ID)).getListView();
		waitFor("2 rows in lv", () -> count(lv) == 2);
		View row = rows(lv).getView(0, null, lv);
		assertEquals("李四物流", text(row, R.id.text_applyName_ID));
		assertEquals("华东圈", text(row, R.id.text_applyBelongs_ID));

		Intent i = new Intent(msgs, MyLogisticsCircleGoodsInfoDialogActivity.class);
		i.putExtra("startTime", goods.getString("validStartDate"));
		i.putExtra("carOwnerPartyId", li);
		Activity dlg = Robolectric.buildActivity(MyLogisticsCircleGoodsInfoDialogActivity.class, i).setup().get();
		waitFor("the listing's detail", () -> "钢材".equals(text(dlg.getWindow().getDecorView(), R.id.text_goodsnameID)));
		assertTrue(text(dlg.getWindow().getDecorView(), R.id.remainTime).matches("\\d+天\\d{2}时\\d{2}分\\d{2}秒"));

		i = new Intent(msgs, MyLogisticsCircleCarsInfoDialogActivity.class);
		i.putExtra("validStartDate", request.getString("validStartDate"));
		i.putExtra("carOwnerPartyId", li);
		Activity cars = Robolectric.buildActivity(MyLogisticsCircleCarsInfoDialogActivity.class, i).setup().get();
		waitFor("the listing's detail", () -> "厢式车".equals(text(cars.getWindow().getDecorView(), R.id.text_carstypeID)));
		assertTrue(text(cars.getWindow().getDecorView(), R.id.remainTime).matches("00时\\d{2}分\\d{2}秒"));
	}

	/** My circles, as my centre's function 05 (我的物流圈) opens them. */
	private MyLogisticsCircleActivity fromMyCentre() {
		MyCenterV2 centre = Robolectric.setupActivity(MyCenterV2.class);
		String titles = "";
		for (int slot : new int[] { R.id.in0, R.id.in1, R.id.in2, R.id.in3, R.id.in4, R.id.in5, R.id.in6, R.id.in7, R.id.in8 }) {
			View item = centre.findViewById(slot);
			titles += text(item, R.id.title) + ",";
			if (text(item, R.id.title).contains("物流圈")) {
				item.findViewById(R.id.itemRL).performClick();
				return follow(centre);
			}
		}
		throw new AssertionError("no circle function in " + titles);
	}

	/** The circle's details as its row in my circles opens them. */
	private MyLogisticsCircleDetailsActivity details() {
		MyLogisticsCircleActivity list = fromMyCentre();
		ListView circles = ((PullDownView) list.findViewById(R.id.listview_mylogistics_circles_ID)).getListView();
		waitFor("1 rows in circles", () -> count(circles) == 1);
		rows(circles).getView(0, null, circles).findViewById(R.id.itemLL).performClick();
		MyLogisticsCircleDetailsActivity details = follow(list);
		ListView ms = (ListView) details.findViewById(R.id.listview_mylogistics_circles_info_ID);
		waitFor("the members", () -> count(ms) > 0);
		return details;
	}

	private static JSONObject listing(String ownerKey, String owner, String start, String end) {
		JSONObject l = new JSONObject();
		l.put(ownerKey, owner);
		l.put("startAddress", "上海");
		l.put("endAddress", "南京");
		l.put("createTime", start);
		l.put("validStartDate", start);
		l.put("validEndDate", end);
		return l;
	}

	/** A registered member (party and account); returns its partyId. */
	private String member(String phone, String name) {
		JSONObject p = new JSONObject();
		p.put("partyName", name);
		p.put("partyType", "2");
		p.put("mobileNumber", phone);
		server.store().insert("party", p);
		JSONObject a = new JSONObject();
		a.put("name", phone);
		a.put("pwd", "");
		a.put("partyId", p.getString("partyId"));
		server.store().insert("account", a);
		return p.getString("partyId");
	}

	private boolean isMember(String lgId, String partyId) {
		for (JSONObject m : server.store().find("groupMember", "lgId", lgId))
			if (partyId.equals(m.getString("partyId")))
				return true;
		return false;
	}


	private static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static int count(ListView lv) {
		return rows(lv) == null ? 0 : rows(lv).getCount();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

}
