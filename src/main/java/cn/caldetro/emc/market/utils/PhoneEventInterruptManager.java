/*
 * Turns call-state changes, incoming SMS broadcasts and connectivity broadcasts into calls on
 * registered IPhoneEventInterruptListener objects. getInstance builds the single instance on first
 * use, and its constructor registers all three sources at once. Each inner receiver or listener
 * then walks the shared mInterruptListenerList and calls the matching method on every entry in the
 * order added. The unRegister methods each detach one source and drop its object, and the matching
 * register method can attach it again.
 */
package cn.caldetro.emc.market.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * 通话,短信,网络监听 需要通过addPhoneEventListener 将事件处理丢给外部处理
 */
public class PhoneEventInterruptManager {
	/**
	 * System broadcast action for an arriving SMS; it is used both as the registered filter and as
	 * the check inside PhoneMessageReceiver.
	 */
	public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private static PhoneEventInterruptManager mPhoneEventManager = null;

	private Context mContext = null;
	// 定义事件监听列表
	private ArrayList<IPhoneEventInterruptListener> mInterruptListenerList = new ArrayList<IPhoneEventInterruptListener>();
	private TelephonyManager mTelephonyManager = null;
	private PhoneEventStateListener mPhoneEventStateListener = null;
	private PhoneMessageReceiver mPhoneMessageReceiver = null;
	private IntentFilter mMessageIntentFilter = null;
	private PhoneNetWorkReceiver mPhoneNetWorkReceiver = null;
	private ConnectivityManager mConnectivityManager = null;
	private NetworkInfo mNetWorkInfo = null;
	private IntentFilter mNetWorkIntentFilter = null;

	private PhoneEventInterruptManager(Context context) {
		mContext = context;
		registerPhoneEventBroadCast();
		registerShortMessageEventBroadCast();
		registerNetWorkEventBroadCast();
	}

	/**
	 * 取得单例
	 */
	public static PhoneEventInterruptManager getInstance(Context context) {
		// Only the first call's context is used; the application context is kept so the long-lived
		// instance does not hold the caller's activity.
		if (mPhoneEventManager == null) {
			mPhoneEventManager = new PhoneEventInterruptManager(
					context.getApplicationContext());
		}
		return mPhoneEventManager;
	}

	/**
	 * 增加电话事件监听
	 */

	public void addPhoneEventListener(IPhoneEventInterruptListener listener) {
		// The same listener added twice is notified twice per event; remove takes out one
		// occurrence at a time.
		mInterruptListenerList.add(listener);
	}

	/**
	 * 去掉电话事件监听
	 */

	public void removePhoneEventListener(IPhoneEventInterruptListener listener) {
		mInterruptListenerList.remove(listener);
	}

	/**
	 * 注册电话事件监听
	 */
	public void registerPhoneEventBroadCast() {
		mTelephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Reuses the listener if one is still held, so a repeated register call re-subscribes the
		// same object rather than creating a second one.
		if (mPhoneEventStateListener == null) {
			mPhoneEventStateListener = new PhoneEventStateListener();
		}
		mTelephonyManager.listen(mPhoneEventStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * 注销电话事件监听
	 */
	public void unRegisterPhoneEventBroadCast() {
		mTelephonyManager.listen(mPhoneEventStateListener,
				PhoneStateListener.LISTEN_NONE);
		// Dropping both references means the next registerPhoneEventBroadCast call fetches the
		// service again and creates a fresh listener.
		mPhoneEventStateListener = null;
		mTelephonyManager = null;
	}

	/**
	 * 注册短信事件监听
	 */
	public void registerShortMessageEventBroadCast() {
		mPhoneMessageReceiver = new PhoneMessageReceiver();
		mMessageIntentFilter = new IntentFilter(SMS_RECEIVED_ACTION);
		mContext.registerReceiver(mPhoneMessageReceiver, mMessageIntentFilter);
	}

	/**
	 * 注销短信事件监听
	 */
	public void unRegisterShortMessageEventBroadCast() {
		mContext.unregisterReceiver(mPhoneMessageReceiver);
		mPhoneMessageReceiver = null;
	}

	/**
	 * 注册网络事件监听
	 */
	public void registerNetWorkEventBroadCast() {
		// The manager is kept in a field because PhoneNetWorkReceiver queries it on every
		// connectivity broadcast.
		mConnectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetWorkIntentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		mPhoneNetWorkReceiver = new PhoneNetWorkReceiver();
		mContext.registerReceiver(mPhoneNetWorkReceiver, mNetWorkIntentFilter);
	}

	/**
	 * 注销网络事件监听
	 */
	public void unRegisterNetWorkEventBroadCast() {
		mContext.unregisterReceiver(mPhoneNetWorkReceiver);
		mPhoneNetWorkReceiver = null;
	}

	// 事件处理接口,需要在外部实现相应事件
	public interface IPhoneEventInterruptListener {
		void onPhoneCallRing();

		void onPhoneCallOffHook();

		void onMessageComing();

		void onNetWorkOnLine();

		void onNetWorkOffLine();
	}

	// 电话状态监听类
	public class PhoneEventStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Only ringing and off-hook are forwarded; a return to idle reaches no listener.
			switch (state) {
			// 电话铃响,响铃状态
			case TelephonyManager.CALL_STATE_RINGING:
				// Listeners must not add or remove listeners from inside a callback, since this
				// for-each loop over the ArrayList would then throw
				// ConcurrentModificationException.
				for (IPhoneEventInterruptListener interruptlistener : mInterruptListenerList) {
					interruptlistener.onPhoneCallRing();
				}
				break;
			// 电话接通
			case TelephonyManager.CALL_STATE_OFFHOOK:
				for (IPhoneEventInterruptListener interruptlistener : mInterruptListenerList) {
					interruptlistener.onPhoneCallOffHook();
				}
				break;
			// 手机不通话
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			}
		}
	}

	// 短信广播接收类
	public class PhoneMessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The message itself is never read.
			if ((intent != null)
					&& (SMS_RECEIVED_ACTION.equals(intent.getAction()))) {
				for (IPhoneEventInterruptListener interruptlistener : mInterruptListenerList) {
					interruptlistener.onMessageComing();
				}
			}
		}
	}

	// 网络接收广播
	public class PhoneNetWorkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ((intent != null)
					&& (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
							.getAction()))) {
				// Online or offline is decided from the currently active network, not from the
				// intent's extras; no active network counts as offline.
				mNetWorkInfo = mConnectivityManager.getActiveNetworkInfo();
				if ((mNetWorkInfo != null) && mNetWorkInfo.isAvailable()) {
					for (IPhoneEventInterruptListener listener : mInterruptListenerList) {
						listener.onNetWorkOnLine();
					}
				} else {
					for (IPhoneEventInterruptListener listener : mInterruptListenerList) {
						listener.onNetWorkOffLine();
					}
				}
			}
		}
	}
}
