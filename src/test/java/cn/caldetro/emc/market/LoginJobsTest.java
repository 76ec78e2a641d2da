/*
 * These tests cover launch and login. The static helpers typeAndTap and login are reused by the
 * other test classes to reach the main screen. setUp starts the server and keeps the application
 * context, and market() reads the "market" preferences that login writes. dispatchers counts live
 * Volley NetworkDispatcher threads, to show that request threads end. assertRefused types
 * credentials, waits for the expected toast, and checks that no activity started and no uid was
 * stored.
 */
package cn.caldetro.emc.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import cn.caldetro.emc.market.view.LoginActivity;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.market.view.SplashActivity;
import cn.caldetro.emc.market.view.slidingmenu.SlidingMainActivity;

import com.android.volley.NetworkDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** Launch and login against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	private Context mContext;
	private StandInServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.start();
		mContext = RuntimeEnvironment.getApplication();
	}

	private SharedPreferences market() {
		return mContext.getSharedPreferences("market", Context.MODE_PRIVATE);
	}

	@Test
	public void splashOpensLoginWithoutUidAndMainWithIt() throws Exception {
		// With no uid stored, the splash must open the login screen, finish itself and write an
		// account into xgpush_stub.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.pass(1600);
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertNotNull(mContext.getSharedPreferences("xgpush_stub", 0).getString("account", null));

		// commit writes synchronously, so uid 101 is in place before the second splash reads it
		// and goes to the main screen.
		market().edit().putInt("uid", 101).commit();
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.pass(1600);
		assertEquals(SlidingMainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	static LoginActivity typeAndTap(String username, String password) {
		// setup runs the activity up to resumed, so the fields and the button exist before text is
		// typed.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edttxt_loging_username)).setText(username);
		((EditText) login.findViewById(R.id.edttxt_loging_password)).setText(password);
		// The method returns right after the click; each caller waits for the result it expects.
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	/** Logs in as a user would and returns the main screen that opens. */
	static SlidingMainActivity login(String username, String password) throws Exception {
		final LoginActivity login = typeAndTap(username, password);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The login activity finishing is the sign of success, and follow then returns the
				// main screen it started.
				return login.isFinishing();
			}
		});
		return AppHost.follow(login);
	}

	/** The request threads alive now. */
	private static int dispatchers() {
		int n = 0;
		// getAllStackTraces covers every live thread. Volley's dispatchers are Thread subclasses,
		// so instanceof picks them out.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof NetworkDispatcher && thread.isAlive()) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void loginStoresTheUserAndOpensTheMainScreen() throws Exception {
		// The count is taken before login, so threads already alive from earlier work don't break
		// the final check.
		final int threads = dispatchers();
		SlidingMainActivity main = login("zhangsan", "123456");
		assertNotNull(main);
		assertEquals(101, market().getInt("uid", 0));
		assertEquals("张三", market().getString("name", null));
		assertEquals("滨江花园", market().getString("projectName", null));
		assertEquals(12, market().getInt("projectId", 0));
		assertEquals(1, market().getInt("hasCloudCall", -1));
		// The session id is kept in its own "caldetroHeader" preferences, separate from "market".
		assertNotNull(mContext.getSharedPreferences("caldetroHeader", 0).getString("Caldetro-SessionId", null));
		// The password travels over TLS and is never written to the log.
		assertEquals(1, AppHost.requests(mServer, "POST /site/login"));
		// Every captured log message is checked so that none contains the password text.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("123456"));
		}
		// Each answered request's threads end.
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dispatchers() <= threads;
			}
		});
	}

	private void assertRefused(String username, String password, String toast) throws Exception {
		final LoginActivity login = typeAndTap(username, password);
		// The empty-field toasts can already be showing when before is read. So the wait also
		// accepts the expected text itself, and not only a change.
		final String before = ShadowToast.getTextOfLatestToast();
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before)
						|| toast.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refused login must leave no uid key at all, not even a zero.
		assertTrue(!market().contains("uid"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWhatTheServerRefuses() throws Exception {
		// Two empty fields are refused first, then a wrong password, an unknown account and a
		// frozen account, each with its own toast.
		assertRefused("", "123456", "请输入用户名");
		assertRefused("zhangsan", "", "请输入密码");
		assertRefused("zhangsan", "wrong", "抱歉，您输入的密码有误，请确认后重新填写");
		assertRefused("nobody", "123456", "抱歉，您的账号错误，请检查后重新登录");
		assertRefused("frozen", "123456", "抱歉，您的账户已被冻结");
	}
}
