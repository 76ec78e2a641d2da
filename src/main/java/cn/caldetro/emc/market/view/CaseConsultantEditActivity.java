/*
 * Edits the ConsultantDetail passed under "consultant". The fields are filled from that object,
 * and the validity switch and the results of the sex and project choosers write straight back into
 * it. The chooser results return through onActivityResult, keyed by request code. Save copies in
 * the name and the mobile with spaces stripped, then POSTs every field plus the selected building
 * ids. Only a successful response sets GOBACK_PARENT_PAGE_CODE and closes the screen, which makes
 * the detail screen refetch; closing any other way sets no result.
 */
package cn.caldetro.emc.market.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.ConsultantDetail;
import cn.caldetro.emc.market.bean.ProjectEnitity;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;
import cn.caldetro.emc.market.widget.ClearEditText;
import cn.caldetro.emc.market.widget.SlipButton;

import com.android.volley.Request;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CaseConsultantEditActivity extends BaseActivity
{

	/**
	 * The one working object: every control writes into it and updateConsultantDetailInfo reads
	 * all values from it.
	 */
	private ConsultantDetail mEditConsultantDetail = null;
	private EditText mConsultantNameTextView = null;
	private TextView mConsultantSexTextView = null;
	private ClearEditText mConsultantMobileTextView = null;
	private SlipButton mEditAccountButton = null;
	private TextView mAuthProjectTextView = null;
	
	private TextView mTitleInfoTextView = null;
	private TextView mSaveInfoTextView = null;
	
	private RelativeLayout mEditSexLayout = null;
	private RelativeLayout mEditAuthLayout = null;
	
	private VolleyEncapsulation mEncapsulation = null;
	private VolleySocketEncapsulation mSocketEncapsulation = null;
	/**
	 * Holds the chooser's returned list in onActivityResult, and later the detail's own project
	 * list when saving.
	 */
	private ArrayList<ProjectEnitity> mSelectedProjectList = null;
	
	public static final int REQUEST_AUTH_PROJECT_EDIT_CODE= 101;
	public static final int REQUEST_EDIT_SEX_CODE = 102;
	/**
	 * Sent back only after a successful save; CaseConsultantDetail refetches when it receives it.
	 */
	public static final int GOBACK_PARENT_PAGE_CODE = 103;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.case_consultant_edit);
		// Must be set before initViewComponents, which reads every field from it at once.
		mEditConsultantDetail = (ConsultantDetail)getIntent().getSerializableExtra("consultant");	
		initViewComponents();
	}

	public void initViewComponents()
	{
		mEditSexLayout = (RelativeLayout)findViewById(R.id.sex_edit_layout);
		mEditAuthLayout = (RelativeLayout)findViewById(R.id.auth_project_edit_layout);
		
		mConsultantNameTextView = (EditText)findViewById(R.id.edit_name);
		mConsultantSexTextView = (TextView) findViewById(R.id.edit_sex);
		mConsultantMobileTextView = (ClearEditText)findViewById(R.id.edit_mobile);
		mConsultantMobileTextView.intitIsPhone(true);
		mEditAccountButton = (SlipButton) findViewById(R.id.account_switch);
		mAuthProjectTextView = (TextView) findViewById(R.id.edit_priject);

		mTitleInfoTextView = (TextView)findViewById(R.id.titleTxt);
		mSaveInfoTextView = (TextView)findViewById(R.id.title_right);
		mTitleInfoTextView.setText("置业顾问");
		mSaveInfoTextView.setText("保存");
		
		//初始化数据
		mConsultantNameTextView.setText(mEditConsultantDetail.getConsultantName());
		mConsultantSexTextView.setText(mEditConsultantDetail.getSexTag());
		// The mobile is shown through SysUtils.formatPhone, and the save handler strips spaces
		// before storing it back.
		mConsultantMobileTextView.setText(SysUtils.formatPhone(mEditConsultantDetail.getMobile()));
		mAuthProjectTextView.setText(mEditConsultantDetail.getTotalProject());
		
		// The switch starts at the stored validity, and toggling it changes only the local object
		// until save.
		mEditAccountButton.setCheck(mEditConsultantDetail.getIsValid());
		
		mEditAccountButton.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override 
			public void OnChanged(boolean CheckState) {
				//修改本地数据的状态
				mEditConsultantDetail.setIsValid(CheckState);
			}
		});
		
		
		mEditSexLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent gotoEditSexIntent = new Intent(CaseConsultantEditActivity.this,CaseSexChooseActivity.class);
				// The sex code is stored as a string but is handed to the chooser as an int.
				gotoEditSexIntent.putExtra("sex", Integer.parseInt(mEditConsultantDetail.getSexCode()));
				startActivityForResult(gotoEditSexIntent,REQUEST_EDIT_SEX_CODE);
					
			}
		});
		
		mEditAuthLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent gotoEditProjectIntent = new Intent(CaseConsultantEditActivity.this,CaseAuthProjectActivity.class);
				// The project chooser gets the whole detail, including its current project list.
				gotoEditProjectIntent.putExtra("consultant",mEditConsultantDetail);
				startActivityForResult(gotoEditProjectIntent,REQUEST_AUTH_PROJECT_EDIT_CODE);
				
			}
		});

		mSaveInfoTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditConsultantDetail.setConsultantName(mConsultantNameTextView.getText().toString());
				// Removes every space, so "123 4567 8901" is stored as "12345678901".
				mEditConsultantDetail.setMobile(mConsultantMobileTextView.getText().toString().replace(" ",""));
				// Name and mobile are copied in only here; sex, validity and projects were already
				// written when they changed.
				updateConsultantDetailInfo();
			}
		});
		
		findViewById(R.id.head_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.v("devlog","获取返回数据");
		// Keyed by request code; in both cases a null Intent leaves the object unchanged.
		switch(requestCode)
		{
		case REQUEST_AUTH_PROJECT_EDIT_CODE:
			//接收返回的置业顾问所选择的楼盘信息
			if(data != null)
			{
				// Cleared first, then only the entries flagged selected are added back, so a
				// deselected project is dropped.
				mEditConsultantDetail.clearProjectEntityList();
				mSelectedProjectList = (ArrayList<ProjectEnitity>)data.getSerializableExtra("projectlist");
				for(ProjectEnitity projectEntity : mSelectedProjectList)
				{
					if(projectEntity.getIsSelected())
					{
						mEditConsultantDetail.addProjectEntity(projectEntity);
					}
				}
				//更新项目的统计数字
				mEditConsultantDetail.parseConsultantDetail();
				mAuthProjectTextView.setText(mEditConsultantDetail.getTotalProject());
			}		
			break;
		case REQUEST_EDIT_SEX_CODE:
			//接收性别的编辑信息，
			if(data != null)
			{
				// Falls back to the current code when the chooser sends no "sex" extra.
				int sexCode = data.getIntExtra("sex", Integer.parseInt(mEditConsultantDetail.getSexCode()));
				mEditConsultantDetail.setSexCode(sexCode+"");
				// 0, 1 and 2 show unknown, female and male; any other code is stored, but the
				// label keeps its old text.
				switch(sexCode)
				{
				case 0:
					mConsultantSexTextView.setText("未知");
					break;
				case 1:
					mConsultantSexTextView.setText("女");
					break;
				case 2:
					mConsultantSexTextView.setText("男");
					break;
				}		
			}		
			break;
		default:
			break;
		}
	}
	
		/**
		 * Builds the POST body entirely from mEditConsultantDetail, so the save handler must copy
		 * the text fields in first.
		 */
		public void updateConsultantDetailInfo()
		{
			mSocketEncapsulation = new VolleySocketEncapsulation("http://api.sample-market.example/building/updateConsultantMsg",true);
			mEncapsulation = new VolleyEncapsulation(this,mSocketEncapsulation,Request.Method.POST);
	
			mSocketEncapsulation.putSingleData("consultantId", mEditConsultantDetail.getConsultantId()+"");
			mSocketEncapsulation.putSingleData("consultantName", mEditConsultantDetail.getConsultantName()+"");
			mSocketEncapsulation.putSingleData("gender", mEditConsultantDetail.getSexCode()+"");
			mSocketEncapsulation.putSingleData("mobile", mEditConsultantDetail.getMobile());
			// Validity goes out as "1" or "0", the same encoding the detail screen reads back from
			// isValid.
			mSocketEncapsulation.putSingleData("isValid", mEditConsultantDetail.getIsValid()?"1":"0");
			
			JSONArray consultantIdJsonArray = new JSONArray();
			mSelectedProjectList = mEditConsultantDetail.getProjectEntityList();
			// Only selected projects become {"buildingId": id-as-string} objects, each placed at
			// that project's index in the full list.
			for(ProjectEnitity projectEntity : mSelectedProjectList){
				if(projectEntity.getIsSelected()){
					try{
						JSONObject consultantJson = new JSONObject();
						consultantJson.put("buildingId", projectEntity.getProjectId()+"");
						consultantIdJsonArray.put(mSelectedProjectList.indexOf(projectEntity), consultantJson);
					}catch(Exception e){
						e.printStackTrace();
					}		
				}
			}
			// The array goes as one string field, for example [{"buildingId":"12"}].
			mSocketEncapsulation.putSingleData("buildingIdArray", consultantIdJsonArray.toString());
			Log.v("devlog","当前提交的编辑的信息  = "+mSocketEncapsulation.getDataHashMap().toString());
			// A dedicated listener, so responses to this POST are handled only here.
			mEncapsulation.setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener() {

				@Override
				public void onVolleyResponseSuccess(JSONObject jsonObject) {
					//返回到上一级的页面
					setResult(GOBACK_PARENT_PAGE_CODE);
					finish();		
				}

				@Override
				public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
					try {
						// Same handling as the detail screen: a code under "result" becomes an
						// error-code toast, and a body that does not parse shows the generic
						// network toast.
						JSONObject errorJson = new JSONObject(errorStr);
						if(errorJson.has("result")){
							JSONObject resultJson = errorJson.getJSONObject("result");
							SysUtils.showToastWithErrorCode(CaseConsultantEditActivity.this, resultJson.getString("code"));
						}
						
					} catch (Exception e) {
						SysUtils.showToast(CaseConsultantEditActivity.this, "网络异常，请稍后重试!");
					}
					
				}
			});
			mEncapsulation.postVolleyParam();
			
		}
}
