/*
 * Broadcast receiver that passes an on/off flag from the intent to the application's
 * controlService.
 */
package com.peldelia.chuachua.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldelia.chuachua.App;

/**
 * 广播接收器，用于开启和停止service
 */
public class ServiceControllReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// An intent without the isOpen extra passes false.
		boolean isOpen = intent.getBooleanExtra("isOpen", false);
		App.getInstance().controlService(isOpen);
	}
}
