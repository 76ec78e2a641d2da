/*
 * Shows a list of ProjectEnitity entries as rows with a project name and an on/off check image,
 * using the case_auth_project_adapter layout. getView inflates a row only when no recycled view is
 * passed in, and caches its views in a ViewHolder tag. Every bind sets the check image from
 * getIsSelected. It also picks the top divider and bottom line from the row's position, so the
 * list's first and last rows look different from those in between. The list is read live by
 * position, so changes to selection flags show when the list is redrawn.
 */
package cn.caldetro.emc.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.ProjectEnitity;
import cn.caldetro.emc.market.view.R;

import java.util.ArrayList;

public class CaseAuthProjectAdapter extends BaseAdapter
{

    private Context mContext = null;   
    private LayoutInflater mLayoutInflater = null;
    private ArrayList<ProjectEnitity> mProjectEntityList = null;
    
    public CaseAuthProjectAdapter(Context context,
            ArrayList<ProjectEnitity> projectlist)
    {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mProjectEntityList = projectlist;
    }

    @Override
    public int getCount()
    {
        return mProjectEntityList.size();
    }

    @Override
    public Object getItem(int pos)
    {
        return mProjectEntityList.get(pos);
    }

    @Override
    public long getItemId(int pos)
    {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent)
    {
        // The holder comes either from a fresh inflate or from the recycled view's tag, and every
        // field it holds is set again below, so no state leaks from the row the view last showed.
        ViewHolder projectViewHolder = null;
        if (view == null)
        {
            view = mLayoutInflater.inflate(R.layout.case_auth_project_adapter,
                    null);
            projectViewHolder = new ViewHolder();
            projectViewHolder.mAuthProjectTextView = (TextView) view
                    .findViewById(R.id.auth_project_title);
            projectViewHolder.mAuthCheckImageView = (ImageView) view
                    .findViewById(R.id.auth_project_check);
            projectViewHolder.mTopLineImageView = (ImageView) view
                    .findViewById(R.id.top_line);
            projectViewHolder.mBottomImageView = (ImageView) view
                    .findViewById(R.id.bottom_line);
            view.setTag(projectViewHolder);
        } else
        {
            projectViewHolder = (ViewHolder) view.getTag();
        }

        ProjectEnitity curProjectEntity = mProjectEntityList.get(pos);
        projectViewHolder.mAuthProjectTextView.setText(curProjectEntity.getProjectName());
        // Both the on and off images are set explicitly, since a recycled view would otherwise
        // keep the check state of whatever project it showed before.
        if (curProjectEntity.getIsSelected())
        {
            projectViewHolder.mAuthCheckImageView.setImageResource(R.drawable.auth_project_on);
        } else
        {
            projectViewHolder.mAuthCheckImageView.setImageResource(R.drawable.auth_project_off);
        }

        // Only the first row uses the listview_divider_full drawable for its top line; every later
        // row uses listview_divider.
        if (pos == 0)
        {
            projectViewHolder.mTopLineImageView
                    .setImageResource(R.drawable.listview_divider_full);
        } else
        {
            projectViewHolder.mTopLineImageView
                    .setImageResource(R.drawable.listview_divider);
        }
        // Only the last row shows its bottom line; with three projects, position 2 shows it and
        // positions 0 and 1 hide it with GONE, which also frees the space it takes.
        if (pos == mProjectEntityList.size()-1)
        {
        	projectViewHolder.mBottomImageView.setVisibility(View.VISIBLE);
        } else
        {
        	projectViewHolder.mBottomImageView.setVisibility(View.GONE);
        }        
        return view;
    }

    public static class ViewHolder
    {
        public TextView mAuthProjectTextView = null;
        public ImageView mAuthCheckImageView = null;
        public ImageView mTopLineImageView = null;
        public ImageView mBottomImageView = null;
    }
}
