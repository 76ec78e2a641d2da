/*
 * Drives the app under Robolectric. start brings up a StandInServer, grants every permission the
 * package declares, and has the shadow media player take durations from the WAV headers served.
 * The other helpers advance the main looper, count server requests and cut off the network. They
 * also move between activities and services as Android would. Each activity's controller is kept
 * in a static map so later calls can pause, stop or restart it, which is why start, which clears
 * that map, comes first in each run.
 */
package cn.caldetro.emc.market;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * The host's part for tests and the start: starts the stand-in server, grants the permissions the
 * manifest asks for (as an install would), tells the media player the length of each recording it
 * streams, idles the main looper until answers arrive and starts each activity the app asks for.
 */
public class AppHost {

	/**
	 * Keyed by activity instance. follow adds entries, follow and returnResult read them, and only
	 * start clears them, so finished activities stay until the next start.
	 */
	private static final Map<Activity, ActivityController<?>> sControllers = new HashMap<Activity, ActivityController<?>>();

	public static StandInServer start() throws Exception {
		sControllers.clear();
		StandInServer server = StandInServer.start();
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		// Granting all requested permissions lets the app's permission checks pass without
		// prompting.
		shadowOf(app).grantPermissions(info.requestedPermissions);
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// ReflectionHelpers reads DataSource's private dataSource field, which holds the
				// URL given to the player. The 0 is the preparation delay in milliseconds.
				return new ShadowMediaPlayer.MediaInfo(duration((String) ReflectionHelpers.getField(source, "dataSource")), 0);
			}
		});
		return server;
	}

	/** The length in milliseconds of the WAV file at the URL, read from its header as a device's decoder would. */
	static int duration(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				// 44 bytes is the size of a canonical WAV header. On a shorter file readFully
				// throws EOFException, which the catch below turns into IllegalArgumentException.
				byte[] header = new byte[44];
				new DataInputStream(in).readFully(header);
				ByteBuffer fields = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
				// WAV fields are little-endian, with the data length in bytes at offset 40 and the
				// byte rate at offset 28. For example, 88200 bytes at 44100 bytes per second give
				// 88200 * 1000 / 44100 = 2000 ms. The 1000L keeps the product in long, and a zero
				// byte rate throws ArithmeticException.
				return (int) (fields.getInt(40) * 1000L / fields.getInt(28));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("cannot read " + url, e);
		}
	}

	/** How many requests the stand-in has had whose target contains the part. */
	public static int requests(StandInServer server, String part) {
		int n = 0;
		// This is a substring match, so a part of "/a" also counts requests for "/ab".
		for (String request : server.api().requests()) {
			if (request.contains(part)) {
				n++;
			}
		}
		return n;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is wall-clock time, not looper time. Each round idles the looper, checks
		// the condition, then sleeps 20 ms so other threads can post their replies.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling before the check lets pending tasks run first, so a condition that holds
			// after queued work returns on the first round.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Runs the job while the server cannot be reached: the proxy points at a closed port, so nothing answers. */
	public static void withoutServer(Callable<?> job) throws Exception {
		// Binding port 0 takes a free port from the OS; closing it at once leaves a port where
		// nothing listens.
		ServerSocket closed = new ServerSocket(0);
		String port = String.valueOf(closed.getLocalPort());
		closed.close();
		// Only the HTTP value is saved, and finally restores both properties to it, so both are
		// expected to share one port.
		String proxy = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyPort", port);
		try {
			job.call();
		} finally {
			System.setProperty("http.proxyPort", proxy);
			System.setProperty("https.proxyPort", proxy);
		}
	}

	/** Lets the given time pass on the main looper, animations included. */
	public static void pass(long millis) {
		// idleFor moves the looper clock forward and runs every task and animation frame due
		// within the span, without waiting in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * The activity that the given one asked to start, created and resumed; null when none. As on
	 * a device, the one that asked is paused first and stopped once the new one shows.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		// Each call takes the next queued start off the shadow. An intent without a component is
		// taken and dropped, and null is returned.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> next = Robolectric.buildActivity(type, intent);
		// A finishing caller, or one that did not come through follow, has no controller here and
		// is left alone.
		ActivityController<?> prior = from.isFinishing() ? null : sControllers.get(from);
		if (prior != null) {
			// The order copies a device: pause the caller, let setup create, start and resume the
			// new activity, then stop the caller.
			prior.pause();
		}
		next.setup();
		if (prior != null) {
			prior.stop();
		}
		// Recorded so later follow and returnResult calls can drive this activity's lifecycle.
		sControllers.put(next.get(), next);
		return next.get();
	}

	/** Finishes the started activity and hands its result to the one that started it, which comes back to the front. */
	public static void returnResult(Activity caller, Activity started) {
		started.finish();
		// The started activity's own intent identifies the request the caller made. The code and
		// data are whatever the started activity passed to setResult.
		shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
		ActivityController<?> controller = sControllers.get(caller);
		if (controller != null) {
			// restart runs onRestart and onStart, then resume brings the caller to the front; a
			// caller with no stored controller only receives the result.
			controller.restart().resume();
		}
		// Runs the work the result and the resume posted before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The service the app asked to start, created and given its start command, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T startService() throws Exception {
		// This consumes the next queued start; with none queued the intent is null and the next
		// line throws NullPointerException.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// startCommand gets no flags and start id 1.
		return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
	}

	/** The texts of the shown TextViews below the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown is false when the view or any ancestor is hidden, so a hidden group skips its
		// whole subtree.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are skipped, while subclasses such as Button and EditText count as
		// TextViews.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			// Depth-first in child index order, which yields the layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
