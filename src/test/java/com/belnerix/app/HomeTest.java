package com.belnerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestBase {

	private void goods(String from, String to, double lat, double lng) {
		JSONObject g = new JSONObject();
		g.put("cargoName", "建材");
		g.put("weight", "12.50");
		g.put("volume", "30");
		g.put("startAddress", from);
		g.put("endAddress", to);
		g.put("startLatitude", "" + lat);
		g.put("startLongitude", "" + lng);
		server.store().insert("cargoIssue", g);
	}

	/** The titles of the markers on the home map (read from the AMap stand-in's marker list). */
	@SuppressWarnings("unchecked")
	private static List<String> markerTitles(MainActivity home) {
		AMap map = ((MapView) home.findViewById(R.id.map)).getMap();
		List<String> titles = new ArrayList<String>();
		try {
			Field f = AMap.class.getDeclaredField("markers");
			f.setAccessible(true);
			for (Marker m : new ArrayList<Marker>((List<Marker>) f.get(map)))
				titles.add(m.getTitle());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return titles;
	}

	@Test
	public void homeMapShowsTheListingsAndParksNearTheLocationOnly() throws Exception {
		goods("杭州西湖区", "上海浦东新区", 30.26, 120.13);
		goods("杭州萧山区", "宁波鄞州区", 30.18, 120.26);
		goods("北京朝阳区", "天津", 39.92, 116.44); // about 1100 km away
		JSONObject park = new JSONObject();
		park.put("parkName", "钱塘物流园");
		park.put("parkLatitude", "30.30");
		park.put("parkLongitude", "120.20");
		park.put("linkNameTel", "0571-8888");
		park.put("capital", "500万");
		server.store().insert("park", park);
		login("13800000005", "abc123", "5"); // a vehicle owner: the map loads goods and parks
		setLocation(30.2741, 120.1551);

		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		waitFor("the near goods and the park on the map",
				() -> markerTitles(home).containsAll(List.of("杭州西湖区@上海浦东新区", "杭州萧山区@宁波鄞州区", "钱塘物流园")));
		idleFor(500);
		assertFalse(markerTitles(home).toString(), markerTitles(home).contains("北京朝阳区@天津"));
	}

	@Test
	public void aVisitorSeesTheNearGoodsAndIsSentToLogInToPublish() throws Exception {
		goods("杭州西湖区", "上海浦东新区", 30.26, 120.13);
		setLocation(30.2741, 120.1551);
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		waitFor("the near goods on the map", () -> markerTitles(home).contains("杭州西湖区@上海浦东新区"));
		home.findViewById(R.id.actionLL1).performClick(); // 发布货源
		assertEquals(UserLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	private static String title(MyCenterV2 centre, int slot) {
		return ((TextView) centre.findViewById(slot).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void myCentreShowsTheFunctionsOfTheMembersPartyType() throws Exception {
		login("13800000006", "abc123", "6"); // a goods owner
		MyCenterV2 centre = Robolectric.setupActivity(MyCenterV2.class);
		waitFor("the member's summary", () -> "暂无".equals(((TextView) centre.findViewById(R.id.party_state_tv)).getText().toString()));
		assertEquals("会员0006", ((TextView) centre.findViewById(R.id.party_name_tv)).getText().toString());
		assertEquals("我的订单", title(centre, R.id.in0));
		assertEquals("待处理报价", title(centre, R.id.in2));
		assertEquals("附近看看", title(centre, R.id.in5));
		assertEquals(View.INVISIBLE, centre.findViewById(R.id.in6).getVisibility());

		login("13800000005", "abc123", "5"); // a vehicle owner
		MyCenterV2 owner = Robolectric.setupActivity(MyCenterV2.class);
		assertEquals("我的车辆", title(owner, R.id.in1));
		assertEquals("我给的报价", title(owner, R.id.in3));
		assertEquals("附近看看", title(owner, R.id.in7));
		assertEquals(View.INVISIBLE, owner.findViewById(R.id.in8).getVisibility());
		owner.findViewById(R.id.in1).findViewById(R.id.itemRL).performClick();
		assertEquals(MyCarFragList.class.getName(), shadowOf(owner).getNextStartedActivity().getComponent().getClassName());
	}
}
