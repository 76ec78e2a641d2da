/*
 * Loads the customer trend chart for BaseTrendAnalysisFragment. constructTrendencyEntity maps the
 * date range to a timeSlot of 7, 30 or 0 and sends one GET. The success callback turns each list
 * item into a TrendencyPointEntity: getFormatedTimeString supplies the x label and "number"
 * supplies the y value. The new TrendencyEntity then goes to notifyTrendencyEntityChange, while a
 * parse failure shows a toast and removes the chart.
 */
package cn.caldetro.emc.market.view;

import android.widget.Toast;

import cn.caldetro.emc.market.bean.TrendencyEntity;
import cn.caldetro.emc.market.bean.TrendencyPointEntity;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 客户 走势信息分析
 */
public class CustomerTrendAnalysisFragment extends BaseTrendAnalysisFragment
		implements VolleyEncapsulation.IVolleyEncapsulationListener {

	/**
	 * Keeps its previous value for any DateType the switch does not match, because the default
	 * branch leaves it alone.
	 */
	private String mTimeSlot = "0";
	private VolleyEncapsulation mEncapsulation = null;
	private VolleySocketEncapsulation mSocketEncapsulation = null;

	private TrendencyEntity mTrendencyEntity = null;

	@Override
	public void constructTrendencyEntity(TrendencyEntity.DateType dateType) {

		switch (dateType) {
		case WEEK:
			mTimeSlot = "7";
			break;
		case MONTH:
			mTimeSlot = "30";
			break;
		case TOTAL:
			mTimeSlot = "0";
			break;
		default:
			break;
		}

		mSocketEncapsulation = new VolleySocketEncapsulation(
				"http://api.example/client/tendency" + "?" + "timeSlot=" + mTimeSlot,
				false);

		mEncapsulation = new VolleyEncapsulation(getActivity(),
				mSocketEncapsulation, Request.Method.GET);
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam();
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject) {
		try {
			JSONObject resultJsonObject = jsonObject.getJSONObject("result");
			JSONObject dataJsonObject = jsonObject.getJSONObject("data");
			String code = resultJsonObject.getString("code");
			// A code other than "0" neither updates nor removes the chart, and shows no message.
			if ("0".equals(code)) {
				// A new entity is built for each successful response, so points from an earlier
				// range are not mixed in.
				mTrendencyEntity = new TrendencyEntity();

				JSONArray trendencyDataList = dataJsonObject.getJSONArray("list");

				for (int i = 0; i < trendencyDataList.length(); i++) {
					JSONObject trendencyData = trendencyDataList
							.getJSONObject(i);
					TrendencyPointEntity pointEntity = new TrendencyPointEntity();
					// getFormatedTimeString also sets the point's year flag, month and day, so it
					// runs before the point is added.
					pointEntity.setHorizontalAxisValue(getFormatedTimeString(
							trendencyData.getString("dateTime"), pointEntity));
					
					pointEntity.setVerticalAxisValue(trendencyData.getInt("number"));
					mTrendencyEntity.addTrendencyPoint(pointEntity);
				}				
				
				notifyTrendencyEntityChange(mTrendencyEntity);
			}
		} catch (Exception e) {
			Toast.makeText(getActivity(),getActivity().getString(R.string.trend_no_data), Toast.LENGTH_LONG).show();
			notifyRemoveTrendencyView();
			e.printStackTrace();
		}
	}

	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error,
			String errorStr) {
		// 请求网络失败时调用
		try {
			JSONObject errorJson = new JSONObject(errorStr);
			if (errorJson.has("result")) {
				JSONObject resultJson = errorJson.getJSONObject("result");
				SysUtils.showToastWithErrorCode(getActivity(),
						resultJson.getString("code"));
			}
		} catch (Exception e) {
			SysUtils.showToast(getActivity(), "网络异常，请稍后重试!");
		}
	}

	/**
	 * Turns a "yyyy-MM-dd" string into a "month.day" label and records on the entity whether that
	 * year differs from the current one. Date.getYear counts from 1900 on both sides, so the
	 * comparison holds.
	 */
	public String getFormatedTimeString(String timeStr, TrendencyPointEntity entity) {
	    SimpleDateFormat dateFormatter;
	    try {
	    	dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
	    } catch (Exception e) {
	        return timeStr;
	    }

	    try {
	        // On a parse failure, the entity's year flag, month and day stay unset and the raw
	        // string is returned unchanged.
	        Date serverDate = dateFormatter.parse(timeStr);
	        Date curDate = new Date(System.currentTimeMillis());

	        int serverYear = serverDate.getYear();
	        int curYear = curDate.getYear();
	        if (curYear == serverYear) {//是今年的数据
	        	entity.setIsOldYearData(false);
	        } else {//不是
	        	entity.setIsOldYearData(true);
	        }
	        entity.setMonth(serverDate.getMonth());
	        entity.setDay(serverDate.getDate());

	        // Date.getMonth is zero-based, hence the +1: month index 2 with day 7 yields "3.7".
	        // The month stored on the entity above stays zero-based.
	        timeStr = (serverDate.getMonth() + 1) + "." + serverDate.getDate();
	        
	    } catch (Exception e) {
	        // 解析失败时返回原始字符串
	    }

	    return timeStr;	    
	}

	/**
	 * Left empty, so this screen ignores sub-type trend requests.
	 */
	@Override
	public void constructNewTrendencyEntity(TrendencyEntity.ChildTrendType childTrendType,
			TrendencyEntity.DateType dateType) {
		
	}

	/**
	 * Left empty, so this screen ignores call-type trend requests.
	 */
	@Override
	public void constructCaseTrendencyEntity(TrendencyEntity.CallType callType,
			TrendencyEntity.ChildTrendType childTrendType, TrendencyEntity.DateType dateType) {
		
	}
}
