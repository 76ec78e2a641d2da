/*
 * Downloads an update package in the background and passes it to the system installer.
 * onStartCommand reads the URL from the intent, builds a progress notification and starts a worker
 * thread. The thread streams the response into one fixed file on external storage and posts coded
 * messages to a main-thread handler. The handler redraws progress, records a timestamp and stops
 * the service at 100 percent, installs on code 0 and reports failure on code 2. The package is
 * installed only if its signatures equal those of the running app.
 */
package cn.caldetro.emc.market.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import cn.caldetro.emc.market.utils.SysUtils;
import cn.caldetro.emc.market.view.R;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * @ClassName: DownlodeApkService
 * @Description: 更新版本下载新版本
 */
public class DownlodeApkService extends Service {

	/** 下载包安装路径 */
	private static final String savePath = "/haojusales/";

	/**
	 * Joined to the external storage root and savePath to give the single target file. Each
	 * download overwrites it, and installApk rebuilds the same path.
	 */
	private static final String saveFileName = "Haojuemc.apk";

	/** 进度条与通知ui刷新的handler和msg常量 */
	private static final int FLAG = 0;

	/**
	 * Built by setUpNotification; the handler then edits its views and flags in place and reposts
	 * it under id FLAG.
	 */
	private Notification mNotification;

	private NotificationManager mNotificationManager;

	private Thread downLoadThread;

	/**
	 * The last percentage sent to the handler. A progress message goes out only when progress
	 * rises by at least one point, so there are at most about a hundred notification updates.
	 */
	private int lastRate = 0;

	/**
	 * The worker sets this when the stream ends, which ends its loop.
	 */
	private boolean canceled = false;

	/** 记录进度条数量 */
	private int progress = 0;
	
	/** 下载url **/
	private String apkUrl = "";

	//开始运行service时，读取下载地址并开始下载
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or an empty URL starts no download.
		if(intent != null){
			apkUrl = intent.getStringExtra("downloadUrl");
			if(!apkUrl.equals("")){
				// The manager must be set before downloadApk runs, because the handler uses it for
				// every message the worker posts.
				mNotificationManager = (NotificationManager) this
						.getSystemService(Service.NOTIFICATION_SERVICE);
				setUpNotification();
				downloadApk();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * @Title: downloadApk
	 * @Description: 下载新版本
	 */
	private void downloadApk() {
		// Each download starts afresh, also the second one in the same service.
		canceled = false;
		// If this were left at 99 from an earlier run, no progress would be shown until the new
		// download reached 100.
		lastRate = 0;

		downLoadThread = new Thread(mdownApkRunnable);

		// The network work runs off the main thread and reports back only through handler
		// messages.
		downLoadThread.start();
	}


	/**
	 * @Title: setUpNotification
	 * @Description: 初始化通知栏的进度显示
	 */
	private void setUpNotification() {

		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = "正在下载大麦营销版";
		long when = System.currentTimeMillis();

		// FLAG_ONGOING_EVENT keeps the entry from being dismissed while the download runs.
		mNotification = new Notification(icon, tickerText, when);
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		// 设置进度条的布局文件
		RemoteViews contentView = new RemoteViews(this.getPackageName(),
				R.layout.download_notification_layout);

		contentView.setTextViewText(R.id.names, "当前下载进度...");

		// These starting values are replaced before the notification is first shown, because only
		// the handler's progress case posts it.
		contentView.setProgressBar(R.id.progressbars, 100, 80, false);

		mNotification.contentView = contentView;
	}

	/**
	 * Created on the thread that builds the service, normally the main thread, so its cases can
	 * update the notification, show toasts and stop the service.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// 下载完成，安装
				case FLAG:
					// Code 0 arrives when the stream ends; the progress entry is removed before
					// the installer is launched.
					mNotificationManager.cancel(FLAG);
					installApk();
					break;
				case 1:
					int rate = msg.arg1;
					// Progress of 100 or more takes the finishing branch; for example, count equal
					// to length gives exactly 100.
					if (rate < 100) {
						RemoteViews contentview = mNotification.contentView;
						Log.e("DownlodeApkService", "rate=" + rate + "id=" + contentview.getLayoutId());
						contentview.setTextViewText(R.id.tv_progress, rate + "%");
						contentview.setProgressBar(R.id.progressbars, 100, rate, false);
						mNotificationManager.notify(FLAG, mNotification);
					} else {
						// 下载完毕后变换通知形式
						mNotification.flags = Notification.FLAG_AUTO_CANCEL;
						mNotification.contentView = null;
						SharedPreferences sharedPreferences  = getSharedPreferences("logs", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// Stores the completion time under "VisionTime" in the "logs" preferences
						// before the service stops itself.
						editor.putLong("VisionTime", System.currentTimeMillis());
						editor.commit();					
						DownlodeApkService.this.stopSelf();
					}
					break;
				case 2:
					// 下载失败
					mNotificationManager.cancel(FLAG);
					// Reached when the worker posts code 2 after a bad URL or an I/O error.
					SysUtils.showToast(DownlodeApkService.this, "下载失败，请稍后重试");
					DownlodeApkService.this.stopSelf();
					break;
				default:
					break;
			}
		};
	};

	/** 下载和更新进度条显示的线程 */
	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			URL url;
			try {
				url = new URL(apkUrl);
				try {
					HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
					conn.connect();

					// The total from the response header; it is the divisor for the percentage
					// below.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File f = Environment.getExternalStorageDirectory();
					String path = f.getPath() + savePath;
					File file = new File(path);
					// Creates the folder tree on first use; opening the output file in a missing
					// folder would raise an IOException and lead to code 2.
					if (!file.exists()) {
						file.mkdirs();
					}

					String apkFile = path + saveFileName;
					File ApkFile = new File(apkFile);
					FileOutputStream fos = new FileOutputStream(ApkFile);

					int count = 0;
					byte buf[] = new byte[1024];

					// 下载文件写入到外部存储
					do {
						int numread = is.read(buf);
						count += numread;

						// 更新进度条
						progress = (int) (((float) count / length) * 100);
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.arg1 = progress;
						// With lastRate at 25, a read that leaves progress at 25 sends nothing,
						// while one that reaches 26 sends a message and raises lastRate to 26.
						if (progress >= (lastRate + 1)) {
							handler.sendMessage(msg);
							lastRate = progress;
						}

						// A read that returns -1 or 0 marks the end: the install message is posted
						// and the loop stops before any write.
						if (numread <= 0) {
							handler.sendEmptyMessage(FLAG);
							canceled = true;
							break;
						}
						fos.write(buf, 0, numread);
					} while (!canceled);

					fos.close();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					// Any I/O error during connect, read or write posts code 2, so the handler
					// cancels the notification and stops the service.
					handler.sendEmptyMessage(2);
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				handler.sendEmptyMessage(2);
			}

		}
	};

	/**
	 * @Title: installApk
	 * @Description: 安装程序
	 */
	private void installApk() {
		// Rebuilds the path the worker wrote to. If the file is missing, nothing is installed and
		// no message is shown.
		File f = Environment.getExternalStorageDirectory();
		String path = f.getPath() + savePath;
		String apkFile = path + saveFileName;

		File apkfile = new File(apkFile);
		if (!apkfile.exists()) {
			return;
		}
		// A package whose signatures differ from the running app's is deleted instead of
		// installed.
		if (!hasSameSignatures(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Opens the file through a file-scheme URI with the package-archive MIME type.
		// FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to start from.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * 校验下载的安装包与当前应用的签名一致
	 */
	private boolean hasSameSignatures(File apkfile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// If the archive cannot be parsed, or either side reports no signatures, the result is
			// false, so an unreadable download counts as a mismatch.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| own == null || own.signatures == null) {
				return false;
			}
			// Arrays.equals compares element by element in order, so the same signatures listed in
			// a different order would not match.
			return Arrays.equals(archive.signatures, own.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
