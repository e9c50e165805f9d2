/*
 * Shows one ongoing progress notification for an app download. showNotification builds the
 * notification and posts it at 0%. updateProgress reuses the same builder to repost it with a new
 * percentage under the same id. clearNotification removes it and drops the builder, so later
 * progress calls do nothing until showNotification runs again.
 */
package com.caldanor.wxhs.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.caldanor.wxhs.R;
import com.caldanor.wxhs.bean.UpdateItem;

/**
 * 后台升级时通知栏中的下载进度
 */
public class MyUpdateNotification {

	/**
	 * A single fixed id, so each notify replaces the previous notification instead of adding
	 * another.
	 */
	private static final int NOTIFICATION_ID = 0x2001;

	private static MyUpdateNotification instance = null;

	private Context mContext;

	private NotificationManager notificationManager;

	private Notification.Builder builder = null;

	private MyUpdateNotification(Context context) {
		mContext = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static MyUpdateNotification getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context so the singleton does not hold on to an Activity.
			instance = new MyUpdateNotification(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 显示下载通知，进度从0开始
	 */
	public void showNotification(Context context, UpdateItem updateItem) {
		builder = new Notification.Builder(mContext)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker("正在下载新版本")
				.setContentTitle("正在下载新版本 " + updateItem.getVersion())
				.setContentText("已下载0%")
				.setProgress(100, 0, false)
				.setOngoing(true);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	/**
	 * 更新下载进度(0-100)
	 */
	public void updateProgress(int progress) {
		if (builder == null) {
			return;
		}
		builder.setProgress(100, progress, false).setContentText("已下载" + progress + "%");
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	public void clearNotification() {
		notificationManager.cancel(NOTIFICATION_ID);
		builder = null;
	}
}
