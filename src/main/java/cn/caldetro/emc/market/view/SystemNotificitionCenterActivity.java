/*
 * Loads the notification list with a GET, refills mData in place and refreshes the CommonAdapter
 * that renders content, push time and read state. Tapping an unread entry posts its notificationId
 * to the mark-read url and, on success, marks the model read locally instead of fetching the list
 * again. Both requests send failures through showError, which turns a JSON result code into a
 * toast.
 */
package cn.caldetro.emc.market.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.NotificitionCenterModel;
import cn.caldetro.emc.market.global.Global;
import cn.caldetro.emc.market.utils.CommonAdapter;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.utils.ViewHolder;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 通知中心: lists the user's notifications; opening one marks it read.
 */
public class SystemNotificitionCenterActivity extends BaseActivity {

	/**
	 * Shared by reference with mAdapter, so it is cleared and refilled rather than replaced.
	 */
	private ArrayList<NotificitionCenterModel> mData = new ArrayList<NotificitionCenterModel>();
	private CommonAdapter<NotificitionCenterModel> mAdapter;
	private TextView mNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_notificition_center_list);
		((TextView) findViewById(R.id.titleTxt)).setText("通知中心");
		findViewById(R.id.head_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		mNoData = (TextView) findViewById(R.id.tv_push_nodata);
		ListView listView = (ListView) findViewById(R.id.list_notificitions);
		mAdapter = new CommonAdapter<NotificitionCenterModel>(this, mData, R.layout.system_notificition_center_list_item) {
			@Override
			public void convert(ViewHolder helper, NotificitionCenterModel model, int position) {
				helper.setText(R.id.tv_system_content, model.getContent());
				// Set on every bind because rows are recycled: isRead 0 gets white, and any other
				// value gets the parsed color.
				helper.setText(R.id.tv_date, model.getPushTime());
				((TextView) helper.getView(R.id.tv_system_content)).setTextColor(
						model.getIsRead() == 0 ? Color.WHITE : Color.parseColor("#b0ffffff"));
			}
		};
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mData directly, which holds while the ListView has no
				// header rows.
				setRead(mData.get(position));
			}
		});
		requestNotifications();
	}

	private void requestNotifications() {
		VolleyEncapsulation encapsulation = new VolleyEncapsulation(this,
				new VolleySocketEncapsulation(Global.GET_NOTIFICATION_LIST_URL, true), Request.Method.GET);
		encapsulation.setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener() {
			@Override
			public void onVolleyResponseSuccess(JSONObject jsonobject) {
				try {
					// If data or list is missing, the throw comes before the clear and mData keeps
					// its old entries; a bad item keeps the items added before it.
					JSONArray list = jsonobject.getJSONObject("data").getJSONArray("list");
					mData.clear();
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.getJSONObject(i);
						mData.add(new NotificitionCenterModel(item.getString("pushTime"), item.getString("content"),
								item.getInt("uid"), item.getInt("notificationId"), item.getString("params"), item.getInt("isRead")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after a parse failure too, so the empty text matches whatever mData holds.
				mNoData.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
				mNoData.setVisibility(View.VISIBLE);
				showError(errorStr);
			}
		});
		encapsulation.postVolleyParam();
	}

	private void setRead(final NotificitionCenterModel model) {
		// Entries already read send nothing, so repeated taps on them cost no request.
		if (model.getIsRead() != 0) {
			return;
		}
		VolleySocketEncapsulation socket = new VolleySocketEncapsulation(Global.SET_NOTIFICATION_READ_URL, true);
		socket.putSingleData("notificationId", String.valueOf(model.getNotificationId()));
		VolleyEncapsulation encapsulation = new VolleyEncapsulation(this, socket, Request.Method.POST);
		encapsulation.setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener() {
			@Override
			public void onVolleyResponseSuccess(JSONObject jsonobject) {
				// Only the local flag changes; the next bind draws the row in the read color.
				model.setIsRead(1);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
				showError(errorStr);
			}
		});
		encapsulation.postVolleyParam();
	}

	private void showError(String errorStr) {
		try {
			// errorStr is expected to be JSON with result.code. Text that is not JSON, or a result
			// without a code, falls to the catch and the generic toast, while JSON without result
			// shows nothing.
			JSONObject errorJson = new JSONObject(errorStr);
			if (errorJson.has("result")) {
				SysUtils.showToastWithErrorCode(this, errorJson.getJSONObject("result").getString("code"));
			}
		} catch (Exception e) {
			SysUtils.showToast(this, "网络异常请稍后重试");
		}
	}
}
