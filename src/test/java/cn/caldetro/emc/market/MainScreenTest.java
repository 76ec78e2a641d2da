/*
 * These tests cover the main screen after login. They check that the sliding menu lists four
 * modules with the current one coloured. Switching modules must replace the current fragment,
 * while choosing the current module again must keep the same instance. The menu must open only on
 * the first main screen. The dictionary that login triggers must fill Global.mRoomStatusList.
 * tapMenu passes a real row view to performItemClick and then lets AppHost.pass(500) run before
 * any checks.
 */
package cn.caldetro.emc.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.emc.market.global.Global;
import cn.caldetro.emc.market.view.CaseGeneralSituationFragment;
import cn.caldetro.emc.market.view.CustomerGeneralSituationFragment;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.market.view.slidingmenu.CaseFragment;
import cn.caldetro.emc.market.view.slidingmenu.CustomerFragment;
import cn.caldetro.emc.market.view.slidingmenu.SlidingMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The main screen: the sliding menu, the module switch and the dictionary it loads. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static void tapMenu(SlidingMainActivity main, int position) {
		ListView menu = (ListView) main.findViewById(R.id.left_menu);
		// A row view built by the adapter is passed, unlike ModuleScreens.openModule, which passes
		// null.
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		AppHost.pass(500);
	}

	@Test
	public void menuSwitchesModulesAndEachModuleKeepsItsOwnPages() throws Exception {
		AppHost.start();
		final SlidingMainActivity main = LoginJobsTest.login("zhangsan", "123456");
		AppHost.pass(300);
		// On the first main screen after login, the menu starts open and shows the project name
		// from the login.
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertEquals("滨江花园", ((TextView) main.findViewById(R.id.project_name_menu)).getText().toString());
		ListView menu = (ListView) main.findViewById(R.id.left_menu);
		assertEquals(Arrays.asList("案场", "客户", "交易", "设置"), ModuleScreens.column(menu.getAdapter(), menu, R.id.slidingmeun_text));
		// Row 0's text colour #da5c4f marks the module that is current at start.
		assertEquals(Color.parseColor("#da5c4f"),
				((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.slidingmeun_text)).getCurrentTextColor());

		tapMenu(main, 1);
		assertTrue(main.mCurrentfragment instanceof CustomerFragment);
		assertEquals("客户", main.getTitle().toString());
		assertFalse(main.getSlidingMenu().isMenuShowing());
		// Kept so that tapping the same module again can be checked to reuse this very instance.
		Fragment customer = main.mCurrentfragment;
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment page = ModuleScreens.page(main.findViewById(R.id.content), 0);
				return page instanceof CustomerGeneralSituationFragment && page.getView() != null && page.getView().isShown();
			}
		});

		// left_iv reopens the menu, so the next tap has a visible menu to act on.
		main.findViewById(R.id.left_iv).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		tapMenu(main, 1);
		assertSame(customer, main.mCurrentfragment);
		assertFalse(main.getSlidingMenu().isMenuShowing());

		tapMenu(main, 0);
		assertTrue(main.mCurrentfragment instanceof CaseFragment);
		// The case module must show its own overview, with six rows.
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment page = ModuleScreens.page(main.findViewById(R.id.content), 0);
				return page instanceof CaseGeneralSituationFragment && page.getView() != null && page.getView().isShown()
						&& ((ListView) page.getView().findViewById(R.id.content_listview)).getAdapter().getCount() == 6;
			}
		});
	}

	@Test
	public void menuOpensOnFirstUseOnlyAndTheDictionaryLoads() throws Exception {
		AppHost.start();
		SlidingMainActivity first = LoginJobsTest.login("zhangsan", "123456");
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// mRoomStatusList is static and shared by every screen. It holds seven entries
				// once the dictionary loads, and the first is 认筹.
				return Global.mRoomStatusList != null && Global.mRoomStatusList.size() == 7;
			}
		});
		assertEquals("认筹", Global.mRoomStatusList.get(0).getDesignation());
		assertTrue(first.getSlidingMenu().isMenuShowing());
		// A second main screen built directly must not open the menu, because it is no longer the
		// first use.
		SlidingMainActivity second = Robolectric.buildActivity(SlidingMainActivity.class).setup().get();
		AppHost.pass(300);
		assertNotNull(second.getSlidingMenu());
		assertFalse(second.getSlidingMenu().isMenuShowing());
	}
}
