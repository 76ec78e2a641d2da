/*
 * Shows six notification switches, one master switch and five child switches, and keeps them in
 * step with the server and with stored preferences. On create the switches are first set from
 * preferences, then a GET fetches the server state, which overwrites both the switches and the
 * stored values. Each toggle posts its switch index and a 0 or 1 value; success stores the value,
 * and for the master switch copies it to every child, while any failure flips the switch back.
 * mSlipBtnArray and mSlipBtnTilte share indexes, so index i names a switch, its preference key,
 * and the switchType sent to the server.
 */
package cn.caldetro.emc.market.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.caldetro.emc.market.utils.SharedPreUtil;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;
import cn.caldetro.emc.market.widget.SlipButton;

import com.android.volley.Request;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置推送消息activity
 */
public class SettingMessageAlterActivity extends BaseActivity implements VolleyEncapsulation.IVolleyEncapsulationListener {
    private static final String TAG = "SettingMessageAlter";

    // 返回按钮
    private ImageView mRightImg;
    // 标题
    private TextView mTitleTv;
    // 交易提醒
    private SlipButton mSwitchDeal;
    // 市场提醒
    private SlipButton mSwitchMarket;
    // 推送通知提醒
    private SlipButton mSwitchPush;
    // 声音提醒
    private SlipButton mSwitchSound;
    // 震动提醒
    private SlipButton mSwitchShock;
    // 总开关
    private SlipButton mAllSwitch;
    // 按钮数组
    private SlipButton[] mSlipBtnArray = new SlipButton[6];
    // 按钮标题
    private String[] mSlipBtnTilte = {"isNotice", "isDeal", "isMarket", "isPushClient", "isSound", "isShock"};

    /**
     * Preference store read at startup and written by both the server fetch and each successful
     * save; the code treats a null from select as no stored value.
     */
    private SharedPreUtil sp;

    private VolleyEncapsulation mEncapsulation = null;
    private VolleySocketEncapsulation mSocketEncapsulation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_alert);
        sp = SharedPreUtil.getInstance(this);
        initView();
        // Needs the views found by initView and the sp set above; the server reply from
        // requestNetwork arrives later and overwrites these preference-based states.
        initSlipButtonArray();
        requestNetwork();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.titleTxt);
        mTitleTv.setText(getString(R.string.setting_system_message));
        mSwitchDeal = (SlipButton) findViewById(R.id.switch_deal);
        mSwitchMarket = (SlipButton) findViewById(R.id.switch_market);
        mSwitchPush = (SlipButton) findViewById(R.id.switch_push);
        mSwitchSound = (SlipButton) findViewById(R.id.switch_sound);
        mSwitchShock = (SlipButton) findViewById(R.id.switch_shock);
        mAllSwitch = (SlipButton) findViewById(R.id.all_switch);
        mRightImg = (ImageView) findViewById(R.id.head_right);

        mRightImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化button数组
     */
    public void initSlipButtonArray() {
        // The order here must match the key order in mSlipBtnTilte: 0 master (isNotice), 1 deal, 2
        // market, 3 push client, 4 sound, 5 shock; the same index is sent as switchType.
        mSlipBtnArray[0] = mAllSwitch;
        mSlipBtnArray[1] = mSwitchDeal;
        mSlipBtnArray[2] = mSwitchMarket;
        mSlipBtnArray[3] = mSwitchPush;
        mSlipBtnArray[4] = mSwitchSound;
        mSlipBtnArray[5] = mSwitchShock;
        for (int i = 0; i < mSlipBtnArray.length; i++) {
            final SlipButton curSlipButton = mSlipBtnArray[i];
            // A per-iteration copy, so each listener knows which switch index it belongs to.
            final int finalIndex = i;
            // Only the master switch's stored state decides the initial values. When it is on, each
            // switch takes its stored value and defaults to on when no value is stored. When it is
            // off, every child is forced off.
            if (i == 0) {
                // If no master value is stored, the master switch keeps its current state, and
                // that state decides which branch below runs.
                if (sp.select(mSlipBtnTilte[0], true) != null) {
                    curSlipButton.setCheck((Boolean) sp.select(mSlipBtnTilte[0], true));
                }
                if (curSlipButton.getChecked()) {
                    for (int j = 0; j < mSlipBtnArray.length; j++) {
                        SlipButton slipButton = mSlipBtnArray[j];
                        // Example: with the master stored on, isDeal stored false and nothing
                        // stored for isSound, deal starts off and sound starts on. The loop
                        // includes index 0, so the master is set again to its stored value.
                        if (sp.select(mSlipBtnTilte[j], true) == null) {
                            slipButton.setCheck(true);
                        } else {
                            slipButton.setCheck((Boolean) sp.select(mSlipBtnTilte[j], true));
                        }
                    }
                } else {
                    mSwitchDeal.setCheck(false);
                    mSwitchMarket.setCheck(false);
                    mSwitchPush.setCheck(false);
                    mSwitchSound.setCheck(false);
                    mSwitchShock.setCheck(false);
                }
            }
            // All initial states are set during i == 0, before this loop attaches any listener, so
            // those setCheck calls run with none of these listeners registered. A master change is
            // always sent; a child change is sent only while the master is on, otherwise a toast
            // asks to turn on the master switch and the child is set back to off.
            curSlipButton.SetOnChangedListener(new SlipButton.OnChangedListener() {

                @Override
                public void OnChanged(boolean CheckState) {
                    if (finalIndex == 0) {
                        // On maps to 1 and off to 0, the form setNotification sends.
                        int switchValue = CheckState ? 1 : 0;
                        setNotification(finalIndex, switchValue);
                    } else {
                        if (mSlipBtnArray[0].getChecked()) {
                            int switchValue = CheckState ? 1 : 0;
                            setNotification(finalIndex, switchValue);
                        } else {
                            SysUtils.showToast(SettingMessageAlterActivity.this, "请打开接收消息提醒开关");
                            mSlipBtnArray[finalIndex].setCheck(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 网络请求 获取开关状态
     */
    private void requestNetwork() {
        // Fetches all six switch states; this activity is the listener for this request, while
        // setNotification uses its own anonymous listener.
        mSocketEncapsulation = new VolleySocketEncapsulation("http://api.market.example/user/getSwitch", true);
        mEncapsulation = new VolleyEncapsulation(this, mSocketEncapsulation, Request.Method.GET);
        mEncapsulation.setIVolleyEncapsulationListener(this);
        //发起网络请求，当网络请求返回的结果时会进入相关的处理处理分支
        mEncapsulation.postVolleyParam();
    }


    @Override
    public void onVolleyResponseSuccess(JSONObject jsonObject) {
        //成功
        Log.e("onVolleyResponseSuccess", "返回值  " + jsonObject);
        try {
            JSONObject resObject = jsonObject.getJSONObject("result");
            int code = resObject.getInt("code");
            // Only code 0 applies the data; other codes leave switches and preferences as they
            // are. Every field is read before any switch is set, so a missing or non-numeric field
            // throws before anything changes, and the exception is only printed.
            if (code == 0) {
                JSONObject switchObject = jsonObject.getJSONObject("data");
                int isDeal = switchObject.getInt("isReceiveDealNotice");
                int isMarket = switchObject.getInt("isReceiveNationalMarketNotice");
                int isPush = switchObject.getInt("isReceivePushClientNotice");
                int isAll = switchObject.getInt("isReceiveNotice");
                int isSound = switchObject.getInt("isSoundSwitch");
                int isShock = switchObject.getInt("isShockSwitch");
                // Only the value 1 means on.
                boolean isDealState = isDeal == 1;
                boolean isMarketState = isMarket == 1;
                boolean isPushState = isPush == 1;
                boolean isAllState = isAll == 1;
                boolean isSoundState = isSound == 1;
                boolean isShockState = isShock == 1;
                // 根据状态进行赋值
                mAllSwitch.setCheck(isAllState);
                mSwitchDeal.setCheck(isDealState);
                mSwitchMarket.setCheck(isMarketState);
                mSwitchPush.setCheck(isPushState);
                mSwitchSound.setCheck(isSoundState);
                mSwitchShock.setCheck(isShockState);
                // Stored under the same keys as mSlipBtnTilte, so the next start of this screen
                // begins from the server's last reported state.
                sp.add("isDeal", isDealState);
                sp.add("isMarket", isMarketState);
                sp.add("isPushClient", isPushState);
                sp.add("isNotice", isAllState);
                sp.add("isSound", isSoundState);
                sp.add("isShock", isShockState);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
        //失败
        try {
            // A JSON body with a result object shows a toast for its code, a JSON body without one
            // shows nothing, and a body that fails to parse shows the generic network toast.
            JSONObject jsonObject = new JSONObject(errorStr);
            if (jsonObject.has("result")) {
                SysUtils.showToastWithErrorCode(this, jsonObject.getJSONObject("result").getString("code"));
            }
        } catch (Exception e) {
            SysUtils.showToast(this, "网络异常请稍后重试");
        }
    }

    /**
     * 设置开关
     *
     * @param switchType 开关对应上边的button对应数组位置
     * @param switchs    switchs == 1代表打开 反之关闭
     */
    public void setNotification(final int switchType, final int switchs) {
        // Builds a fresh request and listener on every call, so overlapping toggles do not share
        // state. Example: turning the sound switch off sends switchType 4 and switch 0.
        VolleySocketEncapsulation socketEncapsulation = new VolleySocketEncapsulation("http://api.market.example/user/setSwitch", true);
        //添加Post/Get 请求参数的关键字值对
        socketEncapsulation.putSingleData("switchType", String.valueOf(switchType));
        socketEncapsulation.putSingleData("switch", String.valueOf(switchs));
        VolleyEncapsulation encapsulation = new VolleyEncapsulation(this, socketEncapsulation, Request.Method.POST);

        encapsulation.setIVolleyEncapsulationListener(new VolleyEncapsulation.IVolleyEncapsulationListener() {

            @Override
            public void onVolleyResponseSuccess(JSONObject jsonObject) {
                try {
                    JSONObject resObject = jsonObject.getJSONObject("result");
                    int code = resObject.getInt("code");
                    if (code == 0) {
                        // Stores the toggled value; for the master switch every child from index 1
                        // to 5 is then set and stored to the same value, so turning the master on
                        // or off discards the children's earlier values.
                        sp.add(mSlipBtnTilte[switchType], switchs == 1);
                        if (switchType == 0) {
                            for (int j = 1; j < mSlipBtnTilte.length; j++) {
                                if (switchs == 1) {
                                    mSlipBtnArray[j].setCheck(true);
                                    sp.add(mSlipBtnTilte[j], true);
                                } else {
                                    mSlipBtnArray[j].setCheck(false);
                                    sp.add(mSlipBtnTilte[j], false);

                                }
                            }
                        }
                    } else {
                        // Any non-zero code, or a reply without a readable result code, reverts
                        // the switch through savefailed.
                        savefailed(switchType);
                    }
                } catch (JSONException e) {
                    savefailed(switchType);
                    e.printStackTrace();
                }
            }

            @Override
            public void onVolleyResponseError(VolleyEncapsulation.VolleyErrorType error, String errorStr) {
                try {
                    JSONObject jsonObject = new JSONObject(errorStr);
                    if (jsonObject.has("result")) {
                        SysUtils.showToastWithErrorCode(SettingMessageAlterActivity.this,
                                jsonObject.getJSONObject("result").getString("code"));
                    }
                } catch (Exception e) {
                    SysUtils.showToast(SettingMessageAlterActivity.this, "网络异常请稍后重试");
                }
                // Runs after the toast on every error path, so a failed request always reverts the
                // switch.
                savefailed(switchType);
            }
        });
        encapsulation.postVolleyParam();
    }

    /**
     * 保存失败时恢复开关状态
     *
     * @param switchType 开关在数组中的位置
     */
    public void savefailed(int switchType) {
        // Reverting flips the current state rather than restoring a saved one, relying on the
        // switch still showing the value that was sent; for example, a failed toggle to on is
        // turned off again. A failed master toggle does not touch the children, since they change
        // only on success.
        mSlipBtnArray[switchType].setCheck(!mSlipBtnArray[switchType].getChecked());
    }
}
