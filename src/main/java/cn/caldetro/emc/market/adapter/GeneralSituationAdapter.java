/*
 * Shows a list of GeneralSituationEntity as simple rows, each with a title and a count suffixed by
 * "组"; the holder in the row's tag caches the looked-up views so recycled rows only rebind text.
 */
package cn.caldetro.emc.market.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.GeneralSituationEntity;
import cn.caldetro.emc.market.view.R;

import java.util.ArrayList;

public class GeneralSituationAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<GeneralSituationEntity> mGeneralSituationEntityList = null;
	private LayoutInflater mLayoutInflater = null;
	
	/**
	 * Keeps the given list itself, so the count follows whatever that list holds when getCount is
	 * called.
	 */
	public GeneralSituationAdapter(Context context, ArrayList<GeneralSituationEntity> entitylist){
		this.mContext = context;
		this.mGeneralSituationEntityList = entitylist;
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mGeneralSituationEntityList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mGeneralSituationEntityList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewgroup) {
		
		// The entity is fetched before recycling is handled; the position must be within the list
		// size or get throws.
		GeneralSituationEntity situationEntity = mGeneralSituationEntityList.get(pos);
		GeneralSituationViewHolder viewHolder;
		if(view == null){
			view = mLayoutInflater.inflate(R.layout.general_situation_adapter, null);
			viewHolder = new GeneralSituationViewHolder();
			viewHolder.mTitleNameTxt = (TextView)view.findViewById(R.id.general_situation_title);
			// The title color is set only once, at inflation, because no bind changes it.
			viewHolder.mTitleNameTxt.setTextColor(Color.parseColor("#70ffffff"));
			viewHolder.mTitleNumTxt = (TextView)view.findViewById(R.id.general_situation_num);
			viewHolder.mArrowImg = (ImageView)view.findViewById(R.id.general_situation_arrow);
			
			view.setTag(viewHolder);
		}else{
			viewHolder = (GeneralSituationViewHolder)view.getTag();
		}
		
		viewHolder.mTitleNameTxt.setText(situationEntity.getTitleName());
		// String concatenation turns the count into text, e.g. a count of 12 shows as "12组".
		viewHolder.mTitleNumTxt.setText(situationEntity.getTitleNum() + "组");
		
		return view;
	}
	
	/**
	 * Static holder stored in each row's tag so findViewById runs once per inflated row.
	 */
	public static class GeneralSituationViewHolder{
		public ImageView mArrowImg = null;
		public TextView mTitleNameTxt = null;
		public TextView mTitleNumTxt = null;
	}

}
