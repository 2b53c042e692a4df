package com.belnerix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.belnerix.app.util.MD5Util;
import com.belnerix.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the stub server on 127.0.0.1:18080 (the address surefire gives
 * Constants.SERVER_PROJECT_URL) with a fresh store for each test, the bundled database installed
 * as WelcomeActivity installs it on the first run, and helpers to log in, follow a started screen,
 * set the device position and wait for the background threads' answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	protected GlobalApplication app;

	@Before
	public void startServer() throws Exception {
		server = new StubServer();
		// another test run on this machine may hold the port for a while: wait for it
		for (long end = System.currentTimeMillis() + 120000;; sleep(200)) {
			try {
				server.start(18080);
				break;
			} catch (BindException e) {
				if (System.currentTimeMillis() > end)
					throw e;
			}
		}
		app = (GlobalApplication) RuntimeEnvironment.getApplication();
		File db = app.getDatabasePath(app.getSqliteDBname());
		db.getParentFile().mkdirs();
		try (InputStream in = app.getResources().openRawResource(R.raw.velmevex); OutputStream out = new FileOutputStream(db)) {
			in.transferTo(out);
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Stores the account (and a member record of the party type, named 会员+last 4 digits) unless the
	 * phone has one, then logs in through UserLoginActivity: types phone and password, clicks log-in
	 * and waits until the screen closes on the server's "ok".
	 */
	protected UserLoginActivity login(String phone, String password, String partyType) {
		if (server.store().findOne("account", "name", phone) == null) {
			JSONObject party = new JSONObject();
			party.put("partyName", "会员" + phone.substring(phone.length() - 4));
			party.put("partyType", partyType);
			party.put("mobileNumber", phone);
			server.store().insert("party", party);
			JSONObject account = new JSONObject();
			account.put("name", phone);
			account.put("pwd", MD5Util.md5(password));
			account.put("partyId", party.getString("partyId"));
			server.store().insert("account", account);
		}
		UserLoginActivity login = Robolectric.setupActivity(UserLoginActivity.class);
		((EditText) login.findViewById(R.id.login_phone_edt)).setText(phone);
		((EditText) login.findViewById(R.id.login_pwd_edt)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		waitFor("log-in of " + phone, login::isFinishing);
		return login;
	}

	/** The screen the activity started last (taken from its started intents), created and resumed. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null)
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		try {
			Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The device's position (network and GPS provider), as the location stand-ins read it. */
	protected void setLocation(double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setAccuracy(20);
			l.setTime(System.currentTimeMillis());
			l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).simulateLocation(l);
		}
	}

	/**
	 * Runs the main looper, its clock keeping pace with real time (so delayed messages come due),
	 * while the background threads work, until the condition holds; fails after 10 s.
	 */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
			step();
		}
	}

	/** Runs the main looper (as waitFor does) for the given time, e.g. for checks that something does not happen. */
	protected static void idleFor(long millis) {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;)
			step();
	}

	private static void step() {
		sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Stores the account (password 123456) and a member record of the type, named as login names it, unless the phone has one; its partyId. */
	protected String account(String phone, String partyType) {
		if (server.store().findOne("account", "name", phone) == null) {
			JSONObject p = new JSONObject();
			p.put("partyName", "会员" + phone.substring(phone.length() - 4));
			p.put("partyType", partyType);
			p.put("mobileNumber", phone);
			server.store().insert("party", p);
			JSONObject a = new JSONObject();
			a.put("name", phone);
			a.put("pwd", MD5Util.md5("123456"));
			a.put("partyId", p.getString("partyId"));
			server.store().insert("account", a);
		}
		return partyOf(phone);
	}

	/** A circle made by the party (serial numbers from 1001, as the stub gives them); returns its lgId. */
	protected String circle(String owner, String name) {
		JSONObject g = new JSONObject();
		g.put("groupName", name);
		g.put("remark", "");
		g.put("headUrl", "");
		g.put("firstPartyId", owner);
		g.put("createtime", "2024-05-01 08:00:00");
		server.store().insert("logisticsGroup", g);
		g.put("serialNumber", String.valueOf(1000 + g.getIntValue("lgId")));
		join(g.getString("lgId"), owner);
		return g.getString("lgId");
	}

	protected void join(String lgId, String partyId) {
		JSONObject m = new JSONObject();
		m.put("lgId", lgId);
		m.put("partyId", partyId);
		m.put("status", "1");
		server.store().insert("groupMember", m);
	}

	/** The partyId of the phone's account. */
	protected String partyOf(String phone) {
		return server.store().findOne("account", "name", phone).getString("partyId");
	}

	/** The adapter (unwrapped from list headers) of the first list under v that is of the class and has rows. */
	protected static <A> A find(View v, Class<A> cls) {
		if (v instanceof ListView) {
			Adapter ad = ((ListView) v).getAdapter();
			if (ad instanceof HeaderViewListAdapter)
				ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
			if (cls.isInstance(ad) && ad.getCount() > 0)
				return cls.cast(ad);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				A got = find(((ViewGroup) v).getChildAt(i), cls);
				if (got != null)
					return got;
			}
		return null;
	}
}
