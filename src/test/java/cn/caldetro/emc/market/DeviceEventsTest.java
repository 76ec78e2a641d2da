/*
 * These tests cover what the device does to the app. The first cuts the network twice:
 * ConnectivityManager reports no active network, and the server stops answering. It then expects a
 * login to open NoNetWorkTipActivity and checks that screen's two buttons. The second registers a
 * listener on PhoneEventInterruptManager and drives call states through the TelephonyManager
 * shadow and broadcasts. It checks the callbacks arrive in order, then that nothing is heard after
 * unregistering.
 */
package cn.caldetro.emc.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.caldetro.emc.market.utils.PhoneEventInterruptManager;
import cn.caldetro.emc.market.view.LoginActivity;
import cn.caldetro.emc.market.view.NoNetWorkTipActivity;
import cn.caldetro.emc.market.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the device itself does to the app: losing the network, calls, messages. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEventsTest {

	@Test
	public void aRequestWithoutNetworkOpensTheTipScreen() throws Exception {
		AppHost.start();
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active NetworkInfo is how the connectivity shadow reports having no network at
		// all.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// No network: nothing answers any more.
		AppHost.withoutServer(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				final LoginActivity login = LoginJobsTest.typeAndTap("zhangsan", "123456");
				AppHost.waitFor(new Callable<Boolean>() {
					@Override
					public Boolean call() {
						// peek leaves the intent queued, so AppHost.follow can still start the tip
						// screen from it.
						return shadowOf(login).peekNextStartedActivity() != null;
					}
				});
				NoNetWorkTipActivity tip = AppHost.follow(login);
				assertEquals("网络异常", ModuleScreens.text(tip, R.id.titleTxt));
				tip.findViewById(R.id.setting_btn).performClick();
				// The settings button must open airplane-mode settings, and head_right must finish
				// the tip screen.
				assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(tip).getNextStartedActivity().getAction());
				tip.findViewById(R.id.head_right).performClick();
				assertTrue(tip.isFinishing());
				return null;
			}
		});
	}

	@Test
	public void phoneEventsReachTheAddedListener() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// heard keeps callbacks in arrival order, so the final assertion checks their order as
		// well as their number.
		final List<String> heard = new ArrayList<String>();
		PhoneEventInterruptManager.getInstance(app).addPhoneEventListener(new PhoneEventInterruptManager.IPhoneEventInterruptListener() {
			@Override
			public void onPhoneCallRing() {
				heard.add("ring");
			}

			@Override
			public void onPhoneCallOffHook() {
				heard.add("offhook");
			}

			@Override
			public void onMessageComing() {
				heard.add("sms");
			}

			@Override
			public void onNetWorkOnLine() {
				heard.add("online");
			}

			@Override
			public void onNetWorkOffLine() {
				heard.add("offline");
			}
		});
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000000");
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13800000000");
		app.sendBroadcast(new Intent(PhoneEventInterruptManager.SMS_RECEIVED_ACTION));
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This first connectivity broadcast goes out before any NetworkInfo is set, and the
		// expected list records it as online.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.pass(100);
		// A disconnected Wi-Fi network is set before the second broadcast, which is expected to be
		// heard as offline.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.pass(100);
		assertEquals(java.util.Arrays.asList("ring", "offhook", "sms", "online", "offline"), heard);

		// Once unregistered, calls are no longer heard.
		PhoneEventInterruptManager.getInstance(app).unRegisterPhoneEventBroadCast();
		// A listener still registered would add a sixth entry here.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000000");
		assertEquals(5, heard.size());
	}
}
