/*
 * Receives the repeating heartbeat broadcast scheduled by VPNUtils.startHead and passes each one
 * to DingDingService.sendHeartbeat.
 */
package com.caldanor.wxhs.vpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldanor.wxhs.service.DingDingService;

public class HeatBeatBroadcastReceiver extends BroadcastReceiver {

	public static final String HEADBEAT_ACTION = "com.caldanor.wxhs.headbeat";

	@Override
	public void onReceive(Context context, Intent intent) {
		//发送心跳
		if (intent.getAction().equals(HEADBEAT_ACTION)) {
			// Only the heartbeat action gets here; broadcasts with other actions are ignored.
			DingDingService.sendHeartbeat();
		}
	}

}
