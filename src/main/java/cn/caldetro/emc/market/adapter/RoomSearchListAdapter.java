/*
 * Binds a list of RoomDetailInfo objects to list rows. Each row shows a block-and-room line, a
 * state description and a background colour parsed from the item's colour string. A row is
 * inflated once and then reused through a ViewHolder stored in its tag, so getView resets every
 * property it sets, including the divider's visibility. The adapter keeps the caller's list itself
 * rather than a copy, so count and items follow whatever the caller puts into that list.
 */
package cn.caldetro.emc.market.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.RoomDetailInfo;
import cn.caldetro.emc.market.view.R;

import java.util.ArrayList;

public class RoomSearchListAdapter extends BaseAdapter
{
	private ArrayList<RoomDetailInfo> mRoomDetailInfoList = null;
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	
	public RoomSearchListAdapter(Context context,ArrayList<RoomDetailInfo> roomInfoList)
	{
		mRoomDetailInfoList = roomInfoList;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount()
	{
		return mRoomDetailInfoList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mRoomDetailInfoList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so an id follows the slot and not the item when the list is
		// reordered.
		return position;
	}
	
	/**
	 * Caches the four child views looked up when a row is first inflated, so reused rows skip
	 * findViewById.
	 */
	public static class ViewHolder
	{
		public TextView mRoomDetailInfo = null;
		public RelativeLayout mRoomStateBack = null;
		public View mHorLineView = null;
		public TextView mRoomStateDesc = null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.choose_room_list, null);
			holder = new ViewHolder();
			holder.mRoomDetailInfo = (TextView) convertView.findViewById(R.id.room_detail);
			holder.mRoomStateBack = (RelativeLayout) convertView.findViewById(R.id.room_state_layout);
			holder.mHorLineView = convertView.findViewById(R.id.view_horizontal);
			holder.mRoomStateDesc = (TextView) convertView.findViewById(R.id.room_state);
			convertView.setTag(holder);
		} 
		else
		{
			// A reused row already carries its holder in the tag, set when the row was first
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		RoomDetailInfo curRoomDetailInfo = mRoomDetailInfoList.get(position);
		// Block and room are joined with fixed separators; for example, block "3" and room "201"
		// give "3栋，201室".
		holder.mRoomDetailInfo.setText(curRoomDetailInfo.getBlockName() + "栋，" + curRoomDetailInfo.getRoomNumber() + "室");
		holder.mRoomStateDesc.setText(curRoomDetailInfo.getCurStateDesc());
		// A colour string that Color.parseColor rejects leaves the row without a state colour,
		// also when the row is recycled.
		try
		{
			holder.mRoomStateBack.setBackgroundColor(Color.parseColor(curRoomDetailInfo.getBackColor()));
		}
		catch (Exception e)
		{
			holder.mRoomStateBack.setBackgroundColor(Color.TRANSPARENT);
		}
		
		
		// The divider is hidden only on the final row. The else branch shows it again because a
		// recycled view may last have been used as the final row.
		if (position == mRoomDetailInfoList.size() - 1)
		{
			holder.mHorLineView.setVisibility(View.GONE);
		}
		else
		{
			holder.mHorLineView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
