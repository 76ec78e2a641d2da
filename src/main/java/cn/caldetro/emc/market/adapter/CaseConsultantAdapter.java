/*
 * Shows CaseConsultant entries as rows with a name, a validity tag and a formatted mobile number,
 * using the general_situation_adapter layout. getView reuses rows through a
 * CaseConsultantViewHolder tag. It picks the first non-empty name it finds and colours the tag by
 * getIsValid. It shows fixed placeholder text when the name or the mobile number is missing.
 */
package cn.caldetro.emc.market.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.CaseConsultant;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.view.R;

import java.util.ArrayList;

public class CaseConsultantAdapter extends BaseAdapter {

	private ArrayList<CaseConsultant> mCaseConsultantList = null;
	private LayoutInflater mLayoutInflater = null;
	private Context mContext = null;

	public CaseConsultantAdapter(Context context,
			ArrayList<CaseConsultant> entitylist) {
		mContext = context;
		mCaseConsultantList = entitylist;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mCaseConsultantList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mCaseConsultantList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewgroup) {
		// The entity is fetched before the row is prepared, so an out-of-range position fails
		// before any inflation.
		CaseConsultant caseConsultant = mCaseConsultantList.get(pos);
		CaseConsultantViewHolder viewHolder;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.general_situation_adapter,
					null);
			viewHolder = new CaseConsultantViewHolder();
			viewHolder.mTitleNameTxt = (TextView) view
					.findViewById(R.id.general_situation_title);
			// The title colour is set only when the row is inflated; nothing below changes it, so
			// recycled rows keep this colour.
			viewHolder.mTitleNameTxt.setTextColor(Color.parseColor("#70ffffff"));
			viewHolder.mTitleNumTxt = (TextView) view
					.findViewById(R.id.general_situation_num);
			viewHolder.mArrowImg = (ImageView) view
					.findViewById(R.id.general_situation_arrow);
			viewHolder.mMobile = (TextView) view.findViewById(R.id.mobile);
			view.setTag(viewHolder);
		} else {
			viewHolder = (CaseConsultantViewHolder) view.getTag();
		}
		// Name fallback order: getConsultantName, then getName, then "匿名" when both are empty or
		// null, as TextUtils.isEmpty treats null as empty.
		if (!TextUtils.isEmpty(caseConsultant.getConsultantName())) {
			viewHolder.mTitleNameTxt.setText(caseConsultant.getConsultantName());
		} else if (!TextUtils.isEmpty(caseConsultant.getName())) {
			viewHolder.mTitleNameTxt.setText(caseConsultant.getName());
		} else {
			viewHolder.mTitleNameTxt.setText("匿名");
		}
		viewHolder.mTitleNumTxt.setText(caseConsultant.getValidTag());
		// A valid consultant's tag is white and any other is "#ecb5af"; both branches run so a
		// recycled row never keeps the wrong colour.
		if(caseConsultant.getIsValid()){
			viewHolder.mTitleNumTxt.setTextColor(Color.WHITE);
		}else{
			viewHolder.mTitleNumTxt.setTextColor(Color.parseColor("#ecb5af"));
		}
		// A present number goes through SysUtils.formatPhone; a null or empty one shows "暂无手机号码"
		// instead.
		if (!TextUtils.isEmpty(caseConsultant.getMobileNum())) {
			viewHolder.mMobile.setText(SysUtils.formatPhone(caseConsultant
					.getMobileNum()));
		} else {
			viewHolder.mMobile.setText("暂无手机号码");
		}

		return view;
	}

	public static class CaseConsultantViewHolder {
		public TextView mTitleNameTxt = null;
		public TextView mTitleNumTxt = null;
		public ImageView mArrowImg = null;
		public TextView mMobile = null;
	}
}
