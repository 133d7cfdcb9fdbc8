package com.peldelia.chuachua;

class MonitorRunnable implements Runnable {

	final MonitorService service;

	MonitorRunnable(MonitorService service) {
		this.service = service;
	}

	/**
	 * Checks once, then reposts itself after 1000 ms until finished, when it stops the service.
	 */
	@Override public void run() {
		service.checkTopActivity(service);

		if (!service.finished) {
			service.handler.postDelayed(this, 1000);
		} else {
			service.stopSelf();
		}

	}
}
