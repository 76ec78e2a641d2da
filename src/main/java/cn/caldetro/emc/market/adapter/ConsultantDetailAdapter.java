/*
 * Shows the items of a ConsultantDetail as title and content rows, using the
 * consultant_detail_adapter layout. The constructor takes the item list from the given detail
 * object, and all the adapter methods read that list by position. getView recycles rows through a
 * ViewHolder tag. It sets the arrow and title colour from each item's mType. It draws dividers at
 * fixed positions, so the result depends on the items coming in a set order and count.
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

import cn.caldetro.emc.market.bean.ConsultantDetail;
import cn.caldetro.emc.market.view.R;

import java.util.ArrayList;

public class ConsultantDetailAdapter extends BaseAdapter
{

    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private ConsultantDetail mConsultantDetail = null;
    private ArrayList<ConsultantDetail.ConsultantDetailItem> mConsultantDetailItemList = null;

    public ConsultantDetailAdapter(Context context,
            ConsultantDetail consultantdetail)
    {
        mContext = context;
        mConsultantDetail = consultantdetail;
        // The list is taken once from the detail object; a list that getConsultantDetailItemList
        // returns later is not seen.
        mConsultantDetailItemList = mConsultantDetail.getConsultantDetailItemList();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount()
    {
        return mConsultantDetailItemList.size();
    }

    @Override
    public Object getItem(int pos)
    {
        return mConsultantDetailItemList.get(pos);
    }

    @Override
    public long getItemId(int pos)
    {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewgroup)
    {
        ViewHolder viewHolder = null;
        if (view == null)
        {
            view = mLayoutInflater.inflate(R.layout.consultant_detail_adapter,
                    viewgroup, false);
            viewHolder = new ViewHolder();
            viewHolder.mTitleTextView = (TextView) view
                    .findViewById(R.id.general_situation_title);
            viewHolder.mContentTextView = (TextView) view
                    .findViewById(R.id.general_situation_num);
            viewHolder.mArrowImageView = (ImageView) view
                    .findViewById(R.id.general_situation_arrow);
            viewHolder.mTopHorLine = (ImageView) view
                    .findViewById(R.id.top_line);
            viewHolder.mBottomLine = (ImageView) view
                    .findViewById(R.id.bottom_line);
            view.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
        // An mType other than 0, 1 or 2 matches no branch, so a recycled view keeps the arrow
        // visibility and title colour of the row it showed before.
        ConsultantDetail.ConsultantDetailItem curConsultantItem = mConsultantDetailItemList.get(pos);
        // item types: 0 = no arrow, 1 = with arrow, 2 = header row
        if (curConsultantItem.mType == 0)
        {
            viewHolder.mArrowImageView.setVisibility(View.GONE);
            viewHolder.mTitleTextView.setTextColor(Color.parseColor("#70ffffff"));
        } else if (curConsultantItem.mType == 1)
        {
            viewHolder.mArrowImageView.setVisibility(View.VISIBLE);
            viewHolder.mTitleTextView.setTextColor(Color.parseColor("#70ffffff"));
        } else if (curConsultantItem.mType == 2)
        {
            viewHolder.mArrowImageView.setVisibility(View.GONE);
            viewHolder.mTitleTextView.setTextColor(Color.WHITE);
        }
        // Content and title are set for every type, including header rows of type 2.
        viewHolder.mContentTextView.setText(curConsultantItem.mConsultantContent);
        viewHolder.mTitleTextView.setText(curConsultantItem.mConsultantTitle);

        // The dividers depend on fixed positions, not on the list size: rows 0, 6 and 7 get
        // listview_divider_full and every other row gets listview_divider.
        if (pos == 0 || pos == 6 || pos == 7)
        {
            viewHolder.mTopHorLine
                    .setImageResource(R.drawable.listview_divider_full);
        } else
        {
            viewHolder.mTopHorLine.setImageResource(R.drawable.listview_divider);
        }

        // The bottom line shows only at position 11, so a list of twelve items shows it on its
        // last row. A shorter list shows none, and a longer one shows it at position 11 with
        // nothing below its last row.
        if (pos == 11)
        {
            viewHolder.mBottomLine.setVisibility(View.VISIBLE);
        } else
        {
            viewHolder.mBottomLine.setVisibility(View.GONE);
        }
        return view;
    }

    public static class ViewHolder
    {
        public TextView mTitleTextView = null;
        public TextView mContentTextView = null;
        public ImageView mArrowImageView = null;
        public ImageView mTopHorLine = null;
        public ImageView mBottomLine = null;
    }
}
