/*
 * This test switches the current project from the project list. openProjects builds
 * ProjectSelectActivity and waits until its list holds two projects. marked finds the row whose
 * current_img is visible and returns that row's project name. The test logs in, taps the other
 * project, and waits for the activity to finish. It then checks the "market" preferences and that
 * a fresh list marks the new project.
 */
package cn.caldetro.emc.market;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.emc.market.view.ProjectSelectActivity;
import cn.caldetro.emc.market.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Switching the current project from the project list. */
@RunWith(RobolectricTestRunner.class)
public class ProjectSelectTest {

	/** The project list once loaded, as name → whether it is marked current. */
	static ListView openProjects() throws Exception {
		ProjectSelectActivity activity = Robolectric.buildActivity(ProjectSelectActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.project_list);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends only at exactly two projects, as the server lists them for this
				// user.
				return list.getAdapter().getCount() == 2;
			}
		});
		return list;
	}

	static String marked(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The first row with a visible marker wins, and null comes back when no row is marked.
			if (row.findViewById(R.id.current_img).getVisibility() == View.VISIBLE) {
				return ((TextView) row.findViewById(R.id.project_name)).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void tappingAnotherProjectSwitchesAndStoresIt() throws Exception {
		AppHost.start();
		LoginJobsTest.login("zhangsan", "123456");
		ListView list = openProjects();
		assertEquals("滨江花园", marked(list));

		// The list's context is the activity that holds it, which lets the test watch that
		// activity finish.
		final ProjectSelectActivity activity = (ProjectSelectActivity) list.getContext();
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		SharedPreferences market = RuntimeEnvironment.getApplication().getSharedPreferences("market", Context.MODE_PRIVATE);
		// The second project's id, name and hasCloudCall value of 0 replace the values the login
		// stored.
		assertEquals(15, market.getInt("projectId", 0));
		assertEquals("城南雅苑", market.getString("projectName", null));
		assertEquals(0, market.getInt("hasCloudCall", -1));
		// A freshly opened list must mark the new project, read back from what was stored.
		assertEquals("城南雅苑", marked(openProjects()));
	}
}
