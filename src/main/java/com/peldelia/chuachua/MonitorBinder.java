package com.peldelia.chuachua;

import android.os.Binder;

/**
 * onBind hands every client this one instance, created with the service.
 */
public class MonitorBinder extends Binder {

	final MonitorService service;

	public MonitorBinder(MonitorService service) {
		this.service = service;
	}
}
