/*
 * Shows the items of one CaseCustomerConculude as title and content rows, using the
 * consultant_detail_adapter layout. The constructor takes the item list out of the given object,
 * and getCount, getItem and getView all read that one list. getView recycles rows through a
 * ViewHolder tag. On each bind it shows the arrow, sets the title colour and fills the title and
 * content. It then picks dividers by position, so the first row has the full top divider and the
 * last row has a bottom line.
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

import cn.caldetro.emc.market.bean.CaseCustomerConculude;
import cn.caldetro.emc.market.view.R;

import java.util.ArrayList;

public class CaseConculudeAdapter extends BaseAdapter
{
    private Context mContext = null;
    private LayoutInflater mLayoutInflater = null;
    private CaseCustomerConculude mConculude = null;
    /**
     * Holds the same list object as mConculude.mCaseConculudeItemList, so items added to or
     * removed from that list are seen here.
     */
    private ArrayList<CaseCustomerConculude.CaseConculudeItem> mConculudeItemList = null;

    public CaseConculudeAdapter(Context context,
            CaseCustomerConculude conculude)
    {
        mContext = context;
        mConculude = conculude;
        // conculude must not be null. The list reference is read once here, so a list
        // assigned to mCaseConculudeItemList later is not seen.
        mConculudeItemList = mConculude.mCaseConculudeItemList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount()
    {
        return mConculudeItemList.size();
    }

    @Override
    public Object getItem(int pos)
    {
        return mConculudeItemList.get(pos);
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
            // Inflating with the parent and false lets the row take layout params from the parent
            // without being attached to it, which is left to the AdapterView.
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
        CaseCustomerConculude.CaseConculudeItem curConculudeItem = mConculudeItemList.get(pos);
        // The arrow visibility and title colour are the same for every row, but they are set on
        // each bind, so a recycled view always ends up in this state.
        viewHolder.mArrowImageView.setVisibility(View.VISIBLE);
        viewHolder.mTitleTextView.setTextColor(Color.parseColor("#70ffffff"));
        viewHolder.mContentTextView.setText(curConculudeItem.mConculudeContent);
        viewHolder.mTitleTextView.setText(curConculudeItem.mConculudeTitle);

        // The first row gets the listview_divider_full drawable as its top line and all others get
        // listview_divider, so the choice depends only on the position.
        if (pos == 0)
        {
            viewHolder.mTopHorLine
                    .setImageResource(R.drawable.listview_divider_full);
        } else
        {
            viewHolder.mTopHorLine.setImageResource(R.drawable.listview_divider);
        }

        // The bottom line is visible only on the last item; for a one-item list, position 0 gets
        // both the full top divider and the bottom line.
        if (pos == mConculudeItemList.size()-1)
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
