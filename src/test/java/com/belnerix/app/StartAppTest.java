package com.belnerix.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belnerix.app.widget.FunGudeGallery;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the app as its launcher does (the manifest's launcher activity),
 * against the stub server, at a position in Hangzhou, the first time after installing (no database
 * yet), and goes on screen by screen until the home screen shows; each screen shown is saved as a
 * PNG under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void startsAndShowsHome() throws Exception {
		app.deleteDatabase(app.getSqliteDBname());
		setLocation(30.2741, 120.1551);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
		int n = 0;
		while (!(screen instanceof MainActivity)) {
			idleFor(300);
			save(screen, ++n);
			if (screen instanceof FunGuide) {
				// the user pages to the last picture and goes in
				FunGudeGallery guide = (FunGudeGallery) screen.findViewById(R.id.image_wall_gallery);
				guide.setSelection(guide.getCount() - 1);
				idleFor(300);
				save(screen, ++n);
				screen.findViewById(R.id.enterBtn).performClick();
			}
			Activity shown = screen;
			waitFor("the screen after " + shown.getClass().getSimpleName(), () -> shadowOf(shown).peekNextStartedActivity() != null);
			screen = follow(shown);
		}
		waitFor("the first position fix", () -> app.getCurLoction() != null);
		idleFor(1500); // the home screen's requests come back
		save(screen, ++n);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.actionLL4).getVisibility());
	}

	/** The screen's window drawn into a PNG: target/screens/<n>-<screen>.png. */
	private static void save(Activity screen, int n) throws Exception {
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, n + "-" + screen.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("StartAppTest: saved " + png.getAbsolutePath());
	}
}
