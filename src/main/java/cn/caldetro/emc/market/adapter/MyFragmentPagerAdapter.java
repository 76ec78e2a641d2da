/*
 * Serves a fixed, caller-owned list of fragments to a ViewPager; pages are never created or
 * swapped here. getCount reads the list live, so a size change must be followed by
 * notifyDataSetChanged.
 */
package cn.caldetro.emc.market.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Returns the instances built by the caller; getCount fixes the page count at the size of
 * mFragments.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment is stored yet under the page's
		// tag; otherwise it reattaches the stored one.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	/**
	 * The three modules page on one ViewPager id in one FragmentManager, so each page is tagged by
	 * its own instance; a module shown again never picks up another module's pages.
	 */
	@Override
	public long getItemId(int position) {
		return System.identityHashCode(mFragments.get(position));
	}
}
