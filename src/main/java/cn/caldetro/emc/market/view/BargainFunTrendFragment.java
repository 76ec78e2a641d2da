/*
 * Fetches the transaction-fund breakdown for a chosen time range and turns it into chart points
 * for the trend view in the base fragment. constructNewTrendencyEntity loads the label array,
 * builds the request URL from the date range and fires a GET with this fragment as listener.
 * onVolleyResponseSuccess then builds one point per list entry and hands the new entity to
 * notifyTrendencyEntityChange. A non-zero code or any parse error removes the chart instead. The
 * stored overview-list listener is passed to mCircleGraphicManager only on a successful parse.
 */
package cn.caldetro.emc.market.view;

import android.util.Log;
import android.widget.Toast;

import cn.caldetro.emc.market.bean.TrendencyEntity;
import cn.caldetro.emc.market.bean.TrendencyPointEntity;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成交资金分析
 */
public class BargainFunTrendFragment extends BaseTrendAnalysisFragment implements VolleyEncapsulation.IVolleyEncapsulationListener{

    /** 时间范围（天数，0 表示全部） */
    private String mTimeSlot = "0";
    /** 数据请求对象 */
    private VolleyEncapsulation mEncapsulation = null;
    /** 请求对象*/
    private VolleySocketEncapsulation mSocketEncapsulation = null;
    /** 功能分析的数据实体类*/
    private TrendencyEntity mTrendencyEntity =  null;
    /** 成交资金的描述 */
    private String[] mBargainFundArray = null;
    /** 总体情况列表的选择监听器 */
    private BaseGeneralSituationFragment.IOnGerneralListSelectListener mGerneralSelectListener = null;

    /**
     * 设置对总体情况的页面监听器
     * @param listener 监听器
     */
    public void setGerneralListSelectListener(BaseGeneralSituationFragment.IOnGerneralListSelectListener listener) {
        // Only read in onVolleyResponseSuccess, so a listener set here takes effect at the next
        // successful response.
        this.mGerneralSelectListener = listener;
    }

    /**
     * 获取对总体情况的监听器
     * @return 监听器
     */
    public BaseGeneralSituationFragment.IOnGerneralListSelectListener getGerneralListSelectListener() {
        return mGerneralSelectListener;
    }

    /** 置空不用处理*/
    @Override
    public void constructTrendencyEntity(TrendencyEntity.DateType dateType) {

    }

    /**
     * 构造改变之后的趋势图
     */
    @Override
    public void constructNewTrendencyEntity(TrendencyEntity.ChildTrendType childTrendType, TrendencyEntity.DateType dateType) {
        // Loaded on every request and read at indices 1 to 3 by the success callback, so the array
        // needs at least four entries and this method must run before a response arrives.
        mBargainFundArray = getActivity().getResources().getStringArray(R.array.bargain_trendency);
        // Maps the range to a day count sent as timeSlot, e.g. MONTH gives "30" and the query ends
        // in timeSlot=30; any other value keeps the previous mTimeSlot.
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
        //动态构造请求的URL
        switch (childTrendType) {
            // BARGAIN_FUND is the only child type that builds a URL here.
            case BARGAIN_FUND:
                mSocketEncapsulation = new VolleySocketEncapsulation("http://api.market.example/transaction/fund?timeSlot=" + mTimeSlot, false);
                break;

            default:
                break;
        }
        // A new request object is made per call and this fragment is its listener, so the result
        // comes back through onVolleyResponseSuccess or onVolleyResponseError.
        mEncapsulation = new VolleyEncapsulation(getActivity(),mSocketEncapsulation,Request.Method.GET);
        mEncapsulation.setIVolleyEncapsulationListener(this);

        mEncapsulation.postVolleyParam();
    }

    /** 置空*/
    @Override
    public void constructCaseTrendencyEntity(TrendencyEntity.CallType callType, TrendencyEntity.ChildTrendType childTrendType, TrendencyEntity.DateType dateType) {

    }

    /** 数据请求的成功回调 */
    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject) {
        Log.e("trace_dev","资金返回的数据 = " + jsonObject.toString());
        try{
            // getJSONObject throws when a key is missing, so a reply without result or data goes
            // to the catch branch and the chart is removed.
            JSONObject resultJsonObject = jsonObject.getJSONObject("result");
            JSONObject dataJsonObject = jsonObject.getJSONObject("data");

            String code = resultJsonObject.getString("code");
            // The code is compared as the string "0"; any other value is treated as no data.
            if ("0".equals(code)) {
                //执行解析操作
                mTrendencyEntity = new TrendencyEntity();
                JSONArray customerJsonArray = dataJsonObject.getJSONArray("list");
                for (int i = 0;i < customerJsonArray.length();i ++) {
                    JSONObject customerJson = customerJsonArray.getJSONObject(i);
                    TrendencyPointEntity customerPoint = new TrendencyPointEntity();
                    // dealType picks label, colour and type, e.g. 2 gives mBargainFundArray[2],
                    // "#BAE9DF" and type 2. Type 4 uses a fixed label and colour without setType,
                    // and any other value leaves the title null but still adds the point.
                    int type = customerJson.getInt("dealType");
                    String title = null;
                    switch (type) {
                        case 1:
                            title = mBargainFundArray[1];
                            customerPoint.setColor("#E8F8F5");
                            customerPoint.setType(1);
                            break;

                        case 2:
                            title = mBargainFundArray[2];
                            customerPoint.setColor("#BAE9DF");
                            customerPoint.setType(2);
                            break;

                        case 3:
                            title = mBargainFundArray[3];
                            customerPoint.setColor("#5DCAB3");
                            customerPoint.setType(3);
                            break;

                        case 4:
                            title = "已放贷";
                            customerPoint.setColor("#f5f8e8");
                            break;

                        default:

                            break;
                    }
                    customerPoint.setHorizontalAxisValue(title);
                    // The amount is read as a long; a missing "sum" throws and ends the whole
                    // parse.
                    customerPoint.setVerticalAxisValue(customerJson.getLong("sum"));
                    mTrendencyEntity.addTrendencyPoint(customerPoint);
                }

                if (mCircleGraphicManager != null) {
                    mCircleGraphicManager.setGerneralListSelectListener(mGerneralSelectListener);
                }
                notifyTrendencyEntityChange(mTrendencyEntity);

            }else{
                //执行提示语...
                Toast.makeText(getActivity(),getString(R.string.trend_no_data),Toast.LENGTH_LONG).show();
                //移除视图
                notifyRemoveTrendencyView();
                if (mCircleGraphicManager != null) {
                    mCircleGraphicManager.resetParams();
                }
            }
        }catch (Exception e) {
            // Any failure during parsing, such as a missing key or a label array shorter than
            // four, gets the same handling as a non-zero code.
            Toast.makeText(getActivity(),getString(R.string.trend_no_data),Toast.LENGTH_LONG).show();
            e.printStackTrace();
            notifyRemoveTrendencyView();
            if (mCircleGraphicManager != null) {
                mCircleGraphicManager.resetParams();
            }
        }
    }

    /** 数据请求的失败回调 */
    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
        //解析对应的错误码
        try{
            // A null or non-JSON error string falls to the generic message; valid JSON without
            // "result" shows nothing.
            JSONObject errorJson = new JSONObject(errorStr);
            if (errorJson.has("result")) {
                JSONObject resultJson = errorJson.getJSONObject("result");

                SysUtils.showToastWithErrorCode(getActivity(),resultJson.getString("code"));
            }
        }catch (Exception e) {
            SysUtils.showToast(getActivity(), "网络异常请稍后重试");
        }
    }

}
