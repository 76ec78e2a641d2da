/*
 * Inflates a transaction-progress row layout directly into this RelativeLayout and fills its
 * state, amount, date and remark texts and its dot icon through public setters. The constructor
 * inflates first and then caches the child views, so every setter works on views that already
 * exist. setData is a shortcut that runs the four text setters in turn.
 */
package cn.caldetro.emc.market.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.view.R;

public class TranscationProgressView extends RelativeLayout{
	private View mView;
	private TextView mStateTv;
	private TextView mMoneyTv;
	private TextView mDateTv;
	private TextView mDescTv;
	private ImageView mDotImg;
	
	public TranscationProgressView(Context context) {
		this(context, null);
	}
	
	public TranscationProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With this view passed as root, the layout's children are attached under this
		// RelativeLayout and the call returns that root, so mView is this view itself.
		mView = View.inflate(context, R.layout.transaction_bottom_item, this);
		// Must follow the inflate, because findViewById only finds the children once they are
		// attached; each setter dereferences a field set here.
		initView();
	}
	
	private void initView(){
		mStateTv = (TextView) mView.findViewById(R.id.progress_state);
		mMoneyTv = (TextView) mView.findViewById(R.id.progress_money);
		mDateTv = (TextView) mView.findViewById(R.id.progress_date);
		mDescTv = (TextView) mView.findViewById(R.id.progress_backup_desc);
		mDotImg = (ImageView) mView.findViewById(R.id.dot);
	}
	
	public void setData(String state, String money, String date, String desc){
		setStateTvValue(state);
		setMoneyTvValue(money);
		setDateTvValue(date);
		setDescTvValue(desc);
	}
	
	public void setStateTvValue(String value){
		mStateTv.setText(value);
	}
	
	public void setMoneyTvValue(String value){
		// The raw value is formatted by SysUtils.getNumKb before 元 is appended, so the amount
		// always shows with that unit.
		mMoneyTv.setText(SysUtils.getNumKb(value) + "元");
	}
	
	public void setDateTvValue(String value){
		mDateTv.setText(value);
	}
	
	public void setDescTvValue(String value){
		// Null or empty text shows a dimmed placeholder.
		if(TextUtils.isEmpty(value)){
			mDescTv.setText("暂无备注信息");
			mDescTv.setTextColor(Color.parseColor("#70ffffff"));
		}else{
			mDescTv.setText(value);
			mDescTv.setTextColor(Color.parseColor("#ffffff"));
		}
	}
	
	/**
	 * Only the exact string "#17b592" selects dot_g and any other string selects dot_b. The color
	 * must not be null, because equals is called on it.
	 */
	public void setDotImgBgColor(String color){
		if(color.equals("#17b592")){
			mDotImg.setImageResource(R.drawable.dot_g);
		}else{
			mDotImg.setImageResource(R.drawable.dot_b);
		}
	}
	
	
}
