/*
 * Lets the user choose which projects a consultant is authorised for. The consultant passed in the
 * intent supplies the projects already authorised, and the full project list is fetched from the
 * server into mProjectEntityList. Entries whose id matches one of the consultant's projects are
 * pre-checked, taps toggle an entry's flag, and the save button returns the whole list with its
 * flags. initViewComponents runs before getProjectList because the response handler reads
 * mAuthedProjectList and the adapter that it sets up.
 */
package cn.caldetro.emc.market.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.CaseAuthProjectAdapter;
import cn.caldetro.emc.market.bean.ConsultantDetail;
import cn.caldetro.emc.market.bean.ProjectEnitity;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseAuthProjectActivity extends BaseActivity {
	
	private ConsultantDetail mConsultantDetail = null;
	private ArrayList<ProjectEnitity> mAuthedProjectList = null;
	private TextView mTitleInfoTextView = null;
	private TextView mSaveTextView = null;
	private ListView mAuthProjectListView = null;
	private VolleyEncapsulation mEncapsulation = null;
	private VolleySocketEncapsulation mSocketEncapsulation = null;
	
	/**
	 * Passed to setResult as the result code, so the caller compares resultCode with it.
	 */
	public static final int RETURN_SELECTED_PROJECT_CODE = 100;
	/**
	 * Starts empty and is filled from the server response; the adapter, the tap handler and the
	 * saved result all work on this list.
	 */
	private ArrayList<ProjectEnitity> mProjectEntityList = new ArrayList<ProjectEnitity>();
	private CaseAuthProjectAdapter mAuthProjectAdapter = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.case_auth_project);
	    initViewComponents();
	    getProjectList();
	}
	
	
	public void initViewComponents(){
		// The "consultant" extra must be present; its project list is the set of ids to pre-check.
		mConsultantDetail = (ConsultantDetail) getIntent().getSerializableExtra("consultant");
		mAuthedProjectList = mConsultantDetail.getProjectEntityList();
		mTitleInfoTextView = (TextView) findViewById(R.id.titleTxt);
		mSaveTextView = (TextView) findViewById(R.id.title_right);
		mAuthProjectListView = (ListView) findViewById(R.id.auth_project);
		
		mTitleInfoTextView.setText("授权项目");
		mSaveTextView.setText("保存");
		
		mSaveTextView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent goBackIntent = new Intent();
				// The extra carries every fetched project, selected or not, so the receiver has to
				// read each entry's selected flag.
				goBackIntent.putExtra("projectlist", mProjectEntityList);
				setResult(RETURN_SELECTED_PROJECT_CODE, goBackIntent);
				for(ProjectEnitity e: mProjectEntityList){
					Log.v("devtag2", "当前选中的项目  = "+e.getProjectName());
				}
				finish();
			}
		});
		mAuthProjectAdapter = new CaseAuthProjectAdapter(this, mProjectEntityList);
		mAuthProjectListView.setAdapter(mAuthProjectAdapter);
		mAuthProjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// position is used as an index into mProjectEntityList, the list the adapter was
				// built with; the tap flips that entry's flag and the adapter is told to redraw.
				mProjectEntityList.get(position).setIsSelected(!mProjectEntityList.get(position).getIsSelected());
				if(mAuthProjectAdapter != null){
				   mAuthProjectAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	
	//获取项目列表
	public void getProjectList(){
		 // GET request; it is sent only by postVolleyParam, and its outcome arrives in the
		 // listener below.
		 mSocketEncapsulation = new VolleySocketEncapsulation("https://sales-monitor.api.example/user/projectList", true);
		 mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation, Request.Method.GET);
		 mEncapsulation.setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener(){

			@Override
			public void onVolleyResponseSuccess(JSONObject jsonObject) {
				try{
					JSONObject resultJsonObject = jsonObject.getJSONObject("result");
					int resultCode = resultJsonObject.getInt("code");
					// Only result code 0 counts as success; each item of data.list becomes an
					// unselected entry made from buildingName and buildingId and is appended to
					// the list.
					if(resultCode == 0){
						JSONObject dataObject = jsonObject.getJSONObject("data");
						JSONArray buildJsonArray = dataObject.getJSONArray("list");
						for(int i=0; i< buildJsonArray.length(); i++){
							JSONObject buildingJson = buildJsonArray.getJSONObject(i);          
							ProjectEnitity projectEntity = new ProjectEnitity(buildingJson.getString("buildingName"), buildingJson.getInt("buildingId"), false);
							mProjectEntityList.add(projectEntity);
						}
						// Pre-checks the consultant's projects once the full list is in place.
						resetAuthedProjectList();
						if(mAuthProjectAdapter != null){
							mAuthProjectAdapter.notifyDataSetChanged();
						}
					}
				}catch(Exception e){
					// A parse failure is only printed; entries added before it stay in the list,
					// and no toast is shown.
					e.printStackTrace();
				}
			}

			@Override
			public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errortype, String error) {
				try{
					// The error body is read as JSON. If it has a result object, its code goes to
					// showToastWithErrorCode; a body that is not JSON falls through to the generic
					// toast, and JSON without "result" shows nothing.
					JSONObject errorJsonObject = new JSONObject(error);
					if(errorJsonObject.has("result")){
						JSONObject resultJsonObject = errorJsonObject.getJSONObject("result");
						SysUtils.showToastWithErrorCode(CaseAuthProjectActivity.this, resultJsonObject.getString("code"));
					}
				}catch(Exception e){
					SysUtils.showToast(CaseAuthProjectActivity.this, "网络异常，请稍后重试!");
				}
			}
			 
		 });
		 mEncapsulation.postVolleyParam();
	}
	//Set isSelected Attribute as true if equals with selected list
	public void resetAuthedProjectList(){
        // Matches projects by id and only ever sets the flag to true, never clearing one.
        for(ProjectEnitity allProject: mProjectEntityList){
        	for(ProjectEnitity selectedProject: mAuthedProjectList){
        		// The first matching authorised entry ends the inner loop, so an id repeated in
        		// the authorised list is checked only once per project.
        		if(allProject.getProjectId() == selectedProject.getProjectId()){
        			allProject.setIsSelected(true);
        			break;
        		}
        	}
        }
        // Redraws so the pre-checked entries show; the success handler that calls this method
        // notifies the adapter again afterwards.
        if(mAuthProjectAdapter != null){
        	mAuthProjectAdapter.notifyDataSetChanged();
        }
	}

}
