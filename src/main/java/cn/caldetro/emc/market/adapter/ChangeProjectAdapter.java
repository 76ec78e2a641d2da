/*
 * Lists plain project-name strings as rows of the project_item layout and shows a marker image on
 * one selected row.
 */
package cn.caldetro.emc.market.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.view.R;

import java.util.ArrayList;

/**
 * Lists project names and marks the row at mSelectPosition with an image.
 */
public class ChangeProjectAdapter extends BaseAdapter {
	Context context;
	ArrayList<String> projectName;
	/**
	 * Starts at 0, so the first row is marked until setSelect is called.
	 */
	int mSelectPosition;

	public ChangeProjectAdapter(Context context, ArrayList<String> projectName) {
		this.context = context;
		this.projectName = projectName;
	}

	@Override
	public int getCount() {

		return projectName.size();
	}

	@Override
	public Object getItem(int position) {
		return projectName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// between positions.
		View view = LinearLayout.inflate(context, R.layout.project_item, null);

		TextView proName = (TextView) view.findViewById(R.id.project_name);

		ImageView imageView = (ImageView) view.findViewById(R.id.select_img);

		// Only the selected row is made visible; other rows are fresh inflations and keep the
		// visibility set in project_item.
		if (mSelectPosition == position) {
			imageView.setVisibility(View.VISIBLE);
		}

		proName.setText(projectName.get(position));

		return view;
	}

	/**
	 * Only stores the position; rows already on screen change only when the list is redrawn, e.g.
	 * after notifyDataSetChanged.
	 */
	public void setSelect(int position) {
		mSelectPosition = position;
	}
}
