package cn.caldetro.emc.market.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.CustomerDetailEntity;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * A customer's detail rows under three sticky headers: group 1 basic info, 2 contact details, 3
 * intentions. The headers take the page colour.
 */
public class CustormerDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private static final String[] GROUP_TITLES = {"", "基本信息", "联系信息", "购房意向"};
	private LayoutInflater mInflater;
	private List<CustomerDetailEntity> mList;
	private String mBgColor;

	public CustormerDetailAdapter(Context context, List<CustomerDetailEntity> list, String bgColor) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mBgColor = bgColor;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bargin_detail_item, parent, false);
		}
		CustomerDetailEntity entity = mList.get(position);
		((TextView) convertView.findViewById(R.id.key)).setText(entity.getType());
		((TextView) convertView.findViewById(R.id.value)).setText(entity.getSource());
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.customer_detail_head, parent, false);
		}
		convertView.setBackgroundColor(Color.parseColor(mBgColor));
		int group = mList.get(position).getGroupId();
		convertView.findViewById(R.id.view_top).setVisibility(group == 1 ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.customer_date_txt)).setText(GROUP_TITLES[group]);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return mList.get(position).getGroupId();
	}
}
