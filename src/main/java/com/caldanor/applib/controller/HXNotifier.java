/*
 * Keeps a single status-bar notification for incoming chat messages. Each onNewMsg call bumps a
 * shared counter and re-posts the notification under one fixed id, so the notification is replaced
 * rather than stacked. reset zeroes the counter and removes the notification.
 */
package com.caldanor.applib.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMMessage;

/**
 * 新消息通知：每条新消息更新同一个通知栏通知，reset 清除通知和计数
 */
public class HXNotifier {

	/**
	 * Fixed id passed to notify and cancel, and reused as the PendingIntent request code.
	 */
	private static final int NOTIFY_ID = 341;

	private Context appContext;
	private NotificationManager notificationManager;
	/**
	 * Counts the messages notified since the last reset. It is guarded by this object's lock
	 * through the synchronized methods.
	 */
	private int notifyNum = 0;

	public HXNotifier(Context context) {
		appContext = context.getApplicationContext();
		notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 有新消息时在通知栏提示，点击打开应用
	 */
	public synchronized void onNewMsg(EMMessage message) {
		notifyNum++;
		String appName = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();
		String ticker = message.getFrom() + ": " + message.getText();
		Notification.Builder builder = new Notification.Builder(appContext)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setTicker(ticker)
				.setContentTitle(appName)
				.setContentText(notifyNum + "条新消息  " + ticker)
				.setNumber(notifyNum);
		Intent launchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		// Without a launch intent, the notification is posted with no tap action.
		if (launchIntent != null) {
			builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, launchIntent,
					PendingIntent.FLAG_UPDATE_CURRENT));
		}
		notificationManager.notify(NOTIFY_ID, builder.getNotification());
	}

	/**
	 * 清除新消息通知
	 */
	public synchronized void reset() {
		notifyNum = 0;
		notificationManager.cancel(NOTIFY_ID);
	}
}
