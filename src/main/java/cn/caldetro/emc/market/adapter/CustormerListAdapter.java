/*
 * Turns a list of CustomerEnity into customer rows grouped under sticky headers. getView fills
 * each row with name, phone, address and a call-type icon. getHeaderView fills a header with the
 * row's date and a background color picked from the FragmentType given to the constructor.
 * getHeaderId supplies the row's group id, so rows with equal ids report the same header. The
 * adapter keeps the caller's list itself rather than a copy, and every method indexes it by
 * position.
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

import cn.caldetro.emc.market.bean.CustomerEnity;
import cn.caldetro.emc.market.view.BaseCustomerListFragment;
import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/***
 * 列表适配器
 * 
 * @ClassName: CustormerListAdapter
 */
public class CustormerListAdapter extends BaseAdapter implements StickyListHeadersAdapter{
	private static final String TAG = "CustormerListAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private List<CustomerEnity> mList;
	/**
	 * Fixed at construction; only getHeaderView reads it, to choose the header background.
	 */
	private BaseCustomerListFragment.FragmentType mSwitchState;

	public CustormerListAdapter(Context mContext, List<CustomerEnity> mList, BaseCustomerListFragment.FragmentType switchState) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		mInflater=LayoutInflater.from(mContext);
		this.mSwitchState=switchState;
		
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

		// A new row is inflated and its child views are looked up once and stored in the tag; a
		// recycled row gets the same holder back from its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.customer_list_item, null);
			
			viewHolder.mNameTxt=(TextView) convertView.findViewById(R.id.customer_name_txt);
			viewHolder.mPhoneTxt=(TextView) convertView.findViewById(R.id.customer_phone_txt);
			viewHolder.mAdressTxt=(TextView) convertView.findViewById(R.id.customer_address_txt);
			viewHolder.mCallType=(ImageView) convertView.findViewById(R.id.call_type);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Both colors are set again on every bind, not only when the row is inflated.
		viewHolder.mNameTxt.setTextColor(Color.parseColor("#80ffffff"));
		viewHolder.mAdressTxt.setTextColor(Color.parseColor("#80ffffff"));
		CustomerEnity model=mList.get(position);
		// TextUtils.isEmpty treats null and "" alike, so either case shows the placeholder name
		// instead of a blank cell.
		String name="匿名";
		if(!TextUtils.isEmpty(model.getmName())){
			name=model.getmName();
		}
		viewHolder.mNameTxt.setText(name);
		viewHolder.mPhoneTxt.setText(model.getmPhone());
		viewHolder.mAdressTxt.setText(model.getmAddress());
		// -1 hides the icon; 0 and 1 each show it with one of the two call-type images.
		if (model.getClientType()!=-1) {
			viewHolder.mCallType.setVisibility(View.VISIBLE);
			if (model.getClientType()==0) {
				viewHolder.mCallType.setImageResource(R.drawable.call_out_c);
			}else if (model.getClientType()==1) {
				viewHolder.mCallType.setImageResource(R.drawable.call_in_c);
			}
		}else {
			viewHolder.mCallType.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView mNameTxt;
		TextView mPhoneTxt;
		TextView mAdressTxt;
		ImageView mCallType;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		ViewHolderHead mHead;
		if (convertView == null) {
			mHead=new ViewHolderHead();
			convertView = mInflater.inflate(R.layout.customer_list_head, null);
			mHead.mDateTxt=(TextView) convertView.findViewById(R.id.customer_date_txt);
			mHead.mViewTop=convertView.findViewById(R.id.view_top);
			convertView.setTag(mHead);
		} else {
			mHead=(ViewHolderHead) convertView.getTag();
		}
		String color="#2DA8E1";
		// Starts from the CUSTOMERCLIENT color; the visit, cloud-phone and
		// CUSTOMER_SINGLE_ACTIVITY types all switch to the second color, the last one by falling
		// through into the empty default.
		switch (mSwitchState) {
		case CUSTOMERCLIENT:
			color="#2DA8E1";
			break;
		case CASEVIST:
		case CASEClOUDPHONE:
			color="#DA5C4E";
			break;
		case CUSTOMER_SINGLE_ACTIVITY:
			color="#DA5C4E";
		default:
			break;
		}
		convertView.setBackgroundColor(Color.parseColor(color));
		CustomerEnity model=mList.get(position);
		// Only group id 0 hides the top view; both branches set visibility so a recycled header
		// never keeps the previous state.
		if (model.getmGroupId()==0) {
			mHead.mViewTop.setVisibility(View.GONE);
		}else {
			mHead.mViewTop.setVisibility(View.VISIBLE);
		}
		
		//完成日期的返回
		mHead.mDateTxt.setText(model.getmDate());
		return convertView;
	}

	class ViewHolderHead{
		TextView mDateTxt;
		View mViewTop;
		@SuppressWarnings("unused")
		View mViewBottom;
	}
	@Override
	public long getHeaderId(int position) {
		return mList.get(position).getmGroupId();
	}

}
