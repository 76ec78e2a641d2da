/*
 * Lets the user pick one consultant from a server-fetched list and reassign the client passed in
 * the launching Intent to that consultant. onCreate reads the background color and the client from
 * the Intent, then initView builds the list, adapter and click handlers and sends the GET for the
 * consultant list. The activity itself receives that GET's callbacks, which fill mData and toggle
 * an empty-state label. The allocate button posts the client id and the chosen consultant id with
 * its own anonymous listener and finishes on success. Row taps and the button share the selection
 * through selectModel and mSelectId.
 */
package cn.caldetro.emc.market.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.caldetro.emc.market.bean.CaseConsultant;
import cn.caldetro.emc.market.bean.CustomerClientEntity;
import cn.caldetro.emc.market.utils.CommonAdapter;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.utils.ViewHolder;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;

import com.android.volley.Request;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的客户分配相关类
 */
public class CustomerAllocationActivity extends BaseActivity implements VolleyEncapsulation.IVolleyEncapsulationListener {

    /**
     * Client being reassigned, read from the "mClient" extra; its consultant id builds the list
     * request and its client id goes into the allocation request, so it must be set before
     * initView runs.
     */
    private CustomerClientEntity mClient;
    /**
     * bg color
     */
    private LinearLayout mRootView;

    private ListView mListView;
    private CommonAdapter<CaseConsultant> mAdapter;

    /**
     * Default background, replaced in onCreate by the "bgcolor" extra and restored when that extra
     * is missing or empty; any value must be accepted by Color.parseColor or initView throws.
     */
    private String mBgColor = "#2da8e1";

    private Intent mIntent;
    private TextView mNoData;

    private Button mAllocationBtn;

    private ImageView mRightImg;

    /**
     * Consultant chosen by the last row tap; stays null until a tap, and the allocate button
     * checks it before sending anything.
     */
    private CaseConsultant selectModel = null;

    /**
     * Parsed id of the selected consultant, compared by convert to place the check mark; -1
     * matches no row unless a server id parses to -1.
     */
    private int mSelectId = -1;

    /**
     * Backing list shared with mAdapter; only onVolleyResponseSuccess appends to it, so the
     * adapter must be notified after each batch.
     */
    private ArrayList<CaseConsultant> mData = null;

    private VolleyEncapsulation mEncapsulation = null;

    private VolleySocketEncapsulation mSocketEncapsulation = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_allocation);
        mIntent = getIntent();
        mBgColor = mIntent.getStringExtra("bgcolor");
        mClient = (CustomerClientEntity) mIntent.getSerializableExtra("mClient");
        // Also covers a missing extra, because getStringExtra returns null and TextUtils.isEmpty
        // treats null as empty.
        if (TextUtils.isEmpty(mBgColor)) {
            mBgColor = "#2da8e1";
        }
        initView();
    }

    /**
     * we should init view 
     */
    private void initView() {
        mRootView = (LinearLayout) findViewById(R.id.root_linear);
        mRootView.setBackgroundColor(Color.parseColor(mBgColor));
        mListView = (ListView) findViewById(R.id.customer_allcation_lvi);
        mData = new ArrayList<CaseConsultant>();
        mAdapter = new CommonAdapter<CaseConsultant>(this, mData,
                R.layout.customer_allocation_item) {
            @Override
            public void convert(ViewHolder helper, CaseConsultant model, int position) {
                // Shows name, which is set only when the server sent consultantName; otherwise
                // falls back to the username that was stored through setConsultantName.
                if (!TextUtils.isEmpty(model.getName())) {
                    helper.setText(R.id.consultant_name, model.getName());
                } else {
                    helper.setText(R.id.consultant_name,
                            model.getConsultantName());
                }

                ImageView selectImg = (ImageView) helper.getView(R.id.select);
                // Rows are recycled, so the GONE branch is needed to clear a stale mark. Example:
                // after tapping the row with id "12", mSelectId is 12 and only that row shows the
                // image.
                if (Integer.parseInt(model.getConsultantId()) == mSelectId) {
                    selectImg.setVisibility(View.VISIBLE);
                } else {
                    selectImg.setVisibility(View.GONE);
                }
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes mData directly, since no header rows are added to this
                // ListView.
                selectModel = mData.get(position);
                mSelectId = Integer.parseInt(selectModel.getConsultantId());
                // Redraws every row so the old mark disappears and the new one appears.
                mAdapter.notifyDataSetChanged();
            }
        });

        // Sent once per activity creation; its result is appended to mData by the activity's own
        // onVolleyResponseSuccess.
        requestNetwork();

        mAllocationBtn = (Button) findViewById(R.id.allocation_btn);
        mAllocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allocation needs a selection; without one only a toast is shown and no request
                // is made.
                if (selectModel != null)
                    allocateCustomer();
                else
                    SysUtils.showToast(CustomerAllocationActivity.this, "请选择置业顾问");

            }
        });

        mNoData = (TextView) findViewById(R.id.nodataTxt);

        mRightImg = (ImageView) findViewById(R.id.head_right);
        mRightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header image closes the screen without allocating.
                finish();
            }
        });
    }

    /**
     * 开始分配
     */
    private void allocateCustomer() {
        // Allocation posts clientId and newConsultantId with a separate listener, so its response
        // never reaches the list-handling callbacks of the activity.
        VolleySocketEncapsulation socketEncapsulation = new VolleySocketEncapsulation(
                "http://sales-monitor.api.example/client/distributionClient", true);
        socketEncapsulation.putSingleData("clientId", String.valueOf(mClient.getClientId()));
        socketEncapsulation.putSingleData("newConsultantId",selectModel.getConsultantId());
        VolleyEncapsulation encapsulation = new VolleyEncapsulation(this,
                socketEncapsulation, Request.Method.POST);
        encapsulation
                .setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener() {
                    @Override
                    public void onVolleyResponseSuccess(JSONObject jsonObject) {
                        try {
                            JSONObject resultJson = jsonObject.getJSONObject("result");
                            int code = resultJson.getInt("code");
                            // code is read as an int here, unlike the list response, which
                            // compares the string "0"; the screen finishes only on 0.
                            if (code == 0) {
                                SysUtils.showToast(CustomerAllocationActivity.this,
                                        "分配成功");
                                finish();
                            } else {
                                SysUtils.showToast(CustomerAllocationActivity.this,
                                        "分配失败");
                            }
                        } catch (JSONException e) {
                            // A success body without result or code counts as a failed allocation.
                            e.printStackTrace();
                            SysUtils.showToast(CustomerAllocationActivity.this,
                                    "分配失败");
                        }
                    }

                    @Override
                    public void onVolleyResponseError(
                            VolleyEncapsulation.VolleyErrorType error,
                            String errorStr) {
                        try {
                            // If errorStr parses and has result, the server code is shown through
                            // showToastWithErrorCode; if it parses without result, nothing is
                            // shown; if it cannot be parsed, the generic network toast appears.
                            JSONObject errorJson = new JSONObject(errorStr);
                            if (errorJson.has("result")) {
                                JSONObject resultJson = errorJson
                                        .getJSONObject("result");
                                SysUtils.showToastWithErrorCode(
                                        CustomerAllocationActivity.this,
                                        resultJson.getString("code"));
                            }
                        } catch (Exception e) {
                            SysUtils.showToast(CustomerAllocationActivity.this,
                                    "网络异常，请稍后重试!");
                        }
                    }
                });
        encapsulation.postVolleyParam();
    }

    /**
     * request network
     */
    private void requestNetwork() {
        // The client's consultant id is sent both in the URL path and as a parameter.
        mSocketEncapsulation = new VolleySocketEncapsulation(
                "http://sales-monitor.api.example/building/consultantList/consultantId/"
                        + mClient.getConsultantId(), true);
        mSocketEncapsulation.putSingleData("consultantId",
                String.valueOf(mClient.getConsultantId()));
        mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation,
                Request.Method.GET);
        // The activity is the listener, so the class-level callbacks below handle this request.
        mEncapsulation.setIVolleyEncapsulationListener(this);
        mEncapsulation.postVolleyParam();
    }

    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject) {
        try {
            // Both lookups run before the code check, and getJSONObject throws rather than
            // returning null, so a missing result, data or list ends in the catch and shows the
            // empty label.
            JSONObject resultJson = jsonObject.getJSONObject("result");
            JSONArray consultantArray = jsonObject.getJSONObject("data").getJSONArray("list");
            if (resultJson == null || !resultJson.has("code")) {
                setNoDataVisiblity(View.VISIBLE);
                return;
            }
            String code = resultJson.getString("code");
            // Success only when the code string is exactly "0"; any other code shows the empty
            // label.
            if ("0".equals(code)) {
                //成功
                if (consultantArray != null && consultantArray.length() > 0) {
                    setNoDataVisiblity(View.GONE);
                    for (int i = 0; i < consultantArray.length(); i++) {
                        JSONObject consultantJson = consultantArray.getJSONObject(i);
                        CaseConsultant caseConsultant = new CaseConsultant();
                        caseConsultant.setConsultantId(consultantJson.getString("consultantId"));
                        caseConsultant.setConsultantName(consultantJson.getString("username"));
                        // consultantName is optional, but the other keys are read with getString,
                        // so a row missing one throws. Rows added before it stay in mData without
                        // a notify.
                        if(consultantJson.has("consultantName"))
                            caseConsultant.setName(consultantJson.getString("consultantName"));
                        caseConsultant.setMobileNum(consultantJson.getString("mobile"));
                        String validCode = consultantJson.getString("isValid");
                        // isValid "0" marks the consultant invalid; any other string, such as "1",
                        // marks it valid.
                        if ("0".equals(validCode)) {
                            caseConsultant.setIsValid(false);
                        } else {
                            caseConsultant.setIsValid(true);
                        }
                        caseConsultant.setValidTag(consultantJson.getString("validName"));
                        caseConsultant.setSexCode(consultantJson.getString("gender"));
                        caseConsultant.setSexName(consultantJson.getString("genderName"));
                        mData.add(caseConsultant);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    setNoDataVisiblity(View.VISIBLE);
                }
            } else {
                setNoDataVisiblity(View.VISIBLE);
            }

        } catch (Exception e) {
            // Any parse failure falls back to the empty-state label.
            setNoDataVisiblity(View.VISIBLE);
            e.printStackTrace();
        }
    }

    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
        try {
            JSONObject errorJson = new JSONObject(errorStr);
            if (errorJson.has("result")) {
                JSONObject resultJson = errorJson.getJSONObject("result");
                SysUtils.showToastWithErrorCode(CustomerAllocationActivity.this, resultJson.getString("code"));
            }
        } catch (Exception e) {
            SysUtils.showToast(CustomerAllocationActivity.this, "网络异常，请稍后重试!");
        }
        // The error path always ends with the empty label shown, whether or not a toast appeared.
        setNoDataVisiblity(View.VISIBLE);
    }

    /**
     * set no data is visible
     *
     * @param visibility
     */
    private void setNoDataVisiblity(int visibility) {
        // The label and the bottom divider are never visible together. VISIBLE hides the line; any
        // other value shows it. Example: INVISIBLE takes the else branch, so the line stays
        // visible.
        View bottomLine = findViewById(R.id.bottomLine);
        mNoData.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
    }
}
