/*
 * Requests visit or call trend data for a chart and turns the reply into chart points.
 * constructCaseTrendencyEntity maps the call type, date range and trend kind onto query values and
 * a base URL, then sends a GET through VolleyEncapsulation with this fragment as listener. On
 * success with result code "0", each item of data.list becomes a point whose label comes from
 * getFormatedTimeString, and the filled entity is handed to notifyTrendencyEntityChange. A parse
 * failure instead shows a toast and calls notifyRemoveTrendencyView. The other two construct
 * methods are empty.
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
 * 案场趋势fragment
 * 
 *
 */
public class CaseTrendAnalysisFragment extends BaseTrendAnalysisFragment  implements VolleyEncapsulation.IVolleyEncapsulationListener{
	/**
	 * "7" for WEEK, "30" for MONTH, "0" for TOTAL; sent as the timeSlot query value.
	 */
	private String mTimeSlot = "0";			//判断时间布局。
	/**
	 * "1" for CALLALL, "2" for CALLIN, "3" for CALLOUT; sent as the callWay query value.
	 */
	private String mCallWay = "1";			//判断呼叫类型
	private String mBaseUrl = "";			//http://backend.example/building/cloudTendency 云电话
											//http://backend.example/building/400Tendency 400电话
											//http://backend.example/building/visitTendency 到访
	private VolleyEncapsulation mEncapsulation = null;
	private VolleySocketEncapsulation mSocketEncapsulation = null;
	private TrendencyEntity mTrendencyEntity = null;


	/**
	 * Empty, so a request is only sent through constructCaseTrendencyEntity.
	 */
	@Override
	public void constructTrendencyEntity(TrendencyEntity.DateType dateType) {
		
	}

	@Override
	public void constructNewTrendencyEntity(TrendencyEntity.ChildTrendType childTrendType,
			TrendencyEntity.DateType dateType) {
		
	}
	
	@Override
	public void onVolleyResponseSuccess(JSONObject responseJson) {
		try {
			JSONObject resultJsonObject = responseJson.getJSONObject("result");
			JSONObject dataJsonObject = responseJson.getJSONObject("data");
			String code = resultJsonObject.getString("code");
			// Any other code builds nothing and shows nothing; the chart keeps its previous
			// entity.
			if ("0".equals(code)) {
				mTrendencyEntity = new TrendencyEntity();
				JSONArray trendencyDataList = dataJsonObject.getJSONArray("list");
				for (int i = 0; i < trendencyDataList.length(); i++) {
					JSONObject trendencyData = trendencyDataList.getJSONObject(i);
					TrendencyPointEntity pointEntity = new TrendencyPointEntity();
					// Besides returning the label, the call sets the point's year flag, month and
					// day.
					pointEntity.setHorizontalAxisValue(getFormatedTimeString(trendencyData.getString("dateTime"),pointEntity));
					pointEntity.setVerticalAxisValue(trendencyData.getInt("number"));
					mTrendencyEntity.addTrendencyPoint(pointEntity);
				}
				notifyTrendencyEntityChange(mTrendencyEntity);
			}
		}catch (Exception e) {
			// Reached when "result", "data", "list" or an item field is missing or of the wrong
			// type.
			Toast.makeText(getActivity(), getActivity().getString(R.string.trend_no_data), Toast.LENGTH_LONG).show();
			notifyRemoveTrendencyView();
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType errorType, String errorMsg) {
		try {
			// A non-JSON errorMsg falls to the generic toast; JSON without "result" shows nothing
			// at all.
			JSONObject errorJson = new JSONObject(errorMsg);
			if (errorJson.has("result")) {
				JSONObject resultJson = errorJson.getJSONObject("result");
				SysUtils.showToastWithErrorCode(getActivity(), resultJson.getString("code"));
			}
		} catch (Exception e) {
			SysUtils.showToast(getActivity(), "网络异常，请稍后重试!");
		}
	}
	
	/**
	 * 返回时间轴显示需要的格式
	 * 
	 * @param timestr
	 *            api返回的时间格式 yyyy-mm-dd
	 * @return X轴显示要的时间格式 mm.dd
	 */
	public String getFormatedTimeString(String timestr , TrendencyPointEntity entity) {
		SimpleDateFormat dateFormatter = null;
		try {
			dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		} catch (Exception e) {
			return timestr;
		}
		try {
			Date serverDate = dateFormatter.parse(timestr);
			Date curDate = new Date(System.currentTimeMillis());
			// getYear and getMonth are deprecated Date methods (year minus 1900, zero-based
			// month), which is fine for comparing two years.
			int serverYear = serverDate.getYear();
			int curYear = curDate.getYear();
			if (serverYear == curYear) {
				entity.setIsOldYearData(false);
			} else {
				entity.setIsOldYearData(true);
			}
			// The stored month is zero-based while the label adds 1: month 03, day 05 stores month
			// 2 and yields the label "3.5".
			entity.setMonth(serverDate.getMonth());
			entity.setDay(serverDate.getDate());
			timestr = (serverDate.getMonth() + 1) + "." + serverDate.getDate();
		} catch (Exception e) {
		}
		// If parsing fails, the original string comes back unchanged and the point's date fields
		// stay unset.
		return timestr;
	}
	
	/*
	 * 根据呼叫类型、时间段和趋势类型请求趋势数据
	 */
	@Override
	public void constructCaseTrendencyEntity(TrendencyEntity.CallType callType,
			TrendencyEntity.ChildTrendType childTrendType, TrendencyEntity.DateType dateType) {
		// Kept so that the range buttons rebuild this same chart.
		mChildTrendType = childTrendType;
		// A value that matches no case keeps the previous setting; the first defaults are "1" and
		// "0".
		switch (callType) {
		case CALLALL:
			mCallWay = "1";
			break;
		case CALLIN:
			mCallWay = "2";
			break;
		case CALLOUT:
			mCallWay = "3";
			break;
		default:
			break;
		}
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
		// An unmatched trend kind keeps the previous mBaseUrl, which starts as an empty string.
		switch (childTrendType) {
		case CASE_CLOUDPHONE:
			mBaseUrl = "http://backend.example/building/cloudTendency";
			break;
		case CASE_400_PHONE:
			mBaseUrl = "http://backend.example/building/400Tendency";
			break;
		case CASE_VISIT:
			mBaseUrl = "http://backend.example/building/visitTendency";
			break;
		default:
			break;
		}

		// Each call builds new request objects, so changing the range or type always issues a
		// fresh GET.
		mSocketEncapsulation = new VolleySocketEncapsulation(
				mBaseUrl+"?timeSlot="+mTimeSlot+"&callWay="+mCallWay ,true);
		mEncapsulation = new VolleyEncapsulation(getActivity(),
				mSocketEncapsulation, Request.Method.GET);
		
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam();

		
	}
}
