/*
 * Collects unrelated static helpers used across the app: toasts and dialogs, activity transition
 * animations, device and network queries, unit conversion, and formatting of dates, phone numbers,
 * durations and amounts. The only shared state is the TipsToast reused by showTips and the
 * error-code message map, which the static initializer fills once and showToastWithErrorCode
 * reads. The phone regex patterns are compiled once at class load. Each other method works only on
 * its arguments.
 */
package cn.caldetro.emc.market.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.Toast;

import cn.caldetro.emc.market.view.R;
import cn.caldetro.emc.market.widget.CustomDialog;
import cn.caldetro.emc.market.widget.LoadingDialog;
import cn.caldetro.emc.market.widget.TipsToast;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Pattern;

public class SysUtils {
	private static TipsToast tipsToast;
	/**
	 * Maps server error code strings to user messages. Several codes share one message, and codes
	 * not listed fall back to a generic message in showToastWithErrorCode.
	 */
	public static HashMap<String, String> ERROR_CODE_CONTENT_ARRAY = null;

	static {
		ERROR_CODE_CONTENT_ARRAY = new HashMap<String, String>();
		ERROR_CODE_CONTENT_ARRAY.put("1001", "抱歉，系统繁忙中，请稍后再试");
		ERROR_CODE_CONTENT_ARRAY.put("1003", "抱歉，系统繁忙中，请稍后再试");
		ERROR_CODE_CONTENT_ARRAY.put("1004", "抱歉， 信息获取失败，请重新登录");
		ERROR_CODE_CONTENT_ARRAY.put("1005", "抱歉，您的账户已被冻结");
		ERROR_CODE_CONTENT_ARRAY.put("1002", "抱歉，网络异常，请稍后重试");
		ERROR_CODE_CONTENT_ARRAY.put("1006", "抱歉，网络异常，请稍后重试");
		ERROR_CODE_CONTENT_ARRAY.put("1007", "抱歉，网络异常，请稍后重试");
		ERROR_CODE_CONTENT_ARRAY.put("1008", "抱歉，网络异常，请稍后重试");
		ERROR_CODE_CONTENT_ARRAY.put("1009", "抱歉，网络异常，请稍后重试");
		ERROR_CODE_CONTENT_ARRAY.put("1010", "抱歉，网络异常，请稍后重试");
		ERROR_CODE_CONTENT_ARRAY.put("1011", "抱歉，网络异常，请稍后重试");
		ERROR_CODE_CONTENT_ARRAY.put("1012", "抱歉，您的账号错误，请检查后重新登录");
		ERROR_CODE_CONTENT_ARRAY.put("1014", "抱歉，您选择的项目不存在");
		ERROR_CODE_CONTENT_ARRAY.put("2001", "抱歉，您输入的密码为空，请重新输入");
		ERROR_CODE_CONTENT_ARRAY.put("2002", "抱歉，您输入的密码有误，请确认后重新填写");
		ERROR_CODE_CONTENT_ARRAY.put("3001", "您好，客户已属于此置业顾问");
	}

	public static void showTips(Context context, int icon, int msg) {
		if (tipsToast != null) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				tipsToast.cancel();
			}
		} else {
			// One shared TipsToast is created with the first caller's context. Later calls reuse
			// it, and before Ice Cream Sandwich they cancel it before showing it again.
			tipsToast = TipsToast.makeText(context, msg, Toast.LENGTH_SHORT);
		}
		// The toast is shown first and then given this call's icon and text, so a reused toast
		// displays the latest message.
		tipsToast.show();
		tipsToast.setIcon(icon);
		tipsToast.setText(msg);
	}

	public static void showLoadingDialog(LoadingDialog dialog) {
		dialog.show();
		dialog.setCancelable(false);
	}

	public static Double getMaxNum(double[] a) {
		// Keeps the index of the first largest value; equal later values do not replace it, so {2,
		// 5, 5} returns the 5 at index 1.
		int index = 0;
		for (int i = 0; i < a.length; i++) {
			if (a[i] > a[index])
				index = i;
		}
		return a[index];
	}

	public static long todayTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date toDaydate = null;
		try {
			// Formatting to a date-only string and parsing it back drops the time of day, giving
			// midnight of today in the default time zone, in milliseconds.
			toDaydate = sdf.parse(sdf.format(new Date()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return toDaydate.getTime();
	}

	/**
	 * 获取手机IMEI
	 * 
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 基础提示框
	 * 
	 * @param context
	 * @param info
	 */
	public static void showToast(Context context, String info) {
		Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 下一个页面切换动画
	 * 
	 * @param activity
	 */
	public static void goIn(Activity activity) {

		activity.overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	/**
	 * 前一个页面切换动画
	 * 
	 * @param activity
	 */
	public static void backOut(Activity activity) {
		activity.overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}

	/**
	 * 网络是否可用 判断网络连接是否存在,并没有判断是否能够連接成功的逻辑
	 */
	public static boolean isNetAvailable(Context context) {
		boolean result = false;
		try {
			// Any exception during the lookup yields false, as do a missing service and an absent
			// or unavailable active network.
			ConnectivityManager manager = (ConnectivityManager) context
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				return result;
			}

			NetworkInfo networkinfo = manager.getActiveNetworkInfo();
			if (networkinfo == null || !networkinfo.isAvailable()) {
				return result;
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static int getPxByDip(float dpValue, Context cxt) {
		float scale = cxt.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 7dp at density 1.5 is 10.5 +
		// 0.5 = 11.
		return (int) (dpValue * scale + 0.5f);
	}

	public static String getStrTime(long cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String re_StrTime = sdf.format(cc_time);
		// Both dates are compared as yyyy-MM-dd strings in the default time zone, so any time on
		// the same calendar day counts as a match.
		String nowStr = sdf.format(System.currentTimeMillis());
		if (re_StrTime.equals(nowStr)) {
			re_StrTime = "今天";
		} else {
			// 获得昨天
			Calendar cal = Calendar.getInstance();
			// Rolls back one calendar day from now; a time that is neither today nor yesterday is
			// returned as the plain date string.
			cal.add(Calendar.DATE, -1);
			String yesterday = sdf.format(cal.getTime());
			if (re_StrTime.equals(yesterday)) {
				re_StrTime = "昨天";
			}
		}
		return re_StrTime;
	}

	public static String getStrTime(long cc_time, String item) {
		// item is a SimpleDateFormat pattern such as yyyy-MM-dd HH:mm.
		return new SimpleDateFormat(item).format(cc_time);
	}

	/**
	 * Eleven digits starting with 1 and then 3, 4, 5 or 8, optionally preceded by 0.
	 */
	private static final String REGEX_MOBILEPHONE = "^0?1[3458]\\d{9}$";
	private static final String REGEX_FIXEDPHONE = "^(010|02\\d|0[3-9]\\d{2})?\\d{6,8}$";
	private static final String REGEX_ZIPCODE = "^(010|02\\d|0[3-9]\\d{2})\\d{6,8}$";

	private static Pattern PATTERN_FIXEDPHONE = Pattern
			.compile(REGEX_FIXEDPHONE);
	private static Pattern PATTERN_MOBILEPHONE = Pattern
			.compile(REGEX_MOBILEPHONE);
	private static Pattern PATTERN_ZIPCODE = Pattern.compile(REGEX_ZIPCODE);

	public static String formatPhone(String number) {
		if (number != null && number.startsWith("+86")) {
			// The +86 prefix is dropped first, so +8613812345678 becomes 13812345678 and is then
			// grouped as 138 1234 5678.
			number = number.substring(3);
		}
		String result = number;
		if ((number != null) && (number.length() == 11)) {
			// Only 1[3458] numbers are grouped; anything else is returned as given.
			if (PATTERN_MOBILEPHONE.matcher(number).find()) {
				String pre = number.substring(0, 3);
				String midele = number.substring(3, 7);
				String end = number.substring(7, 11);
				result = pre + " " + midele + " " + end;
			}
		}
		return result;
	}

	public static String formatetime(int time) {
		String times;
		// Values up to 60 stay in seconds; above that the text gives minutes then seconds, so 125
		// gives 2分钟5秒 and exactly 60 gives 60秒.
		if (time > 60) {
			int second = time % 60;
			int minute = time / 60;
			times = minute + "分钟" + second + "秒";
		} else {
			times = time + "秒";
		}
		return times;
	}

	public static void alertDialog(DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener listenerNegative, Context context, String title,
			String content, String positiveName, String negativeName) {
		CustomDialog.Builder build = new CustomDialog.Builder(context);
		build.setTitle(title);
		build.setMessage(content);
		build.setPositiveButton(positiveName, listener);
		build.setNegativeButton(negativeName, listenerNegative);
		// Builds and shows the dialog immediately; the listeners passed in handle the button
		// clicks.
		build.create().show();

	}

	/**
	 * 获得当前版本号
	 */
	public static String getVersionName(Context context) {
		String version = null;
		// 获取packagemanager的实例
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			// Stays null when the package lookup fails.
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;

	}

	public static int getSpToPx(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Uses scaledDensity, which includes the user's font size setting, and rounds the same way
		// as getPxByDip.
		return (int) (spValue * fontScale + 0.5f);
	}

	/*
	 * 电话调用
	 */

	public static void callPhone(Context context, String num) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		// The number is appended to the tel: scheme as given; ACTION_CALL starts the call without
		// a dial screen and needs the CALL_PHONE permission.
		intent.setData(Uri.parse("tel:" + num));
		context.startActivity(intent);
	}

	public static String formatetime(String times) {
		// Nothing catches a NumberFormatException from non-numeric input. Above 60 the text is
		// minutes followed by the remaining seconds, so "125" gives 2分钟5.
		int time = Integer.parseInt(times);
		// Values 1 to 60 come back unchanged and 0 or less gives "0".
		if (time > 60) {
			int second = time % 60;
			int minute = time / 60;
			times = minute + "分钟" + second;
		}
		if (time <= 0) {
			times = "0";
		}
		return times;
	}

	public static String getNumKb(String s) {

		try {
			BigDecimal moneyDecimal = new BigDecimal(s);

			// Groups thousands and keeps at most two decimals with half-even rounding, so
			// 1234567.891 becomes 1,234,567.89 and 1000.00 becomes 1,000.
			NumberFormat formatter = new DecimalFormat("#,###.##");
			// Null and any text BigDecimal rejects come back unchanged.
			s = formatter.format(moneyDecimal);

		} catch (Exception e) {
		}

		return s;

	}

	/*
	 * 返回给定错误码的错误内容
	 */
	public static void showToastWithErrorCode(Context context, String errorCode) {
		try {
			// A code with no entry gets the general network message, as does a failing toast.
			String text = ERROR_CODE_CONTENT_ARRAY.get(errorCode);
			Toast.makeText(context, text == null ? "网络异常，请稍后再试" : text,
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
		}
	}
}
