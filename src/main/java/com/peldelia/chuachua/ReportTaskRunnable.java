package com.peldelia.chuachua;

final class ReportTaskRunnable implements Runnable {

	private final AppLifecycleHelper helper;

	private ReportTaskRunnable(AppLifecycleHelper helper) {
		this.helper = helper;
	}

	public static Runnable create(AppLifecycleHelper helper) {
		return new ReportTaskRunnable(helper);
	}

	/**
	 * Each run reports and reposts this task twelve hours later through stopTasks.
	 */
	@Override public void run() {
		helper.stopTasks();
	}

}
