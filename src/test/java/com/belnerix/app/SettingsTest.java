package com.belnerix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belnerix.app.service.UpdateService;
import com.belnerix.stub.SettingsApi;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

	/** The view under root showing exactly this text. */
	private static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	@Test
	public void settingsFindsTheNewerVersionAndDownloadsIt() throws Exception {
		byte[] pkg = new byte[5000];
		for (int i = 0; i < pkg.length; i++)
			pkg[i] = (byte) i;
		SettingsApi.publishVersion(server.store(), "2", "1.1", "新增专线发布", pkg);
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		setting.findViewById(R.id.setTV3).performClick();
		waitFor("the update dialog", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新增专线发布", ((TextView) dialog.getWindow().findViewById(R.id.update_content)).getText().toString());
		dialog.getWindow().findViewById(R.id.button_input_sure_ID).performClick();

		Intent download = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		File apk = new File(Environment.getExternalStorageDirectory() + "/acme", "acme_app.apk");
		// Under Robolectric the progress thread's SystemClock.sleep(1000) returns at once, so it
		// posts without pause: the main looper runs only once the package is in.
		for (int i = 0; i < 500 && apk.length() < pkg.length; i++)
			Thread.sleep(20);
		waitFor("the download", () -> shadowOf(service.get()).isStoppedBySelf());
		assertArrayEquals(pkg, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void settingsSaysSoWhenThereIsNoNewerVersion() {
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		setting.findViewById(R.id.setTV3).performClick();
		waitFor("the answer", () -> "已经是最新版".equals(ShadowToast.getTextOfLatestToast()));
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog(); // only the closed "checking" dialog
		assertTrue(last instanceof ProgressDialog && !last.isShowing());
	}

	@Test
	public void feedbackIsRefusedEmptyThenSentAndKept() {
		login("13800000005", "abc123", "5");
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		setting.findViewById(R.id.setTV5).performClick();
		SettingSuggActivity sugg = follow(setting);
		sugg.findViewById(R.id.submitBtn).performClick();
		assertEquals("意见反馈不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) sugg.findViewById(R.id.suggET)).setText("希望增加冷链专线");
		((EditText) sugg.findViewById(R.id.sugg_linkTel)).setText("13800000005");
		sugg.findViewById(R.id.submitBtn).performClick();
		waitFor("the answer", () -> "意见已提交，谢谢!".equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> kept = server.store().all("feedback");
		assertEquals(1, kept.size());
		assertEquals("希望增加冷链专线", kept.get(0).getString("content"));
		assertEquals("13800000005", kept.get(0).getString("linkTel"));
		assertEquals(app.getPartyId(), kept.get(0).getString("partyId"));
	}

	@Test
	public void shareSendsTheShortUrlAndShowsTheQrPicture() throws Exception {
		login("13800000005", "abc123", "5");
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		withText(setting.getWindow().getDecorView(), "发送下载地址").performClick();
		Intent chooser = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("下载地址" + Constants.APP_SHORT_URL));

		setting.findViewById(R.id.setTV4).performClick();
		ShareappActivity share = follow(setting);
		assertEquals(Constants.APP_SHORT_URL, ((TextView) share.findViewById(R.id.urlTV)).getText().toString());
		share.findViewById(R.id.wayid1).performClick();
		ShowBigimgActivity big = follow(share);
		ImageView code = (ImageView) big.findViewById(R.id.code2IV);
		waitFor("the QR picture", () -> code.getDrawable() instanceof BitmapDrawable);
		// the code holds the platform's QR content with the member's partyId and phone
		Bitmap bm = ((BitmapDrawable) code.getDrawable()).getBitmap();
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px)))).getText();
		assertEquals("http://app.example/yfh/&partyId=" + app.getPartyId() + "&tel=13800000005", text);
	}

	private Intent scan(SettingActivity setting, String decoded) {
		setting.findViewById(R.id.setScanTV).performClick();
		Intent request = shadowOf(setting).getNextStartedActivityForResult().intent;
		VelmevexScanActivity scan = Robolectric.buildActivity(VelmevexScanActivity.class, request).setup().get();
		scan.handleDecode(decoded);
		assertTrue(scan.isFinishing());
		shadowOf(setting).receiveResult(request, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		return shadowOf(setting).getNextStartedActivity();
	}

	@Test
	public void aScannedMemberCodeOpensTheMemberAndALinkOpensTheBrowser() {
		SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
		Intent member = scan(setting, "http://app.example/yfh/&partyId=12&tel=13800000009");
		assertEquals(DriversInfoActivity.class.getName(), member.getComponent().getClassName());
		assertEquals("12", member.getStringExtra("partyId"));
		assertEquals("13800000009", member.getStringExtra("registerTel"));
		assertEquals("bandMgr", member.getStringExtra("action"));

		Intent link = scan(setting, "http://app.example/news");
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://app.example/news", link.getDataString());
	}
}
