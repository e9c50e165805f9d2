/*
 * Wraps one broadcast action for unread-count and connection changes. sendChanged puts the change
 * type under extra "code1" and its value under "code2". Receivers registered through
 * registerReceive get both, using the filter from initIntentFilter. removeReceive must be given
 * the same context the receiver was registered with.
 */
package com.caldanor.wxhs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class IMReceiver {
    public static final String UnReadMsgReceiver_action = "com.caldanor.wxhs.unreadmsgchanged";

    //未读消息个数
    public static final int CHANGETYPE_UNREAD_COUNT = 10;

    //连接失败
    public static final int CHANGETYPE_CONNECT_ERROR = 11;

    //连接成功;
    public static final int CHANGETYPE_CONNECTED = 12;

    //未连接时无法获取未读消息
    public static final int CHANGETYPE_UNREAD_ERROR_NONet = 20;

    public static IntentFilter initIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(IMReceiver.UnReadMsgReceiver_action);
        return filter;
    }

    public static void sendChanged(Context mContext, int changeType, int value) {
        Intent intent = new Intent();
        intent.setAction(UnReadMsgReceiver_action);
        intent.putExtra("code1", changeType);
        intent.putExtra("code2", value);

        mContext.sendBroadcast(intent);
    }

    public static void registerReceive(Context mContext, BroadcastReceiver broadcastReceiver) {
        mContext.registerReceiver(broadcastReceiver, initIntentFilter());
    }

    public static void removeReceive(Context mContext, BroadcastReceiver broadcastReceiver) {
        mContext.unregisterReceiver(broadcastReceiver);
    }

}
