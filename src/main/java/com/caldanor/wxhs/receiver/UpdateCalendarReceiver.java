/*
 * A broadcast receiver whose constructor and onReceive have empty bodies, so each intent it gets
 * is ignored.
 */
package com.caldanor.wxhs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateCalendarReceiver extends BroadcastReceiver {
    public UpdateCalendarReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
