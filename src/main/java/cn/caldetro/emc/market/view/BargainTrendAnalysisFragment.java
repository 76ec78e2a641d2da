/*
 * Loads deal trend data for a chart. constructNewTrendencyEntity turns the chosen period and deal
 * category into query values and sends a GET request. onVolleyResponseSuccess converts the
 * returned list into TrendencyEntity points and hands them to notifyTrendencyEntityChange.
 * mTimeSlot and mTrendType persist between calls, so a period or category without a mapping reuses
 * the previous value. Failures in the success path remove the trend view, while transport errors
 * only show a toast.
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
 * 成交 趋势分析
 */
public class BargainTrendAnalysisFragment extends BaseTrendAnalysisFragment implements VolleyEncapsulation.IVolleyEncapsulationListener {
    /**
     * Days covered by the request: 7 for WEEK, 30 for MONTH, 0 for TOTAL; starts at 0.
     */
    private String mTimeSlot = "0";

    /**
     * Deal category sent as dealType, 0 to 3. It starts at 1, so a first call with an unmapped
     * category such as BARGAIN_TODAY sends 1.
     */
    private String mTrendType = "1";

    private VolleyEncapsulation mEncapsulation = null;

    private VolleySocketEncapsulation mSocketEncapsulation = null;

    private TrendencyEntity mTrendencyEntity = null;

    @Override
    public void constructTrendencyEntity(TrendencyEntity.DateType dateType) {

    }

    @Override
    public void constructNewTrendencyEntity(TrendencyEntity.ChildTrendType childTrendType, TrendencyEntity.DateType dateType) {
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

        switch (childTrendType) {
            case BARGAIN_ALL:
                mTrendType = "0";
                break;
            case BARGAIN_CONFESS_TORAISE:
                mTrendType = "1";
                break;
            case BARGAIN_ORDER:
                mTrendType = "2";
                break;
            case BARGAIN_SIGN:
                mTrendType = "3";
                break;
            default:
                break;
        }

        // Example: MONTH with BARGAIN_ORDER puts timeSlot=30 and dealType=2 in the query. The flag
        // passed is true here, where the list screen passes false.
        mSocketEncapsulation = new VolleySocketEncapsulation("http://sales-monitor.api.vendor.example/transaction/"
                + "tendency"
                + "?timeSlot="
                + mTimeSlot
                + "&dealType="
                + mTrendType
                , true);
        mEncapsulation = new VolleyEncapsulation(getActivity(), mSocketEncapsulation, Request.Method.GET);
        mEncapsulation.setIVolleyEncapsulationListener(this);
        mEncapsulation.postVolleyParam();
    }

    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject) {
        JSONObject resultJsonObject = null;
        JSONObject dataJsonObject = null;
        JSONArray trendencyDataList = null;
        JSONObject trendencyData = null;
        TrendencyPointEntity pointEntity = null;
        try {
            // Both result and data must exist even when code is not 0. A non-zero code leaves the
            // chart untouched and shows no toast.
            resultJsonObject = jsonObject.getJSONObject("result");
            dataJsonObject = jsonObject.getJSONObject("data");
            String code = resultJsonObject.getString("code");
            if ("0".equals(code)) {
                // 服务器返回成功，显示数据
                mTrendencyEntity = new TrendencyEntity();
                // 取出返回数据的列表
                trendencyDataList = dataJsonObject.getJSONArray("list");
                // Each row needs dateTime and an integer number. One bad row aborts the whole
                // chart through the catch, because the entity is published only after the loop
                // ends.
                for (int i = 0; i < trendencyDataList.length(); i++) {
                    trendencyData = trendencyDataList.getJSONObject(i);
                    pointEntity = new TrendencyPointEntity();
                    pointEntity.setHorizontalAxisValue(getFormatedTimeString(trendencyData.getString("dateTime"), pointEntity));
                    pointEntity.setVerticalAxisValue(trendencyData.getInt("number"));
                    mTrendencyEntity.addTrendencyPoint(pointEntity);
                }
                notifyTrendencyEntityChange(mTrendencyEntity);
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.trend_no_data), Toast.LENGTH_LONG).show();
            notifyRemoveTrendencyView();
            e.printStackTrace();
        }
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
        // Same handling as the list screen: a JSON error body with result shows a coded toast, and
        // anything unparsable shows the generic network message.
        try {
            JSONObject errorJson = new JSONObject(errorStr);
            if (errorJson.has("result")) {
                JSONObject resultJson = errorJson.getJSONObject("result");
                SysUtils.showToastWithErrorCode(getActivity(),
                        resultJson.getString("code"));
            }
        } catch (Exception e) {
            SysUtils.showToast(getActivity(), "网络异常请稍后重试");
        }
    }

    @Override
    public void constructCaseTrendencyEntity(TrendencyEntity.CallType callType, TrendencyEntity.ChildTrendType childTrendType, TrendencyEntity.DateType dateType) {

    }

    /**
     * 从服务器返回的日期"yyyy-MM-dd"中获取格式为"M.d"日期字符串
     * 同时设置月和日数据到entity
     */

    public String getFormatedTimeString(String timestr, TrendencyPointEntity entity) {
        SimpleDateFormat dateFormatter;
        try {
            // SimpleDateFormat parses leniently by default, so an out-of-range day rolls over into
            // the next month rather than failing.
            dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        } catch (Exception e) {
            return timestr;
        }
        try {
            Date serverDate = dateFormatter.parse(timestr);
            Date curDate = new Date(System.currentTimeMillis());
            // Date.getYear counts from 1900 on both sides, so only equality matters. getMonth is
            // zero-based, so the entity stores 0 to 11 while the label adds 1: month index 2 and
            // day 7 give "3.7".
            int serverYear = serverDate.getYear();
            int curYear = curDate.getYear();
            if(curYear == serverYear){
                //同一年
                entity.setIsOldYearData(false);
            }else{
                entity.setIsOldYearData(true);
            }
            entity.setMonth(serverDate.getMonth());
            entity.setDay(serverDate.getDate());
            timestr = (serverDate.getMonth() + 1) + "." + serverDate.getDate();
        } catch (Exception e) {
            // On a parse failure the input string comes back unchanged, and the entity gets no
            // month, day or old-year flag.
            return timestr;
        }
        return timestr;
    }
}
