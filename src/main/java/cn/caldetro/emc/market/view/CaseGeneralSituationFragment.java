/*
 * Fills a summary screen with call and visit counts from a backend endpoint. It writes into state
 * inherited from BaseGeneralSituationFragment: mIGeneralSituationEntity,
 * mGeneralSituationEntityList, its adapter, the header count and text views, and mContext.
 * getDataForGeneralSituationType creates a new CaseGeneralSituation, stores it in
 * mIGeneralSituationEntity and sends the request. The success callback copies each count present
 * in the response into that object, calls construct, replaces the list contents and then calls
 * refreshHeaderContent, which fills the header views and calls showContent.
 */
package cn.caldetro.emc.market.view;

import android.os.Handler;
import android.widget.Toast;

import cn.caldetro.emc.market.bean.GeneralSituationEntity;
import cn.caldetro.emc.market.bean.casebean.CaseGeneralSituation;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class CaseGeneralSituationFragment extends BaseGeneralSituationFragment implements VolleyEncapsulation.IVolleyEncapsulationListener {
	
	private CaseGeneralSituation mCaseGeneralSituation = null;
	
	private VolleyEncapsulation mEncapsulation = null;

	private VolleySocketEncapsulation mSocketEncapsulation = null;
	
	
	@Override
	public void getDataForGeneralSituationType() {
		// A new object is created for each request, so a count missing from the response keeps the
		// object's initial value rather than the previous response's value.
		mCaseGeneralSituation = new CaseGeneralSituation();
		mIGeneralSituationEntity = mCaseGeneralSituation;
		mSocketEncapsulation = new VolleySocketEncapsulation("http://backend.example/building/generalize", true);
		mEncapsulation = new VolleyEncapsulation(getActivity(), mSocketEncapsulation, Request.Method.GET);
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam();
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject) {
		try {
			// A missing "result" or "data" key throws here. The exception is only printed, with no
			// toast, and the screen is left unchanged.
			JSONObject resultJson = jsonObject.getJSONObject("result");
			JSONObject dataJson = jsonObject.getJSONObject("data");
			if (resultJson != null && resultJson.has("code")) {
				String code = resultJson.getString("code");
				if ("0".equals(code)) {
					// Each count is optional and guarded by has(). If a present value cannot be
					// read as a number, getInt throws, and the remaining fields, the list and the
					// header are not updated.
					if (dataJson.has("currentTime")) {
						mCaseGeneralSituation.setCurrentTimeMills(dataJson.getString("currentTime"));
					}
					if (dataJson.has("callInTotal")) {
						mCaseGeneralSituation.setTotalPhoneCallNum(dataJson.getInt("callInTotal")); 
					}
					if (dataJson.has("callOutTotal")) {
						mCaseGeneralSituation.setTotalPhoneCallOutNum(dataJson.getInt("callOutTotal")); 
					}
					if (dataJson.has("callInToday")) {
						mCaseGeneralSituation.setTodayPhoneCallInNum(dataJson.getInt("callInToday"));
					}
					if (dataJson.has("callOutToday")) {
						mCaseGeneralSituation.setTodayPhoneCallOutNum(dataJson.getInt("callOutToday"));
					}
					if (dataJson.has("visitTotal")) {
						mCaseGeneralSituation.setTotalVisitNum(dataJson.getInt("visitTotal"));
					}
					if (dataJson.has("visitToday")) {
						mCaseGeneralSituation.setTodayVisitNum(dataJson.getInt("visitToday"));
					}
					// construct is called after every setter and before either entity list is read
					// from the same object.
					mCaseGeneralSituation.construct(mContext);
					mIGeneralSituationEntity = mCaseGeneralSituation;
					// clear followed by addAll keeps the list instance the adapter was given, and
					// then the adapter is notified.
					mGeneralSituationEntityList.clear();
					mGeneralSituationEntityList.addAll(mIGeneralSituationEntity.getGeneralSituationEntityList());
					mGeneralSituationAdapter.notifyDataSetChanged();
					//刷新上方
					refreshHeaderContent();
				} else {
					Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
		try {
			JSONObject errorJson = new JSONObject(errorStr);
			if (errorJson.has("result")) {
				JSONObject resultJson = errorJson.getJSONObject("result");
				SysUtils.showToastWithErrorCode(getActivity(), resultJson.getString("code"));
			} 
		} catch (Exception e) {
			SysUtils.showToast(getActivity(), "网络异常，请稍后重试!");
		}
		
	}

	public void refreshHeaderContent() {
		// The header list needs at least two entries, or get(1) throws. Because this runs inside
		// the success callback's try block, that exception is caught and printed. Entry 0 supplies
		// both the top and left counts, and entry 1 supplies both the bottom and right counts.
		ArrayList<GeneralSituationEntity> headerEntityList = mIGeneralSituationEntity.getSituationHeaderEntityList();
		GeneralSituationEntity topOrLeftEntity = headerEntityList.get(0);
		GeneralSituationEntity bottomOrRightEntity = headerEntityList.get(1);
		mTopAutoCount.setText("" + topOrLeftEntity.getTitleNum(), new Handler());
		mBottomAutoCount.setText("" + bottomOrRightEntity.getTitleNum(), new Handler());
		mLeftAutoCount.setText("" + topOrLeftEntity.getTitleNum(), new Handler());
		mRightAutoCount.setText("" + bottomOrRightEntity.getTitleNum(), new Handler());
		mTopTitleTextView.setText(getString(R.string.case_top_desc));
		mBottomTitleTextView.setText(getString(R.string.case_bottom_desc));
		mLeftTitleTextView.setText(getString(R.string.case_left_desc));
		mRightTitleTextView.setText(getString(R.string.case_right_desc));
		// The top and bottom views show the same time string from the entity. The left and right
		// views get fixed labels from resources.
		mTopTimeTextView.setText(mIGeneralSituationEntity.getCurrentTimeMills());
		mBottomTimeTextView.setText(mIGeneralSituationEntity.getCurrentTimeMills());
		mLeftTimeTextView.setText(getString(R.string.case_group));
		mRightTimeTextView.setText(getString(R.string.case_people));
		showContent();
		
	}
	
	/**
	 * The input is in seconds.
	 */
	public String getFormatedTimeString(int currentMills) {
		// The date is formatted in the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Multiplying by 1000L is done in long arithmetic, so 1,500,000,000 seconds becomes
		// 1,500,000,000,000 ms without int overflow. With a UTC zone, an input of 0 gives
		// "1970-01-01".
		return format.format(new Date(currentMills * 1000L));
	}

}
