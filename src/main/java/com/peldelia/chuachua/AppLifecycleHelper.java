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

	final App app;

	private StatHelper statHelper;

	public AppLifecycleHelper(App app) {
		this.app = app;
		this.statHelper = new StatHelper(app.getApplicationContext(), this);
	}

	final void startTasks() {
		app.uploadTask = UploadTaskRunnable.create(this);

		if (PrefsUtils.getBooleanOrFalse(app.getApplicationContext(),
				"can_upload_stat_info")) {
			app.handler.postDelayed(app.uploadTask,
					120000L);
		}

		app.reportTask = ReportTaskRunnable.create(this);
		app.handler.postDelayed(app.reportTask,
				120000L);
	}

	final void stopTasks() {
		statHelper.report();
		app.handler.postDelayed(app.reportTask,
				43200000L);
	}

	final void resumeTasks() {
		app.handler.postDelayed(app.uploadTask,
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
			app.handler.removeCallbacks(app.uploadTask);

			PrefsUtils.putBoolean(app.getApplicationContext(),
					"can_upload_stat_info", false);
		}
	}

	@Override public void onStatsFailed(boolean informServer) {
	}
}
