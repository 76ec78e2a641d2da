/*
 * Renders a sales ranking. Each row shows an italic rank number, the consultant's name, a text
 * built from the sign count according to the item's curType, and an avatar loaded through
 * Universal Image Loader with the DisplayImageOptions given to the constructor. A divider under
 * each row is indented except on the last row. Avatar loading runs through loadImage, whose
 * listener puts the finished bitmap on the view's background; errors thrown while starting the
 * load are printed and do not stop the row from being returned.
 */
package cn.caldetro.emc.market.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.RoomSaleBankItem;
import cn.caldetro.emc.market.view.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class RoomSaleBankAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<RoomSaleBankItem> mRoomSaleBankItemList = null;
	private LayoutInflater mLayoutInflater = null;
	private DisplayImageOptions mDisplayImageOptions = null;
	
	public RoomSaleBankAdapter(Context context, ArrayList<RoomSaleBankItem> roomSaleBankList, DisplayImageOptions options){
		this.mContext = context;
		this.mRoomSaleBankItemList = roomSaleBankList;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mDisplayImageOptions = options;
	}
	
	@Override
	public int getCount() {
		return mRoomSaleBankItemList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mRoomSaleBankItemList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup viewgroup) {
		
		RoomSaleBankItem curRoomSaleBankItem = mRoomSaleBankItemList.get(pos);
		ViewHolder saleRankHolder;
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.room_salebank_item, null);
			saleRankHolder = new ViewHolder();
			saleRankHolder.mRankNum = (TextView)convertView.findViewById(R.id.sale_rank_number);
			saleRankHolder.mRankAvatar = (ImageView)convertView.findViewById(R.id.sale_rank_img);
			saleRankHolder.mRankConsultantName = (TextView)convertView.findViewById(R.id.sale_rank_name);
			saleRankHolder.mRankSignDesc = (TextView)convertView.findViewById(R.id.sign_num);
			saleRankHolder.mHorDivide = convertView.findViewById(R.id.view_horizontal);
			convertView.setTag(saleRankHolder);
			
		}else{
			saleRankHolder = (ViewHolder) convertView.getTag();
		}
		
		// The whole rank number is italic because the span runs from 0 to the string length.
		SpannableString rankNumString = new SpannableString(String.valueOf(curRoomSaleBankItem.getConsultantNum()));
		rankNumString.setSpan(new StyleSpan(Typeface.ITALIC), 0, rankNumString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		saleRankHolder.mRankNum.setText(rankNumString);
		saleRankHolder.mRankConsultantName.setText(curRoomSaleBankItem.getConsultantName());
		// curType is compared as a string: "0" fills the sale_sign_desc format with the count,
		// while "1", "2" and "3" build fixed text, e.g. curType "2" with count 5 gives "定购5组". Any
		// other value sets no text in this call.
		if("0".equals(curRoomSaleBankItem.getCurType())){
			saleRankHolder.mRankSignDesc.setText(String.format(mContext.getString(R.string.sale_sign_desc), String.valueOf(curRoomSaleBankItem.getSignNum())));  
		}else if("1".equals(curRoomSaleBankItem.getCurType())){
			saleRankHolder.mRankSignDesc.setText("认筹"+curRoomSaleBankItem.getSignNum()+"组");
		}else if("2".equals(curRoomSaleBankItem.getCurType())){
			saleRankHolder.mRankSignDesc.setText("定购"+curRoomSaleBankItem.getSignNum()+"组");
		}else if("3".equals(curRoomSaleBankItem.getCurType())){
			saleRankHolder.mRankSignDesc.setText("签约"+curRoomSaleBankItem.getSignNum()+"组");
		}
		
		// A failure here only prints the stack trace, so one bad avatar does not break the list.
		try{
			loadImage(curRoomSaleBankItem.getAvatarUrl(), saleRankHolder.mRankAvatar);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The last position gets a zero left margin; the others get the px_15 dimension, converted
		// to pixels by getDimension and truncated to int. The params are changed in place and cast
		// to LinearLayout.LayoutParams, so the divider must sit in a LinearLayout.
		if(pos == (mRoomSaleBankItemList.size()-1)){
			((LinearLayout.LayoutParams)saleRankHolder.mHorDivide.getLayoutParams()).setMargins(0, 0, 0, 0);
		}else{
			((LinearLayout.LayoutParams)saleRankHolder.mHorDivide.getLayoutParams()).setMargins((int)mContext.getResources().getDimension(R.dimen.px_15), 0, 0, 0);
		} 
		
		return convertView;
	}
	
	/**
	 * Starts an asynchronous load; only onLoadingComplete acts, and the other three callbacks are
	 * empty, so a failed or cancelled load changes nothing through this listener.
	 */
	public void loadImage(String url, final ImageView imageview){
		ImageLoader.getInstance().displayImage(url, imageview, mDisplayImageOptions, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// The bitmap is set as the background drawable, not through setImageBitmap.
				imageview.setBackgroundDrawable(new BitmapDrawable(bitmap));
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
	}
	
	/**
	 * Public static holder kept in the row's tag so the five views are found once per inflated
	 * row.
	 */
	public static class ViewHolder{
		public TextView mRankNum = null;
		public ImageView mRankAvatar = null;
		public TextView mRankConsultantName = null;
		public TextView mRankSignDesc = null;
		public View mHorDivide = null;
	}

}
