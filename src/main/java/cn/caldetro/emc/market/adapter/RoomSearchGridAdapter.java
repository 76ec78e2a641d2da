/*
 * Fills a grid with rooms, each cell showing the room number over a background color taken from
 * the room's color string.
 */
package cn.caldetro.emc.market.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.RoomDetailInfo;
import cn.caldetro.emc.market.view.R;

import java.util.ArrayList;

public class RoomSearchGridAdapter extends BaseAdapter {
	
	private ArrayList<RoomDetailInfo> mRoomDetailInfoList = null;
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	
	public RoomSearchGridAdapter(Context context, ArrayList<RoomDetailInfo> roomInfoList){
		this.mRoomDetailInfoList = roomInfoList;
		this.mContext = context;
		this.mLayoutInflater = LayoutInflater.from(mContext);	
	}

	@Override
	public int getCount() {
		// The cell count follows the caller's list, which the adapter holds without copying.
		return mRoomDetailInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mRoomDetailInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		
		// Inflated cells store their two looked-up views in the tag; recycled cells read them back
		// instead of searching again.
		if(view == null){
			view = mLayoutInflater.inflate(R.layout.room_pin_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mRoomDetailInfo = (TextView)view.findViewById(R.id.pin_grid_desc);
			viewHolder.mRoomLayout = (LinearLayout)view.findViewById(R.id.pin_grid_layout);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)view.getTag();
		}
		
		RoomDetailInfo roomDetailInfo = mRoomDetailInfoList.get(position);
		viewHolder.mRoomDetailInfo.setText(roomDetailInfo.getRoomNumber());	
		try{
			// Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws on
			// anything else; the catch lets the cell still show its number.
			viewHolder.mRoomLayout.setBackgroundColor(Color.parseColor(roomDetailInfo.getBackColor()));
		}catch(Exception e){
			// keep the current background when the color is missing or invalid
		}	
		return view;
	}
	
	/**
	 * Static holder stored in each cell's tag.
	 */
	public static class ViewHolder{
		public TextView mRoomDetailInfo = null;
		public LinearLayout mRoomLayout = null;
	}

}
