/*
 * Keeps MainActivity's shareBarShown flag in step with the listener: a sets it true and b sets it
 * false.
 */
package com.peldelia.chuachua.activity;

class MainStateListener implements com.a.a.OnTransformListener {

	final MainActivity activity;

	MainStateListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void a() {
		activity.shareBarShown = true;
	}

	@Override
	public void b() {
		activity.shareBarShown = false;
	}
}
