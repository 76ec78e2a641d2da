/*
 * Base fragment for a summary screen: a StickyLayout header holds two sets of counts, titles and
 * times, with a ListView of summary rows below it. onActivityCreated wires the views and adapter
 * in initViewComponents, then asks the subclass for data through getDataForGeneralSituationType.
 * As the header scrolls, StickyLayout asks giveUpTouchEvent whether it may take the gesture. It
 * also reports a percentage to returnCurAlphNum, which cross-fades one set of text against the
 * other so their alphas always add up to 255. Row taps go to the optional
 * IOnGerneralListSelectListener.
 */
package cn.caldetro.emc.market.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.GeneralSituationAdapter;
import cn.caldetro.emc.market.bean.GeneralSituationEntity;
import cn.caldetro.emc.market.bean.IGeneralSituationEntity;
import cn.caldetro.emc.market.widget.AutoNumber;
import cn.caldetro.emc.market.widget.StickyLayout;

import java.util.ArrayList;

public abstract class BaseGeneralSituationFragment extends Fragment implements StickyLayout.OnStickyLayoutTouchEnventListener {
	/**
	 * 标签
	 */
	public static final String TAB = "CallDescriptionFragment";
	/**
	 * 表格参数说明
	 */
	public TextView mLeftTitleTextView, mRightTitleTextView, mTopTitleTextView, mBottomTitleTextView, mLeftTimeTextView,
		mRightTimeTextView, mTopTimeTextView, mBottomTimeTextView;
	/**
	 * mTopAutoCount and mBottomAutoCount follow the percentage passed to returnCurAlphNum.
	 * mLeftAutoCount and mRightAutoCount follow its complement and start fully transparent.
	 */
	public AutoNumber mLeftAutoCount, mRightAutoCount, mTopAutoCount, mBottomAutoCount;
	public GeneralSituationAdapter mGeneralSituationAdapter = null;
	/**
	 * 所在的activity
	 */
	public Activity mContext = null;
	/**
	 * Created with the fragment, before any view exists, and handed to the adapter in
	 * initViewComponents.
	 */
	public ArrayList<GeneralSituationEntity> mGeneralSituationEntityList = new ArrayList<GeneralSituationEntity>();
	public IGeneralSituationEntity mIGeneralSituationEntity = null;
	/**
	 * 最大的字体
	 */
	public static final float MAX_FONT_SIZE = 48.66f;
	/**
	 * 最小的字体
	 */
	public static final float MIN_FONT_SIZE = 30.66f;
	/**
	 * 每级字号的增量
	 */
	public static final float EVERY_FONT_SIZE_PLUS = 6.0f;
	/**
	 * 支持最大多少位数字
	 */
	public static final int MAX_SUPPORT_NUM_LEN = 4;
	private View view;
	// 列表的具体展示
	private ListView mSituationContentListView = null;
	private StickyLayout mStickyLayout = null;
	/**
	 * Null until setListSelectListener is called; row clicks are dropped while it is null.
	 */
	private IOnGerneralListSelectListener mListSelectListener = null;

	public enum GeneralSituationType {
		/**
		 * 客户信息
		 */
		CUSTOMER,
		/**
		 * 服务案例
		 */
		CASE,
		/**
		 * 杀价信息
		 */
		BARGAIN
	}

	/**
	 * ListView 的监听
	 * 
	 */
	public interface IOnGerneralListSelectListener {
		/**
		 * 通知父亲那个子布局给我选中了
		 * 
		 * @param position
		 *            ： 选中项的序号
		 */
		void notifyParentSelect(int position);

		/**
		 * 通知父亲那个子 服务，布局给我数据选中 重新数据
		 * 
		 * @param position
		 *            ：选中的位置
		 * @param isPhone
		 *            ：true 电话服务 false 案例服务
		 */
		void notifyParentSelectServer(int position, boolean isPhone);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is kept in view because initViewComponents looks up every child from it.
		view = inflater.inflate(R.layout.content_count, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mContext = getActivity();
		// Views and the adapter must exist before the subclass loads data into them.
		initViewComponents();
		getDataForGeneralSituationType();
	}

	/**
	 * 设置监听
	 * 
	 * @param listener
	 *            监听
	 */
	public void setListSelectListener(IOnGerneralListSelectListener listener) {
		this.mListSelectListener = listener;
	}

	public IOnGerneralListSelectListener getListSelectListener() {
		return this.mListSelectListener;
	}

	public void initViewComponents() {

		// 获取StickyLayout对象，实现滑动效果
		mStickyLayout = (StickyLayout) view.findViewById(R.id.content_count);
		// Registers this fragment as the callback for giveUpTouchEvent and returnCurAlphNum.
		mStickyLayout.setStickyLayoutTouchEnventListener(this);
		// 透明度的自动数字
		mTopAutoCount = (AutoNumber) view.findViewById(R.id.auto_count2);
		mBottomAutoCount = (AutoNumber) view.findViewById(R.id.auto_count3);

		mTopTitleTextView = (TextView) view.findViewById(R.id.tv_count2);
		mBottomTitleTextView = (TextView) view.findViewById(R.id.tv_count3);

		mTopTimeTextView = (TextView) view.findViewById(R.id.tv_time2);
		mBottomTimeTextView = (TextView) view.findViewById(R.id.tv_time3);

		mLeftAutoCount = (AutoNumber) view.findViewById(R.id.auto_count2_bottom);
		mRightAutoCount = (AutoNumber) view.findViewById(R.id.auto_count3_bottom);

		mLeftTitleTextView = (TextView) view.findViewById(R.id.tv_count2_bottom);
		mRightTitleTextView = (TextView) view.findViewById(R.id.tv_count3_bottom);

		mLeftTimeTextView = (TextView) view.findViewById(R.id.tv_time2_bottom);
		mRightTimeTextView = (TextView) view.findViewById(R.id.tv_time3_bottom);

		mSituationContentListView = (ListView) view.findViewById(R.id.content_listview);

		mGeneralSituationAdapter = new GeneralSituationAdapter(mContext, mGeneralSituationEntityList);
		// initBottomTextAlpha follows, so the bottom set starts fully transparent before any alpha
		// report arrives.
		mSituationContentListView.setAdapter(mGeneralSituationAdapter);
		// 设置底部字体的透明度为0
		initBottomTextAlpha();

		// No header views are added to this ListView, so the position passed on matches the
		// adapter index.
		mSituationContentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 调用监听
				if (mListSelectListener != null) {
					mListSelectListener.notifyParentSelect(position);
				}
			}
		});
	}

	@Override
	public boolean giveUpTouchEvent(MotionEvent event) {
		// The header takes the gesture only while the list shows its first row at the top.
		View first = mSituationContentListView.getChildAt(0);
		// An empty list has no child at index 0, so the header gets the gesture. A first row
		// scrolled partly above the top has a negative getTop, so the gesture stays with the list.
		return first == null || (mSituationContentListView.getFirstVisiblePosition() == 0 && first.getTop() >= 0);
	}

	@Override
	public void returnCurAlphNum(final int alphaPrecent) {
		// Reports that arrive before onActivityCreated sets mContext are ignored. The rest goes
		// through runOnUiThread, which runs at once when the caller is already on the UI thread.
		if (mContext == null) {
			return;
		}
		// 执行到ui线程
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Multiplying before dividing keeps integer precision: 40 percent gives 40*255/100
				// = 102 for the top set and 255-102 = 153 for the other set, while 0 and 100 give
				// exactly 0 and 255. The value is not clamped, so callers pass 0 to 100.
				int furAlpha = alphaPrecent * 255 / 100;
				int lastAlpha = 255 - furAlpha;
				// 顶部文字透明度变化
				mTopAutoCount.setTextColor(Color.argb(furAlpha, 255, 255, 255));
				mBottomAutoCount.setTextColor(Color.argb(furAlpha, 255, 255, 255));

				mTopTitleTextView.setTextColor(Color.argb(furAlpha, 255, 255, 255));
				mBottomTitleTextView.setTextColor(Color.argb(furAlpha, 255, 255, 255));

				mTopTimeTextView.setTextColor(Color.argb(furAlpha, 255, 255, 255));
				mBottomTimeTextView.setTextColor(Color.argb(furAlpha, 255, 255, 255));

				// 底部文字透明度变化
				mLeftAutoCount.setTextColor(Color.argb(lastAlpha, 255, 255, 255));
				mRightAutoCount.setTextColor(Color.argb(lastAlpha, 255, 255, 255));

				mLeftTitleTextView.setTextColor(Color.argb(lastAlpha, 255, 255, 255));
				mRightTitleTextView.setTextColor(Color.argb(lastAlpha, 255, 255, 255));

				mLeftTimeTextView.setTextColor(Color.argb(lastAlpha, 255, 255, 255));
				mRightTimeTextView.setTextColor(Color.argb(lastAlpha, 255, 255, 255));
			}
		});
	}

	/**
	 * 初始化底部系列的数据透明度为0.当顶部消失的时候底部动态展现.
	 */
	public void initBottomTextAlpha() {
		// 底部文字透明度变化
		mLeftAutoCount.setTextColor(Color.argb(0, 255, 255, 255));
		mRightAutoCount.setTextColor(Color.argb(0, 255, 255, 255));
		mLeftTitleTextView.setTextColor(Color.argb(0, 255, 255, 255));
		mRightTitleTextView.setTextColor(Color.argb(0, 255, 255, 255));
		mLeftTimeTextView.setTextColor(Color.argb(0, 255, 255, 255));
		mRightTimeTextView.setTextColor(Color.argb(0, 255, 255, 255));
	}

	/**
	 * Only makes the StickyLayout visible; nothing in this class hides it.
	 */
	protected void showContent() {
		mStickyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取各数据并展示。
	 * 
	 */
	public abstract void getDataForGeneralSituationType();
}
