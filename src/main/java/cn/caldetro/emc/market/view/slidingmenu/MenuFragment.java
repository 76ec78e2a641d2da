/*
 * Builds one row per entry of two parallel resource arrays, titles and icons, and marks the row at
 * mCurrentPosition. A tap moves the mark, redraws the list and tells the host activity, which must
 * implement SLMenuListOnItemClickListener, the position, its title and whether the module changed.
 * The project name is reread from preferences on each resume.
 */
package cn.caldetro.emc.market.view.slidingmenu;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.NavDrawerListAdapter;
import cn.caldetro.emc.market.bean.NavDrawerItem;
import cn.caldetro.emc.market.utils.SharedPreUtil;
import cn.caldetro.emc.market.view.R;

import java.util.ArrayList;

/**
 * The sliding menu: the current project and the four modules, the shown one marked. A tap hands
 * the module to the activity; a tap on the shown one only closes the menu.
 */
public class MenuFragment extends Fragment {

	public interface SLMenuListOnItemClickListener {
		void selectItem(int position, String title, boolean isInstantiation);

		void selectItem(Fragment fragment);
	}

	private ArrayList<NavDrawerItem> mNavDrawerItems = new ArrayList<NavDrawerItem>();
	private NavDrawerListAdapter mAdapter;
	private TextView mProjectName;
	private int mCurrentPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		mProjectName = (TextView) view.findViewById(R.id.project_name_menu);
		String[] titles = getResources().getStringArray(R.array.nav_drawer_items);
		TypedArray icons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		for (int i = 0; i < titles.length; i++) {
			// Titles and icons are paired by index, so both arrays must list the modules in the
			// same order.
			mNavDrawerItems.add(new NavDrawerItem(titles[i], icons.getResourceId(i, 0), i == mCurrentPosition));
		}
		// Returns the TypedArray once all icon ids are read; it must not be used afterwards.
		icons.recycle();
		ListView listView = (ListView) view.findViewById(R.id.left_menu);
		mAdapter = new NavDrawerListAdapter(getActivity(), mNavDrawerItems);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Compared before mCurrentPosition moves: tapping row 2 while row 2 is shown gives
				// false, and tapping row 1 after that gives true.
				boolean isInstantiation = position != mCurrentPosition;
				// Clearing the old mark first means a tap on the current row leaves it marked.
				mNavDrawerItems.get(mCurrentPosition).setCurrentItemSelected(false);
				mNavDrawerItems.get(position).setCurrentItemSelected(true);
				mCurrentPosition = position;
				mAdapter.notifyDataSetChanged();
				((SLMenuListOnItemClickListener) getActivity()).selectItem(position,
						mNavDrawerItems.get(position).getTitle(), isInstantiation);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The "" sample makes select read a string; when projectName was never stored, select
		// returns null.
		mProjectName.setText((String) SharedPreUtil.getInstance(getActivity()).select("projectName", ""));
	}
}
