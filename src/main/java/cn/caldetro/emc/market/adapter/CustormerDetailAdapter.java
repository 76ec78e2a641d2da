/*
 * Splits the shared detail rows into sections: getHeaderId groups adjacent rows by their group id,
 * and getHeaderView titles each section and paints it in the colour given at construction. Rows
 * come from the parent adapter, and then their arrow is hidden.
 */
package cn.caldetro.emc.market.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.CustomerDetailEntity;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * A customer's detail rows under three sticky headers: group 1 basic info, 2 contact details, 3
 * intentions. The headers take the page colour; no row leads on.
 */
public class CustormerDetailAdapter extends BarginDetailAdapter implements StickyListHeadersAdapter {

	/**
	 * Indexed directly by group id, so entry 0 is an unused placeholder.
	 */
	private static final String[] GROUP_TITLES = {"", "基本信息", "联系信息", "购房意向"};
	private String mBgColor;

	public CustormerDetailAdapter(Context context, List<CustomerDetailEntity> list, String bgColor) {
		super(context, list);
		mBgColor = bgColor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// Hidden on every row, recycled ones included, since the parent shows it on rows 0 and 1.
		row.findViewById(R.id.img).setVisibility(View.GONE);
		return row;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.customer_detail_head, parent, false);
		}
		// parseColor runs on each bind, so mBgColor must be a valid colour string or it throws
		// IllegalArgumentException.
		convertView.setBackgroundColor(Color.parseColor(mBgColor));
		int group = ((CustomerDetailEntity) mList.get(position)).getGroupId();
		convertView.findViewById(R.id.view_top).setVisibility(group == 1 ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.customer_date_txt)).setText(GROUP_TITLES[group]);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return ((CustomerDetailEntity) mList.get(position)).getGroupId();
	}
}
