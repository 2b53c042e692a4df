package com.belnerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnerix.app.adapter.GoodsManageListAdp;
import com.belnerix.app.adapter.GoodsResourceOfferListAdp;
import com.belnerix.app.adapter.MyBiddingAdp;
import com.belnerix.app.adapter.SearchGoodsCarsAdp;

import java.text.SimpleDateFormat;
import java.util.Date;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods: publishing, my goods and their offers, the search, a listing's detail, giving a price, my offers. */
public class GoodsTest extends AppTestBase {
	private static final String OWNER = "13900000011", CARRIER = "13900000022";

	@Test
	public void publishTwoGoodsBetweenPlacesPickedOnTheWheels() {
		String carrier = account(CARRIER, "5");
		JSONObject car = new JSONObject();
		car.put("carOwnerPartyId", carrier);
		car.put("startAddress", "江苏省苏州市");
		car.put("endAddress", "广东省广州市");
		server.store().insert("carIssue", car);
		login(OWNER, "123456", "6");
		// the first from the home screen's 发布货源: its marker shows the weight
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		home.findViewById(R.id.actionLL1).performClick();
		Intent request = started(PubGoodsActivity.class);
		shadowOf(home).receiveResult(request, Activity.RESULT_OK, publish(request, "江苏省", "南京市", "浙江省", "杭州市", "钢材", true));
		assertEquals("钢材 12吨 ", text(home.getWindow().getDecorView(), R.id.snippet));
		// the second sent to the carrier found by the car search (发送货源)
		GoodsCarsSearchActivity search = Robolectric.setupActivity(GoodsCarsSearchActivity.class);
		choose(search, R.id.fromTV, "江苏省", "苏州市");
		search.findViewById(R.id.searchBtn).performClick();
		waitFor("the car", () -> adapter(search, SearchGoodsCarsAdp.class) != null);
		adapter(search, SearchGoodsCarsAdp.class).getView(0, null, null).findViewById(R.id.sendInfoBtn).performClick();
		publish(started(PubGoodsActivity.class), "江苏省", "苏州市", "广东省", "广州市", "服装", false);

		assertEquals(2, server.store().all("cargoIssue").size());
		JSONObject g = server.store().get("cargoIssue", "1");
		assertEquals("钢材", g.getString("cargoName"));
		assertEquals("江苏省南京市", g.getString("startAddress"));
		assertEquals("浙江省杭州市", g.getString("endAddress"));
		assertEquals(32.06, g.getDoubleValue("startLatitude"), 0.01);
		assertEquals(partyOf(OWNER), g.getString("cargoOwnerPartyId"));
		assertEquals("2", g.getString("cgtId"));
		assertEquals("重货", g.getString("cargoType"));
		JSONObject sent = server.store().get("cargoIssue", "2");
		assertEquals(carrier, sent.getString("partyIds"));
		assertEquals("3", sent.getString("issueReceive"));
	}

	@Test
	public void myGoodsWithdrawOneThenConfirmTheOfferOnTheOther() {
		String carrier = account(CARRIER, "5");
		login(OWNER, "123456", "6");
		listing("木材", "江苏省南京市", "浙江省杭州市");
		listing("钢材", "江苏省南京市", "浙江省杭州市");
		JSONObject offered = listing("服装", "江苏省苏州市", "广东省广州市");
		JSONObject bid = new JSONObject();
		bid.put("cgiId", offered.getString("cgiId"));
		bid.put("carOwnerPartyId", carrier);
		bid.put("cargoOwnerPartyId", partyOf(OWNER));
		bid.put("carId", "7");
		bid.put("carPlateNumber", "苏A12345");
		bid.put("biddingPrice", "2500");
		bid.put("insureFee", "0");
		bid.put("linkTelephone", CARRIER);
		bid.put("biddingDate", now());
		bid.put("isBargain", "0");
		server.store().insert("cargoBidding", bid);

		GoodsTransNeedDeal pending = Robolectric.setupActivity(GoodsTransNeedDeal.class);
		waitFor("pending goods", () -> adapter(pending, GoodsManageListAdp.class) != null);
		assertEquals(1, adapter(pending, GoodsManageListAdp.class).getCount());
		assertEquals("服装", text(adapter(pending, GoodsManageListAdp.class).getView(0, null, null), R.id.nameTV));

		GoodsResourceManageActivity manage = Robolectric.setupActivity(GoodsResourceManageActivity.class);
		waitFor("my goods", () -> adapter(manage, GoodsManageListAdp.class) != null);
		GoodsManageListAdp goods = adapter(manage, GoodsManageListAdp.class);
		assertEquals(3, goods.getCount());
		View lone = goods.getView(1, null, null);
		assertEquals("钢材", text(lone, R.id.nameTV));
		assertEquals("0人报价", text(lone, R.id.biddingCountBtn));
		lone.findViewById(R.id.biddingCountBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_input_sure_ID).performClick();
		waitFor("the withdrawal", () -> goods.getCount() == 2);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().get("cargoIssue", "2"));

		goods.getView(0, null, null).findViewById(R.id.biddingCountBtn).performClick();
		Intent toOffers = started(GoodsResourceOfferActivity.class);
		GoodsResourceOfferActivity offers = Robolectric.buildActivity(GoodsResourceOfferActivity.class, toOffers).setup().get();
		waitFor("the offers", () -> adapter(offers, GoodsResourceOfferListAdp.class) != null);
		View row = adapter(offers, GoodsResourceOfferListAdp.class).getView(0, null, null);
		assertEquals("2500", text(row, R.id.text_offerprice_ID));
		row.findViewById(R.id.sureBtn).performClick();
		Intent toDeal = started(GoodsOfferDialogActivity.class);
		GoodsOfferDialogActivity deal = Robolectric.buildActivity(GoodsOfferDialogActivity.class, toDeal).setup().get();
		type(deal, R.id.receiverNameET, "王五");
		type(deal, R.id.receiverTelET, "1390000");
		type(deal, R.id.reveiverAddrTV, "广州市天河区体育西路1号");
		type(deal, R.id.goDateET, "2030-01-02 08:00");
		type(deal, R.id.feeET, "2400");
		deal.findViewById(R.id.submitBtn).performClick();
		assertEquals("收货人手机号格式错误", ShadowToast.getTextOfLatestToast());
		type(deal, R.id.receiverTelET, "13900000033");
		type(deal, R.id.feeET, ".");
		deal.findViewById(R.id.submitBtn).performClick();
		assertEquals("成交价格大于100万或为空", ShadowToast.getTextOfLatestToast());
		type(deal, R.id.feeET, "2400");
		deal.findViewById(R.id.submitBtn).performClick();
		waitFor("the deal", deal::isFinishing);

		assertEquals("交易单提交成功!", ShadowToast.getTextOfLatestToast());
		JSONObject bill = server.store().all("tradingBill").get(0);
		assertEquals("2400", bill.getString("price"));
		assertEquals(partyOf(OWNER), bill.getString("firstOwnerPartyId"));
		assertEquals(carrier, bill.getString("secondOwnerPartyId"));
		assertEquals("1", offered.getString("isClinch"));
		// back on my goods, which refreshes: only the open listing is left
		shadowOf(offers).receiveResult(toDeal, Activity.RESULT_OK, shadowOf(deal).getResultIntent());
		shadowOf(manage).receiveResult(toOffers, Activity.RESULT_OK, shadowOf(offers).getResultIntent());
		waitFor("the refreshed list", () -> adapter(manage, GoodsManageListAdp.class).getCount() == 1);
		assertEquals("木材", text(adapter(manage, GoodsManageListAdp.class).getView(0, null, null), R.id.nameTV));

		login(CARRIER, "123456", "5");
		MyOfferActivity_V2 mine = Robolectric.setupActivity(MyOfferActivity_V2.class);
		waitFor("my settled offers", () -> adapter(mine, MyBiddingAdp.class) != null);
		View won = adapter(mine, MyBiddingAdp.class).getView(0, null, null);
		assertEquals("竞价成功", text(won, R.id.statusBtn));
		assertEquals("2400.0", text(won, R.id.sureFeeTV));
	}

	@Test
	public void searchBetweenTwoPlacesOpenTheDetailGivePriceThenWithdrawIt() {
		account(OWNER, "6");
		JSONObject g = listing("钢材", "江苏省南京市", "浙江省杭州市");
		listing("服装", "广东省广州市", "浙江省杭州市");
		login(CARRIER, "123456", "5");

		GoodsCarsSearchActivity search = Robolectric.setupActivity(GoodsCarsSearchActivity.class);
		waitFor("the first search, from the current place", () -> search.findViewById(R.id.loadingHeaderRL).getVisibility() == View.GONE);
		choose(search, R.id.fromTV, "江苏省", "南京市");
		choose(search, R.id.toTV, "浙江省", "杭州市");
		assertEquals("江苏省南京市", text(search.getWindow().getDecorView(), R.id.fromTV));
		search.findViewById(R.id.searchBtn).performClick();
		waitFor("the search", () -> adapter(search, SearchGoodsCarsAdp.class) != null
				&& adapter(search, SearchGoodsCarsAdp.class).getCount() == 1);
		View found = adapter(search, SearchGoodsCarsAdp.class).getView(0, null, null);
		assertEquals("钢材", text(found, R.id.row2TV1));
		found.findViewById(R.id.biddingBtn).performClick();
		waitFor("the contact push", () -> "通知对方成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(partyOf(OWNER), server.store().all("linkManPush").get(0).getString("toPartyId"));

		// its detail, as the home map's goods marker opens it
		GivePriceActivity price = Robolectric.buildActivity(GivePriceActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GivePriceActivity.class).putExtra("infoType", 0).putExtra("infoID", g.getString("cgiId"))).setup().get();
		waitFor("the listing", () -> text(price.getWindow().getDecorView(), R.id.fromToCityTV).contains("-->"));
		assertEquals("江苏省南京市-->浙江省杭州市", text(price.getWindow().getDecorView(), R.id.fromToCityTV));
		price.findViewById(R.id.goodsDetailBtn).performClick();
		GoodsTransDetail detail = next(price, GoodsTransDetail.class);
		waitFor("the distance", () -> text(detail.getWindow().getDecorView(), R.id.disTV).endsWith("公里"));
		assertEquals("236.9公里", text(detail.getWindow().getDecorView(), R.id.disTV));

		type(price, R.id.feeET, "3000");
		price.findViewById(R.id.carTV).performClick();
		shadowOf(price).receiveResult(started(UserCarsInfo2.class), Activity.RESULT_OK,
				new Intent().putExtra("carIDs", "7").putExtra("carNos", "苏A12345"));
		price.findViewById(R.id.submitBtn).performClick();
		waitFor("the price", price::isFinishing);
		assertEquals("恭喜，竞价已提交，等货主确认中", ShadowToast.getTextOfLatestToast());
		JSONObject bid = server.store().all("cargoBidding").get(0);
		assertEquals("3000", bid.getString("biddingPrice"));
		assertEquals("苏A12345", bid.getString("carPlateNumber"));

		MyOfferActivity_V2 mine = Robolectric.setupActivity(MyOfferActivity_V2.class);
		waitFor("my open offers", () -> adapter(mine, MyBiddingAdp.class) != null);
		adapter(mine, MyBiddingAdp.class).getView(0, null, null).findViewById(R.id.deleteBtn).performClick();
		waitFor("the withdrawn offer", () -> "退出竞价成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("4", bid.getString("isBargain"));
	}

	@Test
	public void aSecondPriceOnTheSameGoodsIsRefused() {
		account(OWNER, "6");
		JSONObject g = listing("钢材", "江苏省南京市", "浙江省杭州市");
		login(CARRIER, "123456", "5");
		JSONObject bid = new JSONObject();
		bid.put("cgiId", g.getString("cgiId"));
		bid.put("carOwnerPartyId", partyOf(CARRIER));
		bid.put("isBargain", "0");
		server.store().insert("cargoBidding", bid);

		GivePriceActivity price = Robolectric.buildActivity(GivePriceActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GivePriceActivity.class).putExtra("infoType", 0).putExtra("infoID", g.getString("cgiId"))).setup().get();
		waitFor("the listing", () -> "您已报过价，不要重复报价！".equals(ShadowToast.getTextOfLatestToast()));
		type(price, R.id.feeET, "2800");
		price.findViewById(R.id.carTV).performClick();
		shadowOf(price).receiveResult(started(UserCarsInfo2.class), Activity.RESULT_OK,
				new Intent().putExtra("carIDs", "8").putExtra("carNos", "苏B54321"));
		price.findViewById(R.id.submitBtn).performClick();
		waitFor("the refusal", () -> "您已经对报价过了，不能再报！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store().all("cargoBidding").size());
	}

	@Test
	public void aCommonAddressIsChosenDownToTheDistrict() {
		SettingComAddr addr = Robolectric.setupActivity(SettingComAddr.class);
		choose(addr, R.id.modFromBtn, "江苏省", "南京市", "玄武区");
		assertEquals("江苏省南京市玄武区", text(addr.getWindow().getDecorView(), R.id.fromTV));
	}

	/**
	 * Publishes through both steps on the screen that request opens, the places chosen on
	 * ProvinceCityAreaActivity's wheels, and goes back: the result the screen hands its caller.
	 */
	private Intent publish(Intent request, String fromProvince, String fromCity, String toProvince, String toCity, String name,
			boolean tryEmpty) {
		PubGoodsActivity pub = Robolectric.buildActivity(PubGoodsActivity.class, request).setup().get();
		if (tryEmpty) {
			while (shadowOf(pub).getNextStartedActivity() != null)
				;
			pub.findViewById(R.id.submitBtn).performClick();
			assertEquals("目的地不能为空", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(pub).getNextStartedActivity());
		}
		pick(pub, R.id.fromTV, fromProvince, fromCity);
		pick(pub, R.id.toTV, toProvince, toCity);
		if (tryEmpty) {
			pub.findViewById(R.id.goodsTypeTV).performClick();
			Intent toTypes = started(SelectLVActivity.class);
			SelectLVActivity types = Robolectric.buildActivity(SelectLVActivity.class, toTypes).setup().get();
			itemClick((ListView) types.findViewById(R.id.leftLV), "重货");
			types.findViewById(R.id.saveBtn).performClick();
			shadowOf(pub).receiveResult(toTypes, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		} else {
			Adapter remembered = ((AutoCompleteTextView) pub.findViewById(R.id.goodsNameET)).getAdapter();
			assertEquals("钢材", remembered.getItem(0));
		}
		type(pub, R.id.goodsNameET, name);
		type(pub, R.id.weightET, "12");
		pub.findViewById(R.id.submitBtn).performClick();
		Intent toStep2 = started(PubGoodsStep2.class);
		PubGoodsStep2 step2 = Robolectric.buildActivity(PubGoodsStep2.class, toStep2).setup().get();
		waitFor("the parent park answer", () -> step2.findViewById(R.id.visLL0).getVisibility() == View.GONE);
		step2.findViewById(R.id.submitBtn2).performClick();
		waitFor("the published listing", () -> step2.findViewById(R.id.pushRetLL).getVisibility() == View.VISIBLE);
		step2.findViewById(R.id.backBtn).performClick();
		shadowOf(pub).receiveResult(toStep2, Activity.RESULT_OK, shadowOf(step2).getResultIntent());
		return shadowOf(pub).getResultIntent();
	}

	private void pick(Activity from, int viewId, String province, String city) {
		from.findViewById(viewId).performClick();
		Intent request = started(ProvinceCityAreaActivity.class);
		ProvinceCityAreaActivity wheels = Robolectric.buildActivity(ProvinceCityAreaActivity.class, request).setup().get();
		WheelView provinceWheel = (WheelView) wheels.findViewById(R.id.provinceWheel);
		waitFor("the provinces", () -> provinceWheel.getChildCount() > 0);
		turnTo(provinceWheel, province);
		turnTo((WheelView) wheels.findViewById(R.id.cityWheel), city);
		click(wheels.getWindow().getDecorView(), "确定");
		shadowOf(from).receiveResult(request, Activity.RESULT_OK, shadowOf(wheels).getResultIntent());
		shadowOf(from.getMainLooper()).idle();
	}

	private static void turnTo(WheelView wheel, String name) {
		for (int i = 0; i < 50 && !name.equals(current(wheel)); i++)
			wheel.setCurrentItem(i);
		assertEquals(name, current(wheel));
	}

	private static String current(WheelView wheel) {
		for (int i = 0; i < wheel.getChildCount(); i++)
			if (wheel.getChildAt(i).getAlpha() == 1f)
				return text(wheel.getChildAt(i), R.id.cityNameTv);
		return null;
	}

	/** Chooses province, city (and district) on the PopCity that the view opens. */
	private void choose(Activity a, int viewId, String... places) {
		a.findViewById(viewId).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		int[] lists = { R.id.leftLV, R.id.rightLV, R.id.midLV };
		for (int i = 0; i < places.length; i++)
			itemClick((ListView) pop.findViewById(lists[i]), places[i]);
		pop.findViewById(R.id.sureBtn).performClick();
	}

	private static void itemClick(ListView lv, String item) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (item.equals(lv.getAdapter().getItem(i).toString())) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				return;
			}
		throw new AssertionError(item + " not listed");
	}

	/** Starts the screen that from has just asked for. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	/** The latest request to start cls (earlier requests for other screens are passed over). */
	private static Intent started(Class<?> cls) {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			if (cls.getName().equals(i.getComponent().getClassName()))
				return i;
		throw new AssertionError(cls.getSimpleName() + " was not started");
	}

	/** The adapter of the screen's list (a pager's page included) that is of the class and has rows. */
	private static <A> A adapter(Activity a, Class<A> cls) {
		return find(a.getWindow().getDecorView(), cls);
	}

	private static void click(View v, String label) {
		if (v instanceof Button && label.equals(((Button) v).getText().toString())) {
			v.performClick();
			return;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				click(((ViewGroup) v).getChildAt(i), label);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** An open goods listing of OWNER, as the publishing endpoint stores it. */
	private JSONObject listing(String name, String from, String to) {
		JSONObject g = new JSONObject();
		g.put("cargoName", name);
		g.put("weight", "12");
		g.put("volume", "");
		g.put("startAddress", from);
		g.put("endAddress", to);
		g.put("startLatitude", "32.060255");
		g.put("startLongitude", "118.796877");
		g.put("endLatitude", "30.274084");
		g.put("endLongitude", "120.15507");
		g.put("startTime", "");
		g.put("cargoOwnerPartyId", partyOf(OWNER));
		g.put("createTime", now());
		g.put("validStartDate", now());
		g.put("validEndDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 5 * 86400000L)));
		g.put("isClinch", "0");
		return server.store().insert("cargoIssue", g);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
