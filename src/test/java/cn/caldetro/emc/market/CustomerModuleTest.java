/*
 * These tests drive the customer module through its four pages and through the detail screen of
 * client 114. setUp logs in, opens menu entry 1 and waits for six overview rows, so every test
 * starts with the overview loaded. The helpers all start from mRoot and get pages by index from
 * the module pager: 0 is the overview, 1 the trend, 2 the sources and 3 the customer list.
 * openDetail goes to page 3, taps client 114 and follows into the detail, whose own pager the tab
 * helper reads. Server calls are checked through the request counts of the server that
 * AppHost.start returns.
 */
package cn.caldetro.emc.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import cn.caldetro.emc.market.adapter.AllCustomerCommunicationAdapter;
import cn.caldetro.emc.market.bean.BarginEntity;
import cn.caldetro.emc.market.bean.CustomerClientEntity;
import cn.caldetro.emc.market.view.BargainDetailActivity;
import cn.caldetro.emc.market.view.CustomerAllocationActivity;
import cn.caldetro.emc.market.view.CustomerDetailActivity;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.market.view.slidingmenu.CustomerFragment;
import cn.caldetro.emc.market.view.slidingmenu.SlidingMainActivity;
import cn.caldetro.emc.market.widget.RoundProgressBar;

import org.achartengine.GraphicalView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.StandInServer;

/** The customer module's four pages and the customer detail with its tabs and allocation. */
@RunWith(RobolectricTestRunner.class)
public class CustomerModuleTest {

	/**
	 * Server returned by AppHost.start; requested uses it to check which requests arrived.
	 */
	private StandInServer mServer;
	private SlidingMainActivity mMain;
	/**
	 * Content view returned by openModule; every page and button lookup in this class starts here.
	 */
	private View mRoot;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.start();
		mMain = LoginJobsTest.login("zhangsan", "123456");
		mRoot = ModuleScreens.openModule(mMain, 1);
		// Waiting for exactly six rows here lets tests read the overview without waiting again.
		ModuleScreens.waitForRows(overview(), 6);
	}

	private ListView overview() {
		// The fragment's view must already exist, because getView is called on it directly.
		return (ListView) ModuleScreens.page(mRoot, 0).getView().findViewById(R.id.content_listview);
	}

	private boolean requested(String part) {
		// Matches by substring, so a path also counts when the real request carries more after it.
		return AppHost.requests(mServer, part) > 0;
	}

	private void openPage(int button) {
		// The clicked button switches the module pager, and AppHost.pass(400) runs before any
		// caller reads the new page.
		mRoot.findViewById(button).performClick();
		AppHost.pass(400);
	}

	private StickyListHeadersListView customers(int rows) throws Exception {
		// waitForRows needs an exact count, so a list that has already grown past rows would never
		// match.
		StickyListHeadersListView list = (StickyListHeadersListView) ModuleScreens.page(mRoot, 3).getView().findViewById(R.id.customer_lvi);
		ModuleScreens.waitForRows(list, rows);
		return list;
	}

	/** Opens 杨静 (client 114) from the customer list. */
	private CustomerDetailActivity openDetail() throws Exception {
		// The customer list must be the shown page before one of its rows can be tapped.
		openPage(R.id.call_jietongbili);
		StickyListHeadersListView list = customers(20);
		// Only the first page of 20 rows is searched, and the loop stops at the first row whose
		// client id is 114.
		for (int i = 0; i < 20; i++) {
			if (((CustomerClientEntity) list.getAdapter().getItem(i)).getClientId() == 114) {
				ModuleScreens.tapRow(list, i);
				break;
			}
		}
		// AppHost.follow returns the activity that the tap started from the main screen.
		return AppHost.follow(mMain);
	}

	private static Fragment tab(CustomerDetailActivity detail, int index) {
		// This is the detail screen's own pager, separate from the module's contentPages pager.
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
	}

	private static double sum(List<Double> values) {
		// The tests compare sums with a delta of 0, so the chart values must add up to whole
		// counts exactly.
		double sum = 0;
		for (double value : values) {
			sum += value;
		}
		return sum;
	}

	@Test
	public void overviewCountsAndARowOpensTheListOfThatType() throws Exception {
		// Six overview rows, read one per adapter row: the first and last both count 44 groups,
		// and the middle rows count 21, 6, 5 and 5.
		assertEquals(Arrays.asList("44组", "21组", "6组", "5组", "5组", "44组"),
				ModuleScreens.column(overview().getAdapter(), overview(), R.id.general_situation_num));
		assertEquals("5", ModuleScreens.text(ModuleScreens.page(mRoot, 0).getView(), R.id.auto_count2));
		// Overview row 1 opens the list filtered to client type 1. The test expects page 3, a
		// request for that type's page 0, and the matching title.
		overview().performItemClick(null, 1, 1);
		customers(20);
		assertEquals(3, ModuleScreens.pager(mRoot).getCurrentItem());
		assertTrue(requested("GET /client/list/page/0/clientType/1"));
		assertEquals("客户 · 认筹", ModuleScreens.text(mRoot, R.id.tv_left));
	}

	@Test
	public void trendAndSourcesChartTheCustomers() throws Exception {
		openPage(R.id.call_qushifenxi);
		final View trend = ModuleScreens.page(mRoot, 1).getView();
		final GraphicalView total = ModuleScreens.chart(trend);
		// button2 asks for a 30-day time slot. The page puts a new GraphicalView in place, so
		// waiting for a different instance shows that the redraw is done.
		trend.findViewById(R.id.button2).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return ModuleScreens.chart(trend) != total;
			}
		});
		assertTrue(requested("/client/tendency?timeSlot=30"));
		// Every customer is counted: the 34 of this month, and the 44 of all time.
		assertEquals(6, ModuleScreens.values(ModuleScreens.chart(trend)).size());
		assertEquals(34, sum(ModuleScreens.values(ModuleScreens.chart(trend))), 0);
		assertEquals(44, sum(ModuleScreens.values(total)), 0);

		openPage(R.id.call_laidianshiduan);
		final View sources = ModuleScreens.page(mRoot, 2).getView();
		// The sources chart starts out at the same total of 44 as the all-time trend.
		final GraphicalView channels = ModuleScreens.chart(sources);
		assertEquals(44, sum(ModuleScreens.values(channels)), 0);
		((CustomerFragment) mMain.mCurrentfragment).onPopItemSelect(1, "客户数据来源");
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return ModuleScreens.chart(sources) != channels;
			}
		});
		assertTrue(requested("/client/dataSource?timeSlot=0"));
	}

	@Test
	public void listPagesByDayRefreshesChangesTypeAndOpensTheDetail() throws Exception {
		openPage(R.id.call_jietongbili);
		StickyListHeadersListView list = customers(20);
		// Clicking the footer loads the next page, so the row count must go from 20 to 40.
		ModuleScreens.page(mRoot, 3).getView().findViewById(R.id.footTxt).performClick();
		ModuleScreens.waitForRows(list, 40);
		// Each day is one run of rows under one header id, and no two days share an id.
		Set<Long> seen = new HashSet<Long>();
		for (int i = 0; i < 40; i++) {
			// An id is added only where it differs from the previous row, so a day that comes back
			// later fails. For example, header ids 5, 5, 4, 5 fail at index 3.
			if (i == 0 || list.getAdapter().getHeaderId(i) != list.getAdapter().getHeaderId(i - 1)) {
				assertTrue(seen.add(list.getAdapter().getHeaderId(i)));
			}
		}
		// A type picked while the server cannot be reached shows no rows; 总客户 then pages on again.
		AppHost.withoutServer(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				((CustomerFragment) mMain.mCurrentfragment).onPopItemSelect(4, "今日新增");
				AppHost.waitFor(new Callable<Boolean>() {
					@Override
					public Boolean call() {
						return ModuleScreens.page(mRoot, 3).getView().findViewById(R.id.nodataTxt).getVisibility() == View.VISIBLE;
					}
				});
				return null;
			}
		});
		((CustomerFragment) mMain.mCurrentfragment).onPopItemSelect(0, "总客户");
		customers(20);
		assertEquals(1, list.getWrappedList().getFooterViewsCount());
		ModuleScreens.page(mRoot, 3).getView().findViewById(R.id.footTxt).performClick();
		ModuleScreens.waitForRows(list, 40);

		((CustomerFragment) mMain.mCurrentfragment).onPopItemSelect(3, "签约");
		customers(5);
		assertEquals("客户 · 签约", ModuleScreens.text(mRoot, R.id.tv_left));
		ModuleScreens.tapRow(list, 0);
		// The intent is only taken from the shadow queue, so the detail is checked by its class
		// and its bgcolor extra without starting it.
		Intent detail = shadowOf(mMain).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("#2DA8E1", detail.getStringExtra("bgcolor"));
	}

	@Test
	public void detailTabShowsTheThreeGroups() throws Exception {
		CustomerDetailActivity detail = openDetail();
		StickyListHeadersListView rows = (StickyListHeadersListView) tab(detail, 0).getView().findViewById(R.id.customer_detail_lvi);
		// The detail tab's first list holds 19 rows. The client's name is in row 0 and the
		// consultant's name in row 3.
		ModuleScreens.waitForRows(rows, 19);
		assertEquals("杨静", ModuleScreens.column(rows, R.id.value).get(0));
		assertEquals("王五", ModuleScreens.column(rows, R.id.value).get(3));
		// One row from each group is sampled (rows 0, 9 and 14), and their header ids must come in
		// the order 1, 2, 3.
		assertEquals(Arrays.asList(1L, 2L, 3L), Arrays.asList(rows.getAdapter().getHeaderId(0), rows.getAdapter().getHeaderId(9),
				rows.getAdapter().getHeaderId(14)));
	}

	@Test
	public void communicationTabListsRecordsAndPlaysRecordings() throws Exception {
		CustomerDetailActivity detail = openDetail();
		// The communication tab is chosen by its button before its fragment's view is read.
		detail.findViewById(R.id.customer_communication).performClick();
		AppHost.pass(300);
		View page = tab(detail, 1).getView();
		final StickyListHeadersListView records = (StickyListHeadersListView) page.findViewById(R.id.customer_communicate_lvi);
		ModuleScreens.waitForRows(records, 1);
		assertEquals("发送楼盘活动短信", ModuleScreens.column(records, R.id.msg).get(0));

		// call_cloud switches the adapter into cloud-phone mode, which is seen through
		// isIsCloudePhone.
		page.findViewById(R.id.call_cloud).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((AllCustomerCommunicationAdapter) records.getAdapter()).isIsCloudePhone();
			}
		});
		// getView builds a fresh row at index 1. The play control is clicked on that row, and
		// progress is read from that same row.
		View row = records.getAdapter().getView(1, null, records.getWrappedList());
		row.findViewById(R.id.img_music_fram).performClick();
		final RoundProgressBar progress = (RoundProgressBar) row.findViewById(R.id.roundProgressBar);
		AppHost.pass(1500);
		assertTrue(progress.getProgress() > 0);

		// The shorter 400 list plays its own row; one that can't be fetched closes the loading dialog and says so.
		page.findViewById(R.id.call_400).performClick();
		ModuleScreens.waitForRows(records, 1);
		AppHost.withoutServer(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				// The click runs while the server is off, so fetching the recording fails. That
				// failure is what closes the dialog and shows the toast.
				records.getAdapter().getView(0, null, records.getWrappedList()).findViewById(R.id.img_music_fram).performClick();
				return null;
			}
		});
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getLatestDialog is the loading dialog that the click opened, so this waits for
				// it to close.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals("网络异常，请稍后重试!", ShadowToast.getTextOfLatestToast());

		// The communication button goes back to plain records, where a row's play control is GONE.
		page.findViewById(R.id.communication).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !((AllCustomerCommunicationAdapter) records.getAdapter()).isIsCloudePhone();
			}
		});
		View plain = records.getAdapter().getView(0, null, records.getWrappedList());
		assertEquals(View.GONE, plain.findViewById(R.id.img_music_fram).getVisibility());
		assertEquals("王五", ModuleScreens.column(records, R.id.othercons).get(0));
	}

	@Test
	public void dealAndFlowTabsShowTheCustomersDealsAndHistory() throws Exception {
		CustomerDetailActivity detail = openDetail();
		detail.findViewById(R.id.customer_deal).performClick();
		AppHost.pass(300);
		ListView deals = (ListView) tab(detail, 2).getView().findViewById(R.id.customer_deal_lvi);
		ModuleScreens.waitForRows(deals, 1);
		assertEquals("杨静", ModuleScreens.column(deals.getAdapter(), deals, R.id.bargin_client_name).get(0));
		// Tapping a deal must start BargainDetailActivity with a BarginEntity passed as a
		// Serializable under the key "BarginEntity".
		deals.performItemClick(null, 0, 0);
		Intent bargain = shadowOf(detail).getNextStartedActivity();
		assertEquals(BargainDetailActivity.class.getName(), bargain.getComponent().getClassName());
		assertTrue(bargain.getSerializableExtra("BarginEntity") instanceof BarginEntity);

		detail.findViewById(R.id.customer_flow).performClick();
		AppHost.pass(300);
		ListView flow = (ListView) tab(detail, 3).getView().findViewById(R.id.customer_flow_lvi);
		ModuleScreens.waitForRows(flow, 2);
		// The flow tab lists two entries in order and loads them with a request for client 114.
		assertEquals(Arrays.asList("新增客户", "分配"), ModuleScreens.column(flow.getAdapter(), flow, R.id.flow_type));
		assertTrue(requested("GET /client/clientFlow/clientId/114"));
	}

	@Test
	public void allocationMovesTheCustomerAndRefusesTheSameConsultant() throws Exception {
		final CustomerDetailActivity detail = openDetail();
		// rows is captured before the allocation, so the final wait reads this same list after the
		// detail refreshes.
		final StickyListHeadersListView rows = (StickyListHeadersListView) tab(detail, 0).getView().findViewById(R.id.customer_detail_lvi);
		ModuleScreens.waitForRows(rows, 19);
		detail.findViewById(R.id.allocation_tv).performClick();
		final CustomerAllocationActivity allocation = AppHost.follow(detail);
		ListView consultants = (ListView) allocation.findViewById(R.id.customer_allcation_lvi);
		ModuleScreens.waitForRows(consultants, 4);

		// Consultant 0 already owns the client, so the allocation is refused with a toast and the
		// screen stays open.
		consultants.performItemClick(null, 0, 0);
		allocation.findViewById(R.id.allocation_btn).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "您好，客户已属于此置业顾问".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// Consultant 1 is a different consultant, so the allocation succeeds and the activity
		// finishes.
		consultants.performItemClick(null, 1, 1);
		allocation.findViewById(R.id.allocation_btn).performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return allocation.isFinishing();
			}
		});
		assertEquals("分配成功", ShadowToast.getTextOfLatestToast());
		// The result goes back to the detail, which must reload tab 0 until row 3 shows the new
		// consultant.
		AppHost.returnResult(detail, allocation);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> values = ModuleScreens.column(rows, R.id.value);
				return values.size() > 3 && "赵六".equals(values.get(3));
			}
		});
	}
}
