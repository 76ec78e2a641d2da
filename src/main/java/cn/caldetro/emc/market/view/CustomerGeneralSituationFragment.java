/*
 * Fills the customer overview screen provided by BaseGeneralSituationFragment.
 * getDataForGeneralSituationType creates a CustomerGeneralSituation, installs it as
 * mIGeneralSituationEntity and sends one GET. On a "0" result code, the success callback copies
 * the counts and current time from "data" into that object and calls construct. It then refills
 * the base list in place, refreshes the adapter and updates the header through
 * refreshHeaderContent. Any other code, a missing field or a request failure ends in a toast, and
 * the values on screen stay as they were.
 */
package cn.caldetro.emc.market.view;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.caldetro.emc.market.bean.GeneralSituationEntity;
import cn.caldetro.emc.market.bean.customerbean.CustomerGeneralSituation;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 客户数据概况 CustomerGeneralSituationFragment
 */
public class CustomerGeneralSituationFragment extends BaseGeneralSituationFragment implements VolleyEncapsulation.IVolleyEncapsulationListener{
	
	/**
	 * Created fresh on each getDataForGeneralSituationType call, before the request is posted, so
	 * the success callback always has an instance to write into.
	 */
	private  CustomerGeneralSituation mCustomerGeneralSituation = null;
	private VolleyEncapsulation mEncapsulation = null;
	private VolleySocketEncapsulation mSocketEncapsulation = null;
	
	@Override
	public void getDataForGeneralSituationType() {
		mCustomerGeneralSituation = new CustomerGeneralSituation();
		// Assigned before the request, so the base class holds a typed entity while waiting. The
		// success path assigns the same object again after construct.
		mIGeneralSituationEntity = mCustomerGeneralSituation;
		
		mSocketEncapsulation = new VolleySocketEncapsulation(
                "http://api.example/client/generalize", false);

		mEncapsulation = new VolleyEncapsulation(getActivity(), mSocketEncapsulation, Request.Method.GET);
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam();
	}
	
	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject){
		Log.v("devtrace2","\ufffd\ufffd\u01f0\ufffd\ufffd\ufffd\u0635\u0138\u017f\ufffd    = " + jsonObject.toString());
		try {
			JSONObject resultJson = jsonObject.getJSONObject("result");
			// "data" is read before the code check, so a response without it throws and shows the
			// network_error toast even when the code is "0".
			JSONObject dataJson = jsonObject.getJSONObject("data");
			
			if(resultJson != null && resultJson.has("code")){
				String code = resultJson.getString("code");
				if("0".equals(code)){
					// A missing or non-numeric field throws here. The catch then shows the
					// network_error toast, and nothing is refreshed.
					mCustomerGeneralSituation.setCurrentTimeMills(dataJson.getString("currentTime"));
					mCustomerGeneralSituation.setConfessToRaiseCustomer(dataJson.getInt("clientIdentificationChips"));
					mCustomerGeneralSituation.setCurActiveCustomer(dataJson.getInt("clientActive"));
					mCustomerGeneralSituation.setCurDayAddCustomer(dataJson.getInt("clientTodayAdd"));
					mCustomerGeneralSituation.setOrderCustomer(dataJson.getInt("clientOrder"));
					mCustomerGeneralSituation.setSigningCustomer(dataJson.getInt("clientSign"));
					mCustomerGeneralSituation.setTotalCustomer(dataJson.getInt("clientTotal"));				
					
					// construct runs only after every setter, and getGeneralSituationEntityList is
					// read only after construct.
					mCustomerGeneralSituation.construct(mContext);
					mIGeneralSituationEntity = mCustomerGeneralSituation;
					// The list is emptied and refilled in place rather than replaced, and the
					// adapter is notified only after the refill.
					mGeneralSituationEntityList.clear();
					mGeneralSituationEntityList.addAll(mIGeneralSituationEntity.getGeneralSituationEntityList());
					mGeneralSituationAdapter.notifyDataSetChanged();
					refreshHeaderContent();
				} else {
					Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
				}
			}else {
				Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
			}
			
		} catch (Exception e){
			e.printStackTrace();
			Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr){
		//请求网络失败时调用	
		try {
			// A JSON body with "result" shows a toast for its code, and a body without "result"
			// shows nothing. A non-JSON body, or a missing "code", falls to the generic network
			// toast.
			JSONObject errorJson = new JSONObject(errorStr);
			if(errorJson.has("result"))
			{
				JSONObject resultJson  = errorJson.getJSONObject("result");
				SysUtils.showToastWithErrorCode(getActivity(), resultJson.getString("code"));
			}
		} catch (Exception e) {
			SysUtils.showToast(getActivity(), "网络异常，请稍后重试!");               				
		}
	}
	
	/**
	 * Reads the first two header entities, so a header list with fewer than two entries throws
	 * IndexOutOfBoundsException. The first entity's number feeds both the top and left counters,
	 * and the second feeds bottom and right.
	 */
	public void refreshHeaderContent(){
		ArrayList<GeneralSituationEntity> headerEntityList = mIGeneralSituationEntity.getSituationHeaderEntityList();
		GeneralSituationEntity topOrLeftEntity = headerEntityList.get(0);
		GeneralSituationEntity bottomOrRightEntity = headerEntityList.get(1);
		// Each counter gets a new Handler created on the calling thread. Appending "" turns the
		// number into decimal text, so 42 becomes "42".
		mTopAutoCount.setText(topOrLeftEntity.getTitleNum() + "", new Handler());
		mBottomAutoCount.setText(bottomOrRightEntity.getTitleNum() + "", new Handler());
		mLeftAutoCount.setText(topOrLeftEntity.getTitleNum() + "", new Handler());
		mRightAutoCount.setText(bottomOrRightEntity.getTitleNum() + "", new Handler());

		mTopTitleTextView.setText(getString(R.string.customer_top_desc));
		mBottomTitleTextView.setText(getString(R.string.customer_bottom_desc));
		mLeftTitleTextView.setText(getString(R.string.customer_left_desc));
		mRightTitleTextView.setText(getString(R.string.customer_right_desc));
		
		// Both time labels show the currentTime string exactly as the server sent it, without
		// passing it through getFormatedTimeString.
		mTopTimeTextView.setText(mIGeneralSituationEntity.getCurrentTimeMills());
		mBottomTimeTextView.setText(mIGeneralSituationEntity.getCurrentTimeMills());
		mLeftTimeTextView.setText(getString(R.string.customer_group));
		mRightTimeTextView.setText(getString(R.string.customer_people));
		
		// showContent runs last, after every counter and label has its text.
		showContent();
	}
	 /**
	 * 将时间戳转 <br>
	 * yyyy-MM-dd <br>
	 * 格式的时间<br>
	 * 
	 * @param currentMills
	 * @return String
	 */
	public String getFormatedTimeString(int currentMills) {
		// Input is in seconds.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Multiplying by 1000L makes the product a long, so large second counts do not overflow
		// int. For example, 86400 becomes 86400000 ms, and the printed day depends on the device
		// time zone.
		return format.format(new Date(currentMills * 1000L));
	}
}
