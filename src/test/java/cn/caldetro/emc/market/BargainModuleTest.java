/*
 * Drives the bargain module of SlidingMainActivity under Robolectric against a StandInServer, and
 * checks what each page shows and which server paths each action requests. Every test starts from
 * setUp, which starts the server, logs in, opens module 2 and waits for the six overview rows, so
 * each test begins on page 0. The helpers wrap the waits the tests share: openPage clicks a page
 * button and waits until no LoadingDialog is showing, deals waits for the deal rows plus the
 * footer, and tap sends a down/up pair of touches. Request checks compare exact counts from
 * AppHost.requests, so an extra load of the same path fails a test.
 */
package cn.caldetro.emc.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.caldetro.emc.market.bean.BarginEntity;
import cn.caldetro.emc.market.bean.CustomerClientEntity;
import cn.caldetro.emc.market.bean.RoomDetailInfo;
import cn.caldetro.emc.market.global.Global;
import cn.caldetro.emc.market.view.BargainDetailActivity;
import cn.caldetro.emc.market.view.BargainFunTrendFragment;
import cn.caldetro.emc.market.view.CustomerDetailActivity;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.market.view.RoomPinControlChartActivity;
import cn.caldetro.emc.market.view.slidingmenu.BargainFragment;
import cn.caldetro.emc.market.view.slidingmenu.SlidingMainActivity;
import cn.caldetro.emc.market.widget.LoadingDialog;
import cn.caldetro.emc.market.widget.RoomSearchDialogUtil;

import org.achartengine.GraphicalView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/** The bargain module's four pages, the bargain detail and the sales-control chart. */
@RunWith(RobolectricTestRunner.class)
public class BargainModuleTest {

	/**
	 * Set in every setUp from AppHost.start(); requests(...) reads its log, so every count a test
	 * compares comes from this server.
	 */
	private StandInServer mServer;
	/**
	 * The activity left after login; its mCurrentfragment is cast to BargainFragment so a test can
	 * pick a deal type without opening the popup.
	 */
	private SlidingMainActivity mMain;
	/**
	 * Root returned by openModule for module 2; page buttons, the pager and the title bar's
	 * tv_right are all looked up beneath it.
	 */
	private View mRoot;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.start();
		mMain = LoginJobsTest.login("zhangsan", "123456");
		// Index 2 picks the bargain module; the later page(mRoot, n) calls index into that
		// module's pager.
		mRoot = ModuleScreens.openModule(mMain, 2);
		// Waiting for all six overview rows first keeps tests that read the overview column from
		// seeing a half-filled list.
		ModuleScreens.waitForRows(overview(), 6);
	}

	private ListView overview() {
		// Page 0 of the pager holds the overview; the ListView is looked up again on each call
		// instead of being kept.
		return (ListView) ModuleScreens.page(mRoot, 0).getView().findViewById(R.id.content_listview);
	}

	/**
	 * Number of requests AppHost.requests matches to part on mServer; the tests assert exact
	 * values, so one load requested twice shows up as 2.
	 */
	private int requests(String part) {
		return AppHost.requests(mServer, part);
	}

	/** Opens the page and waits until every request it sent has its answer. */
	private void openPage(int button) throws Exception {
		mRoot.findViewById(button).performClick();
		// The fixed pause lets the click switch pages and start its request before polling;
		// without it the wait could find no LoadingDialog yet and return at once.
		AppHost.pass(400);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done only when no shown LoadingDialog is still showing; a dialog that
				// ShadowDialog lists but that is already hidden does not block the wait.
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					if (dialog instanceof LoadingDialog && dialog.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** The deal list once it shows the rows, its load-more footer after them. */
	private ListView deals(int rows) throws Exception {
		// Page 2 of the pager holds the deal list.
		ListView list = (ListView) ModuleScreens.page(mRoot, 2).getView().findViewById(R.id.customer_lvi);
		// The adapter also counts the load-more footer, so deals(20) waits for 21 entries and
		// deals(32) for 33.
		ModuleScreens.waitForRows(list, rows + 1);
		return list;
	}

	/**
	 * Taps at (x, y) in the view's own coordinates: DOWN, then UP 50 ms later at the same point,
	 * then 300 ms so click handlers and posted work can run. It is static because CaseModuleTest
	 * uses it too.
	 */
	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppHost.pass(300);
	}

	@Test
	public void overviewCountsAndARowOpensTheListOfThatType() throws Exception {
		// One count text per overview row, read in adapter order.
		assertEquals(Arrays.asList("32组", "21组", "6组", "2组", "5组", "4组"),
				ModuleScreens.column(overview().getAdapter(), overview(), R.id.general_situation_num));
		// Row 1 stands for deal type 1: the click moves the pager to page 2, and page 0 of that
		// type must be requested exactly once.
		overview().performItemClick(null, 1, 1);
		deals(20);
		assertEquals(2, ModuleScreens.pager(mRoot).getCurrentItem());
		assertEquals(1, requests("/transaction/transactionType/dealType/1/page/0"));
	}

	@Test
	public void trendFollowsTheChosenDealType() throws Exception {
		openPage(R.id.call_qushifenxi);
		// Page 1 holds the trend; the first chart is kept so the wait can tell when a new
		// GraphicalView replaces it.
		final View trend = ModuleScreens.page(mRoot, 1).getView();
		final GraphicalView all = ModuleScreens.chart(trend);
		((BargainFragment) mMain.mCurrentfragment).onPopItemSelect(3, "签约");
		// The deal-type pick builds a new chart view, so a change of object identity marks the
		// redraw.
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return ModuleScreens.chart(trend) != all;
			}
		});
		// Exactly one request with timeSlot=0 and dealType=3 shows the pick reloaded the trend
		// once, for the default time slot.
		assertEquals(1, requests("/transaction/tendency?timeSlot=0&dealType=3"));
		double signed = 0;
		for (double v : ModuleScreens.values(ModuleScreens.chart(trend))) {
			signed += v;
		}
		// The summed points must be above 0 and at most 5, so the series is neither empty nor the
		// larger overall one.
		assertTrue(signed > 0 && signed <= 5);
	}

	@Test
	public void listShowsPhonesRefreshesAndOpensTheDetailAndTheChart() throws Exception {
		// call_laidianshiduan opens page 2, which loads deal type 0 by default, as the request
		// paths below show.
		openPage(R.id.call_laidianshiduan);
		ListView list = deals(20);
		// With a footer the list's adapter is a HeaderViewListAdapter; its wrapped adapter holds
		// only the deal rows, so the column has no footer entry.
		List<String> phones = ModuleScreens.column(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter(), list, R.id.phone_num);
		// Numbers are shown with a space after the first three digits, so each one starts with
		// "138 ".
		assertTrue(phones.get(0), phones.get(0).startsWith("138 "));
		// The load-more footer is no row: Enter on it, as a keyboard picks it, opens nothing.
		list.requestFocus();
		// Position 20 is the footer, one past the twenty rows.
		list.setSelection(20);
		AppHost.pass(100);
		// A full DOWN/UP pair is sent. If the footer opened anything, getNextStartedActivity
		// further down would return that activity instead of the detail.
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		AppHost.pass(100);

		// Baseline count of the type-0 first page, so the wait can spot a new request however many
		// loads came before.
		int before = requests("/transaction/transactionType/dealType/0/page/0");
		((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) ModuleScreens.page(mRoot, 2)).onRefresh();
		// Gives the refresh time to start before polling.
		AppHost.pass(600);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// before is effectively final, which lets the anonymous Callable read it.
				return requests("/transaction/transactionType/dealType/0/page/0") > before;
			}
		});
		// After the refresh the list is back to twenty rows plus footer, not an appended forty.
		deals(20);

		// Back from another tab, 加载更多 brings the second page.
		openPage(R.id.call_gaikuang);
		openPage(R.id.call_laidianshiduan);
		list = deals(20);
		// The footer text loads the next page: twenty rows plus twelve more gives 32.
		ModuleScreens.page(mRoot, 2).getView().findViewById(R.id.footTxt).performClick();
		deals(32);
		// Page 1 requested once means the footer click did not fetch twice.
		assertEquals(1, requests("/transaction/transactionType/dealType/0/page/1"));

		// Row 0 starts BargainDetailActivity with that row's BarginEntity under the key
		// "BarginEntity".
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(mMain).getNextStartedActivity();
		assertEquals(BargainDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getSerializableExtra("BarginEntity") instanceof BarginEntity);
		// The title bar's tv_right leads on to the sales-control chart.
		mRoot.findViewById(R.id.tv_right).performClick();
		assertEquals(RoomPinControlChartActivity.class.getName(), shadowOf(mMain).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void fundPieShowsTheSharesAndASliceLeadsToItsDeals() throws Exception {
		// call_jietongbili opens page 3, the fund pie, which is cast to BargainFunTrendFragment to
		// reach mCircleGraphicManager.
		openPage(R.id.call_jietongbili);
		final BargainFunTrendFragment fund = (BargainFunTrendFragment) ModuleScreens.page(mRoot, 3);
		GraphicalView pie = ModuleScreens.chart(fund.getView());
		// The pause lets the pie draw and show the detail window of the first slice.
		AppHost.pass(500);
		// mPrepareDrawText is read by reflection: index 0 holds the centre label and index 1 the
		// total, which ends with 万.
		String[] centre = ReflectionHelpers.getField(pie.mChart, "mPrepareDrawText");
		assertEquals("总资金", centre[0]);
		assertTrue(centre[1], centre[1].endsWith("万"));
		// A slice shows its own PopupWindow in fundDetailWindow, so object identity tells one
		// slice's window from the next.
		final PopupWindow first = ReflectionHelpers.getField(fund.mCircleGraphicManager, "fundDetailWindow");
		assertTrue(first.isShowing());

		// The first slice now sits at the top; the one below the centre is another slice.
		pie = ModuleScreens.chart(fund.getView());
		// One draw onto an offscreen bitmap makes the chart work out mCenterX, mCenterY and
		// mRadius for the tap. NATIVE graphics mode lets this draw run on real graphics.
		pie.draw(new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888)));
		float x = ReflectionHelpers.getField(pie.mChart, "mCenterX");
		float y = ReflectionHelpers.getField(pie.mChart, "mCenterY");
		float radius = ReflectionHelpers.getField(pie.mChart, "mRadius");
		// A point 0.8 radius straight below the centre lies inside the pie, on the bottom slice;
		// centre (200, 200) with radius 100 gives a tap at (200, 280).
		tap(pie, x, y + radius * 0.8f);
		final PopupWindow other = ReflectionHelpers.getField(fund.mCircleGraphicManager, "fundDetailWindow");
		assertNotEquals(first, other);
		assertTrue(other.isShowing());

		// Clicking the window's content leads to that slice's deals: the pager moves to page 2 and
		// the window must close.
		other.getContentView().performClick();
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ModuleScreens.pager(mRoot).getCurrentItem() == 2;
			}
		});
		assertFalse(other.isShowing());

		// On the return to page 3 a detail window shows again, and leaving for the overview must
		// dismiss it.
		openPage(R.id.call_jietongbili);
		AppHost.pass(500);
		final PopupWindow again = ReflectionHelpers.getField(fund.mCircleGraphicManager, "fundDetailWindow");
		assertTrue(again.isShowing());
		openPage(R.id.call_gaikuang);
		assertFalse(again.isShowing());
	}

	@Test
	public void detailShowsTheRowsAndProgressAndLeadsToTheCustomerAndTheCall() throws Exception {
		openPage(R.id.call_laidianshiduan);
		// Row 0 of the deal list opens the detail, which follow returns once started.
		deals(20).performItemClick(null, 0, 0);
		BargainDetailActivity detail = AppHost.follow(mMain);
		ListView rows = (ListView) detail.findViewById(R.id.customer_lvi);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Ten entries, the last being the progress view checked below.
				return rows.getAdapter() != null && rows.getAdapter().getCount() == 10;
			}
		});
		assertEquals("成交详情", ModuleScreens.text(detail, R.id.titleTxt));
		// Position 9 is built directly; its root must hold more than one child, the progress
		// steps.
		View footer = rows.getAdapter().getView(9, null, rows);
		assertTrue(footer.findViewById(R.id.root) != null && ((android.view.ViewGroup) footer.findViewById(R.id.root)).getChildCount() > 1);

		// Row 0 of the detail opens the customer, with a positive client id in intentEntity.
		rows.performItemClick(null, 0, 0);
		Intent customer = shadowOf(detail).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), customer.getComponent().getClassName());
		assertTrue(((CustomerClientEntity) customer.getSerializableExtra("intentEntity")).getClientId() > 0);

		// Row 1 first shows a dialog; its cancel_btn is the button that then starts ACTION_CALL
		// with a tel: URI for a 138 number.
		rows.performItemClick(null, 1, 1);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.findViewById(R.id.cancel_btn).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertTrue(call.getData().toString().startsWith("tel:138"));
	}

	@Test
	public void roomStatesAreNamedByTheirCodeWithTheBuiltInStatusList() throws Exception {
		// The state dictionary has not arrived, so the chart uses its own status list.
		Global.mRoomStatusList.clear();
		// With mRoomStatusList empty, the names below can only come from the chart's own list.
		mMain.startActivity(new Intent(mMain, RoomPinControlChartActivity.class));
		RoomPinControlChartActivity chart = AppHost.follow(mMain);
		// tv_right switches the chart from the grid to the room list.
		chart.findViewById(R.id.tv_right).performClick();
		ListView list = (ListView) chart.findViewById(R.id.roomlist);
		ModuleScreens.waitForRows(list, 24);
		// Indexed by the numeric curState: codes 1 to 3 and 10 to 12 have names, so curState "12"
		// gives names.get(12), 可售. A code above 12 would fail the loop with an index error.
		List<String> names = Arrays.asList("", "认筹", "定购", "签约", "", "", "", "", "", "", "销控", "非售", "可售");
		for (int i = 0; i < 24; i++) {
			int state = Integer.parseInt(((RoomDetailInfo) list.getAdapter().getItem(i)).getCurState());
			assertEquals(names.get(state), ModuleScreens.text(list.getAdapter().getView(i, null, list), R.id.room_state));
		}
	}

	@Test
	public void salesControlChartShowsRoomsByStateAndFollowsItsFilters() throws Exception {
		mMain.startActivity(new Intent(mMain, RoomPinControlChartActivity.class));
		final RoomPinControlChartActivity chart = AppHost.follow(mMain);
		final GridView grid = (GridView) chart.findViewById(R.id.pull_refresh_grid);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 24;
			}
		});
		// The first load is block 1, cell 11, saleState 0 (every state) and searchType 2,
		// requested exactly once.
		assertEquals(1, requests("getSellControl?blockId=1&cellId=11&saleState=0&searchType=2"));
		assertEquals("3栋", ModuleScreens.text(chart, R.id.building_name));
		View room = grid.getAdapter().getView(0, null, grid);
		assertEquals("601", ModuleScreens.text(room, R.id.pin_grid_desc));
		// Each room's state colour is set as a ColorDrawable background.
		assertTrue(room.findViewById(R.id.pin_grid_layout).getBackground() instanceof ColorDrawable);

		// All filter popups go through one RoomSearchDialogUtil. Its mPopModuleListView is read
		// again after each popup opens, so it is never taken from an earlier popup.
		final RoomSearchDialogUtil filters = ReflectionHelpers.getField(chart, "mRoomSearchDialogUtil");
		chart.findViewById(R.id.tv_right).performClick();
		assertEquals(View.VISIBLE, chart.findViewById(R.id.room_layout).getVisibility());
		chart.findViewById(R.id.room_layout).performClick();
		ListView states = ReflectionHelpers.getField(filters, "mPopModuleListView");
		// Position 5 of the state popup is saleState 12, as the wait's request shows.
		states.performItemClick(null, 5, 5);
		final ListView list = (ListView) chart.findViewById(R.id.roomlist);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Between 1 and 23 rows proves the list narrowed from the full 24.
				return requests("saleState=12&searchType=2") == 1 && list.getAdapter() != null && list.getAdapter().getCount() > 0
						&& list.getAdapter().getCount() < 24;
			}
		});
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertEquals("可售", ModuleScreens.text(list.getAdapter().getView(i, null, list), R.id.room_state));
		}

		// Back in the chart every state is shown again; a cell pick loads every state too, and the
		// list then starts again from no state.
		chart.findViewById(R.id.tv_right).performClick();
		// tv_right goes back to the grid; a second all-state request for cell 11 with 24 rooms
		// marks the return.
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return requests("getSellControl?blockId=1&cellId=11&saleState=0&searchType=2") == 2 && grid.getAdapter().getCount() == 24;
			}
		});
		chart.findViewById(R.id.floor_layout).performClick();
		ListView cells = ReflectionHelpers.getField(filters, "mPopModuleListView");
		// Cell row 1 is cell 12, loaded with saleState 0; it has 16 rooms.
		cells.performItemClick(null, 1, 1);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return requests("cellId=12&saleState=0") == 1 && grid.getAdapter().getCount() == 16;
			}
		});
		chart.findViewById(R.id.tv_right).performClick();
		// Back in the list, the state label shows 状态 again instead of the earlier pick.
		assertEquals("状态", ModuleScreens.text(chart, R.id.room_name));
		chart.findViewById(R.id.building_layout).performClick();
		ListView blocks = ReflectionHelpers.getField(filters, "mPopModuleListView");
		// Block row 1 is block 2; picking it first loads that block's cells.
		blocks.performItemClick(null, 1, 1);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return requests("getBuildingCell?blockId=2") == 1;
			}
		});
		chart.findViewById(R.id.floor_layout).performClick();
		cells = ReflectionHelpers.getField(filters, "mPopModuleListView");
		// Waits for block 2's two cells before picking row 0, cell 21.
		ModuleScreens.waitForRows(cells, 2);
		cells.performItemClick(null, 0, 0);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// In this request saleState is empty, not 0. Exactly one such request with 24 rows
				// is expected.
				return requests("getSellControl?blockId=2&cellId=21&saleState=&searchType=2") == 1 && list.getAdapter().getCount() == 24;
			}
		});
	}
}
