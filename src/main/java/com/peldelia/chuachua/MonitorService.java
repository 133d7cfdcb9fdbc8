package com.peldelia.chuachua;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

public class MonitorService extends Service {

	private final IBinder binder = new MonitorBinder(this);
	private int topActivityState = 0;

	private List<String> activityStack = new ArrayList<String>();

	private boolean stackNeedsReset = true;

	boolean finished = false;

	Handler handler = new Handler();

	private Runnable monitorRunnable = new MonitorRunnable(this);

	private String successKey;

	@Override public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override public void onCreate() {
		super.onCreate();

		// Keyed per account, so each account's success flag is stored separately.
		successKey = "successPostOnce." +
				AccountUtils.getAccountId(this);

		// The first check runs after 500 ms. MonitorRunnable then repeats it every second until
		// finished is set or the service is destroyed.
		handler.postDelayed(monitorRunnable, 500);
	}

	@Override public void onDestroy() {
		handler.removeCallbacks(monitorRunnable);
		super.onDestroy();
	}

	// Records the sequence of top activities starting at MainActivity and marks
	// the post as successful once the share flow reaches the target timeline.
	final void checkTopActivity(Context context) {
		ActivityManager activityManager =
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(1);

		// Only the single top task is read; a null or empty list leaves all state unchanged.
		if (task == null || task.size() <= 0) {
			return;
		}

		ComponentName top = task.get(0).topActivity;

		// MainActivity on top restarts the sequence. Until it has been seen once, every other
		// activity is ignored.
		if (TextUtils.equals(top.getClassName(),
				"com.peldelia.chuachua.activity.MainActivity")) {
			activityStack.clear();
			topActivityState = 0;
			stackNeedsReset = true;
			activityStack.add(top.getClassName());
		} else if (activityStack.size() == 0) {
			return;
		}
		// Consecutive repeats are collapsed, so polling the same screen each second adds it only
		// once.
		if (!activityStack.get(activityStack.size() - 1)
				.equals(top.getClassName())) {
			activityStack.add(top.getClassName());
		}

		if (activityStack.size() < 5) {
			return;
		}
		// The four own screens must appear in exactly this order. Because entries are only
		// appended, nothing happens until MainActivity restarts the stack.
		if (!TextUtils.equals(activityStack.get(0),
				"com.peldelia.chuachua.activity.MainActivity")
				|| !TextUtils.equals(activityStack.get(1),
				"com.peldelia.chuachua.activity.PhotoPickerActivity")
				|| !TextUtils.equals(activityStack.get(2),
				"com.peldelia.chuachua.activity.EditActivity")
				|| !TextUtils.equals(activityStack.get(3),
				"com.peldelia.chuachua.activity.ShareActivity")) {
			return;
		}
		// The fifth entry is classified once per sequence. The com.sina composer gives 1;
		// ShareToTimeLineUI gives 2 and waits for the next poll; anything else leaves 0.
		if (stackNeedsReset) {
			if (TextUtils.equals(activityStack.get(4),
					"com.sina.weibo.composerinde.OriginalComposerActivity")) {
				topActivityState = 1;
			} else if (TextUtils.equals(activityStack.get(4),
					"com.tencent.mm.plugin.sns.ui.SnsUploadUI")) {
				topActivityState = 0;
			} else if (TextUtils.equals(activityStack.get(4),
					"com.tencent.mm.ui.tools.ShareToTimeLineUI")) {
				topActivityState = 2;
				stackNeedsReset = false;
				return;
			}
			stackNeedsReset = false;
		}
		// Succeeds when the top is SnsTimeLineUI, entry 4 is SnsUploadUI and every entry from it up
		// to the top is one of the five allowed screens, e.g. ..., SnsUploadUI, SnsLabelUI,
		// SnsTimeLineUI. One other screen in between blocks success until the stack is rebuilt.
		if (topActivityState == 0) {
			if (TextUtils.equals(activityStack.get(activityStack.size() - 1),
					"com.tencent.mm.plugin.sns.ui.SnsTimeLineUI")) {
				boolean success = TextUtils.equals(activityStack.get(4),
						"com.tencent.mm.plugin.sns.ui.SnsUploadUI");
				for (int i = 4; i < activityStack.size() - 1; i++) {
					if (!TextUtils.equals("com.tencent.mm.plugin.sns.ui.SnsLabelUI",
							activityStack.get(i)) &&
							!TextUtils.equals(
									"com.tencent.mm.plugin.label.ui.ContactLabelManagerUI",
									activityStack.get(i)) &&
							!TextUtils.equals(
									"com.tencent.mm.plugin.sns.ui.SnsUploadUI",
									activityStack.get(i)) &&
							!TextUtils.equals(
									"com.tencent.mm.plugin.nearlife.ui.CheckInLifeUI",
									activityStack.get(i)) &&
							!TextUtils.equals(
									"com.tencent.mm.ui.contact.SnsAddressUI",
									activityStack.get(i))) {
						success = false;
						break;
					}
				}
				if (success) {
					PrefsUtils.putBoolean(this, successKey, true);
					finished = true;
				}
				return;
			}
		} else if (topActivityState == 1) {
			PrefsUtils.putBoolean(this, successKey, true);
			finished = true;
			return;
		} else {
			// State 2 also requires SnsUploadUI at index 5 and checks the allowed screens from
			// there.
			if (activityStack.size() < 6 ||
					!TextUtils.equals(activityStack.get(5),
							"com.tencent.mm.plugin.sns.ui.SnsUploadUI")) {
				return;
			}
			if (!TextUtils.equals(activityStack.get(activityStack.size() - 1),
					"com.tencent.mm.plugin.sns.ui.SnsTimeLineUI")) {
				return;
			}
			boolean success = true;
			for (int i = 5; i < activityStack.size() - 1; i++) {
				if (!TextUtils.equals("com.tencent.mm.plugin.sns.ui.SnsLabelUI",
						activityStack.get(i)) &&
						!TextUtils.equals(
								"com.tencent.mm.plugin.label.ui.ContactLabelManagerUI",
								activityStack.get(i)) &&
						!TextUtils.equals(
								"com.tencent.mm.plugin.sns.ui.SnsUploadUI",
								activityStack.get(i)) &&
						!TextUtils.equals(
								"com.tencent.mm.plugin.nearlife.ui.CheckInLifeUI",
								activityStack.get(i)) &&
						!TextUtils.equals(
								"com.tencent.mm.ui.contact.SnsAddressUI",
								activityStack.get(i))) {
					success = false;
					break;
				}
			}
			if (success) {
				PrefsUtils.putBoolean(this, successKey, true);
				finished = true;
			}
			return;
		}
	}
}
