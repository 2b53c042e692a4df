package com.belnerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnerix.app.util.MD5Util;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Accounts and members: log in, register, reset the password, member details, sub-accounts, exchange code, referee. */
public class UserAccountsTest extends AppTestBase {

	@Test
	public void logInRefusesAnEmptyPhoneAndAWrongPassword() throws Exception {
		account("13800000003", "abc123", "");
		UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
		click(login, "登录");
		assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_phone_edt, "13800000003");
		type(login, R.id.login_pwd_edt, "abc124");
		click(login, "登录");
		waitForToast("登录失败!密码错误或账号不存在!");
		assertNull(app.getUserParty());
		type(login, R.id.login_pwd_edt, "abc123");
		click(login, "登录");
		waitFor("login to close", login::isFinishing);
		assertEquals("13800000003", app.getUserPhoneNum());
		// no member record yet: on to the member details
		assertEquals(UserInfoInputActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerTwoAccountsRefusingAWrongCodeAndAUsedPhone() throws Exception {
		UserRegActivity reg = askCode("13800000001", "发送验证码成功,注意查收!");
		String code = server.store().findOne("smsCode", "name", "13800000001").getString("code");
		type(reg, R.id.reg_pwd_edt, "abc123");
		type(reg, R.id.reg_code_edt, code + "9");
		click(reg, "我已阅读并同意");
		click(reg, "注册");
		waitForToast("注册失败!请稍后再试!");
		type(reg, R.id.reg_code_edt, code);
		click(reg, "注册");
		waitFor("reg to close", reg::isFinishing);
		assertEquals(MD5Util.md5("abc123"), server.store().findOne("account", "name", "13800000001").getString("pwd"));

		UserRegActivity reg2 = askCode("13800000002", "发送验证码成功,注意查收!");
		type(reg2, R.id.reg_pwd_edt, "xyz789");
		type(reg2, R.id.reg_code_edt, server.store().findOne("smsCode", "name", "13800000002").getString("code"));
		click(reg2, "我已阅读并同意");
		click(reg2, "注册");
		waitFor("reg2 to close", reg2::isFinishing);
		assertEquals(2, server.store().all("account").size());

		askCode("13800000001", "手机号已注册!");
	}

	@Test
	public void resetThePasswordAndLogInWithTheNewOne() throws Exception {
		account("13800000006", "abc123", "");
		UserResetPwdActivity reset = Robolectric.setupActivity(UserResetPwdActivity.class);
		type(reset, R.id.reset_phonenum_edt, "13800000006");
		click(reset, "发送验证码");
		waitFor("the reset code", () -> server.store().findOne("smsCode", "name", "13800000006") != null);
		type(reset, R.id.reset_code_edt, server.store().findOne("smsCode", "name", "13800000006").getString("code"));
		type(reset, R.id.reset_pwd_edt, "newpwd1");
		click(reset, "提交");
		waitFor("reset to close", reset::isFinishing);
		assertEquals("密码设置成功!", ShadowToast.getTextOfLatestToast());
		login("13800000006", "newpwd1", "6");
		assertEquals("13800000006", app.getUserPhoneNum());
	}

	@Test
	public void enterMemberDetailsInThreeStepsAndSeeThem() throws Exception {
		account("13800000004", "abc123", "");
		UserLoginActivity login = login("13800000004", "abc123", "6");
		UserInfoInputActivity input = follow(login);
		click(input, "下一步");
		assertEquals(View.VISIBLE, input.findViewById(R.id.layout_goods_owners).getVisibility());
		assertEquals("13800000004", text(input, R.id.goods_user_phone_edt));
		type(input, R.id.goods_username_edt, "张三");
		type(input, R.id.goods_user_company_edt, "顺达物流");
		type(input, R.id.goods_user_idcard_edt, "11010519491231002X");
		type(input, R.id.goods_user_address_edt, "南京市鼓楼区");
		click(input, "提交基本信息");
		waitFor("input to close", input::isFinishing);
		JSONObject party = server.store().findOne("party", "ownerName", "张三");
		assertEquals(party.getString("partyId"), server.store().findOne("account", "name", "13800000004").getString("partyId"));

		UserInfoShowActivity show = follow(input);
		waitFor("name 张三 shown", () -> "张三".equals(text(show, R.id.goods_ownerName_tv)));
		assertEquals("个人货主", text(show, R.id.user_type_tv));
		assertEquals("顺达物流", text(show, R.id.goods_company_tv));
		assertEquals("11010519491231002X", text(show, R.id.goods_idcard_tv));
		assertEquals("13800000004", text(show, R.id.goods_account_tv));
		assertEquals("张三", text(Robolectric.setupActivity(MyCenterV2.class), R.id.party_name_tv));
	}

	@Test
	public void passTheIdCardCheckAndSeeItOnTheDetails() throws Exception {
		JSONObject party = new JSONObject();
		party.put("partyType", "5");
		party.put("partyName", "赵六");
		party.put("personID", "11010519491231002X");
		server.store().insert("party", party);
		account("13800000007", "abc123", party.getString("partyId"));
		login("13800000007", "abc123", "5");
		ActivityController<UserInfoShowActivity> c = Robolectric.buildActivity(UserInfoShowActivity.class).setup();
		assertEquals("未通过认证", text(c.get(), R.id.user_idcard_tv));
		c.get().findViewById(R.id.user_idcard_layout).performClick();
		UserIdcardAttestationActivity check = follow(c.get());
		type(check, R.id.login_phone_edt, "赵六");
		type(check, R.id.login_pwd_edt, "11010519491231002X");
		click(check, "个人认证");
		waitFor("the check to pass", check::isFinishing);
		c.pause().stop().restart().start().resume();
		assertEquals("已通过认证", text(c.get(), R.id.user_idcard_tv));
	}

	@Test
	public void editAMemberDetail() throws Exception {
		JSONObject party = new JSONObject();
		party.put("partyType", "6");
		party.put("ownerName", "李四");
		party.put("ownerTel", "13800000005");
		party.put("headUrl", "");
		server.store().insert("party", party);
		account("13800000005", "abc123", party.getString("partyId"));
		login("13800000005", "abc123", "6");
		ActivityController<UserInfoShowActivity> c = Robolectric.buildActivity(UserInfoShowActivity.class).setup();
		UserInfoShowActivity show = c.get();
		waitFor("name 李四 shown", () -> "李四".equals(text(show, R.id.goods_ownerName_tv)));
		show.findViewById(R.id.goods_ownerName_tv).performClick();
		UserInfoResetActivity edit = follow(show);
		assertEquals("李四", text(edit, R.id.field_value_edt));
		type(edit, R.id.field_value_edt, "李四海");
		click(edit, "保存");
		waitFor("edit to close", edit::isFinishing);
		assertEquals("李四海", party.getString("ownerName"));
		c.pause().stop().restart().start().resume();
		waitFor("name 李四海 shown", () -> "李四海".equals(text(show, R.id.goods_ownerName_tv)));
	}

	@Test
	public void addTwoSubAccountsAndDeleteOne() throws Exception {
		login("13800000007", "abc123", "2");
		ActivityController<UserAccountManageActivity> c = Robolectric.buildActivity(UserAccountManageActivity.class).setup();
		UserAccountManageActivity manage = c.get();
		waitForToast("亲，您没子账号，赶紧建一个吧");
		for (String sub : new String[] { "13800000017", "13800000027" }) {
			click(manage, "新增子账号");
			UserAccountAddActivity add = follow(manage);
			type(add, R.id.sub_phone_edt, sub);
			type(add, R.id.sub_pwd_edt, "sub123");
			click(add, "提交");
			waitFor("add to close", add::isFinishing);
			assertEquals("分配成功", ShadowToast.getTextOfLatestToast());
		}
		click(manage, "新增子账号");
		UserAccountAddActivity again = follow(manage);
		type(again, R.id.sub_phone_edt, "13800000017");
		type(again, R.id.sub_pwd_edt, "sub123");
		click(again, "提交");
		waitForToast("手机号被他人使用,分配失败");
		c.pause().resume();
		ListView list = (ListView) manage.findViewById(R.id.account_listview);
		waitFor("two sub-accounts", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		swipe(list, list.getChildAt(0));
		waitFor("one sub-account left", () -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000027", list.getAdapter().getItem(0));
		assertNull(server.store().findOne("account", "name", "13800000017"));
		assertNotNull(server.store().findOne("account", "name", "13800000027").get("parentPartyId"));
	}

	@Test
	public void enterAnExchangeCode() throws Exception {
		login("13800000008", "abc123", "6");
		ExchangeCodeActivity ex = Robolectric.setupActivity(ExchangeCodeActivity.class);
		type(ex, R.id.exchangeCodeEdt, "WL");
		click(ex, "提交");
		assertEquals("请输入正确的物流交换代码", ShadowToast.getTextOfLatestToast());
		type(ex, R.id.exchangeCodeEdt, "WLJH2024");
		click(ex, "提交");
		waitFor("ex to close", ex::isFinishing);
		Object partyId = server.store().findOne("account", "name", "13800000008").get("partyId");
		assertEquals("WLJH2024", server.store().get("party", partyId).getString("exchangeCode"));
	}

	@Test
	public void pickARefereeFromTheStaffList() throws Exception {
		login("13800000009", "abc123", "6");
		UserInfoInputActivity input = Robolectric.setupActivity(UserInfoInputActivity.class);
		click(input, "下一步");
		click(input, "选择推荐人");
		Intent pick = shadowOf(input).getNextStartedActivityForResult().intent;
		RefereeActivity referee = Robolectric.buildActivity(RefereeActivity.class, pick).setup().get();
		ListView list = (ListView) referee.findViewById(R.id.refereeList);
		waitFor("three referees", () -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("李秀英", text(row, R.id.nameTv));
		row.findViewById(R.id.ckeckbox).performClick();
		click(referee, "确定");
		assertEquals(100, shadowOf(referee).getResultCode());
		shadowOf(input).receiveResult(pick, shadowOf(referee).getResultCode(), shadowOf(referee).getResultIntent());
		assertEquals("A1002", text(input, R.id.recNumET));
	}

	private UserRegActivity askCode(String phone, String toast) throws Exception {
		UserRegActivity reg = Robolectric.setupActivity(UserRegActivity.class);
		type(reg, R.id.reg_phonenum_edt, phone);
		ShadowToast.reset();
		click(reg, "短信验证码");
		waitFor("an answer", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		return reg;
	}

	private static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void account(String phone, String pwd, String partyId) {
		JSONObject a = new JSONObject();
		a.put("name", phone);
		a.put("pwd", MD5Util.md5(pwd));
		a.put("partyId", partyId);
		server.store().insert("account", a);
	}

	/** A sideways drag over most of the row's width, then the row's slide-out animation. */
	private static void swipe(ListView list, View row) {
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, list.getWidth() * 0.4f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, list.getWidth() * 0.8f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, list.getWidth() * 0.8f, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks the shown view whose text is the given word (the buttons the layouts wire by android:onClick). */
	private static void click(Activity a, String word) {
		View v = find(a.getWindow().getDecorView(), word);
		assertNotNull("no view showing " + word, v);
		v.performClick();
	}

	private static View find(View v, String word) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		if (v instanceof TextView && word.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), word);
				if (found != null)
					return found;
			}
		return null;
	}
}
