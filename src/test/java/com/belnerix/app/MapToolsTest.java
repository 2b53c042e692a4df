package com.belnerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.lang.reflect.Field;
import java.time.Duration;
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

	@Test
	public void navigationDrawsTheRouteComputedBetweenTheTwoPoints() {
		AMapNavi navi = AMapNavi.getInstance(app);
		assertTrue(navi.calculateDriveRoute(Arrays.asList(new NaviLatLng(30.2741, 120.1551)),
				Arrays.asList(new NaviLatLng(31.2304, 121.4737)), new ArrayList<NaviLatLng>(), AMapNavi.DrivingDefault));
		NaviDriverActivity route = Robolectric.setupActivity(NaviDriverActivity.class);
		// Hangzhou to Shanghai: 164.87 km as the crow flies, cut to one decimal
		assertEquals("164.8千米", ((TextView) route.findViewById(R.id.disTV)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		LatLng centre = ((MapView) route.findViewById(R.id.routemap)).getMap().getCameraPosition().target;
		assertEquals(30.75, centre.latitude, 0.01);
		assertEquals(120.81, centre.longitude, 0.01);
	}
}
