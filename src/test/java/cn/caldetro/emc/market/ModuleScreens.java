/*
 * These helpers read the module screens for the tests. They find pages through the contentPages
 * pager adapter, read TextView texts per adapter row, and wait until list counts reach an exact
 * number. They also read chart data out of achartengine views by reflection. Every wait goes
 * through AppHost.waitFor with a condition that is polled until it holds. Sticky lists are handled
 * through their wrapped ListView, which is what positions and row parents refer to.
 */
package cn.caldetro.emc.market;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.emc.market.view.R;

import org.achartengine.GraphicalView;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Reads what the module screens show: their pages, list rows and charts. */
public class ModuleScreens {

	/** Taps a module in the sliding menu and returns the content it shows. */
	public static View openModule(android.app.Activity main, int position) {
		ListView menu = (ListView) main.findViewById(R.id.left_menu);
		// Passing a null view is enough here; the click is resolved by position only.
		menu.performItemClick(null, position, position);
		AppHost.pass(500);
		return main.findViewById(R.id.content);
	}

	public static ViewPager pager(View root) {
		return (ViewPager) root.findViewById(R.id.contentPages);
	}

	public static Fragment page(View root, int index) {
		// Callers use this fragment's getView, so it must be the fragment the pager attached, and
		// its view must exist.
		return ((FragmentPagerAdapter) pager(root).getAdapter()).getItem(index);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(android.app.Activity activity, int id) {
		// The decor view covers the whole window, so ids are found outside the activity's content
		// view too.
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The texts of one id in each row the adapter makes. */
	public static List<String> column(ListAdapter adapter, ListView parent, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A fresh row is built for each index with no view to reuse, so the texts come from
			// the adapter's data even for rows off screen.
			texts.add(((TextView) adapter.getView(i, null, parent).findViewById(id)).getText().toString());
		}
		return texts;
	}

	public static List<String> column(StickyListHeadersListView list, int id) {
		// The wrapped ListView is passed as the parent, because the sticky list hands out rows for
		// that list.
		return column(list.getAdapter(), list.getWrappedList(), id);
	}

	public static void waitForRows(final StickyListHeadersListView list, final int rows) throws Exception {
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The list has no adapter until its data first arrives, so the null check keeps
				// the poll from throwing.
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	public static void waitForRows(final ListView list, final int rows) throws Exception {
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	public static void tapRow(StickyListHeadersListView list, int position) {
		ListView wrapped = list.getWrappedList();
		// The click is made on the wrapped list with a freshly built row, at the same index for
		// both position and id.
		wrapped.performItemClick(wrapped.getAdapter().getView(position, null, wrapped), position, position);
	}

	/** The chart drawn in a trend page, once one is there. */
	public static GraphicalView chart(final View page) throws Exception {
		AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The container may be missing or empty while the page is still loading.
				View parent = page.findViewById(R.id.trend_view);
				return parent != null && ((android.view.ViewGroup) parent).getChildCount() > 0;
			}
		});
		// The first child of trend_view is taken to be the chart.
		return (GraphicalView) ((android.view.ViewGroup) page.findViewById(R.id.trend_view)).getChildAt(0);
	}

	/** The Y values of the first series of a line or bar chart. */
	public static List<Double> values(GraphicalView chart) {
		// mDataset is private to the chart, so it is read by reflection, and only series 0 is
		// used.
		Object dataset = ReflectionHelpers.getField(chart.mChart, "mDataset");
		org.achartengine.model.XYSeries series = ((org.achartengine.model.XYMultipleSeriesDataset) dataset).getSeriesAt(0);
		List<Double> values = new ArrayList<Double>();
		for (int i = 0; i < series.getItemCount(); i++) {
			values.add(series.getY(i));
		}
		return values;
	}

	public static double yMax(GraphicalView chart) {
		// The Y-axis maximum comes from the chart's private renderer, also read by reflection.
		return ((org.achartengine.renderer.XYMultipleSeriesRenderer) ReflectionHelpers.getField(chart.mChart, "mRenderer")).getYAxisMax();
	}
}
