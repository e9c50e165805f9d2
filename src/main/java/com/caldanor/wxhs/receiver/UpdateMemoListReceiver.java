/*
 * Its constructor and onReceive are empty, so any broadcast it receives causes no action.
 */
package com.caldanor.wxhs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateMemoListReceiver extends BroadcastReceiver {
	public UpdateMemoListReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
