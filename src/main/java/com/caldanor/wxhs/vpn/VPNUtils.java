/*
 * Holds fixed VPN connection settings and schedules the heartbeat. startHead registers a repeating
 * AlarmManager broadcast to HeatBeatBroadcastReceiver, which calls DingDingService.sendHeartbeat
 * on each firing.
 */
package com.caldanor.wxhs.vpn;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.caldanor.wxhs.utils.LogX;

public class VPNUtils {

	public static final String vpnIp = "203.0.113.10";
	public static final int VPN_PORT = 443;
	public static final String vpn_name = "app";
	public static final String vpn_pwd = "<VPN_PASSWORD>";
	/**
	 * Alarm interval in milliseconds: 10 * 1000 = 10000, ten seconds.
	 */
	public static final int period = 10 * 1000;//10s

	/**
	 * 开启发送心跳
	 *
	 * @param activity
	 */
	public void startHead(Activity activity) {
		//定时发送心跳
		Intent intent = new Intent(activity, HeatBeatBroadcastReceiver.class);
		intent.setAction(HeatBeatBroadcastReceiver.HEADBEAT_ACTION);
		// With request code 0 and no flags, a repeat call gets a matching PendingIntent, so
		// setRepeating replaces the earlier alarm instead of adding a second one. The first
		// broadcast fires at once.
		PendingIntent sender = PendingIntent.getBroadcast(activity, 0, intent, 0);
		AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		//10秒发送一次
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), period, sender);
		LogX.getInstance().e("heat", "2秒后开始执行发送心跳");
	}

}
