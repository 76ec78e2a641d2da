/*
 * Binds a list of BarginEntity records to rows of the bargain_list_item layout for an AdapterView,
 * with each item id equal to its position. The adapter keeps the caller's list and reads it by
 * position in getCount, getItem and getView. getView reuses a recycled row through a ViewHolder
 * kept in the view's tag. It then fills each text field from the entity, puts placeholders in for
 * a missing building or room number, and dims the status text unless it is "有效".
 */
package cn.caldetro.emc.market.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.BarginEntity;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.view.R;

import java.util.List;

public class BarginListAdpater extends BaseAdapter {

	private String mBgColor = "#15000000";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<BarginEntity> mList;

	public BarginListAdpater(Context mContext, List<BarginEntity> entitys,
			String bgColor) {
		this.mContext = mContext;
		// The list is kept by reference, so changes the caller makes to it show up once the
		// adapter is told the data changed.
		mList = entitys;
		mInflater = LayoutInflater.from(mContext);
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
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row, so the layout is inflated once and
		// its TextViews are looked up and cached in a ViewHolder; later calls get them back from
		// the tag without calling findViewById again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bargain_list_item, null);
			viewHolder.mClientNameTxt = (TextView) convertView
					.findViewById(R.id.bargin_client_name);
			viewHolder.mPhoneTxt = (TextView) convertView
					.findViewById(R.id.phone_num);
			viewHolder.mTypeTxt = (TextView) convertView
					.findViewById(R.id.order_type);
			viewHolder.mRoomNumberTxt = (TextView) convertView
					.findViewById(R.id.tv_order_room);
			viewHolder.mDateTimeTxt = (TextView) convertView
					.findViewById(R.id.time);
			viewHolder.mDealStatusTxt = (TextView) convertView
					.findViewById(R.id.state);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BarginEntity model = mList.get(position);
		viewHolder.mClientNameTxt.setText(model.getClientName());
		String phone = SysUtils.formatPhone(model.getPhone());
		// The formatted phone and the address are joined with no separator between them.
		viewHolder.mPhoneTxt.setText(phone + model.getAddress());

		String type = model.getType();
		// The price suffix is added only when a price is present, e.g. type "A" with price "1500"
		// gives "A/" + getNumKb("1500") + "元"; with no price only the type is shown.
		if (!TextUtils.isEmpty(model.getPrice())) {
			type = type + "/" + SysUtils.getNumKb(model.getPrice()) + "元";
		}
		viewHolder.mTypeTxt.setText(type);

		String buildingNum = "- ";
		String roomNum = "- ";
		if (!TextUtils.isEmpty(model.getBuildingNumber())) {
			buildingNum = model.getBuildingNumber();
		}
		// A house number of "0" counts as missing, like an empty one, e.g. building "3" with house
		// "0" shows "3栋，- 室".
		if (!TextUtils.isEmpty(model.getHouseNumber())
				&& !"0".equals(model.getHouseNumber())) {
			roomNum = model.getHouseNumber();
		}
		viewHolder.mRoomNumberTxt.setText(buildingNum + "栋，" + roomNum + "室");
		viewHolder.mDateTimeTxt.setText(model.getConsultantName() + "/" + model.getDateTime());
		viewHolder.mDealStatusTxt.setText(model.getDealStatus());
		// Both branches set a colour because recycled rows keep the previous row's colour;
		// "#80ffffff" is white at alpha 0x80 (128 of 255). getDealStatus must not be null here.
		if (model.getDealStatus().equals("有效")) {
			viewHolder.mDealStatusTxt.setTextColor(Color.parseColor("#ffffff"));
		} else {
			viewHolder.mDealStatusTxt.setTextColor(Color.parseColor("#80ffffff"));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView mClientNameTxt;
		TextView mTypeTxt;
		TextView mRoomNumberTxt;
		TextView mDateTimeTxt;
		TextView mDealStatusTxt;
		TextView mPriceTxt;
		TextView mPhoneTxt;
	}
}
