/*
 * Mutable menu-row model: the title and icon resource id are fixed, while MenuFragment flips the
 * selected flag as modules are picked so its adapter can mark the current one.
 */
package cn.caldetro.emc.market.bean;

/**
 * A sliding-menu row: its title, its icon and whether it is the module shown now.
 */
public class NavDrawerItem {
	private String mTitle;
	private int mIcon;
	private boolean mCurrentItemSelected;

	public NavDrawerItem(String title, int icon, boolean currentItemSelected) {
		this.mTitle = title;
		this.mIcon = icon;
		this.mCurrentItemSelected = currentItemSelected;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getIcon() {
		return mIcon;
	}

	public boolean isCurrentItemSelected() {
		return mCurrentItemSelected;
	}

	public void setCurrentItemSelected(boolean currentItemSelected) {
		this.mCurrentItemSelected = currentItemSelected;
	}
}
