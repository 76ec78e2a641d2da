/*
 * Lists projects by name and shows current_img on any row whose project id equals the id stored
 * under "projectId" by SharedPreUtil. That id is read once in the constructor, so a changed stored
 * value shows only in a newly built adapter.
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
import cn.caldetro.emc.market.utils.SharedPreUtil;
import cn.caldetro.emc.market.view.R;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {
	private List<ProjectEnitity> mList = null;
	private LayoutInflater mInflater;
	/**
	 * Stays 0 when the stored lookup returns null.
	 */
	private int currentProjectId=0;

	public ProjectAdapter(Context context, List<ProjectEnitity> mList) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.mList = mList;
		SharedPreUtil share= SharedPreUtil.getInstance(context);
		if (share.select("projectId", 0) != null) {
			// The stored value is cast to Integer and unboxed into the int field.
			currentProjectId = (Integer) share.select("projectId", 0);
		}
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

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.project_item, null);
			viewHolder.projectName = (TextView) convertView.findViewById(R.id.project_name);
			viewHolder.currentImg = (ImageView) convertView.findViewById(R.id.current_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ProjectEnitity model = mList.get(position);
		viewHolder.projectName.setText(model.getProjectName());
		// Both branches set visibility so a recycled row never keeps the marker of the row it
		// showed before.
		if (currentProjectId==model.getProjectId()) {
			viewHolder.currentImg.setVisibility(View.VISIBLE);
		}else {
			viewHolder.currentImg.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holder kept in each row's tag so the two views are found once per inflated row.
	 */
	private class ViewHolder {
		TextView projectName;
		ImageView currentImg;
	}

}
