package com.belnerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Special lines: publishing, my lines, the list of all lines, a line's detail, pushing goods to a line. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SpecialLinesTest extends AppTestBase {

	@Test
	public void publishTwoLinesSeeThemInTheListTheirDetailAndMyLinesThenWithdrawOne() throws Exception {
		login("13900000021", "123456", "2");
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		home.showList(null);
		SpecialLineListActivity list = follow(home);
		waitFor("the empty list", () -> "暂无查询到专线信息".equals(ShadowToast.getTextOfLatestToast()));

		list.findViewById(R.id.specialPubBun).performClick();
		SpecialPubActivity pub = follow(list);
		route(pub, "江苏省", "南京市", "浙江省", "杭州市");
		pub.findViewById(R.id.submitBtn).performClick();
		assertEquals("请输入发货点联系人", ShadowToast.getTextOfLatestToast());
		pub.findViewById(R.id.specialHeadImg).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
		answer(pub, new Intent().setData(Uri.fromFile(png(new File(app.getCacheDir(), "line.png")))));
		Intent crop = shadowOf(pub).getNextStartedActivityForResult().intent;
		png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(pub).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitFor("the picture uploaded", () -> pub.findViewById(R.id.specialHeadImg).getVisibility() == View.VISIBLE);
		((Spinner) pub.findViewById(R.id.departFrequencySp)).setSelection(2); // 每周
		fill(pub, "王经理", "13900000021", "李经理", "13900000022");
		waitFor("the first line", pub::isFinishing);

		list.findViewById(R.id.specialPubBun).performClick();
		SpecialPubActivity pub2 = follow(list);
		route(pub2, "江苏省", "苏州市", "上海市", "上海市");
		pub2.findViewById(R.id.isGoBackNoRbt).performClick();
		fill(pub2, "赵师傅", "13900000023", "钱师傅", "13900000024");
		waitFor("the second line", pub2::isFinishing);
		JSONObject first = server.store().all("specialLine").get(0);
		assertTrue(first.getString("specialPicUrls").startsWith("/upload/pic/"));
		assertEquals("", server.store().all("specialLine").get(1).getString("specialPicUrls"));

		// both in the list of all lines, newest first, the first with its picture
		SpecialLineListActivity all = Robolectric.setupActivity(SpecialLineListActivity.class);
		ListView lv = ((PullToRefreshListView) all.findViewById(R.id.specialListView)).getRefreshableView();
		waitFor("both lines", () -> rows(lv) == 2);
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv);
		assertEquals("江苏省南京市", text(row, R.id.startAddressTv));
		assertEquals("会员0021", text(row, R.id.partyNameTv));
		assertEquals(Constants.SERVER_PROJECT_URL + first.getString("specialPicUrls"), row.findViewById(R.id.specialHeadImg).getTag());

		// the detail, then the party's other line from it
		lv.performItemClick(row, lv.getHeaderViewsCount() + 1, 0);
		SpecialInfoActivity info = follow(all);
		assertEquals("江苏省南京市--浙江省杭州市", text(info.getWindow().getDecorView(), R.id.titleTV));
		assertEquals("每周", text(info.getWindow().getDecorView(), R.id.departFrequencyTv));
		assertEquals("13900000022", text(info.getWindow().getDecorView(), R.id.endLinkTelTv));
		info.selectMoreSLLineByCondition(null);
		LinearLayout others = (LinearLayout) info.findViewById(R.id.otherLinesLayout);
		waitFor("the other line", () -> others.getChildCount() == 1);
		others.getChildAt(0).performClick();
		SpecialInfoActivity other = follow(info);
		waitFor("the other line's detail", () -> "13900000023".equals(text(other.getWindow().getDecorView(), R.id.startLinkTelTv)));
		assertEquals("江苏省苏州市--上海市上海市", text(other.getWindow().getDecorView(), R.id.titleTV));

		// my lines, from my centre's resource library; withdraw one
		MyCenterV2 centre = Robolectric.setupActivity(MyCenterV2.class);
		centre.findViewById(R.id.in1).findViewById(R.id.itemRL).performClick(); // 我的资源库
		RecordHistory records = follow(centre);
		records.findViewById(R.id.in4).findViewById(R.id.itemRL).performClick(); // 线路管理
		SpecialLinesManageActivity mine = follow(records);
		ListView lines = (ListView) mine.findViewById(R.id.linesListView);
		waitFor("my two lines", () -> lines.getAdapter().getCount() == 2);
		View line = lines.getAdapter().getView(1, null, lines);
		assertEquals("江苏省苏州市-->上海市上海市", text(line, R.id.addressTv));
		line.findViewById(R.id.delButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("one line left", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && lines.getAdapter().getCount() == 1);
		assertEquals(1, server.store().all("specialLine").size());
	}

	@Test
	public void pushAGoodsListingToALineAndItIsNotOfferedAgain() throws Exception {
		login("13900000021", "123456", "2");
		line(app.getPartyId(), "江苏省南京市", "浙江省杭州市", "1");
		login("13900000031", "123456", "6");
		goods("水泥", "江苏省南京市", "浙江省杭州市");
		goods("钢材", "浙江省杭州市", "江苏省南京市"); // the way back of a return line
		goods("木材", "江苏省苏州市", "浙江省杭州市");

		SpecialLineListActivity all = Robolectric.setupActivity(SpecialLineListActivity.class);
		ListView lv = ((PullToRefreshListView) all.findViewById(R.id.specialListView)).getRefreshableView();
		waitFor("the line", () -> rows(lv) == 1);
		lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.sendGoondBtn).performClick();
		Intent toSend = shadowOf(all).peekNextStartedActivity();
		SpecialSendGoodActivity send = follow(all);
		ListView goods = ((PullToRefreshListView) send.findViewById(R.id.goodsListView)).getRefreshableView();
		waitFor("my goods on the route", () -> rows(goods) == 2);
		send.submitSendGood(null);
		assertEquals("请选择要推送的货源!", ShadowToast.getTextOfLatestToast());
		View first = goods.getAdapter().getView(goods.getHeaderViewsCount(), null, goods);
		assertEquals("钢材", text(first, R.id.cargoNameTv));
		goods.performItemClick(first, goods.getHeaderViewsCount(), 0);
		send.submitSendGood(null);
		waitFor("the push", send::isFinishing);
		assertEquals("推送成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store().all("specialLinePush").size());

		SpecialSendGoodActivity again = Robolectric.buildActivity(SpecialSendGoodActivity.class, toSend).setup().get();
		ListView left = ((PullToRefreshListView) again.findViewById(R.id.goodsListView)).getRefreshableView();
		waitFor("the goods not pushed yet", () -> rows(left) == 1);
		assertEquals("水泥", text(left.getAdapter().getView(left.getHeaderViewsCount(), null, left), R.id.cargoNameTv));

		// or publish new goods for the line: the goods form starts on the line's route
		again.pubGood(null);
		PubGoodsActivity goodsForm = Robolectric.buildActivity(PubGoodsActivity.class, shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("江苏省南京市", text(goodsForm.getWindow().getDecorView(), R.id.fromTV));
		((EditText) goodsForm.findViewById(R.id.goodsNameET)).setText("玻璃");
		((EditText) goodsForm.findViewById(R.id.weightET)).setText("8");
		goodsForm.findViewById(R.id.geoIV1).performClick();
		answer(goodsForm, place("江苏省", "南京市", 32.05, 118.78));
		goodsForm.findViewById(R.id.geoIV2).performClick();
		answer(goodsForm, place("浙江省", "杭州市", 30.27, 120.15));
		goodsForm.findViewById(R.id.submitSpecialBtn).performClick();
		waitFor("the goods for the line", goodsForm::isFinishing);
		Intent done;
		do
			done = shadowOf(goodsForm).getNextStartedActivity();
		while (!PubSpecialGoodSuccessActivity.class.getName().equals(done.getComponent().getClassName()));
		Robolectric.buildActivity(PubSpecialGoodSuccessActivity.class, done).setup();
		assertEquals("玻璃", server.store().all("cargoIssue").get(3).getString("cargoName"));
		SpecialSendGoodActivity last = Robolectric.buildActivity(SpecialSendGoodActivity.class, toSend).setup().get();
		ListView still = ((PullToRefreshListView) last.findViewById(R.id.goodsListView)).getRefreshableView();
		waitFor("the goods for the line not offered to it", () -> rows(still) == 1);
	}

	private static Intent place(String province, String city, double lat, double lng) {
		return new Intent().putExtra("provinceName", province).putExtra("cityName", city).putExtra("countyName", "")
				.putExtra("streetName", "").putExtra("latitude", lat).putExtra("longitude", lng);
	}

	@Test
	public void theListFiltersByStartPlaceAndApproval() throws Exception {
		login("13900000021", "123456", "2");
		line(app.getPartyId(), "江苏省南京市", "浙江省杭州市", "1");
		line(app.getPartyId(), "江苏省苏州市", "浙江省杭州市", "1");
		login("13900000022", "123456", "2");
		server.store().get("party", app.getPartyId()).put("isLoginkAttestation", "1");
		line(app.getPartyId(), "江苏省南京市", "上海市上海市", "0");

		SpecialLineListActivity all = Robolectric.setupActivity(SpecialLineListActivity.class);
		ListView lv = ((PullToRefreshListView) all.findViewById(R.id.specialListView)).getRefreshableView();
		waitFor("all lines", () -> rows(lv) == 3);
		all.findViewById(R.id.startAddressBtn).performClick();
		answer(all, new Intent().putExtra("provinceName", "江苏省").putExtra("cityName", "南京市"));
		waitFor("the lines from Nanjing", () -> rows(lv) == 2);
		// 已认证; setSelection(int) would also call the listener at once under Robolectric: two overlapping requests
		((Spinner) all.findViewById(R.id.isApproveSpn)).setSelection(2, false);
		waitFor("the verified one", () -> rows(lv) == 1);
		assertEquals("上海市上海市", text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.endAddressTv));
	}

	/** Picks both places on the publishing screen as the province picker answers. */
	private static void route(SpecialPubActivity pub, String fromProvince, String fromCity, String toProvince, String toCity) {
		pub.findViewById(R.id.startAddressEdt).performClick();
		answer(pub, new Intent().putExtra("provinceName", fromProvince).putExtra("cityName", fromCity).putExtra("area", "").putExtra("lat", 32.05).putExtra("lon", 118.78));
		pub.findViewById(R.id.endAddressEdt).performClick();
		answer(pub, new Intent().putExtra("provinceName", toProvince).putExtra("cityName", toCity).putExtra("area", "").putExtra("lat", 30.27).putExtra("lon", 120.15));
	}

	/** Types both contacts and submits. */
	private static void fill(SpecialPubActivity pub, String fromMan, String fromTel, String toMan, String toTel) {
		((EditText) pub.findViewById(R.id.startLinkManEdt)).setText(fromMan);
		((EditText) pub.findViewById(R.id.startLinkTelEdt)).setText(fromTel);
		((EditText) pub.findViewById(R.id.endLinkManEdt)).setText(toMan);
		((EditText) pub.findViewById(R.id.endLinkTelEdt)).setText(toTel);
		((EditText) pub.findViewById(R.id.weightUnitPriceEdt)).setText("200");
		pub.findViewById(R.id.submitBtn).performClick();
	}

	/** A line of the party as SpecialApi stores a published one. */
	private void line(String partyId, String from, String to, String isGoBack) {
		JSONObject l = new JSONObject();
		l.put("partyId", partyId);
		for (String[] kv : new String[][] { { "startAddress", from }, { "endAddress", to }, { "isGoBack", isGoBack }, { "departFrequency", "0" },
				{ "pickGoodsScope", "1" }, { "supplyInsure", "1" }, { "startLinkMan", "王经理" }, { "startLinkTel", "13900000021" },
				{ "specialPicUrls", "" }, { "status", "1" }, { "isClinch", "0" } })
			l.put(kv[0], kv[1]);
		server.store().insert("specialLine", l);
	}

	/** An open goods listing of the logged-in party. */
	private void goods(String name, String from, String to) {
		JSONObject g = new JSONObject();
		g.put("cargoName", name);
		g.put("cargoType", "建材");
		g.put("weight", "10");
		g.put("startAddress", from);
		g.put("endAddress", to);
		g.put("cargoOwnerPartyId", app.getPartyId());
		g.put("isClinch", "0");
		server.store().insert("cargoIssue", g);
	}

	private static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static void answer(Activity a, Intent data) {
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
	}

	private static File png(File f) throws Exception {
		f.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
