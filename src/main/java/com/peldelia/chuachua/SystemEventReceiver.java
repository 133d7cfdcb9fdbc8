package com.peldelia.chuachua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldelia.chuachua.event.ActionEvent;
import com.peldelia.chuachua.utils.accessibility.AccessibilityHelper;

import de.greenrobot.event.EventBus;

public class SystemEventReceiver extends BroadcastReceiver {

	/**
	 * Set only when the user unlocks while the com.tencent.mm process is in the foreground; never
	 * cleared in this class.
	 */
	public static boolean screenUnlocked = false;

	public SystemEventReceiver() {

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			// Only these four reason values are acted on; any other or absent reason is ignored.
			String reason = intent.getStringExtra("reason");
			if ("homekey".equals(reason)) {
				EventBus.getDefault().post(
						new ActionEvent("com.peldelia.chuachua.ACTION_HOME_KEY_EVENT"));
			} else if ("recentapps".equals(reason)) {
				// Sent only once, because this sets the flag and nothing here clears it.
				if (!App.getInstance().isRecentKeyPressed()) {
					App.getInstance().setRecentKeyPressed(true);

					EventBus.getDefault().post(
							new ActionEvent("com.peldelia.chuachua.ACTION_RECENT_KEY_EVENT"));
				}
			} else if ("lock".equals(reason)) {
				EventBus.getDefault().post(
						new ActionEvent("com.peldelia.chuachua.ACTION_LOCK_KEY_EVENT"));
			} else if ("assist".equals(reason)) {
				EventBus.getDefault().post(
						new ActionEvent("com.peldelia.chuachua.ACTION_ASSIST_KEY_EVENT"));
			}
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			if (AccessibilityHelper.isProcessInForeground(context,
					"com.tencent.mm")) {
				screenUnlocked = true;
			}
		}
	}
}
