/*
 * Follows the consultant screens reached from page 4 of the case module, and the sales ranking
 * reached from the main title bar, checking the rows each shows and the intents each sends. setUp
 * logs in, opens page 4 and waits for four consultants. openDetail then opens 王五's detail with
 * twelve rows, the common start of most tests. Moves between screens use AppHost.follow to get the
 * started activity and AppHost.returnResult to hand a finished screen's result to its caller. This
 * lets the edit test see the detail reload saved data.
 */
package cn.caldetro.emc.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.caldetro.emc.market.bean.CustomerClientEntity;
import cn.caldetro.emc.market.view.CaseAuthProjectActivity;
import cn.caldetro.emc.market.view.CaseConculudeActivity;
import cn.caldetro.emc.market.view.CaseConsultantConsutomerActivity;
import cn.caldetro.emc.market.view.CaseConsultantDetail;
import cn.caldetro.emc.market.view.CaseConsultantEditActivity;
import cn.caldetro.emc.market.view.CaseSexChooseActivity;
import cn.caldetro.emc.market.view.CustomerDetailActivity;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.market.view.RoomSaleBankActivity;
import cn.caldetro.emc.market.view.slidingmenu.SlidingMainActivity;
import cn.caldetro.emc.market.widget.RoomBankDialogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.StandInServer;

/** The consultant screens reached from case page 4, and the sales ranking. */
@RunWith(RobolectricTestRunner.class)
public class ConsultantScreensTest {

	private StandInServer mServer;
	private SlidingMainActivity mMain;

	@Before
	public void setUp() throws Exception {
		mServer = AppHost.start();
		mMain = LoginJobsTest.login("zhangsan", "123456");
		// call_consultant is clicked on the main activity; 400 ms lets the pager switch before the
		// wait.
		mMain.findViewById(R.id.call_consultant).performClick();
		AppHost.pass(400);
		ListView consultants = consultants();
		ModuleScreens.waitForRows(consultants, 4);
	}

	private ListView consultants() {
		// Page 4 of the content pager holds the consultant list.
		return (ListView) ModuleScreens.page(mMain.findViewById(R.id.content), 4).getView().findViewById(R.id.consultant_list);
	}

	private boolean requested(String part) {
		// True once any request matched part.
		return AppHost.requests(mServer, part) > 0;
	}

	/** Opens the first consultant (王五) and waits for the twelve detail rows. */
	private CaseConsultantDetail openDetail() throws Exception {
		// Row 0 is 王五; follow returns the CaseConsultantDetail this click starts.
		consultants().performItemClick(null, 0, 0);
		CaseConsultantDetail detail = AppHost.follow(mMain);
		ModuleScreens.waitForRows((ListView) detail.findViewById(R.id.consultant_detail), 12);
		return detail;
	}

	/**
	 * Reads the general_situation_num text of every entry in the given list.
	 */
	private static List<String> rows(android.app.Activity activity, int list) {
		ListView view = (ListView) activity.findViewById(list);
		return ModuleScreens.column(view.getAdapter(), view, R.id.general_situation_num);
	}

	@Test
	public void detailShowsTheConsultantAndLeadsToTheCustomersAndTheCheck() throws Exception {
		CaseConsultantDetail detail = openDetail();
		List<String> rows = rows(detail, R.id.consultant_detail);
		// Row 0 joins name and sex, row 5 holds the projects and row 8 a count.
		assertEquals("王五(男)", rows.get(0));
		assertEquals("滨江花园", rows.get(5));
		assertEquals("30组", rows.get(8));

		ListView list = (ListView) detail.findViewById(R.id.consultant_detail);
		// Rows 7 to 11 each open the customer list of consultant 7 with client types 6, 0, 1, 2, 3
		// in order; row 9 gives types[2] = 1.
		int[] types = {6, 0, 1, 2, 3};
		for (int row = 7; row <= 11; row++) {
			list.performItemClick(null, row, row);
			Intent customers = shadowOf(detail).getNextStartedActivity();
			assertEquals(CaseConsultantConsutomerActivity.class.getName(), customers.getComponent().getClassName());
			assertEquals("7", customers.getStringExtra("consultantId"));
			assertEquals(types[row - 7], customers.getIntExtra("clientType", -1));
		}
		// conculde_btn opens the check screen, CaseConculudeActivity.
		detail.findViewById(R.id.conculde_btn).performClick();
		assertEquals(CaseConculudeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.head_right).performClick();
		// head_right sets result code 514 on the detail.
		assertEquals(514, shadowOf(detail).getResultCode());
	}

	@Test
	public void editSavesNameSexAndProjectsAndTheDetailShowsThem() throws Exception {
		CaseConsultantDetail detail = openDetail();
		// title_right opens the edit screen.
		detail.findViewById(R.id.title_right).performClick();
		CaseConsultantEditActivity edit = AppHost.follow(detail);
		((EditText) edit.findViewById(R.id.edit_name)).setText("王五一");

		edit.findViewById(R.id.sex_edit_layout).performClick();
		CaseSexChooseActivity sex = AppHost.follow(edit);
		sex.findViewById(R.id.woman_layout).performClick();
		sex.findViewById(R.id.title_right).performClick();
		// returnResult hands the sex screen's result to edit, which then shows 女.
		AppHost.returnResult(edit, sex);
		assertEquals("女", ModuleScreens.text(edit, R.id.edit_sex));

		edit.findViewById(R.id.auth_project_edit_layout).performClick();
		CaseAuthProjectActivity projects = AppHost.follow(edit);
		ListView projectList = (ListView) projects.findViewById(R.id.auth_project);
		ModuleScreens.waitForRows(projectList, 2);
		// The project choices come from GET /user/projectList.
		assertTrue(requested("GET /user/projectList"));
		// Row 1 joins the project already set, so both names show, joined by a full-width comma.
		projectList.performItemClick(null, 1, 1);
		projects.findViewById(R.id.title_right).performClick();
		AppHost.returnResult(edit, projects);
		assertEquals("滨江花园，城南雅苑", ModuleScreens.text(edit, R.id.edit_priject));

		edit.findViewById(R.id.title_right).performClick();
		final CaseConsultantEditActivity saving = edit;
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Saving finishes the edit screen, so isFinishing marks the save as done.
				return saving.isFinishing();
			}
		});
		// Edit returns result code 103.
		assertEquals(103, shadowOf(edit).getResultCode());
		// Handing that result to the detail makes it reload; the wait holds until row 0 shows the
		// new name and sex.
		AppHost.returnResult(detail, edit);
		final ListView list = (ListView) detail.findViewById(R.id.consultant_detail);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				List<String> rows = ModuleScreens.column(list.getAdapter(), list, R.id.general_situation_num);
				return !rows.isEmpty() && rows.get(0).equals("王五一(女)");
			}
		});
		assertEquals("滨江花园，城南雅苑", rows(detail, R.id.consultant_detail).get(5));
	}

	@Test
	public void checkCountsTheConsultantsCustomersAndLeadsToThem() throws Exception {
		CaseConsultantDetail detail = openDetail();
		detail.findViewById(R.id.conculde_btn).performClick();
		// The check screen lists nine rows, titled from the consultant's name.
		CaseConculudeActivity check = AppHost.follow(detail);
		ListView list = (ListView) check.findViewById(R.id.customer_conculude);
		ModuleScreens.waitForRows(list, 9);
		assertEquals("王五·盘点客户", ModuleScreens.text(check, R.id.titleTxt));
		List<String> rows = rows(check, R.id.customer_conculude);
		// Row 8 shows the consultant's rank.
		assertEquals("第1名", rows.get(8));
		// Row 4 opens the customers of type 1 for consultant 7.
		list.performItemClick(null, 4, 4);
		Intent customers = shadowOf(check).getNextStartedActivity();
		assertEquals(1, customers.getIntExtra("clientType", -1));
		assertEquals("7", customers.getStringExtra("consultantId"));
	}

	@Test
	public void consultantsCustomersPageByDayWithoutMixingHeadersAndChangeType() throws Exception {
		CaseConsultantDetail detail = openDetail();
		((ListView) detail.findViewById(R.id.consultant_detail)).performItemClick(null, 8, 8);
		// Row 8 of the detail opens this consultant's customer list.
		final CaseConsultantConsutomerActivity customers = AppHost.follow(detail);
		final StickyListHeadersListView list = (StickyListHeadersListView) customers.findViewById(R.id.customer_lvi);
		ModuleScreens.waitForRows(list, 20);
		customers.findViewById(R.id.footTxt).performClick();
		// The footer loads ten more, for 30 rows.
		ModuleScreens.waitForRows(list, 30);
		// Each day is one run of rows under one header id, and no two days share an id.
		Set<Long> seen = new HashSet<Long>();
		for (int i = 0; i < 30; i++) {
			long id = list.getAdapter().getHeaderId(i);
			CustomerClientEntity row = (CustomerClientEntity) list.getAdapter().getItem(i);
			if (i == 0 || id != list.getAdapter().getHeaderId(i - 1)) {
				assertTrue(seen.add(id));
			} else {
				// Inside one header run, each row's getmDate must equal the previous row's.
				assertEquals(((CustomerClientEntity) list.getAdapter().getItem(i - 1)).getmDate(), row.getmDate());
			}
		}
		// Over TLS.
		assertTrue(requested("GET /client/list/page/0/clientType/0/consultantId/7"));

		// A type picked while the server cannot be reached shows no rows; 总客户 then pages on again.
		AppHost.withoutServer(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				// Type 4 is picked while withoutServer holds, so its load fails and nodataTxt must
				// become visible.
				customers.onPopItemSelect(4, "今日新增");
				AppHost.waitFor(new Callable<Boolean>() {
					@Override
					public Boolean call() {
						return customers.findViewById(R.id.nodataTxt).getVisibility() == View.VISIBLE;
					}
				});
				return null;
			}
		});
		// Back to type 0: twenty rows again with exactly one footer view, and load more still
		// reaches 30.
		customers.onPopItemSelect(0, "总客户");
		ModuleScreens.waitForRows(list, 20);
		assertEquals(1, list.getWrappedList().getFooterViewsCount());
		customers.findViewById(R.id.footTxt).performClick();
		ModuleScreens.waitForRows(list, 30);

		// Type 3 narrows the list to between 1 and 29 rows and shows its label in tv_left.
		customers.onPopItemSelect(3, "签约");
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return requested("/client/list/page/0/clientType/3/consultantId/7") && list.getAdapter().getCount() > 0
						&& list.getAdapter().getCount() < 30;
			}
		});
		assertEquals("签约", ModuleScreens.text(customers, R.id.tv_left));
		ModuleScreens.tapRow(list, 0);
		Intent open = shadowOf(customers).getNextStartedActivity();
		assertEquals(CustomerDetailActivity.class.getName(), open.getComponent().getClassName());
		// This screen passes bgcolor in lower case.
		assertEquals("#da5c4e", open.getStringExtra("bgcolor"));
	}

	@Test
	public void rankingShowsThePodiumAndTheRestAndFollowsItsFilters() throws Exception {
		// The main title bar's tv_right opens RoomSaleBankActivity.
		mMain.findViewById(R.id.tv_right).performClick();
		final RoomSaleBankActivity ranking = AppHost.follow(mMain);
		final ListView rest = (ListView) ranking.findViewById(R.id.sale_rank_list);
		ModuleScreens.waitForRows(rest, 1);
		// The first load uses dealType 0, buildinId 12 and timeSlot 0.
		assertTrue(requested("dealType=0&buildinId=12&timeSlot=0"));
		assertEquals("王五", ModuleScreens.text(ranking, R.id.sale_one_name));
		assertNotEquals("", ModuleScreens.text(ranking, R.id.sale_three_name));
		// The top seller's image can arrive after the names, so the wait polls until the
		// background is a BitmapDrawable.
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ranking.findViewById(R.id.sale_one_img).getBackground() instanceof BitmapDrawable;
			}
		});

		ranking.findViewById(R.id.signtype_layout).performClick();
		// The ranking's own RoomBankDialogUtil keeps the open popup's list in mPopModuleListView.
		RoomBankDialogUtil filters = ReflectionHelpers.getField(ranking, "mRoomSearchDialogUtil");
		ListView choices = ReflectionHelpers.getField(filters, "mPopModuleListView");
		assertEquals(Arrays.asList("签单", "认筹", "定购", "签约"), ModuleScreens.column(choices.getAdapter(), choices, R.id.title));
		// Choice 3 requests dealType=3 and relabels sale_one_sign to start with 签约.
		choices.performItemClick(null, 3, 3);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return requested("dealType=3&buildinId=12&timeSlot=0")
						&& ModuleScreens.text(ranking, R.id.sale_one_sign).startsWith("签约");
			}
		});
		// The content stays visible after the filter reloads.
		assertEquals(View.VISIBLE, ranking.findViewById(R.id.contentView).getVisibility());
	}
}
