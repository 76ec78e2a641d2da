/*
 * Built as a Robolectric test so the whole app runs with the host in place. Each pass of the loop
 * lets 50 ms of real time and 50 ms of looper time go by, then follows any activity start.
 * quietSince restarts whenever a new activity appears or the login button is tapped. Only once it
 * has aged past REST_MILLIS is a screen captured, and after that the run ends unless a login is
 * still pending. Native graphics mode makes the decor view render real pixels into the bitmap.
 */
package cn.caldetro.emc.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.caldetro.emc.market.view.LoginActivity;
import cn.caldetro.emc.market.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): runs the app in its host against the stand-in server. It launches the
 * launcher activity, runs the main looper in real time, starts each activity the app asks for,
 * writes a PNG of each screen to target/screens/ and prints its texts, and stops when the app
 * rests. With -Dstart.login=USER:PASSWORD it types them on the login screen and taps 登录.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * Four seconds without a new activity counts as settled.
	 */
	private static final long REST_MILLIS = 4000;

	@Test
	public void start() throws Exception {
		AppHost.start();
		File screens = new File("target/screens");
		screens.mkdirs();
		// The empty default means no login; a value without a colon is also ignored.
		String login = System.getProperty("start.login", "");
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Built directly rather than through follow, so AppHost holds no controller for it and the
		// first follow neither pauses nor stops it.
		Activity current = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		int screen = 0;
		long quietSince = System.currentTimeMillis();
		while (true) {
			// Sleeping before idling keeps looper time roughly in step with wall time. Replies
			// from other threads and timed UI work both move forward.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Activity next = AppHost.follow(current);
			if (next != null) {
				current = next;
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > REST_MILLIS) {
				// The two-digit counter keeps files in capture order; the third capture, if it
				// shows LoginActivity, is named 03-LoginActivity.png.
				show(current, new File(screens, String.format("%02d-%s.png", ++screen, current.getClass().getSimpleName())));
				// The value splits at the first colon, so "u:p:q" gives user u and password p:q.
				if (current instanceof LoginActivity && login.contains(":")) {
					((EditText) current.findViewById(R.id.edttxt_loging_username)).setText(login.substring(0, login.indexOf(':')));
					((EditText) current.findViewById(R.id.edttxt_loging_password)).setText(login.substring(login.indexOf(':') + 1));
					current.findViewById(R.id.btn_login).performClick();
					// Cleared so the login happens only once; the next settled screen ends the
					// run.
					login = "";
					// Restarting the quiet timer gives the login reply time to arrive before the
					// next capture.
					quietSince = System.currentTimeMillis();
				} else {
					return;
				}
			}
		}
	}

	private static void show(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view's laid-out size is used, so a zero width or height makes createBitmap
		// throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
		for (String text : AppHost.texts(root)) {
			System.out.println("   " + text);
		}
	}
}
