/*
 * Shows a list of label/value entities as rows of one inflated layout, reusing a recycled row when
 * the list view passes one. Subclasses reuse mInflater and mList and may hide or restyle parts of
 * a row after calling getView.
 */
package cn.caldetro.emc.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.CommonDetailEntity;
import cn.caldetro.emc.market.view.R;

import java.util.List;

/**
 * The label/value rows of a bargain. Rows 0 (customer) and 1 (phone) lead on, so they show an
 * arrow.
 */
public class BarginDetailAdapter extends BaseAdapter {

	protected LayoutInflater mInflater;
	protected List<? extends CommonDetailEntity> mList;

	public BarginDetailAdapter(Context context, List<? extends CommonDetailEntity> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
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
		// The id is just the position, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated; a recycled row still carries the previous item's
		// texts and arrow, so every field below is set on each call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bargin_detail_item, parent, false);
		}
		CommonDetailEntity entity = mList.get(position);
		((TextView) convertView.findViewById(R.id.key)).setText(entity.getType());
		((TextView) convertView.findViewById(R.id.value)).setText(entity.getSource());
		convertView.findViewById(R.id.img).setVisibility(position < 2 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
