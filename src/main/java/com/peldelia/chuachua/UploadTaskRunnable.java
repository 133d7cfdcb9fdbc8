package com.peldelia.chuachua;

final class UploadTaskRunnable implements Runnable {

	private final AppLifecycleHelper helper;

	private UploadTaskRunnable(AppLifecycleHelper helper) {
		this.helper = helper;
	}

	public static Runnable create(AppLifecycleHelper helper) {
		return new UploadTaskRunnable(helper);
	}

	/**
	 * Each run uploads and reposts this task two minutes later through resumeTasks.
	 */
	@Override public void run() {
		helper.resumeTasks();
	}
}
