package com.belnerix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MapToolsTest extends AppTestBase {

	private static void place(String title, String type, String tel, double lat, double lng, String district, String street, String number) {
		PoiItem.PLACES.add(new PoiItem(title, type, tel, new LatLonPoint(lat, lng), "浙江省", "杭州市", district, street, number));
	}

	@SuppressWarnings("unchecked")
	private static Marker marker(MapView map, String title) {
		try {
			Field f = AMap.class.getDeclaredField("markers"); // the stand-in's marker list
			f.setAccessible(true);
			for (Marker m : new ArrayList<Marker>((List<Marker>) f.get(map.getMap())))
				if (title.equals(m.getTitle()))
					return m;
			return null;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@After
	public void forgetPlaces() {
		PoiItem.PLACES.clear();
		AMapNavi.getInstance(app).destroy();
	}

	@Test
	public void nearbySearchListsThePlacesOfTheKindNearTheLocation() {
		place("中石化文三路加油站", "汽车服务;加油站", "0571-8881", 30.2780, 120.1400, "西湖区", "文三路", "100号");
		place("中石油天目山路加油站", "汽车服务;加油站", "", 30.2720, 120.1300, "西湖区", "天目山路", "8号");
		place("萧山机场加油站", "汽车服务;加油站", "0571-8883", 30.2300, 120.4300, "萧山区", "机场路", "1号"); // about 27 km away
		place("黄龙停车场", "交通设施;停车场", "", 30.2760, 120.1450, "西湖区", "黄龙路", "3号");
		setLocation(30.2741, 120.1551);

		NearByQret nearby = Robolectric.setupActivity(NearByQret.class);
		MapView map = (MapView) nearby.findViewById(R.id.mapView);
		waitFor("the markers", () -> marker(map, "中石化文三路加油站") != null);
		nearby.onMarkerClick(marker(map, "中石化文三路加油站")); // a tap on it
		assertEquals("0571-8881", ((TextView) map.findViewById(R.id.telTV)).getText().toString());
		assertEquals(View.VISIBLE, map.findViewById(R.id.telBtn).getVisibility());
		Button listBtn = (Button) nearby.findViewById(R.id.saveBtn);
		listBtn.performClick(); // 列表
		assertEquals("地图", listBtn.getText().toString());
		ListView list = (ListView) nearby.findViewById(R.id.qretLV);
		waitFor("the places", () -> list.getAdapter() != null);
		ListAdapter rows = list.getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++)
			titles.add(((PoiItem) rows.getItem(i)).getTitle());
		assertEquals(Arrays.asList("中石化文三路加油站", "中石油天目山路加油站"), titles);
		TextView tel = (TextView) rows.getView(1, null, null).findViewById(R.id.telTV);
		assertEquals("暂无商家电话", tel.getText().toString());
	}

	@Test
	public void pickingAPlaceReturnsItsAddressToThePublishingScreen() {
		place("西湖文化广场", "地名", "", 30.2770, 120.1630, "下城区", "中山北路", "90");
		login("13800000006", "abc123", "6");
		PubGoodsActivity pub = Robolectric.setupActivity(PubGoodsActivity.class);
		pub.findViewById(R.id.geoIV1).performClick();
		Util_LatLong_Area_Activity pick = follow(pub);
		// the user drags the map until the arrow points at the square
		AMap map = ((MapView) pick.findViewById(R.id.map)).getMap();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.2771, 120.1632), 16));
		shadowOf(Looper.getMainLooper()).idle();
		pick.findViewById(R.id.saveBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());

		shadowOf(pub).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("浙江省杭州市下城区", ((TextView) pub.findViewById(R.id.fromTV)).getText().toString());
		assertEquals("中山北路90号", ((EditText) pub.findViewById(R.id.fromDetailET)).getText().toString());
	}

	private void listing(String owner, String from, String to, double startLat, double startLng, double endLat, double endLng) {
		JSONObject g = new JSONObject();
		g.put("cargoName", "建材");
		g.put("weight", "12.50");
		g.put("volume", "30");
		g.put("startAddress", from);
		g.put("endAddress", to);
		g.put("startLatitude", "" + startLat);
		g.put("startLongitude", "" + startLng);
		g.put("endLatitude", "" + endLat);
		g.put("endLongitude", "" + endLng);
		g.put("cargoOwnerPartyId", owner);
		g.put("isClinch", "0");
		server.store().insert("cargoIssue", g);
	}

	/** The distance NaviDriverActivity shows after 路线 on the detail of the home map's listing marker. */
	private String route(MainActivity home, String title) {
		MapView map = (MapView) home.findViewById(R.id.map);
		waitFor(title, () -> marker(map, title) != null);
		home.onMarkerClick(marker(map, title)); // a tap on it
		map.findViewById(R.id.givePriceBtn).performClick();
		GivePriceActivity price = follow(home);
		waitFor("the listing", () -> ((TextView) price.findViewById(R.id.fromToCityTV)).getText().toString().contains("-->"));
		price.findViewById(R.id.goodsDetailBtn).performClick();
		GoodsTransDetail detail = follow(price);
		detail.findViewById(R.id.routeBtn).performClick(); // 路线
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) follow(detail).findViewById(R.id.disTV)).getText().toString();
	}

	@Test
	public void aListingsRouteFromTheHomeMapShowsTheDistanceBetweenItsPlaces() {
		String owner = account("13900000011", "6");
		listing(owner, "杭州西湖区", "上海浦东新区", 30.26, 120.13, 31.22, 121.54);
		listing(owner, "杭州萧山区", "宁波鄞州区", 30.18, 120.26, 29.82, 121.55);
		login("13800000005", "abc123", "5"); // a vehicle owner: goods markers offer the listing
		setLocation(30.2741, 120.1551);
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		// the planned route's length (straight legs between the two places: 171.91 and 130.51 km), cut to one decimal
		assertEquals("171.9千米", route(home, "杭州西湖区@上海浦东新区"));
		assertEquals("130.5千米", route(home, "杭州萧山区@宁波鄞州区"));
	}
}
