/*
 * Shows a customer's communication history as a date-grouped sticky-header list, with three bottom
 * buttons that switch between the general record, the 400-line recordings and the cloud-phone
 * recordings. Each switch fires a GET request through the Volley wrapper, and the reply is parsed
 * by the parser that matches mSelectType into the shared mData list that backs the adapter. When
 * the adapter reports a tap on a recording row through IProgressSpeed, a single MediaPlayer
 * streams that row's URL, and a Handler loop polls its position every 500 ms to drive the row's
 * round progress bar. A phone-state listener pauses playback during calls, and onStop releases the
 * player.
 */
package cn.caldetro.emc.market.view;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import cn.caldetro.emc.market.adapter.AllCustomerCommunicationAdapter;
import cn.caldetro.emc.market.bean.Communication;
import cn.caldetro.emc.market.bean.CustomerClientEntity;
import cn.caldetro.emc.market.utils.BottomMenuAnim;
import cn.caldetro.emc.market.utils.BottomMenuAnimManager;
import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation.IVolleyEncapsulationListener;
import cn.caldetro.emc.market.volley.encapsulation.VolleyEncapsulation.VolleyErrorType;
import cn.caldetro.emc.market.volley.encapsulation.VolleySocketEncapsulation;
import cn.caldetro.emc.market.widget.LoadingDialog;
import cn.caldetro.emc.market.widget.RoundProgressBar;
import com.android.volley.Request;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户详情沟通记录
 */
public class CustomerCommunicationFragment extends Fragment implements
		IVolleyEncapsulationListener, OnClickListener,
		AllCustomerCommunicationAdapter.IProgressSpeed {

	private View view;
	private static final String TAG = "CustomerCommunicationFragment";
	private Button mCall400Btn; // 400电话按钮
	private Button mCallCloudeBtn; // 云电话按钮
	private Button mCommunicationBtn; // 沟通按钮

	/**
	 * Picks which parser onVolleyResponseSuccess uses; it is updated right after the request is
	 * sent, before any reply can arrive.
	 */
	private CommuniTypeEnum mSelectType = CommuniTypeEnum.COMMUNINOMAR;

	private String mBgColor = "#2da8e1";
	private List<Communication> mData = null;
	private StickyListHeadersListView mListView = null;
	private AllCustomerCommunicationAdapter mAdapter = null;
	private VolleyEncapsulation mEncapsulation = null;
	private VolleySocketEncapsulation mSocketEncapsulation = null;
	private LoadingDialog mLoadingDialog = null;
	/**
	 * Index in mData of the row last handed to onGetProgress; -1 means no row has been played in
	 * the current list.
	 */
	private int mPrePosition = -1;
	private CustomerClientEntity mIntentEntity;
	private RoundProgressBar mRoundProgressBar;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Set when the player finishes, which stops the progress polling in updateSpeed and the
	 * Handler.
	 */
	private boolean mIsComplete = false;
	/**
	 * The row being played, together with mRoundProgressBar; the Handler writes each progress
	 * value into both.
	 */
	private Communication mCommunication;
	private BottomMenuAnimManager mBottomMenuAnimMgr = null;
	private Context mActivity;
	private static final int UPDATE = 0x100;
	private TextView mNoData;

	private TelephonyManager mTelephonyManager;

	private BottomMenuAnim mLastBottomMenuAnim = null;// 上一个动画对象
	private BottomMenuAnim mCurBottomMenuAnim = null;// 当前选择动画对象

	/**
	 * Each UPDATE message recomputes the percent played and posts the next one through
	 * updateSpeed, so the loop keeps running, even while paused, until the player is null or
	 * complete.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				if (mMediaPlayer != null && !mIsComplete
						&& mMediaPlayer.getDuration() != 0) {
					// For example, at 30000 ms of 120000 ms, percent is 25.0.
					double percent = (double) mMediaPlayer.getCurrentPosition()
							/ mMediaPlayer.getDuration() * 100;
					// DecimalFormat("0") rounds to a whole number with half-even rounding, so 12.5
					// becomes "12" and 13.5 becomes "14".
					int progress = Integer.parseInt(new DecimalFormat("0")
							.format(percent));
					mRoundProgressBar.setProgress(progress);
					mCommunication.setProgress(progress);
					mAdapter.notifyDataSetChanged();
					updateSpeed();
				}
				break;
			default:
				break;
			}

		}
	};

	private enum CommuniTypeEnum {
		COMMUNINOMAR, COMMUNI400, COMMUNICOLUDE
	};

	/**
	 * The arguments are read back in onCreateView under the same keys, so the fragment can be
	 * rebuilt without constructor parameters.
	 */
	public static Fragment newInstance(CustomerClientEntity mIntentEntity,
			String bgColor) {
		CustomerCommunicationFragment fragment = new CustomerCommunicationFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("entity", mIntentEntity);
		bundle.putString("bgcolor", bgColor);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.customer_detail_communication,
				container, false);
		mActivity = getActivity();
		mBottomMenuAnimMgr = BottomMenuAnimManager.getBottomMenuAnimManager();
		Bundle arguments = getArguments();
		mIntentEntity = (CustomerClientEntity) arguments
				.getSerializable("entity");
		mBgColor = arguments.getString("bgcolor");
		// A missing or empty colour falls back to the same default the field starts with.
		if (TextUtils.isEmpty(mBgColor)) {
			mBgColor = "#2da8e1";
		}

		initView();
		// The first load always uses the general record, which matches the initial value of
		// mSelectType.
		requestNetwork(CommuniTypeEnum.COMMUNINOMAR);
		return view;
	}

	// 初始化Vew
	private void initView() {
		mData = new ArrayList<Communication>();
		mAdapter = new AllCustomerCommunicationAdapter(getActivity(), mData);
		mAdapter.setBgColor(mBgColor);
		mAdapter.setIsCloudePhone(false);
		// The adapter calls onGetProgress back when a recording row's progress control is tapped.
		mAdapter.setOnGetProgress(this);
		mListView = (StickyListHeadersListView) view
				.findViewById(R.id.customer_communicate_lvi);
		mListView.setAdapter(mAdapter);

		mCall400Btn = (Button) view.findViewById(R.id.call_400);
		mCallCloudeBtn = (Button) view.findViewById(R.id.call_cloud);
		mCommunicationBtn = (Button) view.findViewById(R.id.communication);
		mCall400Btn.setOnClickListener(this);
		mCallCloudeBtn.setOnClickListener(this);
		mCommunicationBtn.setOnClickListener(this);
		// The general-record button starts out highlighted, because the first call to
		// processAnimation animates only this button.
		processAnimation(mCommunicationBtn);

		registPhoneListener();
		mNoData = (TextView) view.findViewById(R.id.nodataTxt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.communication:
			processTheBtnClick(mCommunicationBtn, CommuniTypeEnum.COMMUNINOMAR);
			break;
		case R.id.call_400:
			processTheBtnClick(mCall400Btn, CommuniTypeEnum.COMMUNI400);
			break;
		case R.id.call_cloud:
			processTheBtnClick(mCallCloudeBtn, CommuniTypeEnum.COMMUNICOLUDE);
			break;
		}
	}

	// 处理点击
	public void processTheBtnClick(Button clickBtn, CommuniTypeEnum typeEnum) {

		// A tap on the button of the list already shown does nothing: no reload and no animation.
		if (mSelectType != typeEnum) {
			// The played row belongs to the list being replaced.
			mPrePosition = -1;
			requestNetwork(typeEnum);
			mSelectType = typeEnum;
			// 调用动画
			processAnimation(clickBtn);
		}
	}

	// 请求网络
	private void requestNetwork(CommuniTypeEnum typeEnum) {
		// Without a customer entity no request is sent, and the list stays as it was.
		if (mIntentEntity != null) {

			String url = "http://sales-monitor.api.example/client/clientCommunicate";
			if (typeEnum == CommuniTypeEnum.COMMUNI400) {
				Log.e(TAG, "返回沟通的记录：400电话");
				// 400电话
				url = "http://sales-monitor.api.example/client/clientRecord400";
			} else if (typeEnum == CommuniTypeEnum.COMMUNICOLUDE) {
				Log.e(TAG, "返回沟通的记录：云电话");
				// 云电话
				url = "http://sales-monitor.api.example/client/clientRecordCloud";
			}

			// The request path is the chosen endpoint followed by "/clientId/" and the customer's
			// id; the general endpoint is used unless the type is 400 or cloud.
			mSocketEncapsulation = new VolleySocketEncapsulation(url + "/"
					+ "clientId" + "/" + mIntentEntity.getClientId(), true);
			mEncapsulation = new VolleyEncapsulation(getActivity(),
					mSocketEncapsulation, Request.Method.GET);
			mEncapsulation.setIVolleyEncapsulationListener(this);
			mEncapsulation.postVolleyParam();
		}
	}

	@Override
	public void onVolleyResponseSuccess(JSONObject jsonObject) {
		if (mSelectType == CommuniTypeEnum.COMMUNI400) {
			resolve400(jsonObject);
		} else if (mSelectType == CommuniTypeEnum.COMMUNICOLUDE) {
			resolveCloude(jsonObject);
		} else {
			resolveCommunicate(jsonObject);
		}

	}

	@Override
	public void onVolleyResponseError(VolleyErrorType error, String errorStr) {
		// Shows the server's error code when the error body is JSON with a "result" object holding
		// "code"; a body that is not JSON, or lacks "code", gets the generic network toast, and a
		// JSON body without "result" shows nothing.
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

	// 结果解析
	private void resolveCommunicate(JSONObject jsonObject) {
		// The list is emptied and redrawn before parsing, so rows of the previous list are gone
		// even if this reply fails to parse.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		mAdapter.setIsCloudePhone(false);
		try {

			JSONObject datajson = jsonObject.getJSONObject("data");
			JSONArray listJson = datajson.getJSONArray("list");
			int cnt = listJson.length();
			if (cnt > 0) {
				mNoData.setVisibility(View.GONE);
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				for (int i = 0; i < cnt; i++) {
					JSONObject detailJson = listJson.getJSONObject(i);
					String consultantName = detailJson
							.getString("consultantName");
					String content = detailJson.getString("content");
					String type = detailJson.getString("type");
					String duration = "0";
					// A row without "duration" gets "0"; every other key is required, and if one
					// is missing, the JSONException ends parsing and keeps only the rows added so
					// far.
					if (detailJson.has("duration")) {
						duration = detailJson.getString("duration");
					}
					String date = detailJson.getString("communicateTime");
					String clientName = detailJson.getString("clientName");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// The server time is in seconds; appending "000" makes milliseconds, so
					// "1500000000" becomes 1500000000000.
					String calldate = sdf.format(new Date(Long.parseLong(date
							+ "000")));

					SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
					String time = sdf2.format(new Date(Long.parseLong(date
							+ "000")));
					// The map remembers the index of the first row seen for each day.
					if (!map.containsKey(calldate)) {
						map.put(calldate, i);
					}
					// Every row of a day shares that index as its sticky-header id; for days A, A,
					// B the ids are 0, 0, 2.
					int groupId = map.get(calldate);
					Communication communication = new Communication();
					communication.setConsultantName(consultantName);
					communication.setName(clientName);
					communication.setRemark(content);
					communication.setType(type);
					communication.setCallDuration(duration);
					communication.setDate(calldate);
					communication.setTime(time);
					communication.setGroupId(groupId);
					mData.add(communication);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				mNoData.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			// A parse failure also shows the no-data label, even when some rows were already
			// added.
			mNoData.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}

	}

	// 结果解析
	private void resolve400(JSONObject jsonObject) {
		mData.clear();
		mAdapter.notifyDataSetChanged();
		try {

			JSONObject datajson = jsonObject.getJSONObject("data");
			JSONArray listJson = datajson.getJSONArray("list");
			int cnt = listJson.length();
			if (cnt > 0) {
				mNoData.setVisibility(View.GONE);
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				for (int i = 0; i < cnt; i++) {
					JSONObject detailJson = listJson.getJSONObject(i);
					String path = detailJson.getString("path");
					// Every row of this list gets the same fixed type value.
					String type = "5";
					String duration = "0";
					if (detailJson.has("callDuration")) {
						duration = detailJson.getString("callDuration");
					}

					String date = detailJson.getString("startTime");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String calldate = sdf.format(new Date(Long.parseLong(date
							+ "000")));

					SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
					String time = sdf2.format(new Date(Long.parseLong(date
							+ "000")));
					if (!map.containsKey(calldate)) {
						map.put(calldate, i);
					}
					int groupId = map.get(calldate);
					Communication communication = new Communication();
					// Recording rows carry the customer's name from the entity rather than a name
					// from the reply.
					communication.setName(mIntentEntity.getmName());
					communication.setType(type);
					communication.setCallDuration(duration);
					communication.setDate(calldate);
					communication.setTime(time);
					communication.setUrl(path);
					communication.setGroupId(groupId);
					mData.add(communication);
					// Switches the adapter to its recording-row mode; resolveCommunicate switches
					// it back.
					mAdapter.setIsCloudePhone(true);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				mNoData.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			mNoData.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}

	}

	// 结果解析
	private void resolveCloude(JSONObject jsonObject) {
		Log.e(TAG, "云电话数据  " + jsonObject);
		mData.clear();
		mAdapter.notifyDataSetChanged();
		try {

			JSONObject datajson = jsonObject.getJSONObject("data");
			JSONArray listJson = datajson.getJSONArray("list");
			int cnt = listJson.length();
			if (cnt > 0) {
				mNoData.setVisibility(View.GONE);
				HashMap<String, Integer> map = new HashMap<String, Integer>();
				for (int i = 0; i < cnt; i++) {
					JSONObject detailJson = listJson.getJSONObject(i);
					String path = detailJson.getString("path");
					// Same parsing as resolve400, except for this fixed type and a duration key of
					// "duration" instead of "callDuration".
					String type = "6";
					String duration = "0";
					if (detailJson.has("duration")) {
						duration = detailJson.getString("duration");
					}
					String date = detailJson.getString("startTime");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String calldate = sdf.format(new Date(Long.parseLong(date
							+ "000")));

					SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
					String time = sdf2.format(new Date(Long.parseLong(date
							+ "000")));
					if (!map.containsKey(calldate)) {
						map.put(calldate, i);
					}
					int groupId = map.get(calldate);
					Communication communication = new Communication();
					communication.setName(mIntentEntity.getmName());
					communication.setType(type);
					communication.setCallDuration(duration);
					communication.setDate(calldate);
					communication.setTime(time);
					communication.setUrl(path);
					communication.setGroupId(groupId);
					mData.add(communication);
					mAdapter.setIsCloudePhone(true);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				mNoData.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			mNoData.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onGetProgress(RoundProgressBar roundProgressBar, int position) {
		mRoundProgressBar = roundProgressBar;
		// The tapped row is marked selected; if another row was played before, its progress goes
		// back to 0 and its selection is cleared.
		mCommunication = mData.get(position);
		mCommunication.setIsCurrentItemSelect(true);
		if (mPrePosition != -1 && mPrePosition != position) {
			Communication precommunication = mData.get(mPrePosition);
			precommunication.setProgress(0);
			precommunication.setIsCurrentItemSelect(false);
			mAdapter.notifyDataSetChanged();
		}

		// Tapping the row that is already loaded toggles between pause and play on the same
		// player. Once playback completes, the player is null, so a further tap takes the other
		// branch and streams the recording again.
		if (position == mPrePosition && mMediaPlayer != null) {

			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.pause();
			} else {
				// After completion the flag is cleared and polling is restarted before playback
				// resumes.
				if (mIsComplete) {
					mHandler.removeCallbacks(null);
					mIsComplete = false;
					updateSpeed();
				}
				mMediaPlayer.start();
			}
		} else {
			mIsComplete = false;
			// The earlier recording's progress stops with it; onPrepared starts this one's.
			mHandler.removeMessages(UPDATE);
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			// Each new row gets a fresh player; the previous player is stopped and released first,
			// so only one recording is ever held.
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.reset();

			try {
				// 初始数据源
				mLoadingDialog = new LoadingDialog(mActivity);
				mLoadingDialog.show();

				mMediaPlayer.setDataSource(mCommunication.getUrl());
				// Prepared off the main thread; playback starts in onPrepared.
				mMediaPlayer.prepareAsync();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				playFailed();
			} catch (SecurityException e) {
				e.printStackTrace();
				playFailed();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				playFailed();
			} catch (IOException e) {
				e.printStackTrace();
				playFailed();
			}
		}

		// The listeners are attached on every tap, including pause and resume of the same player;
		// attaching them again just replaces the earlier ones.
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Releasing here and setting the field to null is also what makes the Handler loop
				// and updateSpeed stop.
				mIsComplete = true;
				mMediaPlayer.release();
				mMediaPlayer = null;

			}
		});

		mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mLoadingDialog.cancel();
				mp.start();
				updateSpeed();

			}
		});

		mMediaPlayer.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// false lets onCompletion release the player.
				playFailed();
				return false;
			}
		});

		// Recorded last, so the checks above compare the tap with the previous one.
		mPrePosition = position;

	}

	// 录音无法播放：关闭加载框并提示
	private void playFailed() {
		// The dialog is always created before setDataSource and prepareAsync, so it exists
		// whenever this runs from onGetProgress.
		mLoadingDialog.cancel();
		SysUtils.showToast(mActivity, "网络异常，请稍后重试!");
	}

	// 停止并释放播放器
	public void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Posts one UPDATE 500 ms later; the Handler calls this again, which gives about two progress
	 * updates per second.
	 */
	public void updateSpeed() {
		if (!mIsComplete && mMediaPlayer != null)
			mHandler.sendEmptyMessageDelayed(UPDATE, 500);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Releasing the player in onStop ends playback when the fragment stops, and the polling
		// loop then stops at its next tick.
		releaseMediaPlayer();
	}

	// 注册电话状态监听
	private void registPhoneListener() {

		mTelephonyManager = (TelephonyManager) mActivity
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The listener is registered once, from initView, and is tied to the activity's
		// TelephonyManager.
		mTelephonyManager.listen(new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);

				switch (state) {
				// When a call ends, any existing player is started, whether it was paused by the
				// call or by the user.
				case TelephonyManager.CALL_STATE_IDLE:
					Log.e("ContactInfo", "电话空闲状态");
					if (mMediaPlayer != null) {
						mMediaPlayer.start();
					}
					break;
				// Ringing falls through to the off-hook case, so both an incoming ring and an
				// active call pause playback.
				case TelephonyManager.CALL_STATE_RINGING:
					Log.e("ContactInfo", "电话零响状态");
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Log.e("ContactInfo", "通话状态");
					if (mMediaPlayer != null) {
						if (mMediaPlayer.isPlaying()) {
							mMediaPlayer.pause();
						}
					}
					break;
				}
			}
		}, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * 执行底部按钮动画
	 * 
	 * @param view
	 */
	public void processAnimation(View view) {
		// The first call only grows and fades in the given button (scale 1 to 1.2, alpha 0.2 to
		// 1); later calls also shrink the previously selected button back from 1.2 to 1.0.
		if (mCurBottomMenuAnim == null) {
			((Button) view).setTextColor(Color.parseColor("#ffffff"));
			mBottomMenuAnimMgr.clearAllBottomMenuAnim();
			mCurBottomMenuAnim = new BottomMenuAnim(view);
			mCurBottomMenuAnim.setScaleAnimParams(1f, 1.2f, 1f, 1.2f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 500);
			mCurBottomMenuAnim.setAlphaAnimationParams(0.2f, 1.0f, 350);
			mBottomMenuAnimMgr.addBottomMenuAnim(mCurBottomMenuAnim);
			mBottomMenuAnimMgr.startBottomMenuAnimation();
		} else {
			// Pending animations are cleared, and the previous and new buttons are queued
			// together, so both run in one start.
			mBottomMenuAnimMgr.clearAllBottomMenuAnim();
			mLastBottomMenuAnim = new BottomMenuAnim(
					mCurBottomMenuAnim.mPrepareView);
			((Button) mCurBottomMenuAnim.mPrepareView).setTextColor(Color
					.parseColor("#ffffff"));
			mLastBottomMenuAnim.setScaleAnimParams(1.2f, 1.0f, 1.2f, 1.0f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 150);
			mLastBottomMenuAnim.setAlphaAnimationParams(1.0f, 0.2f, 350);

			((Button) view).setTextColor(Color.parseColor("#ffffff"));

			mCurBottomMenuAnim = new BottomMenuAnim(view);
			mCurBottomMenuAnim.setScaleAnimParams(1f, 1.2f, 1f, 1.2f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 1000);
			mCurBottomMenuAnim.setAlphaAnimationParams(0.2f, 1.0f, 350);

			mBottomMenuAnimMgr.addBottomMenuAnim(mLastBottomMenuAnim);
			mBottomMenuAnimMgr.addBottomMenuAnim(mCurBottomMenuAnim);

			mBottomMenuAnimMgr.startBottomMenuAnimation();
		}
	}
}
