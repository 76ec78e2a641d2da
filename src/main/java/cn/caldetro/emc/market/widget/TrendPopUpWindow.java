/*
 * Shows a list of strings in a PopupWindow at the top-center of the anchor's window, reports the
 * tapped row to a listener and then closes. showPopupWindow toggles: it dismisses an open popup,
 * or otherwise builds a fresh adapter, list and window. The string list is shared by the adapter
 * and the click handler, and the centering flag is computed once in the constructor. isSmall is
 * read both when the window is shown and when rows are bound, so setSmall and the listener should
 * be set before showing.
 */
package cn.caldetro.emc.market.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.view.R;

import java.util.ArrayList;

public class TrendPopUpWindow {
	private PopupWindow mTrendPopUpWindow = null;
	private ListView mTrendListView = null;
	private ArrayList<String> mTrendStringList = null;
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private ITrendPopItemSelectListener mItemSelectListener = null;
	private View mAnchorView = null;
	private TrendPopListAdapter mTrendPopListAdapter = null;
	private View mRootView = null;
	private boolean mIsNeedViewCenter = false;
	/**
	 * Width in dp, converted to pixels only when the window is built; the second constructor
	 * replaces it.
	 */
	private int mDefaultPopWidth = 95;
	private boolean isSmall = false;// 是否是小尺寸
	
	
	public void setSmall(boolean b){
		isSmall = b;
	}

	public TrendPopUpWindow(Context context, ArrayList<String> contentlist, View anchorview) {
		mContext = context;
		mTrendStringList = contentlist;
		mLayoutInflater = LayoutInflater.from(mContext);
		mAnchorView = anchorview;
		// Calls get(0), so the list passed in must hold at least one title.
		mIsNeedViewCenter = calTitleLengthEqual();
	}

	public TrendPopUpWindow(Context context, ArrayList<String> contentlist, View anchorview, int popwidth) {
		mContext = context;
		mTrendStringList = contentlist;
		mLayoutInflater = LayoutInflater.from(mContext);
		mAnchorView = anchorview;
		mIsNeedViewCenter = calTitleLengthEqual();
		mDefaultPopWidth = popwidth;
	}
	/**
	 * True when every title has the same length. Rows are then text-centered.
	 */
	public boolean calTitleLengthEqual() {
		// For example, titles "ab" and "cd" both have length 2 and give true, while "ab" and "abc"
		// give false on the second title.
		int length = mTrendStringList.get(0).length();
		for (String title : mTrendStringList) {
			int curLen = title.length();
			if (curLen != length) {
				return false;
			}
		}
		return true;
	}

	public void setOnTrendItemSelectListener(ITrendPopItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public ITrendPopItemSelectListener getTrendItemSelectListener() {
		return mItemSelectListener;
	}

	public void showPopupWindow() {
		/**弹层是否显示着的*/
		if (mTrendPopUpWindow != null && mTrendPopUpWindow.isShowing()) {
			mTrendPopUpWindow.dismiss();
		} else {
			mTrendPopListAdapter = new TrendPopListAdapter();
			mRootView = mLayoutInflater.inflate(R.layout.trend_pop_layout, null);
			mTrendListView = (ListView) mRootView.findViewById(R.id.trend_listview);
			mTrendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterview, View view, int pos, long id) {
					if (mItemSelectListener != null) {
						// The row position maps straight to the list index, because the adapter
						// serves rows from the same list in the same order.
						String content = mTrendStringList.get(pos);
						mItemSelectListener.onPopItemSelect(pos, content);
					}

					// Runs after the listener, so the selection is reported before the popup goes
					// away.
					if (mTrendPopUpWindow != null) {
						mTrendPopUpWindow.dismiss();
					}
				}
			});
			mTrendListView.setAdapter(mTrendPopListAdapter);
			if(isSmall){ //如果是小尺寸显示 宽度应作相应改变调整
				// This replaces whatever width came from the constructor, and the field keeps 135
				// afterwards.
				mDefaultPopWidth = 135;
			}
			// The height wraps the rows. Focusable is passed as false here, but it is switched on
			// just below before showing.
			mTrendPopUpWindow = new PopupWindow(mRootView, SysUtils.getPxByDip(mDefaultPopWidth, mContext), ViewGroup.LayoutParams.WRAP_CONTENT, false);
			/** 解决PopUpWindow外部点击无效的问题，设置window背景即可 */
			mTrendPopUpWindow.setBackgroundDrawable(new BitmapDrawable());
			// Together with the background set above, this lets a tap outside the popup close it.
			// Being focusable also lets the back key close it.
			mTrendPopUpWindow.setOutsideTouchable(true);
			mTrendPopUpWindow.setFocusable(true);
			// The anchor only picks the window, and the popup is centered horizontally and placed
			// 73 dp below that window's top.
			mTrendPopUpWindow.showAtLocation(mAnchorView, Gravity.CENTER | Gravity.TOP, 0, SysUtils.getPxByDip(73f, mContext));
		}
	}

	/** Pop选中某个Item的监听接口 */
	public interface ITrendPopItemSelectListener {
		public void onPopItemSelect(int position, String content);
	}

	/**
	 * Caches the row's TextView on a recycled view, so findViewById runs once per row view.
	 */
	public static class TrendPopViewHolder {
		public TextView mTrendPopContentTextView = null;
	}

	public class TrendPopListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTrendStringList.size();
		}

		@Override
		public Object getItem(int pos) {
			return mTrendStringList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Ids are simply positions, since the list has no stable keys of its own.
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup viewgroup) {
			TrendPopViewHolder trendPopViewHolder = null;
			String curContent = mTrendStringList.get(pos);
			// Centering is set only when a row view is first inflated. This stays correct for
			// recycled rows because mIsNeedViewCenter never changes after construction.
			if (view == null) {
				view = mLayoutInflater.inflate(R.layout.trend_poplist_adapter, null);
				trendPopViewHolder = new TrendPopViewHolder();
				trendPopViewHolder.mTrendPopContentTextView = (TextView) view.findViewById(R.id.content);
				if (mIsNeedViewCenter) {
					trendPopViewHolder.mTrendPopContentTextView.setGravity(Gravity.CENTER);
				}
				view.setTag(trendPopViewHolder);
			} else {
				trendPopViewHolder = (TrendPopViewHolder) view.getTag();
			}
			// Runs on every bind, so recycled rows also get 4 sp of vertical padding in small
			// mode.
			if(isSmall){
				int padding = SysUtils.getSpToPx(mContext, 4f);
				trendPopViewHolder.mTrendPopContentTextView.setPadding(0, padding, 0, padding);
			}
			trendPopViewHolder.mTrendPopContentTextView.setText(curContent);
			return view;
		}

	}
}
