/*
 * Loads customer-source counts for a trend chart and hands them to the base fragment.
 * constructNewTrendencyEntity turns the date range into a day count, builds a GET request for
 * either the customer-source list or the data-source list, and registers this fragment as the
 * listener. The reply arrives in onVolleyResponseSuccess, which turns the list into chart points
 * and passes them on through notifyTrendencyEntityChange. If the reply is unusable, it shows a
 * no-data toast and removes the chart view.
 */
package cn.caldetro.emc.market.view;

import android.util.Log;
import android.widget.Toast;

import cn.caldetro.emc.market.bean.TrendencyEntity;
import cn.caldetro.emc.market.bean.TrendencyEntity.CallType;
import cn.caldetro.emc.market.bean.TrendencyEntity.ChildTrendType;
import cn.caldetro.emc.market.bean.TrendencyEntity.DateType;
import cn.caldetro.emc.market.bean.TrendencyPointEntity;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation.IVolleyEncapsulationListener;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation.VolleyErrorType;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerVisitFragment extends BaseTrendAnalysisFragment implements IVolleyEncapsulationListener {

	/**
	 * Upper bound on how many list entries become bars; entries past this index are dropped.
	 */
	public static final int MAX_BAR_NUM = 10;
	
	/**
	 * Day count sent as the timeSlot query value, "0" standing for the whole-period range.
	 */
	private String mTimeSlot = "0";
	private VolleyEncapsulation mEncapsulation = null;
	private VolleySocketEncapsulation mSocketEncapsulation = null;
	private TrendencyEntity mTrendencyEntity = null;
	
	@Override
	public void constructTrendencyEntity(DateType dateType) {}

	@Override
	public void constructNewTrendencyEntity(ChildTrendType infoType, DateType dateType) {
		
		// WEEK gives "7", MONTH "30" and TOTAL "0"; any other date type keeps the value left by
		// the previous call.
		switch(dateType) {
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
		
		switch(infoType) {
		case CUSTOMER_SOURCE_CUSTOMER:
			mSocketEncapsulation = new VolleySocketEncapsulation("http://sales-monitor.api.example/client/source?timeSlot=" + mTimeSlot, false);
			break;
		case CUSTOMER_SOURCE_DATA:
			mSocketEncapsulation = new VolleySocketEncapsulation("http://sales-monitor.api.example/client/dataSource?timeSlot=" + mTimeSlot, false);
			break;
		default:
			break;
		}
		// The request goes out at once, and its result comes back asynchronously through the
		// listener methods below.
		mEncapsulation = new VolleyEncapsulation(getActivity(), mSocketEncapsulation, Request.Method.GET);
		mEncapsulation.setIVolleyEncapsulationListener(this);
		mEncapsulation.postVolleyParam();
	}

	@Override
	public void constructCaseTrendencyEntity(CallType callType,
			ChildTrendType infoType, DateType dateType) {
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject) {
		try {
			JSONObject resultJsonObject = jsonObject.getJSONObject("result");
			// data is read before the code is checked, so a reply without it lands in the catch
			// block even when code is non-zero; the user sees the same no-data toast either way.
			JSONObject dataJsonObject = jsonObject.getJSONObject("data");
			String code = resultJsonObject.getString("code");
			if("0".equals(code)) {
				mTrendencyEntity = new TrendencyEntity();
				JSONArray customerJsonArray = dataJsonObject.getJSONArray("list");
				
				// Stops at whichever is smaller, the list length or MAX_BAR_NUM: a list of 15
				// entries yields 10 bars, plus the zero point added after the loop, for 11 points
				// in total.
				for(int i = 0; i < customerJsonArray.length() && i < MAX_BAR_NUM; i++) {
					JSONObject customerJson = customerJsonArray.getJSONObject(i);
					TrendencyPointEntity customerPoint = new TrendencyPointEntity();
					customerPoint.setHorizontalAxisValue(customerJson.getString("source"));
					
					Log.v("trenddev", "\ufffd\ufffd\u01f0\ufffd\ufffd\ufffd\ufffd\u0534    = " + customerJson.getString("source"));
					customerPoint.setVerticalAxisValue(customerJson.getInt("number"));
					mTrendencyEntity.addTrendencyPoint(customerPoint);
				}
				// trailing empty point with zero value
				TrendencyPointEntity zeroTrendPointEntity = new TrendencyPointEntity();
				zeroTrendPointEntity.setHorizontalAxisValue("");
				zeroTrendPointEntity.setVerticalAxisValue(0.0);
				mTrendencyEntity.addTrendencyPoint(zeroTrendPointEntity);
				notifyTrendencyEntityChange(mTrendencyEntity);
			}
			else { // 请求成功，但没数据
				Toast.makeText(getActivity(), getActivity().getString(R.string.trend_no_data), Toast.LENGTH_LONG).show();
				notifyRemoveTrendencyView();
			}
		} catch (Exception e) {
			// Any missing or wrongly typed key (result, data, list, source, number) ends here, and
			// the chart view is removed as in the no-data branch.
			Toast.makeText(getActivity(), getActivity().getString(R.string.trend_no_data), Toast.LENGTH_LONG).show();
			notifyRemoveTrendencyView();
			e.printStackTrace();
		} 
	}

	@Override
	public void onVolleyResponseError(VolleyErrorType error, String errorStr) {
		// Only a toast is shown here; unlike the failure paths above, the chart view is left in
		// place.
		Toast.makeText(getActivity(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
	}
}
