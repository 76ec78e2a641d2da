/*
 * Drives the settings screen of the logged-in app from end to end under Robolectric. Every test
 * starts from a fresh StandInServer, logs in through LoginJobsTest and opens module 3 of the
 * SlidingMainActivity. It then clicks rows and checks screens, toasts, dialogs, preferences and
 * the server's own records. Work the app hands to other threads or the looper is awaited with
 * AppHost.waitFor polls. Server state is both read and changed directly through mServer.api().
 * Request counts add up over a whole test, so each expected count includes every earlier call to
 * the same path.
 */
package cn.caldetro.emc.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import cn.caldetro.emc.market.service.DownlodeApkService;
import cn.caldetro.emc.market.view.AboutUsActivity;
import cn.caldetro.emc.market.view.FeedBackActivity;
import cn.caldetro.emc.market.view.HelpActivity;
import cn.caldetro.emc.market.view.LoginActivity;
import cn.caldetro.emc.market.view.NoNetWorkTipActivity;
import cn.caldetro.emc.market.view.ProjectSelectActivity;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.market.view.SetPasswordActivity;
import cn.caldetro.emc.market.view.SettingMessageAlterActivity;
import cn.caldetro.emc.market.view.SystemNotificitionCenterActivity;
import cn.caldetro.emc.market.view.slidingmenu.SlidingMainActivity;
import cn.caldetro.emc.market.widget.CustomDialog;
import cn.caldetro.emc.market.widget.SlipButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** The settings page and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Created fresh for each test in setUp. Its api() holds the data the app reads, so a test can
	 * change server state between clicks.
	 */
	private StandInServer mServer;
	/**
	 * The screen every test starts from, set in setUp after the login.
	 */
	private SlidingMainActivity mMain;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.start();
		mMain = LoginJobsTest.login("zhangsan", "123456");
		ModuleScreens.openModule(mMain, 3);
	}

	/**
	 * Returns how many requests AppHost finds in this server's log for part. Callers pass either a
	 * path or a method and path, and the figure never resets within a test.
	 */
	private int requests(String part) {
		return AppHost.requests(mServer, part);
	}

	/**
	 * Only the latest toast is compared, so a toast already showing the same text satisfies the
	 * wait at once. Where a repeat of one message must be seen, the caller counts toasts instead.
	 */
	private void waitForToast(final String text) throws Exception {
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the unread dot on the settings row has the visibility. */
	private void waitForDot(final int visibility) throws Exception {
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mMain.findViewById(R.id.red_dot).getVisibility() == visibility;
			}
		});
	}

	/**
	 * The activity class comes from the caller's variable type. If the row starts some other
	 * activity, the cast fails with a ClassCastException at the caller's assignment, not here.
	 */
	private <T extends android.app.Activity> T open(int row) throws Exception {
		mMain.findViewById(row).performClick();
		return AppHost.follow(mMain);
	}

	@Test
	public void headerShowsProjectUserAndUnreadDotAndOpensTheMenu() throws Exception {
		// The unread dot depends on a server answer that arrives later, so the test waits for it
		// before checking the header.
		waitForDot(View.VISIBLE);
		assertEquals("滨江花园", ModuleScreens.text(mMain, R.id.project_id_txt));
		assertEquals("张三", ModuleScreens.text(mMain, R.id.username_txt));
		assertFalse(mMain.getSlidingMenu().isMenuShowing());
		mMain.findViewById(R.id.left_iv).performClick();
		assertTrue(mMain.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void projectSwitchShowsTheNewProjectOnReturn() throws Exception {
		final ProjectSelectActivity projects = open(R.id.selectProject);
		ListView list = (ListView) projects.findViewById(R.id.project_list);
		ModuleScreens.waitForRows(list, 2);
		// Position 1 picks the second project in the list, whose name both the result intent and
		// the header must then carry.
		list.performItemClick(null, 1, 1);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return projects.isFinishing();
			}
		});
		assertEquals("城南雅苑", shadowOf(projects).getResultIntent().getStringExtra("projectName"));
		// Delivers the finished picker's result back to the main screen, and that delivery is what
		// updates the header.
		AppHost.returnResult(mMain, projects);
		assertEquals("城南雅苑", ModuleScreens.text(mMain, R.id.project_id_txt));
	}

	@Test
	public void accountSwitchAsksThenClearsTheUserAndOpensLogin() throws Exception {
		mMain.findViewById(R.id.setting_account).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定要切换账号吗？", ModuleScreens.text(ask.getWindow().getDecorView(), R.id.message));
		// Here the cancel_btn id is the button that goes ahead: after the click, the saved uid is
		// gone and the next activity started is the login screen.
		ask.findViewById(R.id.cancel_btn).performClick();
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("market", Context.MODE_PRIVATE).contains("uid"));
		assertEquals(LoginActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
	}

	private static void typePasswords(SetPasswordActivity screen, String old, String now, String again) {
		((EditText) screen.findViewById(R.id.oldPassword)).setText(old);
		((EditText) screen.findViewById(R.id.newPassword)).setText(now);
		((EditText) screen.findViewById(R.id.surePassword)).setText(again);
		screen.findViewById(R.id.submitBtn).performClick();
	}

	@Test
	public void passwordChangeChecksTheFieldsAndTheOldPasswordThenNeedsTheNewOne() throws Exception {
		SetPasswordActivity screen = open(R.id.setPasswordRel);
		// A mismatched confirmation and an empty old password are both caught on the device, which
		// the zero request count below proves.
		typePasswords(screen, "123456", "abc", "abd");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		typePasswords(screen, "", "abc", "abc");
		assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
		assertEquals(0, requests("/user/changePassword"));

		// A wrong old password does reach the server, which refuses it, and the app shows its
		// error toast.
		typePasswords(screen, "wrong", "abc123", "abc123");
		waitForToast("抱歉，您输入的密码有误，请确认后重新填写");
		// With the right old password the change goes through and the app sends the user back to
		// login. The peek leaves the started intent in place.
		typePasswords(screen, "123456", "abc123", "abc123");
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next = shadowOf(screen).peekNextStartedActivity();
				return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
			}
		});
		// The login screen will show the same error text that is already showing, so the wait
		// counts toasts; comparing the text would pass at once.
		final int shown = ShadowToast.shownToastCount();
		LoginJobsTest.typeAndTap("zhangsan", "123456");
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.shownToastCount() > shown;
			}
		});
		// The old password no longer works, and the new one logs in.
		assertEquals("抱歉，您输入的密码有误，请确认后重新填写", ShadowToast.getTextOfLatestToast());
		assertTrue(LoginJobsTest.login("zhangsan", "abc123") != null);
	}

	private static void slide(SlipButton button, boolean on) {
		long now = SystemClock.uptimeMillis();
		// Touches land at x 90 to switch on and x 4 to switch off. Press and release share that
		// point and are 50 ms apart.
		float x = on ? 90 : 4;
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
	}

	@Test
	public void switchesFollowTheServerStoreEachToggleAndRefuseWhatCannotBeSet() throws Exception {
		SettingMessageAlterActivity screen = open(R.id.messageRel);
		final SlipButton shock = (SlipButton) screen.findViewById(R.id.switch_shock);
		final SlipButton deal = (SlipButton) screen.findViewById(R.id.switch_deal);
		final SlipButton all = (SlipButton) screen.findViewById(R.id.all_switch);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits for the first fetch of the switches, which starts with shock off and deal
				// on.
				return requests("/user/getSwitch") == 1 && !shock.getChecked() && deal.getChecked();
			}
		});
		slide(shock, true);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Index 5 of the user's switches is isShockSwitch in StandInApi's SWITCH_KEYS. The
				// toggle must reach both the server and the local isShock preference.
				return mServer.api().user("zhangsan").getJSONArray("switches").getInt(5) == 1
						&& RuntimeEnvironment.getApplication().getSharedPreferences("market", 0).getBoolean("isShock", false);
			}
		});

		// The server refuses a child switch while its own master is off; the switch flips back.
		mServer.api().user("zhangsan").getJSONArray("switches").put(0, 0);
		slide(deal, false);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The count of 2 includes the shock toggle. Deal showing checked again means the
				// app put the switch back after the refusal.
				return requests("/user/setSwitch") == 2 && deal.getChecked();
			}
		});

		// With the master switch off, every child switch on screen goes off too, after one more
		// request.
		slide(all, false);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return requests("/user/setSwitch") == 3 && !deal.getChecked() && !shock.getChecked();
			}
		});
		// This time the app refuses on its own: a toast appears, nothing changes and the setSwitch
		// count stays at three.
		slide(deal, true);
		assertEquals("请打开接收消息提醒开关", ShadowToast.getTextOfLatestToast());
		assertFalse(deal.getChecked());
		assertEquals(3, requests("/user/setSwitch"));
	}

	/** Publishes version 1.1, asks for an update and takes it, as the user would. */
	private void acceptANewerVersion() throws Exception {
		// Makes the next version check answer with a newer release, so the app shows a
		// CustomDialog offering it.
		mServer.api().setNewestVersion("1.1");
		mMain.findViewById(R.id.updateVersion).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// As in the account switch, cancel_btn is the button that accepts the offer.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
	}

	@Test
	public void updateSaysLatestOrDownloadsTheNewVersionAndChecksItsSignature() throws Exception {
		mMain.findViewById(R.id.updateVersion).performClick();
		waitForToast("已经是最新版本了！");
		// Exactly one version check so far, logged with the GET method and this path.
		assertEquals(1, requests("GET /other/findNewVersion/"));

		acceptANewerVersion();
		final DownlodeApkService service = AppHost.startService();
		final File apk = new File(Environment.getExternalStorageDirectory(), "haojusales/Haojuemc.apk");
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The download runs on its own thread; its progress reaches the screen through the main looper.
		long end = System.currentTimeMillis() + 10000;
		// The archive built by StandInApi.apk holds 64 KiB of random bytes, so a file larger than
		// that is almost or fully written. The loop gives up after ten seconds and leaves the
		// assertion below to fail.
		while (!(apk.length() > 64 * 1024) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Runs one task that the download thread posted to the main looper; the notification check
		// below depends on it.
		shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		// Notification id 0 must use the download layout.
		assertEquals(R.layout.download_notification_layout,
				shadowOf(notifications).getNotification(0).contentView.getLayoutId());
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !apk.exists();
			}
		});
		// This host cannot read an archive's signatures, so the check refused the file: it is
		// deleted and no install is asked for.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// A second download in the same service runs to the end too.
		service.onStartCommand(new Intent().putExtra("downloadUrl", "http://sales-monitor.api.example/files/app/Haojuemc.apk"), 0, 2);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return requests("/files/app/Haojuemc.apk") == 2;
			}
		});
		// Gives the second download time to write the file again; without the pause, the wait
		// below could pass because the file does not yet exist.
		Thread.sleep(500);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !apk.exists();
			}
		});
	}

	@Test
	public void aDownloadThatFailsSaysSoAndStops() throws Exception {
		acceptANewerVersion();
		// Inside withoutServer the download cannot succeed: the service shows the failure toast
		// and stops itself.
		AppHost.withoutServer(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				DownlodeApkService service = AppHost.startService();
				waitForToast("下载失败，请稍后重试");
				assertTrue(shadowOf(service).isStoppedBySelf());
				return null;
			}
		});
	}

	@Test
	public void helpShowsItsPageDialsAndSendsFeedback() throws Exception {
		HelpActivity help = open(R.id.helpRel);
		WebView page = (WebView) help.findViewById(R.id.webView);
		assertEquals("http://sales-monitor.api.example/public/help/deviceType/1", shadowOf(page).getLastLoadedUrl());
		// The page's client is asked directly about a tel: link, and the help screen answers by
		// starting a dial intent.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:4008001234");
		Intent call = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());

		help.findViewById(R.id.feedBackBtn).performClick();
		FeedBackActivity feedback = AppHost.follow(help);
		// An empty submission is refused on the device with a toast.
		feedback.findViewById(R.id.submit).performClick();
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.content)).setText("列表加载有点慢");
		feedback.findViewById(R.id.submit).performClick();
		waitForToast("发送成功");
		// A successful send clears the field. The server then holds exactly one entry, with the
		// typed text.
		assertEquals("", ModuleScreens.text(feedback, R.id.content));
		JSONObject sent = mServer.api().feedback().get(0);
		assertEquals("列表加载有点慢", sent.getString("content"));
		assertEquals(1, mServer.api().feedback().size());
	}

	@Test
	public void aboutShowsItsPageDialsAndWalksBack() throws Exception {
		AboutUsActivity about = open(R.id.aboutRel);
		WebView page = (WebView) about.findViewById(R.id.webView);
		assertEquals("http://api.market.example/public/aboutUs/deviceType/1", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:02161234567");
		assertEquals(Intent.ACTION_DIAL, shadowOf(about).getNextStartedActivity().getAction());
		// With history to go back to, Back must step the page back instead of closing the screen.
		// Other keys are left alone and return false.
		shadowOf(page).setCanGoBack(true);
		assertFalse(about.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP,
				new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(0, shadowOf(page).getGoBackInvocations());
		about.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertFalse(about.isFinishing());
	}

	@Test
	public void notificationCentreListsAndMarksReadAndTheDotGoes() throws Exception {
		waitForDot(View.VISIBLE);
		SystemNotificitionCenterActivity centre = open(R.id.notification_rel);
		ListView list = (ListView) centre.findViewById(R.id.list_notificitions);
		ModuleScreens.waitForRows(list, 2);
		// The server lists notifications newest first, so row 0 is the most recent one.
		assertEquals("客户李伟已签约，请及时跟进", ModuleScreens.column(list.getAdapter(), list, R.id.tv_system_content).get(0));
		list.performItemClick(null, 0, 0);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Tapping a row marks that notification read on the server with a single POST.
				return requests("POST /user/setNotificationHasRead") == 1;
			}
		});
		AppHost.pass(300);
		// Tapping head_right and returning the centre's result to the main screen must clear the
		// dot.
		centre.findViewById(R.id.head_right).performClick();
		AppHost.returnResult(mMain, centre);
		waitForDot(View.INVISIBLE);
	}
}
