/*
 * Turns system broadcasts into app events. When system dialogs close, the reason extra is mapped
 * to one of four app-specific action strings, which is posted as an ActionEvent on the default
 * EventBus. A missing reason, or any reason outside the four known values, posts nothing. A
 * user-present broadcast sets a static flag that other code can read.
 */
package com.peldelia.chuachua.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldelia.chuachua.event.ActionEvent;
import com.peldelia.chuachua.utils.AppUtils;

import de.greenrobot.event.EventBus;

/**
 * 广播接收器，用于接收系统事件
 */
public class SystemEventReceiver extends BroadcastReceiver {
	// 系统动作常量定义
	private final static String SYSTEM_DIALOG_REASON_KEY = "reason";
	private final static String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
	private final static String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	private final static String SYSTEM_DIALOG_REASON_LOCK = "lock";
	private final static String SYSTEM_DIALOG_REASON_ASSIST = "assist";
	private final static String ACTION_INTENT_HOMEKEY = "com.peldelia.chuachua.ACTION_HOME_KEY_EVENT";      //home键对应的广播
	private final static String ACTION_INTENT_RECENT_APPS = "com.peldelia.chuachua.ACTION_RECENT_KEY_EVENT";      //最近应用按钮对应的广播
	private final static String ACTION_INTENT_LOCK = "com.peldelia.chuachua.ACTION_LOCK_KEY_EVENT";      //锁屏按钮对应的广播
	private final static String ACTION_INTENT_ASSIST = "com.peldelia.chuachua.ACTION_ASSIST_KEY_EVENT";      //助手按钮对应的广播

	/**
	 * Set to true on a user-present broadcast, but only when a particular package is installed.
	 * Nothing in this class sets it back to false.
	 */
	public static boolean userPresent;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			//接收系统对话框关闭事件
			String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
			// Comparing from the constant side keeps a null reason from throwing; it simply
			// matches no branch.
			if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
				//接收到Home键发送的广播
				EventBus.getDefault().post(new ActionEvent(ACTION_INTENT_HOMEKEY));
			} else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
				//接收到最近应用按钮发送的广播
				EventBus.getDefault().post(new ActionEvent(ACTION_INTENT_RECENT_APPS));
			} else if (SYSTEM_DIALOG_REASON_LOCK.equals(reason)) {
				//接收到锁屏按钮发送的广播
				EventBus.getDefault().post(new ActionEvent(ACTION_INTENT_LOCK));
			} else if (SYSTEM_DIALOG_REASON_ASSIST.equals(reason)) {
				//接收到助手按钮发送的广播
				EventBus.getDefault().post(new ActionEvent(ACTION_INTENT_ASSIST));
			}
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			if (AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
				userPresent = true;
			}

		}
	}
}
