/*
 * Shows a paged list of deals fetched over Volley, with a pull-to-refresh header, a
 * tap-to-load-more footer and a tap-through to a detail screen. Every request goes through
 * requestServer, which sends whatever mBaseUrl holds at that moment. So each entry point (first
 * load, footer tap, pull refresh, selectSearch, resetParam) first sets index, type and flag and
 * rebuilds mBaseUrl. onVolleyResponseSuccess then replaces or extends mList depending on flag,
 * advances index only after a full page, and toggles the footer and the no-data text. Pull refresh
 * runs through mHandler: a 500 ms arrow animation, a page-0 reload, then the time row hides a
 * second later.
 */
package cn.caldetro.emc.market.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.BarginListAdpater;
import cn.caldetro.emc.market.bean.BarginEntity;
import cn.caldetro.emc.market.bean.TrendencyEntity;
import cn.caldetro.emc.market.global.Dictionaries;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成交列表
 */
public class BargainListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, VolleyEncapsulation.IVolleyEncapsulationListener {
    private static final String TAG = "BargainListFragment";
    /**
     * 刷新完成消息
     */
    private static final int REFRESH_COMPLETE = 0X110;
    /**
     * Posted 1000 ms after REFRESH_COMPLETE is handled, to hide the last-refresh time row again.
     */
    private static final int REFRESH_COMPLETE2 = 0X112;
    private View view;
    /**
     * 刷新视图
     */
    private LinearLayout mRefreshLine, mRefreshTime;
    /**
     * 刷新箭头
     */
    public ImageView mArrow;
    /**
     * 上次刷新时间
     */
    public TextView mRefreshTimeTxt;
    /**
     * 刷新提示
     */
    public TextView mRefreshDownTxt;
    /**
     * 点击加载更多
     */
    private TextView mFooterTxt;
    private View mFooterLine;
    /**
     * 刷新动画
     */
    private RotateAnimation animation;
    private RotateAnimation reverseAnimation;
    /**
     * 刷新控件
     */
    private SwipeRefreshLayout mSwipeLayout;
    private ListView mListView;
    private View mFootView;
    private BarginListAdpater mAdapter;
    /**
     * 分页参数
     */
    private int index = 0;
    /**
     * A response with fewer than limit rows counts as the last page, so the footer hides and index
     * stays; index itself is the zero-based page the next load-more will ask for.
     */
    private int limit = 20;
    /**
     * 成交类型
     */
    private int type = 0;
    /**
     * When true the next successful response replaces mList (refresh or new filter); when false it
     * appends (load more). selectSearch, resetParam and the refresh handler set it true; the
     * footer tap sets it false.
     */
    private boolean flag = false;
    /**
     * Built once at construction with type and index both 0. Later changes to type or index don't
     * reach it until an entry point rebuilds the string, and requestServer always sends the field
     * as it stands.
     */
    private String mBaseUrl = "http://sales-monitor.api.vendor.example/transaction/"
            + "transactionType/dealType/"
            + type
            + "/page/"
            + index;
    private TrendencyEntity.ChildTrendType mChildTrendType = TrendencyEntity.ChildTrendType.BARGAIN_ALL;
    private Context mContext = null;
    /**
     * The adapter is given this same list object, and the code only ever mutates it in place
     * before calling notifyDataSetChanged.
     */
    private List<BarginEntity> mList = new ArrayList<BarginEntity>();
    private VolleyEncapsulation mEncapsulation;
    private VolleySocketEncapsulation mSocketEncapsulation;

    private TextView mNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bargain_list, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView needs both the inflated view from onCreateView and the activity context, so it
        // runs here after both exist.
        mContext = getActivity();
        // Flips the arrow 180 degrees around its centre in 250 ms, and setFillAfter keeps it
        // flipped until the handler calls clearAnimation.
        animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true);
        reverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(200);
        reverseAnimation.setFillAfter(true);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        // 设置下拉圆圈颜色为透明
        mSwipeLayout.setColorScheme(android.R.color.transparent,
                android.R.color.transparent, android.R.color.transparent,
                android.R.color.transparent);

        mArrow = (ImageView) view.findViewById(R.id.head_arrowImageView);
        mRefreshLine = (LinearLayout) view.findViewById(R.id.refresh_line);
        mRefreshTime = (LinearLayout) view.findViewById(R.id.refresh_tips_linear);
        mRefreshDownTxt = (TextView) view.findViewById(R.id.refresh_hint);
        mRefreshTimeTxt = (TextView) view.findViewById(R.id.refresh_time);

        mListView = (ListView) view.findViewById(R.id.customer_lvi);
        mAdapter = new BarginListAdpater(mContext, mList, "#402fbd9d");
        mFootView = LayoutInflater.from(mContext).inflate(R.layout.footer, null);
        mFooterTxt = (TextView) mFootView.findViewById(R.id.footTxt);
        mFooterLine = mFootView.findViewById(R.id.foot_line);
        mFooterLine.setVisibility(View.GONE);
        // Not selectable: a tap beside its text is no row.
        mListView.addFooterView(mFootView, null, false);
        mListView.setAdapter(mAdapter);

        // 请求服务
        index = 0;
        requestServer();

        // 点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // No header view is added, so position indexes mList directly.
                BarginEntity mEntity = mList.get(position);
                Intent intent = new Intent(mContext, BargainDetailActivity.class);
                intent.putExtra("BarginEntity", mEntity);
                startActivity(intent);
                SysUtils.goIn(getActivity());

            }

        });

        // 点击加载
        mFooterTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 分页
                mBaseUrl = "http://sales-monitor.api.vendor.example/transaction/"
                        + "transactionType/dealType/"
                        + type
                        + "/page/"
                        + index;
                flag = false;
                requestServer();
            }
        });

        mNoData = (TextView) view.findViewById(R.id.nodataTxt);
    }

    /**
     * 请求列表数据
     */
    private void requestServer() {
        mSocketEncapsulation = new VolleySocketEncapsulation(mBaseUrl, false);
        mEncapsulation = new VolleyEncapsulation(getActivity(), mSocketEncapsulation, Request.Method.GET);
        mEncapsulation.setIVolleyEncapsulationListener(this);
        mEncapsulation.postVolleyParam();
    }

    /**
     * 列表刷新
     */
    @Override
    public void onRefresh() {
        // 显示刷新视图，隐藏时间
        mRefreshLine.setVisibility(View.VISIBLE);
        mRefreshTime.setVisibility(View.GONE);
        // 箭头
        mArrow.setVisibility(View.VISIBLE);
        mRefreshDownTxt.setVisibility(View.VISIBLE);
        mArrow.clearAnimation();
        mArrow.startAnimation(animation);
        // The reload itself happens in mHandler after 500 ms, so the arrow animation plays before
        // the list is reset. The swipe spinner is coloured transparent, so this header is the only
        // visible feedback.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 500);
    }

    /**
     * 列表 数据解析 成功
     */
    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject) {
        JSONObject dataJson = null;
        JSONArray listJson = null;
        try {
            // A missing key or wrong type in data, list or any row throws JSONException and lands
            // in the catch, which empties the whole list, even during a load-more.
            dataJson = jsonObject.getJSONObject("data");
            listJson = dataJson.getJSONArray("list");
            int cnt = listJson.length();
            Dictionaries dictionaries = Dictionaries.getInstance(mContext);
            List<BarginEntity> arrayList = new ArrayList<BarginEntity>(cnt);

            for (int i = 0; i < cnt; i++) {
                JSONObject detailJson = listJson.getJSONObject(i);
                String clientName = detailJson.getString("clientName");
                String phone = SysUtils
                        .formatPhone(detailJson.getString("phone"));
                String dateTime = detailJson.getString("dateTime");
                String address = detailJson.getString("address");
                // A non-empty address becomes " (address)" with a leading space for display; an
                // empty one stays empty.
                if (!address.equals("")) {
                    address = " (" + address + ")";
                }
                String consultantName = detailJson.getString("consultantName");
                String price = detailJson.getString("hasReceiptMoney");
                String houseNumber = detailJson.getString("houseNumber");
                String buildingNumber = detailJson.getString("blockName");
                String dealStatusName = detailJson.getString("dealStatusName");
                int dealId = detailJson.getInt("dealId");
                // The raw dealType code is turned into display text through Dictionaries under the
                // dealType key.
                String dealType = dictionaries.getValue("dealType",
                        detailJson.getString("dealType"));
                BarginEntity barginEntity = new BarginEntity(clientName, phone, address, dealType, buildingNumber, houseNumber,
                        consultantName, price, dateTime, dealId);
                barginEntity.setDealStatus(dealStatusName);
                arrayList.add(barginEntity);
            }

            // flag is not reset here, so it keeps its value until the next entry point sets it.
            if (flag) { // 刷新
                mList.clear();
            }
            // Example with limit 20: 20 rows means more may follow, so index goes from 0 to 1 and
            // the footer shows. 7 rows ends paging, with the footer hidden and index unchanged. A
            // last page of exactly 20 rows still shows the footer, and the next tap returns 0 rows
            // and hides it.
            if (cnt < limit) { // 是否最后一页
                mFooterTxt.setVisibility(View.GONE);
            } else {
                index++;
                mFooterTxt.setVisibility(View.VISIBLE);
            }
            mList.addAll(arrayList);
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }

        // Runs after both success and parse failure: an empty list hides the footer and shows the
        // no-data text.
        if (mList.size() == 0) {
            mFooterTxt.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
        try {
            // If errorStr parses as JSON with a result object, its code drives the toast. Any
            // exception while parsing shows the generic network message. A JSON body without
            // result shows nothing.
            JSONObject errorJson = new JSONObject(errorStr);
            if (errorJson.has("result")) {
                JSONObject resultJson = errorJson.getJSONObject("result");
                SysUtils.showToastWithErrorCode(mContext,
                        resultJson.getString("code"));
            }
        } catch (Exception e) {
            SysUtils.showToast(mContext, "网络异常请稍后重试");
        }
    }

    /**
     * Called when the filter changes. It maps the enum to the numeric deal type (0 to 5, anything
     * else falls back to 0), restarts at page 0 in replace mode and rebuilds mBaseUrl. With
     * isRequest false only the state is prepared, and the next request sent uses it.
     */
    public void selectSearch(TrendencyEntity.ChildTrendType childTrendType, boolean isRequest) {
        index = 0;
        flag = true;
        mChildTrendType = childTrendType;
        switch (mChildTrendType) {
            case BARGAIN_ALL:
                type = 0;
                break;
            case BARGAIN_CONFESS_TORAISE:
                type = 1;
                break;
            case BARGAIN_ORDER:
                type = 2;
                break;
            case BARGAIN_SIGN:
                type = 3;
                break;
            case BARGAIN_TODAY:
                type = 4;
                break;
            case BARGAIN_YESTERDAY:
                type = 5;
                break;
            default:
                type = 0;
                break;
        }
        mBaseUrl = "http://sales-monitor.api.vendor.example/transaction/"
                + "transactionType/dealType/"
                + type
                + "/page/"
                + index;
        if (isRequest) {
            requestServer();
        }
    }

    /**
     * 列表刷新
     */
    public void resetParam() {
        // Goes back to type 0, page 0 in replace mode and reloads; unlike selectSearch it leaves
        // mChildTrendType unchanged.
        index = 0;
        type = 0;
        flag = true;
        mBaseUrl = "http://sales-monitor.api.vendor.example/transaction/"
                + "transactionType/dealType/"
                + type
                + "/page/"
                + index;
        requestServer();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. Its
     * messages come only from onRefresh and from itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case REFRESH_COMPLETE:
                    // 箭头
                    mArrow.setVisibility(View.GONE);
                    mArrow.clearAnimation();
                    // 时间
                    mRefreshTime.setVisibility(View.VISIBLE);
                    mRefreshDownTxt.setVisibility(View.GONE);
                    // Stamps the refresh time in the given pattern before the reload result
                    // arrives.
                    mRefreshTimeTxt.setText("刷新"+SysUtils.getStrTime(
                            System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                    // 隐藏加载更多
                    mFooterTxt.setVisibility(View.GONE);
                    // flag true makes the coming response replace the list. The footer hidden
                    // above is shown again by that response if it holds a full page.
                    flag = true;
                    // 刷新UI
                    mSwipeLayout.setRefreshing(false);
                    // The spinner stops before the network call, so the time row hides one second
                    // later whenever the response arrives.
                    mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE2, 1000);
                    // type is kept, so a refresh reloads page 0 of the current filter.
                    index = 0;
                    mBaseUrl = "http://sales-monitor.api.vendor.example/transaction/"
                            + "transactionType/dealType/" + type + "/page/" + index;
                    requestServer();
                    break;
                case REFRESH_COMPLETE2:
                    mRefreshTime.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
}
