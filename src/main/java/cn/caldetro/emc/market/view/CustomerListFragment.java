/*
 * Loads the paged customer list for BaseCustomerListFragment. getDataCustomerType,
 * requestCustomerListByType and resetParam clear the rows, reset the page index and request page
 * 0, while the footer requests the current index. Each successful response appends parsed rows to
 * mCustomerList and gives each formatted date a groupId through map. The page index advances only
 * after a full page of 20. After every success or error, the row count decides whether the no-data
 * label shows.
 */
package cn.caldetro.emc.market.view;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.caldetro.emc.market.bean.CustomerClientEntity;
import cn.caldetro.emc.market.bean.CustomerEnity;
import cn.caldetro.emc.market.bean.TrendencyEntity;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户列表 页面 CustomerListFragment
 */
public class CustomerListFragment extends BaseCustomerListFragment implements VolleyEncapsulation.IVolleyEncapsulationListener {

    private VolleyEncapsulation mEncapsulation;
    private VolleySocketEncapsulation mSocketEncapsulation;
    /**
     * Sent as the clientType path segment. It is 0 after construction and after resetParam.
     */
    private int clientType = 0;
    /**
     * Zero-based page number. It is incremented only when a response returns a full page, so a
     * short or failed page leaves it unchanged.
     */
    private int index = 0;//分页初始状态
    /**
     * Page size used only to judge whether more pages may follow; it is not sent in the request.
     */
    private int limit = 20;
    private String baseUrl = "";
    /**
     * Maps a formatted date to its groupId. It is never cleared, so a date keeps that groupId
     * across pages and type changes, and each new date takes the next free id.
     */
    HashMap<String, Integer> map = new HashMap<String, Integer>();
    private static final String TAG = "CustomerListFragment";

    /**
     * Fixes the base fragment's type to CUSTOMERCLIENT.
     */
    public CustomerListFragment() {
        super(BaseCustomerListFragment.FragmentType.CUSTOMERCLIENT);
    }

    @Override
    public void getDataCustomerType() {
        // The adapter is notified only when there were rows, so an already empty list is not
        // redrawn.
        if (mCustomerList.size() > 0) {
            mCustomerList.clear();
            mCustomerAdapter.notifyDataSetChanged();
        }
        index = 0;
        mFooterTxt.setVisibility(View.GONE);
        requestServer();

        // Both listeners are set again on each call, and each set replaces the previous one, so
        // repeated calls do not stack handlers.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes mCustomerList directly. The chosen row is passed
                // whole under "intentEntity", together with a fixed background colour string.
                CustomerEnity intentEntity = mCustomerList.get(position);
                Intent intent = new Intent(mContext, CustomerDetailActivity.class);
                intent.putExtra("intentEntity", intentEntity);
                intent.putExtra("bgcolor", "#2DA8E1");
                startActivity(intent);
                SysUtils.goIn(getActivity());
            }
        });

        mFooterTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestServer();
            }
        });
    }

    private void requestServer() {
        // clientType is read back through getClientType, so the value set by setClientType or
        // requestCustomerListByType is the one sent.
        clientType = getClientType();

        // The page index and type become path segments. For example, index 2 and type 1 give
        // page/2/clientType/1.
        baseUrl = "https://api.example/client/list" + "/page/" + index + "/clientType/" + clientType;

        Log.e(TAG, "baseUrl=" + baseUrl);
        mSocketEncapsulation = new VolleySocketEncapsulation(baseUrl, false);

        mEncapsulation = new VolleyEncapsulation(getActivity(), mSocketEncapsulation, Request.Method.GET);
        mEncapsulation.setIVolleyEncapsulationListener(this);
        mEncapsulation.postVolleyParam();
    }


    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject) {
        try {
            JSONObject dataJson = jsonObject.getJSONObject("data");
            JSONArray listJson = dataJson.getJSONArray("list");
            int cnt = listJson.length();
            Log.e(TAG, "cnt=" + listJson.toString());
            // A full page (20 or more rows) shows the footer and advances the page.
            if (cnt < limit) {
                mFooterTxt.setVisibility(View.GONE);
            } else {
                mFooterTxt.setVisibility(View.VISIBLE);
                index++;
            }
            List<CustomerEnity> arrayList = new ArrayList<CustomerEnity>(
                    cnt);

            for (int i = 0; i < cnt; i++) {
                JSONObject detailJson = listJson.getJSONObject(i);
                String phone = detailJson.getString("phone");
                String address = detailJson.getString("address");
                String clientName = detailJson.getString("clientName");
                // dateTime is in seconds and is multiplied by 1000L to give milliseconds for
                // SysUtils.getStrTime, so 1000 becomes 1000000.
                long dateTime = detailJson.getLong("dateTime") * 1000L;
                int clientId = detailJson.getInt("clientId");

                String date = SysUtils.getStrTime(dateTime);

                if (!map.containsKey(date)) {
                    // Ids are handed out in order of first appearance. With dates A, A, B, the
                    // rows get groupIds 0, 0, 1, and a later page that starts with B again reuses
                    // 1.
                    map.put(date, map.size());
                }
                int groupId = map.get(date);

                phone = SysUtils.formatPhone(phone);
                // A non-empty address is wrapped in parentheses; an empty one stays empty.
                if (!address.equals("")) {
                    address = "(" + address + ")";
                }

                arrayList.add(new CustomerClientEntity(clientName, phone,
                        address, date, clientId, groupId));
            }
            mCustomerList.addAll(arrayList);
            mCustomerAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure empties mCustomerList, earlier pages included, so the check below
            // shows the no-data label.
            mCustomerList.clear();
            mCustomerAdapter.notifyDataSetChanged();
        }
        // With no rows at all, the footer's text is hidden and the no-data label is shown.
        if (mCustomerList.size() == 0) {
            mFooterTxt.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
        //请求网络失败时调用
        try {
            JSONObject errorJson = new JSONObject(errorStr);
            if (errorJson.has("result")) {
                JSONObject resultJson = errorJson.getJSONObject("result");
                SysUtils.showToastWithErrorCode(getActivity(), resultJson.getString("code"));
            }
        } catch (Exception e) {
            SysUtils.showToast(getActivity(), "网络异常，请稍后重试!");
        }

        // On error the page index is untouched, so a visible footer requests the same page again.
        if (mCustomerList.size() == 0) {
            mFooterTxt.setVisibility(View.GONE);
            mNoData.setVisibility(View.VISIBLE);
        } else {
            mNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty, so this screen does not react to trend or call-type selection.
     */
    @Override
    public void selectType(TrendencyEntity.ChildTrendType childTrendType, TrendencyEntity.CallType callType, boolean isRequire) {

    }

    /**
     * 获取客户Type
     *
     * @return clientType
     */
    public int getClientType() {
        return clientType;
    }

    /**
     * 设置CLientType
     *
     * @param type<br>
     */
    public void setClientType(int type) {
        clientType = type;
    }

    /**
     * 客户 按类型筛选
     *
     * @param type <br>
     * @param isRequest  <br>
     */
    public void requestCustomerListByType(int type, boolean isRequest) {

        // The null checks let this run before the base views exist. The footer is hidden only when
        // the adapter exists.
        if (mCustomerList != null) {
            mCustomerList.clear();
            if (mCustomerAdapter != null) {
                mCustomerAdapter.notifyDataSetChanged();
                mFooterTxt.setVisibility(View.GONE);
            }
        }
        index = 0;
        clientType = type;
        // With isRequest false, only the state is reset, and the new type is used by the next
        // requestServer call.
        if (isRequest) {
            requestServer();
        }
    }

    /**
     * 二次进入 重置 所有参数
     */
    public void resetParam() {
        // Resets the type and page and drops the rows shown, so the first page replaces them.
        mCustomerList.clear();
        mCustomerAdapter.notifyDataSetChanged();
        // There are no null checks here, so the list and adapter must already exist.
        clientType = 0;
        index = 0;
        requestServer();
    }


}
