/*
 * Reacts to each delivered broadcast by starting DingDingService with the action taken from
 * Constants.ACTION_NETWORK_CHANGE. The intent's action is only logged, never checked, so any
 * broadcast routed to this receiver starts the service.
 */
package com.caldanor.wxhs.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.caldanor.wxhs.config.Constants;
import com.caldanor.wxhs.service.DingDingService;

/**
 *
 * @Description: 监听网络变化并启动后台服务
 */
public class ConnChangeReceiver extends BroadcastReceiver {
	public static final String TAG = "ConnectionChangeReceiver";
    private Context mContext  = null;
	
	/**
	 * android.net.ConnectivityManager.CONNECTIVITY_ACTION=
	 * android.net.conn.CONNECTIVITY_CHANGE
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.i(TAG, "ConnectionChangeReceiver onReceive:" +intent.getAction());
        // Stored before startBgService runs, because that method builds the Intent and starts the
        // service from this field.
        mContext = context;
        
        // String.valueOf turns the constant into the action string the service receives.
        startBgService(DingDingService.class, String.valueOf(Constants.ACTION_NETWORK_CHANGE));
	}
	
    private void startBgService(Class<?> serviceClassName, String sAction) {
        Intent it = new Intent(mContext, serviceClassName);
        it.setAction(sAction);
        mContext.startService(it);
    }

}
