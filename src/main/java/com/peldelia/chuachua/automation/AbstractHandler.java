package com.peldelia.chuachua.automation;

import android.content.Context;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.peldelia.chuachua.WeHelperService;

/**
 * One helper of WeHelperService. The service hands it every accessibility event, one method per
 * event type, and every action string the app posts on the event bus. All methods do nothing
 * unless a helper overrides them.
 */
public abstract class AbstractHandler {

	static final String WECHAT_PACKAGE = "com.tencent.mm";

	final WeHelperService service;

	public AbstractHandler(WeHelperService service) {
		this.service = service;
	}

	/**
	 * Called when the service is interrupted or destroyed: the helper drops its state and removes
	 * what it shows.
	 */
	public void reset() {
	}

	public void onNotificationStateChanged(AccessibilityEvent event) {
	}

	public void onViewClicked(AccessibilityEvent event) {
	}

	public void onWindowChanged(AccessibilityEvent event) {
	}

	public void onWindowContentChanged(AccessibilityEvent event) {
	}

	public void onViewFocused(AccessibilityEvent event) {
	}

	public void onViewLongClicked(AccessibilityEvent event) {
	}

	public void onViewScrolled(AccessibilityEvent event) {
	}

	/**
	 * An action string the app posted, e.g. "com.peldelia.chuachua.ACTION_HOME_KEY_EVENT".
	 */
	public void onAction(String action) {
	}

	WindowManager windowManager() {
		return (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * The home, lock or assist key, or an incoming call: the user leaves the screen a flow works on.
	 */
	static boolean interrupts(String action) {
		return "com.peldelia.chuachua.ACTION_HOME_KEY_EVENT".equals(action)
				|| "com.peldelia.chuachua.ACTION_LOCK_KEY_EVENT".equals(action)
				|| "com.peldelia.chuachua.ACTION_ASSIST_KEY_EVENT".equals(action)
				|| "com.peldelia.chuachua.ACTION_INCOMING_CALL".equals(action);
	}

	static boolean isWeChat(AccessibilityEvent event) {
		return WECHAT_PACKAGE.equals(String.valueOf(event.getPackageName()));
	}

	/**
	 * Clicks the node, or its nearest clickable ancestor; false when there is none.
	 */
	static boolean click(AccessibilityNodeInfo node) {
		while (node != null && !node.isClickable()) {
			node = node.getParent();
		}
		return node != null && node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
	}
}
