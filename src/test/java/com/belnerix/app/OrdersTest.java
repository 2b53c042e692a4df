package com.belnerix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnerix.app.adapter.CustomArrayAdapter;
import com.belnerix.app.adapter.RemarkAdapter;
import com.belnerix.app.adapter.TableItemAdapter;
import com.belnerix.app.model.CargoOrder;
import com.belnerix.app.util.HttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Orders from two deals: lists, steps, cancel; remarks with a picture; the statistics report. */
public class OrdersTest extends AppTestBase {
	private static final String SHIPPER = "13900000011", CARRIER = "13900000022", PARK = "13900000033";

	@Test
	public void bothSidesListTheOrdersMoveOneToDoneAndCancelTheOther() throws Exception {
		twoDeals();
		OrderGoodsActivity orders = myOrders(SHIPPER, "9");
		ListView list = list(orders);
		waitFor("the shipper's orders", () -> rows(list) == 2);
		assertEquals("水泥", text(row(list, 0), R.id.goodsInfoTV));
		assertEquals("待车主装货", text(row(list, 1), R.id.stateTV));
		click(orders, R.id.radiobtn_2); // 未成交, whose answer is handled only after 运输中 is chosen
		Thread.sleep(1000);
		click(orders, R.id.radiobtn_3); // 运输中
		waitFor("none on the way", () -> "暂无数据!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list));
		click(orders, R.id.radiobtn_2); // 未成交
		waitFor("both not yet loaded", () -> rows(list) == 2);
		ShadowToast.reset();
		click(orders, R.id.radiobtn_good); // goods, whose answer is handled only after car orders are chosen
		Thread.sleep(1000);
		click(orders, R.id.radiobtn_car);
		waitFor("no car orders", () -> "暂无数据!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list));
		click(orders, R.id.radiobtn_good);
		waitFor("both goods orders again", () -> rows(list) == 2);

		list.performItemClick(row(list, 1), list.getHeaderViewsCount() + 1, 1);
		OrderDetailV2 detail = follow(orders);
		waitFor("the detail", () -> "待车主装货".equals(text(detail, R.id.statusTv)));
		assertEquals("收货人：王五(13900000033)", text(detail, R.id.receiverNameTv));
		detail.findViewById(R.id.sureBtn).performClick();
		confirm();
		waitFor("the goods loaded", () -> "待车主送达".equals(text(detail, R.id.statusTv)));

		row(list, 0).findViewById(R.id.cancleBtn).performClick();
		OrderCancleActivity cancel = follow(orders);
		assertEquals("CG2", text(cancel, R.id.orderIDTV));
		((Spinner) cancel.findViewById(R.id.cancleSpinner)).setSelection(2);
		((EditText) cancel.findViewById(R.id.cancleContentEdt)).setText("改期再发");
		click(cancel.getWindow().getDecorView(), "确认取消");
		waitFor("the cancel", cancel::isFinishing);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		JSONObject cancelled = server.store().get("tradingBill", "2");
		assertEquals("5", cancelled.getString("billStatus"));
		assertEquals("双方协商取消", cancelled.getString("closeTitle"));

		login(CARRIER, "123456", "2");
		MyCenterV2 centre = Robolectric.setupActivity(MyCenterV2.class);
		waitFor("the carrier's pending counts", () -> app.getUndoMap() != null && app.getUndoMap().get("AffirmCount2") == 1);
		centre.findViewById(R.id.in0).findViewById(R.id.itemRL).performClick();
		OrderTypeActivity types = follow(centre);
		assertEquals("2", text(types, R.id.cynum)); // one order to deliver, one cancelled to remark
		click(types, R.id.cybtn);
		OrderGoodsActivity carried = follow(types);
		assertEquals("承运订单", text(carried, R.id.orderTitleTv));
		ListView carrier = list(carried);
		waitFor("the carrier's orders", () -> rows(carrier) == 2);
		assertEquals("交易取消 ", text(row(carrier, 0), R.id.stateTV));
		View onTheWay = row(carrier, 1);
		assertEquals("送达", text(onTheWay, R.id.sureBtn));
		onTheWay.findViewById(R.id.sureBtn).performClick();
		confirm();
		waitFor("delivered", () -> "3".equals(server.store().get("tradingBill", "1").getString("billStatus")));

		OrderGoodsActivity shipper = myOrders(SHIPPER, "9");
		ListView again = list(shipper);
		waitFor("the delivered order", () -> rows(again) == 2);
		assertEquals("确认送达", text(row(again, 1), R.id.sureBtn));
		row(again, 1).findViewById(R.id.sureBtn).performClick();
		confirm();
		waitFor("done", () -> rows(again) == 2 && "交易完成".equals(text(row(again, 1), R.id.stateTV)));
		assertEquals(View.VISIBLE, row(again, 1).findViewById(R.id.evaluationBtn).getVisibility());
	}

	@Test
	public void recordHistoryAndTheOlderListsStepAnOrderThroughItsDetailAndTheStatusTabs() {
		twoDeals();
		login(CARRIER, "123456", "2");
		MyCenterV2 centre = Robolectric.setupActivity(MyCenterV2.class);
		centre.findViewById(R.id.in1).findViewById(R.id.itemRL).performClick(); // 我的资源库
		RecordHistory records = follow(centre);
		assertEquals("求车管理", text(records.findViewById(R.id.in1), R.id.title));
		records.findViewById(R.id.in3).findViewById(R.id.itemRL).performClick();
		assertEquals(MyOfferActivity_V2.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());

		OrderList_VP all = Robolectric.buildActivity(OrderList_VP.class,
				new Intent(app, OrderList_VP.class).putExtra("userType", "yi")).setup().get();
		ListView list = (ListView) all.findViewById(R.id.order0LV);
		waitFor("the carrier's orders", () -> rows(list) == 2);
		assertEquals("钢材 12吨", text(row(list, 1), R.id.goodsInfoTV));
		all.findViewById(R.id.orderRL2).performClick(); // 待装货
		OrderListForStatus loading = follow(all);
		ListView toLoad = (ListView) loading.findViewById(R.id.orderLV);
		waitFor("the orders to load", () -> rows(toLoad) == 2);
		row(toLoad, 1).findViewById(R.id.mainLL).performClick();
		OrderDetail detail = follow(loading);
		waitFor("the detail", () -> "待车主装货".equals(text(detail, R.id.billStatusTV)));
		assertEquals("王五", text(detail, R.id.receiverNameTV));
		row(toLoad, 1).findViewById(R.id.sureBtn).performClick(); // 装货
		confirm();
		waitFor("loaded", () -> "已装货操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", server.store().get("tradingBill", "1").getString("billStatus"));

		// the shipper's next step (as OrderDetailV2 sends it); a cancel once loading is done is refused
		post("/transaction/tradingbillscargocs/changeOrderStatus", "name", SHIPPER, "billId", "CG1", "newStatus", "2");
		row(toLoad, 1).findViewById(R.id.mainLL).performClick();
		OrderDetail loaded = follow(loading);
		waitFor("the detail", () -> "待车主确认送达".equals(text(loaded, R.id.billStatusTV)));
		assertEquals(View.GONE, loaded.findViewById(R.id.cancleBtn).getVisibility());
		OrderCancleActivity late = Robolectric.buildActivity(OrderCancleActivity.class, new Intent(app, OrderCancleActivity.class)
				.putExtra("order", JSON.parseObject(JSON.toJSONString(server.store().get("tradingBill", "1")), CargoOrder.class))
				.putExtra("type", 1)).setup().get();
		click(late.getWindow().getDecorView(), "确认取消");
		waitFor("the refusal", () -> "取消失败,稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", server.store().get("tradingBill", "1").getString("billStatus"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eachSideRemarksTheOtherWithAPictureListsThemAndDeletesOne() throws Exception {
		twoDeals();
		finish("1");
		remark(remarkRow(SHIPPER, "9"), 4, null);
		JSONObject given = server.store().all("estimateCargo").get(0);
		assertEquals("准时送达", given.getString("content"));
		assertEquals("4", given.getString("synthesize"));
		byte[] pic = server.store().file(given.getString("picUrls"));
		assertEquals((byte) 0x89, pic[0]); // a PNG
		View carried = remarkRow(CARRIER, "2");
		remark(carried, 5, "装货快，付款及时");
		assertEquals(2, server.store().all("estimateCargo").size());

		// the shipper's record, from the carrier's order: one deal (the other cancelled), the 5 stars it got
		OrderGoodsActivity carrierOrders = myOrders(CARRIER, "2");
		ListView orderList = list(carrierOrders);
		waitFor("the carrier's orders", () -> rows(orderList) == 2);
		orderList.performItemClick(row(orderList, 0), orderList.getHeaderViewsCount(), 0);
		OrderDetailV2 order = follow(carrierOrders);
		order.findViewById(R.id.secondPartyLinkNameBtn).performClick();
		MemberInfoActivity shipper = follow(order);
		waitFor("the shipper's record", () -> "5.0分".equals(text(shipper, R.id.comprehensiveByAverageScoreTv)));
		assertEquals("1", text(shipper, R.id.successCountTv));
		assertEquals("100%", text(shipper, R.id.positivePercentTv));

		// a second remark on one order (from the list still on the screen) is refused
		remark(carried, 3, "再评一次");
		assertEquals("你已经评价过了", ShadowToast.getTextOfLatestToast());
		// CARRIER's vehicle request, dealt with SHIPPER and cancelled, remarked last: the remark deleted below
		String cfiId = JSON.parseObject(post("/car/carfindaddjudgeissuecs/add", "name", CARRIER, "carType", "厢式车", "startAddress",
				"江苏省南京市", "endAddress", "浙江省杭州市", "toEndTime", "3")).getString("cfiId");
		post("/car/carfindreceiptsbiddingcs/add", "name", SHIPPER, "cfiId", cfiId, "biddingPrice", "900", "carId", "8", "insureFee", "0");
		post("/car/carfindreceiptsbiddingcs/edit", "name", CARRIER, "cfrbId", server.store().findOne("carFindBidding", "cfiId", cfiId)
				.getString("cfrbId"), "cfiId", cfiId, "respondPrice", "900");
		String bill = server.store().findOne("tradingBill", "cfiId", cfiId).getString("billId");
		post("/transaction/tradingbillscargocs/closeOrderByBillId", "billId", "CF" + bill, "partyId", partyOf(CARRIER), "title", "其他原因");
		post("/integrity/estimatecarmanagecs/addEstimateCar", "name", CARRIER, "billId", "CF" + bill, "sponsorId", partyOf(CARRIER),
				"reassessedId", partyOf(SHIPPER), "content", "车况好", "synthesize", "4");

		MyCenterV2 centre = Robolectric.setupActivity(MyCenterV2.class);
		centre.findViewById(R.id.in7).findViewById(R.id.itemRL).performClick(); // 评价
		RemarkList_VP remarks = follow(centre);
		RemarkAdapter[] got = new RemarkAdapter[2];
		waitFor("both pages", () -> (got[0] = remarkList(remarks, 0)) != null && (got[1] = remarkList(remarks, 1)) != null);
		View about = got[0].getView(0, null, null);
		assertEquals("准时送达", text(about, R.id.contentTV));
		assertEquals("4分", text(about, R.id.scoreTV));
		assertEquals("会员0011", text(about, R.id.nameTV));
		assertEquals("运单信息：江苏省南京市到浙江省杭州市的钢材货源信息", text(about, R.id.objInfoTV));
		assertEquals("装货快，付款及时", text(got[1].getView(1, null, null), R.id.contentTV));
		ListView mine = listOf(remarks, got[1]);
		assertEquals("车况好", text(got[1].getView(0, null, null), R.id.contentTV));
		mine.performItemClick(null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, got[1].getCount());
		assertEquals(0, server.store().all("estimateCar").size());
		assertEquals(2, server.store().all("estimateCargo").size());
	}

	@Test
	public void theReportShowsThePointsOfAPartyAndOfItsParksMembers() {
		String park = account(PARK, "1");
		twoDeals();
		finish("1");
		JSONObject member = new JSONObject();
		member.put("partyId", server.store().findOne("account", "name", SHIPPER).getString("partyId"));
		member.put("parentPartyId", park);
		member.put("process", "2");
		server.store().insert("partyDependence", member);
		post("/integrity/estimatecargomanagecs/addEstimateCargo", "name", CARRIER, "billId", "CG1", "sponsorId", partyOf(CARRIER),
				"reassessedId", partyOf(SHIPPER), "content", "好货主", "synthesize", "5");

		login(SHIPPER, "123456", "9");
		MyCenterV2 centre = Robolectric.setupActivity(MyCenterV2.class);
		centre.findViewById(R.id.in5).findViewById(R.id.itemRL).performClick(); // 统计报表
		StatisticalreportActivity mine = follow(centre);
		waitFor("my table", () -> find(mine.getWindow().getDecorView(), TableItemAdapter.class) != null);
		TableItemAdapter table = find(mine.getWindow().getDecorView(), TableItemAdapter.class);
		assertEquals("[3, 1, 1, 0, 1]", cells(table.getView(2, null, null)).toString()); // all, open, cancelled, expired, dealt
		assertEquals("[0, 5, 0, 0]", cells(table.getView(5, null, null)).toString()); // verified, remarks, GPS, insurance

		login(PARK, "123456", "1");
		MyCenterV2 parkCentre = Robolectric.setupActivity(MyCenterV2.class);
		parkCentre.findViewById(R.id.in6).findViewById(R.id.itemRL).performClick();
		StatisticalreportActivity report = follow(parkCentre);
		waitFor("the members' table", () -> find(report.getWindow().getDecorView(), CustomArrayAdapter.class) != null);
		CustomArrayAdapter members = find(report.getWindow().getDecorView(), CustomArrayAdapter.class);
		View row = members.getView(0, null, new android.widget.FrameLayout(app));
		assertEquals("会员0011", text(row, R.id.title_view));
		ViewGroup table2 = (ViewGroup) row.findViewById(R.id.expanding_layout);
		assertEquals("[1, 0, 0]", cells(table2.getChildAt(2)).toString()); // dealt goods, dealt requests, vehicles
		assertEquals("[0, 5, 0, 0]", cells(table2.getChildAt(5)).toString());
	}

	/** Two goods listings of SHIPPER (钢材, then 水泥), each dealt with CARRIER by the calls the goods screens send. */
	private void twoDeals() {
		account(CARRIER, "2"); // a logistics company
		account(SHIPPER, "9");
		for (String cargo : new String[] { "钢材", "水泥" }) {
			String cgiId = JSON.parseObject(post("/cargo/cargoaddjudgeissuecs/addIssue", "name", SHIPPER, "cargoName", cargo, "weight", "12",
					"startAddress", "江苏省南京市", "endAddress", "浙江省杭州市", "toEndTime", "3")).getString("id");
			post("/cargo/cargodealreceiptsbiddingcs/add", "name", CARRIER, "cgiId", cgiId, "biddingPrice", "2500", "carId", "7",
					"carPlateNumber", "苏A12345", "insureFee", "0");
			post("/cargo/cargodealreceiptsbiddingcs/edit", "name", SHIPPER, "cgdrbId", server.store().findOne("cargoBidding", "cgiId", cgiId)
					.getString("cgdrbId"), "cgiId", cgiId, "respondPrice", "2400", "receiverLinkName", "王五", "receiverTelephone", "13900000033",
					"receiverAddress", "杭州市西湖区1号", "stowageAddress", "南京市鼓楼区2号", "firstPartyTelephone", SHIPPER);
		}
		post("/cargo/cargoaddjudgeissuecs/addIssue", "name", SHIPPER, "cargoName", "木材", "weight", "5", "startAddress", "江苏省南京市",
				"endAddress", "浙江省杭州市", "toEndTime", "3");
	}

	/** Order 1 loaded, delivered and confirmed, order 2 cancelled, by the calls the order screens send. */
	private void finish(String bill) {
		post("/transaction/tradingbillscargocs/changeOrderStatus", "name", SHIPPER, "billId", "CG" + bill, "newStatus", "2");
		post("/transaction/tradingbillscargocs/changeOrderStatus", "name", CARRIER, "billId", "CG" + bill, "newStatus", "3");
		post("/transaction/tradingbillscargocs/changeOrderStatus", "name", SHIPPER, "billId", "CG" + bill, "newStatus", "4");
		post("/transaction/tradingbillscargocs/closeOrderByBillId", "billId", "CG2", "partyId", partyOf(SHIPPER), "title", "其他原因");
	}

	/** The finished order's row under 待评价 in the member's orders. */
	private View remarkRow(String phone, String type) {
		OrderGoodsActivity orders = myOrders(phone, type);
		ListView list = list(orders);
		waitFor("the orders", () -> rows(list) == 2);
		click(orders, R.id.radiobtn_4);
		waitFor("the orders to remark", () -> rows(list) > 0);
		View done = row(list, 0);
		return "交易完成".equals(text(done, R.id.stateTV)) ? done : row(list, 1);
	}

	/** Remarks from the row: stars, the first tag or the words, a picture from the gallery. */
	private void remark(View row, int stars, String words) throws Exception {
		Activity orders = (Activity) row.getContext();
		row.findViewById(R.id.evaluationBtn).performClick();
		RemarkActivity remark = follow(orders);
		((RatingBar) remark.findViewById(R.id.scoreRB)).setRating(stars);
		if (words == null)
			remark.findViewById(R.id.mkhotTV0).performClick();
		else
			((EditText) remark.findViewById(R.id.contentET)).setText(words);
		remark.findViewById(R.id.photoIV).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		File png = new File(app.getCacheDir(), "remark.png");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(remark).receiveResult(shadowOf(remark).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		remark.findViewById(R.id.submitBtn).performClick();
		waitFor("the remark answer", () -> remark.isFinishing() || "你已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in and opens 我的订单 from my centre (the first function; a company chooses its carried orders). */
	private OrderGoodsActivity myOrders(String phone, String type) {
		login(phone, "123456", type);
		MyCenterV2 centre = Robolectric.setupActivity(MyCenterV2.class);
		centre.findViewById(R.id.in0).findViewById(R.id.itemRL).performClick();
		Activity next = follow(centre);
		if (next instanceof OrderTypeActivity) {
			next.findViewById(R.id.cybtn).performClick();
			next = follow(next);
		}
		return (OrderGoodsActivity) next;
	}

	private static RemarkAdapter remarkList(RemarkList_VP a, int page) {
		List<RemarkAdapter> found = new ArrayList<RemarkAdapter>();
		collect(a.getWindow().getDecorView(), found);
		for (RemarkAdapter r : found)
			if (r.getCount() > 0 && (page == 0) == "准时送达".equals(r.getItem(0).getContent()))
				return r;
		return null;
	}

	private static void collect(View v, List<RemarkAdapter> out) {
		if (v instanceof ListView && adapter((ListView) v) instanceof RemarkAdapter)
			out.add((RemarkAdapter) adapter((ListView) v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	private static ListView listOf(Activity a, Adapter ad) {
		List<ListView> all = new ArrayList<ListView>();
		lists(a.getWindow().getDecorView(), all);
		for (ListView lv : all)
			if (adapter(lv) == ad)
				return lv;
		throw new AssertionError("no list shows the adapter");
	}

	private static void lists(View v, List<ListView> out) {
		if (v instanceof ListView)
			out.add((ListView) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				lists(((ViewGroup) v).getChildAt(i), out);
	}

	private static ListView list(OrderGoodsActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.orderList)).getRefreshableView();
	}

	private static Adapter adapter(ListView lv) {
		Adapter ad = lv.getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	private static int rows(ListView lv) {
		Adapter ad = adapter(lv);
		return ad == null ? 0 : ad.getCount();
	}

	private static View row(ListView lv, int i) {
		return adapter(lv).getView(i, null, lv);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The positive button of the dialog the screen has just shown. */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static void click(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString()))
			v.performClick();
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				click(((ViewGroup) v).getChildAt(i), label);
	}

	private static List<String> cells(View row) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++)
			out.add(((TextView) ((ViewGroup) row).getChildAt(i)).getText().toString());
		return out;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String post(String path, String... kv) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		for (int i = 0; i < kv.length; i += 2)
			params.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return HttpUtil.postRequest(Constants.SERVER_PROJECT_URL + path, params);
	}
}
