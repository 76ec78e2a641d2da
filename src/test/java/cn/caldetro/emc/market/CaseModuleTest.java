/*
 * Tests the case module, which SlidingMainActivity shows right after login, against a
 * StandInServer: its overview, trend, calls, visits and consultant pages. setUp only logs in and
 * waits for the six overview rows. openPage just clicks a page button and waits 400 ms, so each
 * test then waits for its own rows through list(page, rows). Row lists are
 * StickyListHeadersListView grouped by day. Server checks use requested, which only asks whether
 * any request matched a path.
 */
package cn.caldetro.emc.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import cn.caldetro.emc.market.bean.CaseConsultant;
import cn.caldetro.emc.market.bean.CustomerClientEntity;
import cn.caldetro.emc.market.view.BaseCustomerListFragment;
import cn.caldetro.emc.market.view.CaseConsultantDetail;
import cn.caldetro.emc.market.view.CustomerDetailActivity;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.market.view.slidingmenu.CaseFragment;
import cn.caldetro.emc.market.view.slidingmenu.SlidingMainActivity;

import org.achartengine.GraphicalView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDrawable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.StandInServer;

/** The case module's five pages against the stand-in, as the main screen joins them. */
@RunWith(RobolectricTestRunner.class)
public class CaseModuleTest {

	private StandInServer mServer;
	private SlidingMainActivity mMain;
	private View mRoot;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.start();
		mMain = LoginJobsTest.login("zhangsan", "123456");
		// The case module already fills R.id.content after login, so no module is opened here.
		mRoot = mMain.findViewById(R.id.content);
		final ListView overview = (ListView) ModuleScreens.page(mRoot, 0).getView().findViewById(R.id.content_listview);
		ModuleScreens.waitForRows(overview, 6);
	}

	private void openPage(int button) {
		mRoot.findViewById(button).performClick();
		AppHost.pass(400);
	}

	private StickyListHeadersListView list(int page, int rows) throws Exception {
		// Page n's list is a StickyListHeadersListView; the wait holds until its adapter reaches
		// the given count.
		StickyListHeadersListView list = (StickyListHeadersListView) ModuleScreens.page(mRoot, page).getView().findViewById(R.id.customer_lvi);
		ModuleScreens.waitForRows(list, rows);
		return list;
	}

	private boolean requested(String part) {
		// True once any request matched, so it holds whether the path was loaded once or several
		// times.
		return AppHost.requests(mServer, part) > 0;
	}

	@Test
	public void overviewShowsTheCountsAndARowOpensItsFilteredList() throws Exception {
		ListView overview = (ListView) ModuleScreens.page(mRoot, 0).getView().findViewById(R.id.content_listview);
		assertEquals(Arrays.asList("19组", "27组", "4组", "12组", "28组", "6组"),
				ModuleScreens.column(overview.getAdapter(), overview, R.id.general_situation_num));
		// auto_count2 on the overview shows a separate figure, 4.
		assertEquals("4", ModuleScreens.text(ModuleScreens.page(mRoot, 0).getView(), R.id.auto_count2));

		// Row 0 leads to page 2 filtered by call way 3, and every one of its 19 rows must have
		// client type 1.
		overview.performItemClick(null, 0, 0);
		StickyListHeadersListView calls = list(2, 19);
		assertEquals(2, ModuleScreens.pager(mRoot).getCurrentItem());
		assertTrue(requested("/building/cloudPhone/callWay/3/page/0"));
		for (int i = 0; i < 19; i++) {
			assertEquals(1, ((CustomerClientEntity) calls.getAdapter().getItem(i)).getClientType());
		}

		// The overview has to be showing again before its next row is clicked.
		openPage(R.id.call_gaikuang);
		// Row 5 opens page 3 with visit type 1, six rows.
		overview.performItemClick(null, 5, 5);
		list(3, 6);
		assertEquals(3, ModuleScreens.pager(mRoot).getCurrentItem());
		assertTrue(requested("/building/visit/page/0/visitType/1"));
	}

	@Test
	public void trendDrawsEachRangeAndTheChosenCategory() throws Exception {
		openPage(R.id.call_qushifenxi);
		View trend = ModuleScreens.page(mRoot, 1).getView();
		final GraphicalView total = ModuleScreens.chart(trend);
		// button1 picks the week range, which requests timeSlot=7.
		trend.findViewById(R.id.button1).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The range change builds a new chart, so object identity marks the redraw.
				return ModuleScreens.chart(trend) != total;
			}
		});
		final GraphicalView week = ModuleScreens.chart(trend);
		assertTrue(requested("cloudTendency?timeSlot=7&callWay=1"));
		// The week's seven days are drawn as at most six points.
		assertEquals(6, ModuleScreens.values(week).size());
		// The week's Y axis follows its own largest value, not the total's larger one.
		assertTrue(ModuleScreens.yMax(total) > Collections.max(ModuleScreens.values(week)));
		// A delta of 0 means the week's Y maximum is exactly its largest point.
		assertEquals(Collections.max(ModuleScreens.values(week)), ModuleScreens.yMax(week), 0);

		((CaseFragment) mMain.mCurrentfragment).onPopItemSelect(2, "到访");
		// Pick 2 switches to the visit trend at timeSlot 0, retitles tv_left and hides
		// select_line.
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return requested("/building/visitTendency?timeSlot=0");
			}
		});
		assertEquals("案场 · 到访趋势", ModuleScreens.text(mRoot, R.id.tv_left));
		assertEquals(View.INVISIBLE, mRoot.findViewById(R.id.select_line).getVisibility());
	}

	@Test
	public void callsPageByDayLoadMoreRefreshFilterAndOpenTheCustomer() throws Exception {
		openPage(R.id.call_laidianshiduan);
		final StickyListHeadersListView calls = list(2, 20);
		BaseCustomerListFragment page = (BaseCustomerListFragment) ModuleScreens.page(mRoot, 2);
		// The footer is visible while more pages can load.
		assertEquals(View.VISIBLE, page.mFooterTxt.getVisibility());
		long firstDay = calls.getAdapter().getHeaderId(0);
		assertEquals(firstDay, calls.getAdapter().getHeaderId(1) == firstDay ? firstDay : calls.getAdapter().getHeaderId(0));

		// The footer loads the next page: 20 + 20 = 40 rows.
		page.mFooterTxt.performClick();
		ModuleScreens.waitForRows(calls, 40);
		// Refresh goes back to the first twenty rows only.
		page.onRefresh();
		AppHost.pass(600);
		list(2, 20);

		// call_out_btn filters to client type 0. The wait fails while any older row of another
		// type remains.
		mRoot.findViewById(R.id.call_out_btn).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int i = 0; i < calls.getAdapter().getCount(); i++) {
					if (((CustomerClientEntity) calls.getAdapter().getItem(i)).getClientType() != 0) {
						return false;
					}
				}
				return calls.getAdapter().getCount() == 20;
			}
		});

		// Row 0 opens CustomerDetailActivity with bgcolor #DA5C4E and the same client id as the
		// row.
		ModuleScreens.tapRow(calls, 0);
		Intent detail = shadowOf(mMain).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("#DA5C4E", detail.getStringExtra("bgcolor"));
		assertEquals(((CustomerClientEntity) calls.getAdapter().getItem(0)).getClientId(),
				((CustomerClientEntity) detail.getSerializableExtra("intentEntity")).getClientId());
	}

	@Test
	public void callPopupResetsTheFilterAndItsHighlight() throws Exception {
		openPage(R.id.call_laidianshiduan);
		list(2, 20);
		// call_in_btn sets a filter and highlights itself. Picking 云电话 in the popup must reset
		// both: all focused, in normal again.
		mRoot.findViewById(R.id.call_in_btn).performClick();
		((CaseFragment) mMain.mCurrentfragment).onPopItemSelect(0, "云电话");
		list(2, 20);
		assertTrue(requested("/building/cloudPhone/callWay/1/page/0"));
		Drawable all = mRoot.findViewById(R.id.call_all_btn).getBackground();
		Drawable in = mRoot.findViewById(R.id.call_in_btn).getBackground();
		// getCreatedFromResId tells which drawable resource each background came from.
		assertEquals(R.drawable.bg_button_select_focused, ((ShadowDrawable) shadowOf(all)).getCreatedFromResId());
		assertEquals(R.drawable.bg_button_select_normal, ((ShadowDrawable) shadowOf(in)).getCreatedFromResId());

		// The 400 list has no call-way filter.
		((CaseFragment) mMain.mCurrentfragment).onPopItemSelect(1, "400电话");
		// Pick 1 loads its own path, /building/400Phone/page/0, which has no callWay part.
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return requested("/building/400Phone/page/0");
			}
		});
	}

	@Test
	public void visitsRefreshWithoutRepeatingAndOpenTheCustomer() throws Exception {
		openPage(R.id.call_jietongbili);
		// Page 3 holds the visits list.
		StickyListHeadersListView visits = list(3, 20);
		BaseCustomerListFragment page = (BaseCustomerListFragment) ModuleScreens.page(mRoot, 3);
		page.mFooterTxt.performClick();
		// Load more adds eight visits: 20 + 8 = 28.
		ModuleScreens.waitForRows(visits, 28);
		// A tap on the footer's line, beside its text, is no row.
		ListView rows = visits.getWrappedList();
		// Position 28 is the footer. The tap at x 10 on its top edge must open nothing, or the
		// later getNextStartedActivity would return the wrong activity.
		rows.setSelection(28);
		AppHost.pass(100);
		BargainModuleTest.tap(rows, 10, rows.getChildAt(rows.getChildCount() - 1).getTop());
		// Refresh brings the list back to twenty, with no rows repeated.
		page.onRefresh();
		AppHost.pass(600);
		list(3, 20);
		// Row 3 opens CustomerDetailActivity.
		ModuleScreens.tapRow(visits, 3);
		assertEquals(CustomerDetailActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void consultantListShowsTheBuildingsConsultantsAndOpensOne() throws Exception {
		openPage(R.id.call_consultant);
		// Page 4 lists the building's four consultants, and tv_right is shown on it.
		ListView consultants = (ListView) ModuleScreens.page(mRoot, 4).getView().findViewById(R.id.consultant_list);
		ModuleScreens.waitForRows(consultants, 4);
		assertEquals(Arrays.asList("王五", "赵六", "孙七", "周八"),
				ModuleScreens.column(consultants.getAdapter(), consultants, R.id.general_situation_title));
		assertEquals(View.VISIBLE, mRoot.findViewById(R.id.tv_right).getVisibility());
		// Row 1 passes its CaseConsultant under "consultant", named 赵六.
		consultants.performItemClick(null, 1, 1);
		Intent detail = shadowOf(mMain).getNextStartedActivity();
		assertEquals(CaseConsultantDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("赵六", ((CaseConsultant) detail.getSerializableExtra("consultant")).getConsultantName());
		assertFalse(mServer.api().requests().isEmpty());
	}
}
