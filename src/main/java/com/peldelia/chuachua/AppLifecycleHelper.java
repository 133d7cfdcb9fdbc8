package com.peldelia.chuachua;

import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.stat.StatAgent;
import com.peldelia.stat.StatHelper;
import com.peldelia.stat.StatListener;

/**
 * Upload repeats every 120000 ms (2 minutes) until onStatsResult(true). Report repeats every
 * 43200000 ms (12 hours). Both first run 2 minutes after startTasks.
 */
class AppLifecycleHelper implements StatListener {

	final App appHelper;

	private StatHelper statHelper;

	public AppLifecycleHelper(App app) {
		appHelper = app;
		this.statHelper = new StatHelper(appHelper.getApplicationContext(), this);
	}

	final void startTasks() {
		appHelper.uploadTask = UploadTaskRunnable.create(this);

		if (PrefsUtils.getBooleanOrFalse(appHelper.getApplicationContext(),
				"can_upload_stat_info")) {
			appHelper.handler.postDelayed(appHelper.uploadTask,
					120000L);
		}

		appHelper.reportTask = ReportTaskRunnable.create(this);
		appHelper.handler.postDelayed(appHelper.reportTask,
				120000L);
	}

	final void stopTasks() {
		statHelper.report();
		appHelper.handler.postDelayed(appHelper.reportTask,
				43200000L);
	}

	final void resumeTasks() {
		appHelper.handler.postDelayed(appHelper.uploadTask,
				120000L);
		statHelper.upload();
	}

	public void initStats() {
		StatAgent.prepare();
		StatAgent.configure();
		StatAgent.start();
	}

	@Override public void onStatsResult(boolean informServer) {
		if (informServer) {
			// Stops the repeating upload and stores false, so startTasks skips it until the pref
			// is set true again.
			appHelper.handler.removeCallbacks(appHelper.uploadTask);

			PrefsUtils.putBoolean(appHelper.getApplicationContext(),
					"can_upload_stat_info", false);
		}
	}

	@Override public void onStatsFailed(boolean informServer) {
	}
}
