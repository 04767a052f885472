/*
 * Downloads an APK from a URL passed in the starting intent, shows its progress in a notification,
 * and hands the finished file to the system installer. onStartCommand stores the URL and calls
 * createNotification, which starts download() and posts notification id 0. The FinalHttp callbacks
 * update the shared precent field and post messages to handler, which redraws or cancels that same
 * notification. On success the installer is launched, the notification is cancelled and the
 * service stops itself. On failure only the notification is cancelled.
 */
package com.bradano.yohoo.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.bradano.yohoo.R;
import com.bradano.yohoo.activity.MainActivity;
import com.bradano.yohoo.util.SystemUtil;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class AppUpgradeService extends Service {

	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private RemoteViews views;
	
	/**
	 * Percent of the download done, from 0 to 100. It is written by onLoading, read by the handler
	 * when it redraws, and reset to 0 after a successful download.
	 */
	private int precent = 0;
	String download = null;

	/**
	 * The service is only started, never bound, so no binder is returned.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Nothing is downloaded when the intent is null or SystemUtil.hasSdcard() is false,
		// because the file is written to external storage.
		if (intent != null && SystemUtil.hasSdcard()){
			
			download = intent.getStringExtra("download");
			createNotification();
		return super.onStartCommand(intent, flags, startId);
		} else {
			return super.onStartCommand(intent, flags, startId);
		}

	}
	
	private void download(){
		
		FinalHttp fh=new FinalHttp();
		fh.configTimeout(10000);
		// The target name is two random ints from 0 to 9999 joined by an underscore. For example,
		// random values 0.4213 and 0.0087 give 4213_87.apk in the YoHoo folder.
		fh.download(download, null, Environment.getExternalStorageDirectory()
				+ File.separator + "YoHoo" + File.separator + 
				(int)(Math.random() * 10000) + "_" + (int)(Math.random() * 10000) + ".apk", true, new AjaxCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						// The installer is started first, then the notification is cleared and the
						// service stops.
						instanll(t);
						
						precent = 0;
						updateNotificationManager.cancel(0);
						
						stopSelf();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						handler.sendEmptyMessage(3);
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						// For example, current 512 of count 2048 gives 0.25 × 100 = 25.0, which
						// formats to "25" and parses to 25. Because "%.0f" rounds, any value from
						// 99.5 up already reads 100.
						precent = Integer.parseInt(String.format("%.0f",current / (double)count * 100));
						
						handler.sendEmptyMessage(2);
						// Reaching 100 also posts message 3, so the progress notification is
						// removed before onSuccess runs.
						if (precent == 100) {
							handler.sendEmptyMessage(3);
						}
					}

				});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Code 2 redraws the progress bar and text, and code 3 removes the notification. Any
			// other code is ignored.
			switch (msg.what) {
			case 2:
				views.setTextViewText(R.id.update_percent, precent + "%");
				views.setProgressBar(R.id.update_progressbar, 100,
						precent, false);
				updateNotification.contentView = views;
				// Posting again under id 0 replaces the notification already shown rather than
				// adding a new one.
				updateNotificationManager.notify(0, updateNotification);
				if (precent == 100) {
					updateNotificationManager.cancel(0);
				}
				break;
			case 3:
				// 下载失败或下载完成
				updateNotificationManager.cancel(0);
				break;
			}
		}
	};
	
	
	// 创建下载进度通知并开始下载
	public void createNotification() {

		updateNotificationManager = (NotificationManager) this
				.getSystemService(this.NOTIFICATION_SERVICE);
		updateNotification = new Notification();
		updateIntent = new Intent(this, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				updateIntent, 0);

		updateNotification.icon = R.mipmap.app_logo;
		updateNotification.tickerText = "开始下载更新";

		Intent completingIntent = new Intent(this, MainActivity.class);

		PendingIntent updatePendingIntent = PendingIntent.getActivity(this, 0,
				completingIntent, 0);

		// The transfer starts here, and the notification is then posted under id 0, the id the
		// handler later updates and cancels.
		download();

		views = new RemoteViews(getPackageName(), R.layout.update_layout);

		updateNotification.contentView = views;
		updateNotificationManager.notify(0, updateNotification);

	}

	private void instanll(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The flag is needed because the activity is launched from a Service context, not from an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
