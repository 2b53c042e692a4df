package com.belnerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnerix.app.service.UploadLocationService;
import com.belnerix.app.widget.PullDownView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Vehicles: my vehicles, publishing a vehicle, offers on a vehicle request, position reports. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class VehiclesTest extends AppTestBase {

	@Test
	public void addVehiclesSeeThemThenDeleteAPictureAndAVehicle() throws Exception {
		login("13900000001", "123456", "5");
		MyCar_Add add = Robolectric.setupActivity(MyCar_Add.class);
		((EditText) add.findViewById(R.id.carnumET)).setText("苏A1234");
		add.findViewById(R.id.submitBtn).performClick();
		assertEquals("车牌号格式错误", ShadowToast.getTextOfLatestToast());
		fillCar(add, "苏A12345", true);
		waitFor("the first car saved", add::isFinishing);
		fillCar(Robolectric.setupActivity(MyCar_Add.class), "苏A54321", false);
		assertEquals(2, server.store().all("car").size());

		MyCarFragList list = Robolectric.setupActivity(MyCarFragList.class);
		ListView lv = (ListView) list.findViewById(R.id.remarkLV);
		waitFor("my two cars", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("苏A12345", text(row, R.id.carNumTV));
		row.findViewById(R.id.itemLL).performClick();
		MyCarDetailInfo detail = Robolectric.buildActivity(MyCarDetailInfo.class,
				shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("苏A12345", text(detail.getWindow().getDecorView(), R.id.cntTV0));
		String front = server.store().findOne("car", "carPlateNumber", "苏A12345").getString("frontUrl");
		waitFor("the detail's picture", () -> (Constants.SERVER_PROJECT_URL + front).equals(detail.findViewById(R.id.imgIV1).getTag()));
		assertEquals("已安装", text(detail.getWindow().getDecorView(), R.id.cntTV6)); // entered as GPS 已接入 (0)

		// the picture goes from the edit screen's big view
		detail.findViewById(R.id.dealBtn2).performClick();
		MyCar_Add edit = Robolectric.buildActivity(MyCar_Add.class, shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		waitFor("the picture on the edit screen", () -> edit.findViewById(R.id.img1).getVisibility() == View.VISIBLE);
		edit.findViewById(R.id.img1).performClick();
		ShowBigimgActivity big = Robolectric.buildActivity(ShowBigimgActivity.class,
				shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
		big.findViewById(R.id.delBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the picture deleted", big::isFinishing);
		assertEquals("", server.store().findOne("car", "carPlateNumber", "苏A12345").getString("frontUrl"));

		detail.findViewById(R.id.dealBtn3).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the car deleted", detail::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store().all("car").size());
	}

	@Test
	public void aPlateIsAddedOnlyOnce() throws Exception {
		login("13900000001", "123456", "5");
		car("苏A12345");
		MyCar_Add add = Robolectric.setupActivity(MyCar_Add.class);
		fillCar(add, "苏A12345", false);
		waitFor("the plate refused", () -> "该车牌已添加，请更换车牌".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store().all("car").size());
	}

	@Test
	public void aVehicleWithAnOpenOfferStays() throws Exception {
		login("13900000001", "123456", "5");
		JSONObject c = car("苏A12345");
		JSONObject offer = new JSONObject();
		offer.put("carId", c.getString("carId"));
		offer.put("isBargain", "0");
		server.store().insert("carFindBidding", offer);
		Intent i = new Intent().putExtra("carId", c.getString("carId")).putExtra("allotCar", "0");
		MyCarDetailInfo detail = Robolectric.buildActivity(MyCarDetailInfo.class, i).setup().get();
		detail.findViewById(R.id.dealBtn3).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the deletion refused", () -> "车辆正在报价中，无法删除".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store().all("car").size());
	}

	@Test
	public void theSubPartyListAsksAgainForAPageThatFailed() throws Exception {
		login("13900000001", "123456", "2");
		for (int i = 1; i <= 9; i++) {
			JSONObject p = new JSONObject();
			p.put("partyName", "加盟商" + i);
			p.put("partyType", "3");
			server.store().insert("party", p);
			JSONObject d = new JSONObject();
			d.put("partyId", p.getString("partyId"));
			d.put("parentPartyId", app.getPartyId());
			d.put("process", "2");
			d.put("createTime", "2024-05-01 08:00:00");
			server.store().insert("partyDependence", d);
		}
		SubPartyList subs = Robolectric.setupActivity(SubPartyList.class);
		ListView lv = (ListView) subs.findViewById(R.id.userLV);
		waitFor("the first 8 and the footer", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 9);
		server.stop();
		shadowOf(lv).getOnScrollListener().onScroll(lv, 0, 9, 9);
		waitFor("the second page failed", () -> "操作失败".equals(ShadowToast.getTextOfLatestToast()));
		server.start(18080);
		shadowOf(lv).getOnScrollListener().onScroll(lv, 0, 9, 9);
		waitFor("the ninth", () -> lv.getAdapter().getCount() == 10);
	}

	@Test
	public void grantAVehicleToASubParty() throws Exception {
		login("13900000002", "123456", "3");
		String sub = app.getPartyId();
		login("13900000001", "123456", "2");
		JSONObject c = car("苏A12345");
		JSONObject d = new JSONObject();
		d.put("partyId", sub);
		d.put("parentPartyId", app.getPartyId());
		d.put("process", "2");
		d.put("createTime", "2024-05-01 08:00:00");
		server.store().insert("partyDependence", d);

		SubPartyList grant = Robolectric.buildActivity(SubPartyList.class, new Intent().putExtra("carId", c.getString("carId"))).setup().get();
		ListView lv = (ListView) grant.findViewById(R.id.userLV);
		waitFor("the sub-party", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.selectCB).performClick();
		grant.findViewById(R.id.grantBtn).performClick();
		waitFor("the grant", grant::isFinishing);
		assertEquals("亲，授权成功啦", ShadowToast.getTextOfLatestToast());
		// the owner sees the sub-party under 加盟商 and its cars
		MyCarFragList mine = Robolectric.setupActivity(MyCarFragList.class);
		ViewGroup pager = (ViewGroup) mine.findViewById(R.id.vPager);
		ListView subs = (ListView) pager.getChildAt(0).findViewById(R.id.remarkLV);
		waitFor("my sub-party", () -> rows(subs) == 1);
		subs.getAdapter().getView(0, null, subs).findViewById(R.id.itemRL).performClick();
		MyCar_SubPartyList subCars = follow(mine);
		ListView sl = (ListView) subCars.findViewById(R.id.remarkLV);
		waitFor("the sub-party's car", () -> rows(sl) == 1);
		assertEquals("苏A12345", text(sl.getAdapter().getView(0, null, sl), R.id.carNumTV));

		login("13900000002", "123456", "3");
		MyCarFragList list = Robolectric.setupActivity(MyCarFragList.class);
		ListView cars = (ListView) list.findViewById(R.id.remarkLV);
		waitFor("the granted car", () -> cars.getAdapter() != null && cars.getAdapter().getCount() == 1);
		assertEquals("苏A12345", text(cars.getAdapter().getView(0, null, cars), R.id.carNumTV));
	}

	@Test
	public void publishAVehicleSeeItAndWithdrawIt() throws Exception {
		login("13900000001", "123456", "5");
		car("苏A12345");
		PubCar_ViewPage pub = Robolectric.setupActivity(PubCar_ViewPage.class);
		pub.findViewById(R.id.chooseCarTV).performClick();
		UserCarsInfo2 cars = Robolectric.buildActivity(UserCarsInfo2.class, shadowOf(pub).peekNextStartedActivityForResult().intent).setup().get();
		ListView lv = (ListView) cars.findViewById(R.id.user_car_list_id);
		waitFor("the cars to choose", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.selectBox).performClick();
		cars.findViewById(R.id.saveBtn).performClick();
		answer(pub, shadowOf(cars).getResultIntent());
		pub.findViewById(R.id.toTV).performClick();
		answer(pub, new Intent().putExtra("addr", "江苏省-苏州市-姑苏区"));
		pub.findViewById(R.id.geoIV1).performClick();
		answer(pub, place("江苏省", "南京市", 32.05, 118.78));
		pub.findViewById(R.id.submitBtn).performClick();
		waitFor("the vehicle published", () -> pub.findViewById(R.id.pushRetLL).getVisibility() == View.VISIBLE);
		assertEquals("苏A12345", server.store().all("carIssue").get(0).getString("carPlateNumber"));

		CarsPubManageActivity manage = Robolectric.setupActivity(CarsPubManageActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) manage.findViewById(R.id.carsPubListView);
		assertTrue(ptr.findViewById(R.id.loading_road_img) != null);
		ListView list = ptr.getRefreshableView();
		waitFor("the published vehicle", () -> rows(list) > 0);
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("苏A12345", text(row, R.id.text_goodsnameID));
		row.findViewById(R.id.button_credit_ID).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the vehicle withdrawn", () -> server.store().all("carIssue").isEmpty());
	}

	@Test
	public void offerOnAVehicleRequestIsSeenAndDealtByItsOwner() throws Exception {
		login("13900000002", "123456", "3");
		PubRequiredCarInfoActivity req = Robolectric.setupActivity(PubRequiredCarInfoActivity.class);
		req.findViewById(R.id.toTV).performClick();
		answer(req, new Intent().putExtra("addr", "江苏省-苏州市-姑苏区"));
		req.findViewById(R.id.geoIV1).performClick();
		answer(req, place("江苏省", "南京市", 32.05, 118.78).putExtra("streetName", "中山路1号"));
		((EditText) req.findViewById(R.id.weightET)).setText("10");
		req.findViewById(R.id.carTypeTV).performClick();
		answer(req, new Intent().putExtra("item", "厢式车"));
		req.findViewById(R.id.submitBtn).performClick();
		PubGoodsStep2 step2 = Robolectric.buildActivity(PubGoodsStep2.class, shadowOf(req).getNextStartedActivityForResult().intent).setup().get();
		step2.findViewById(R.id.submitBtn2).performClick();
		waitFor("the request published", () -> server.store().all("carFindIssue").size() == 1);
		String cfiId = server.store().all("carFindIssue").get(0).getString("cfiId");

		login("13900000001", "123456", "5");
		car("苏A12345");
		GivePriceActivity give = Robolectric.buildActivity(GivePriceActivity.class,
				new Intent().putExtra("infoType", 1).putExtra("infoID", cfiId)).setup().get();
		idleFor(100);
		give.findViewById(R.id.carTV).performClick();
		UserCarsInfo2 cars = Robolectric.buildActivity(UserCarsInfo2.class, shadowOf(give).peekNextStartedActivityForResult().intent).setup().get();
		ListView lv = (ListView) cars.findViewById(R.id.user_car_list_id);
		waitFor("the cars to choose", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.selectBox).performClick();
		cars.findViewById(R.id.saveBtn).performClick();
		answer(give, shadowOf(cars).getResultIntent());
		((EditText) give.findViewById(R.id.feeET)).setText("3000");
		give.findViewById(R.id.submitBtn).performClick();
		waitFor("the offer", () -> server.store().all("carFindBidding").size() == 1);

		login("13900000002", "123456", "3");
		FindCarManageActivity manage = Robolectric.setupActivity(FindCarManageActivity.class);
		ListView open = firstList(manage);
		waitFor("the open request", () -> rows(open) > 0);
		View row = open.getAdapter().getView(open.getHeaderViewsCount(), null, open);
		assertEquals("1人报价", text(row, R.id.biddingCountBtn));
		row.findViewById(R.id.biddingCountBtn).performClick();
		FindCarOfferActivity offers = Robolectric.buildActivity(FindCarOfferActivity.class,
				shadowOf(manage).getNextStartedActivityForResult().intent).setup().get();
		waitFor("the offer listed", () -> rows(offerList(offers)) > 0);
		View offer = offerList(offers).getAdapter().getView(offerList(offers).getHeaderViewsCount(), null, offerList(offers));
		assertEquals("3000", text(offer, R.id.text_offerprice_ID));
		offer.findViewById(R.id.sureBtn).performClick();
		GoodsOfferDialogActivity deal = Robolectric.buildActivity(GoodsOfferDialogActivity.class,
				shadowOf(offers).getNextStartedActivityForResult().intent).setup().get();
		((EditText) deal.findViewById(R.id.feeET)).setText("2800");
		deal.findViewById(R.id.submitBtn).performClick();
		waitFor("the deal", deal::isFinishing);
		JSONObject b = server.store().all("carFindBidding").get(0);
		assertEquals("1", b.getString("isBargain"));
		assertEquals("2800", b.getString("respondPrice"));
	}

	@Test
	public void reportAPositionOnceAndPeriodicallyAndWatchIt() throws Exception {
		login("13900000001", "123456", "5");
		JSONObject c = car("苏A12345");
		setLocation(32.06, 118.79);
		Intent i = new Intent().putExtra("carId", c.getString("carId")).putExtra("carPlateNumber", "苏A12345");
		OnTheWayUploadActivity up = Robolectric.buildActivity(OnTheWayUploadActivity.class, i).setup().get();
		idleFor(100);
		up.findViewById(R.id.dealBtn1).performClick();
		waitFor("the report", () -> "上报成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("32.06", c.getString("latitude"));

		up.findViewById(R.id.dealBtn2).performClick();
		ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		Intent service;
		do
			service = shadowOf(app).getNextStartedService();
		while (!UploadLocationService.class.getName().equals(service.getComponent().getClassName()));
		setLocation(32.20, 118.90);
		Robolectric.buildService(UploadLocationService.class, service).create().startCommand(0, 1);
		waitFor("the periodic report", () -> server.store().all("carPosition").size() == 2);
		setLocation(32.30, 119.00); // within the minute: not sent
		idleFor(300);
		assertEquals(2, server.store().all("carPosition").size());
		assertEquals("2", c.getString("regularReportToCar"));

		OnTheWayMonitorActivity watch = Robolectric.buildActivity(OnTheWayMonitorActivity.class, i).setup().get();
		waitFor("the watched position", () -> text(watch.getWindow().getDecorView(), R.id.timeTV).startsWith("最后上报："));
		assertEquals("32.2", c.getString("latitude"));
	}

	/** The first tab's list (the pager adds each page at index 0, so the first page is the last child). */
	private ListView firstList(Activity a) {
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.vp_ID);
		return ((PullDownView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.list_pull_down_ID)).getListView();
	}

	/** The list's data rows (without its header and footer views). */
	private static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private ListView offerList(Activity a) {
		return ((PullDownView) a.findViewById(R.id.listview_crsoffer_ID)).getListView();
	}

	/** Types a car into MyCar_Add, picks its type, place and (if asked) a picture from the gallery, and saves. */
	private void fillCar(MyCar_Add a, String plate, boolean picture) throws Exception {
		((EditText) a.findViewById(R.id.carnumET)).setText(plate);
		((EditText) a.findViewById(R.id.weightET)).setText("10");
		a.findViewById(R.id.carTypeTV).performClick();
		answer(a, new Intent().putExtra("item", "厢式车"));
		a.findViewById(R.id.geoIV1).performClick();
		answer(a, place("江苏省", "南京市", 32.05, 118.78));
		if (picture) {
			a.findViewById(R.id.photoIV).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			answer(a, new Intent().setData(Uri.fromFile(png())));
			assertEquals(View.VISIBLE, a.findViewById(R.id.img1).getVisibility());
		}
		a.findViewById(R.id.submitBtn).performClick();
		if (!picture)
			waitFor("the car saved or refused", () -> a.isFinishing() || "该车牌已添加，请更换车牌".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A car of the logged-in party, as MyCar_Add stores it. */
	private JSONObject car(String plate) {
		JSONObject c = new JSONObject();
		c.put("carOwnerPartyId", app.getPartyId());
		c.put("carPlateNumber", plate);
		c.put("ctId", "1");
		c.put("carType", "厢式车");
		c.put("carLong", "9.6");
		c.put("carHoldPassenger", "10");
		c.put("driverName1", "王师傅");
		c.put("driverTel1", "13900000001");
		c.put("gps", "0");
		c.put("frontUrl", "");
		c.put("licenseUrl", "");
		c.put("realTime", "");
		return server.store().insert("car", c);
	}

	private static Intent place(String province, String city, double lat, double lng) {
		return new Intent().putExtra("provinceName", province).putExtra("cityName", city).putExtra("countyName", "")
				.putExtra("latitude", lat).putExtra("longitude", lng);
	}

	/** Answers the screen's last startActivityForResult with RESULT_OK and the data. */
	private static void answer(Activity a, Intent data) {
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
	}

	private static File png() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "front.png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}


	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

}
