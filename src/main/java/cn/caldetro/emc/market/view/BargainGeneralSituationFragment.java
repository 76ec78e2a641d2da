/*
 * Requests the overall transaction summary and shows it as a list plus a four-part header in the
 * base overview fragment. getDataForGeneralSituationType creates a BargainGeneralSituation, makes
 * it the base entity and sends a GET with this fragment as listener. On success each present field
 * is copied into that same object, construct is called, and the list and header are rebuilt from
 * it. A non-zero code, a missing code or any parse error only shows a toast, leaving the previous
 * view as it was. Request errors show a message from the server code or a generic one.
 */
package cn.caldetro.emc.market.view;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.caldetro.emc.market.bean.GeneralSituationEntity;
import cn.caldetro.emc.market.bean.bargainbean.BargainGeneralSituation;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 *	成交总体情况的页面
 */
public class BargainGeneralSituationFragment extends BaseGeneralSituationFragment implements VolleyEncapsulation.IVolleyEncapsulationListener{

    /** 总体情况的实体类对象 */
    private BargainGeneralSituation mBargainGeneralSituation = null;
    /** 数据请求对象 */
    private VolleyEncapsulation mEncapsulation = null;
    /** 请求对象*/
    private VolleySocketEncapsulation mSocketEncapsulation = null;

    /** 开始请求成交的总体情况*/
    @Override
    public void getDataForGeneralSituationType() {
        Log.v("trace_dev","准备调用案场的概况");
        //构建实体对象
        mBargainGeneralSituation = new BargainGeneralSituation();
        // The entity is shared with the base class before the request goes out, so the success
        // handler and refreshHeaderContent read the same object; calling again replaces it.
        mIGeneralSituationEntity = mBargainGeneralSituation;
        //先直接发送请求网络的操作
        mSocketEncapsulation = new VolleySocketEncapsulation("http://api.market.example/transaction/generalize", true);
        mEncapsulation = new VolleyEncapsulation(getActivity(),mSocketEncapsulation,Request.Method.GET);
        //设置请求返回的监听器
        mEncapsulation.setIVolleyEncapsulationListener(this);
        //开始激发网络请求
        mEncapsulation.postVolleyParam();
    }

    /** 解析成交的数据实体类 */
    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject) {
        Log.v("trace_dev","成交返回的概况 = " + jsonObject.toString());
        try{
            // Missing result or data throws here and ends in the catch branch.
            JSONObject resultJson = jsonObject.getJSONObject("result");
            JSONObject dataJson = jsonObject.getJSONObject("data");

            // A result without a code is handled like a non-zero code.
            if (resultJson!= null && resultJson.has("code")) {
                String code = resultJson.getString("code");
                if ("0".equals(code)) {
                    //执行解析操作
                    if (dataJson.has("currentTime")) {
                        mBargainGeneralSituation.setCurrentTimeMills(dataJson.getString("currentTime"));
                    }
                    if (dataJson.has("clientTotal")) {
                        // clientTotal feeds both the total customer count and the total bargain
                        // group count.
                        mBargainGeneralSituation.setTotalCustomer(dataJson.getInt("clientTotal"));
                        mBargainGeneralSituation.setTotalBargainGroup(dataJson.getInt("clientTotal"));
                    }
                    if (dataJson.has("clientIdentificationChips")) {
                        mBargainGeneralSituation.setConfessCustomer(dataJson.getInt("clientIdentificationChips"));
                    }
                    if (dataJson.has("clientOrder")) {
                        mBargainGeneralSituation.setOrderCustomer(dataJson.getInt("clientOrder"));
                    }
                    if (dataJson.has("clientSign")) {
                        mBargainGeneralSituation.setSignCustomer(dataJson.getInt("clientSign"));
                    }
                    if (dataJson.has("clientToday")) {
                        mBargainGeneralSituation.setTodayNewBargain(dataJson.getInt("clientToday"));
                    }
                    if (dataJson.has("clientYesterday")) {
                        mBargainGeneralSituation.setYesterdayNewBargain(dataJson.getInt("clientYesterday"));
                    }
                    if (dataJson.has("clientSeven")) {
                        mBargainGeneralSituation.setWeekBargainGroup(dataJson.getInt("clientSeven"));
                    }

                    //刷新数据源
                    mBargainGeneralSituation.construct(mContext);
                    mIGeneralSituationEntity = mBargainGeneralSituation;
                    // The list is refilled in place rather than replaced, then the adapter is told
                    // to redraw.
                    mGeneralSituationEntityList.clear();
                    mGeneralSituationEntityList.addAll(mIGeneralSituationEntity.getGeneralSituationEntityList());
                    mGeneralSituationAdapter.notifyDataSetChanged();
                    //刷新头部
                    refreshHeaderContent();
                }else{
                    //执行提示语
                    Toast.makeText(mContext,getString(R.string.network_error),Toast.LENGTH_LONG).show();
                }
            } else {
                //提示网络异常
                Toast.makeText(mContext,getString(R.string.network_error),Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // A parse failure shows the network_error toast; the view is not refreshed.
            e.printStackTrace();
            Toast.makeText(mContext,getString(R.string.network_error),Toast.LENGTH_LONG).show();
        }
    }

    /** 请求失败的回调 */
    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
        //解析对应的错误码
        try{
            // A null or non-JSON error string falls to the generic message; valid JSON without
            // "result" shows nothing.
            JSONObject errorJson = new JSONObject(errorStr);
            if (errorJson.has("result")) {
                JSONObject resultJson = errorJson.getJSONObject("result");

                SysUtils.showToastWithErrorCode(mContext, resultJson.getString("code"));
            }
        }catch (Exception e) {
            SysUtils.showToast(mContext, "网络异常请稍后重试");
        }
    }
    /** 刷新总体情况的头部*/
    public void refreshHeaderContent() {
        //四个标题栏目更新
        ArrayList<GeneralSituationEntity> headerEntityList = mIGeneralSituationEntity.getSituationHeaderEntityList();
        // Needs at least two header entries; with fewer, get throws, and since this runs inside
        // the success handler's try the network_error toast is shown.
        GeneralSituationEntity topOrLeftEntity = headerEntityList.get(0);
        GeneralSituationEntity bottomOrRightEntity = headerEntityList.get(1);

        //更新所有的数字
        mTopAutoCount.setText("" + topOrLeftEntity.getTitleNum(),new Handler());
        mBottomAutoCount.setText("" + bottomOrRightEntity.getTitleNum(),new Handler());
        mLeftAutoCount.setText("" + topOrLeftEntity.getTitleNum(),new Handler());
        mRightAutoCount.setText("" + bottomOrRightEntity.getTitleNum(),new Handler());

        //设置标题
        mTopTitleTextView.setText(getString(R.string.bargain_top_desc));
        mBottomTitleTextView.setText(getString(R.string.bargain_bottom_desc));
        mLeftTitleTextView.setText(getString(R.string.bargain_left_desc));
        mRightTitleTextView.setText(getString(R.string.bargain_right_desc));

        //设置时间
        mTopTimeTextView.setText(mIGeneralSituationEntity.getCurrentTimeMills());
        mBottomTimeTextView.setText(mIGeneralSituationEntity.getCurrentTimeMills());
        mLeftTimeTextView.setText(getString(R.string.bargain_group));
        mRightTimeTextView.setText(getString(R.string.bargain_people));
        //显示内容
        showContent();
    }

    /**
     * 把时间戳转换为对应的日期
     * @return 时间戳对应的时间
     */
    public String getFormatedTimeString(int currentMills) {
        // The input is in seconds.
        Log.v("trace_dev","当前的时间 是 = " + currentMills * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Multiplying by 1000L makes the product a long, so 2,000,000,000 seconds gives
        // 2,000,000,000,000 ms instead of overflowing int; the result is formatted as a yyyy-MM-dd
        // day.
        return sdf.format(new Date(currentMills * 1000L));
    }
}
