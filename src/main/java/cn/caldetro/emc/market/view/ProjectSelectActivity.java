/*
 * Shows the user's projects in a list and switches the current project when one is tapped.
 * onCreate builds the views, and initView sends a GET for the project list; this activity is its
 * own Volley listener and appends the answer to mList, which the adapter was given. A tap posts
 * the chosen project id. An inner listener then stores the returned name, id and cloud-call flag
 * in shared preferences, returns the name as the activity result and closes the screen.
 */
package cn.caldetro.emc.market.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.ProjectAdapter;
import cn.caldetro.emc.market.bean.ProjectEnitity;
import cn.caldetro.emc.market.utils.SharedPreUtil;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectSelectActivity extends BaseActivity implements View.OnClickListener,VolleyEncapsulation.IVolleyEncapsulationListener{

	private RelativeLayout mRootView;
	private ImageView mTitleRightImg;
	private TextView mTitleTxt;
	private ListView mProjectList;
	private ProjectAdapter mAdapter;
	/**
	 * Passed to the adapter at construction and empty until the list response arrives; responses
	 * add rows here and then call notifyDataSetChanged.
	 */
	private List<ProjectEnitity> mList=new ArrayList<ProjectEnitity>();
	//Volley的封装类对象
	private VolleyEncapsulation mEncapsulation = null;
	private VolleySocketEncapsulation mSocketEncapsulation = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_select);
		initView();
	}

	private void initView() {
		mRootView=(RelativeLayout) findViewById(R.id.rootView);
		mRootView.setBackgroundColor(Color.parseColor("#da5c4f"));
		mTitleRightImg=(ImageView) findViewById(R.id.head_right);//标题右边图标
		mTitleRightImg.setOnClickListener(this);
		mTitleTxt=(TextView) findViewById(R.id.titleTxt);
		mTitleTxt.setText("切换项目");
		mProjectList=(ListView) findViewById(R.id.project_list);
		mAdapter=new ProjectAdapter(this,mList);
		mProjectList.setAdapter(mAdapter);
		requestServer();
		mProjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used directly as an index into mList, so the adapter's rows must
				// keep mList's order.
				final ProjectEnitity model=mList.get(position);
				//联网请求
				VolleySocketEncapsulation socketEncapsulation = new VolleySocketEncapsulation("http://sales-monitor.api.example/user/updateProject",false);
				// Only the tapped project's id is sent. The name and id stored below come from the
				// response, not from the tapped row.
				socketEncapsulation.putSingleData("newBuildingId", String.valueOf(model.getProjectId()));
				VolleyEncapsulation encapsulation = new VolleyEncapsulation(ProjectSelectActivity.this, socketEncapsulation,Request.Method.POST);
				encapsulation.setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener() {
					
					@Override
					public void onVolleyResponseSuccess(JSONObject jsonObject) {
						SharedPreUtil mSharedPreUtil=SharedPreUtil.getInstance(ProjectSelectActivity.this);
						JSONObject dataJson;
						try {
							// Keys are written one at a time. If a later key is missing from data,
							// the keys already written stay written, a toast is shown and the
							// screen stays open without a result.
							dataJson = jsonObject.getJSONObject("data");
						    mSharedPreUtil.add("projectName",dataJson.getString("buildingName"));
						    mSharedPreUtil.add("projectId", dataJson.getInt("newBuildingId"));
						    mSharedPreUtil.add("hasCloudCall", dataJson.getInt("hasCloudCall"));
							Intent data=new Intent();
							// The caller shows the new project's name from the result.
							data.putExtra("projectName", dataJson.getString("buildingName"));
							setResult(0,data);
							ProjectSelectActivity.this.back();
							} catch (JSONException e) {
								e.printStackTrace();
								SysUtils.showToast(ProjectSelectActivity.this, "重试一次");
							}
					}
					
					@Override
					public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
						try {
							JSONObject errorJson = new JSONObject(errorStr);
							// A code toast appears only when the error body has a result object.
							// Valid JSON without one shows nothing, and a body that fails to parse
							// shows the generic network toast.
							if (errorJson.has("result")) {
								JSONObject resultJson = errorJson.getJSONObject("result");
								SysUtils.showToastWithErrorCode(ProjectSelectActivity.this, resultJson.getString("code"));
							}
						} catch (Exception e) {
							SysUtils.showToast(ProjectSelectActivity.this, "网络异常请稍后重试");
						}
					}
				});
				
				encapsulation.postVolleyParam();
			}
		});
	}
	
	/**
	 * Builds a GET for the project list with this activity as listener, so the answer arrives in
	 * onVolleyResponseSuccess below. It is called only from initView.
	 */
	private void requestServer(){
		mSocketEncapsulation = new VolleySocketEncapsulation("http://sales-monitor.api.example/user/projectList",false);
		mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation,Request.Method.GET);
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam();
	}

	/**
	 * Reads buildingName and buildingId from each entry of data.list into a temporary list first,
	 * so a bad entry throws before any row is added. Rows are appended to mList, not swapped in
	 * for older ones.
	 */
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject) {
		JSONArray listJson;
		try {
			listJson = jsonObject.getJSONObject("data").getJSONArray("list");
			int cnt = listJson.length();
			List<ProjectEnitity> arrayList=new ArrayList<ProjectEnitity>(cnt);
			for (int i = 0; i < cnt; i++) {
				final JSONObject detail = listJson.getJSONObject(i);
				String projectName=detail.getString("buildingName");
				int projectId=detail.getInt("buildingId");
				arrayList.add(new ProjectEnitity(projectName,projectId,false));
			} 
			mList.addAll(arrayList);
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
		try {
			JSONObject errorJson = new JSONObject(errorStr);
			if (errorJson.has("result")) {
				SysUtils.showToastWithErrorCode(ProjectSelectActivity.this, errorJson.getJSONObject("result").getString("code"));
			}
		} catch (Exception e) {
			SysUtils.showToast(this, "网络异常请稍后重试");
		}
	}

	/**
	 * Only the title's right icon is registered here; it calls back() without calling setResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right:
			back();
			break;

		default:
			break;
		}
	}

}
