package com.peldelia.chuachua.automation;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.peldelia.chuachua.App;
import com.peldelia.chuachua.PageType;
import com.peldelia.chuachua.WeHelperService;
import com.peldelia.chuachua.utils.accessibility.AccessibilityHelper;

/**
 * Joins the fans club: opens WeChat's QR scanner, picks "choose QR code from album" in its menu
 * and taps the newest picture, the fans-club code WelcomeActivity saved to the gallery. The flow
 * ends on the profile page the code opens, or when WeChat finds no code. A mask covers the screen
 * meanwhile.
 */
public class FeedbackAutomation extends AbstractHandler {

	/**
	 * Set by the drawer's fans-club item before it posts the scan request; the request is ignored
	 * while this is false.
	 */
	public static boolean isRunning = false;

	private PageType step = PageType.INVALID;

	private View mask;

	public FeedbackAutomation(WeHelperService service) {
		super(service);
	}

	@Override
	public void onAction(String action) {
		if ("com.peldelia.chuachua.ACTION_SHOW_MASK".equals(action)) {
			showMask();
		} else if ("com.peldelia.chuachua.ACTION_SACN_FANSCLUB_QRCODE".equals(action)) {
			if (isRunning && step == PageType.INVALID) {
				openScanner();
			}
		} else if (interrupts(action)) {
			stop();
		}
	}

	@Override
	public void onWindowChanged(AccessibilityEvent event) {
		// The mask also covers the lock-service flow, which clears lockScreenShown when done.
		if (!isRunning && !App.getInstance().isLockScreenShown()) {
			hideMask();
		}
		if (!isRunning || !isWeChat(event)) {
			return;
		}
		AccessibilityNodeInfo root = event.getSource();
		String className = String.valueOf(event.getClassName());
		if (AccessibilityHelper.findTextViewByText(root, "未发现二维码") != null) {
			service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
			stop();
		} else if (className.equals("com.tencent.mm.plugin.profile.ui.ContactInfoUI")) {
			if (step == PageType.ALBUM_UI) {
				stop();
			}
		} else if (className.equals("com.tencent.mm.plugin.gallery.ui.AlbumPreviewUI")) {
			if (step == PageType.SCAN_UI_MENU) {
				AccessibilityNodeInfo grid = AccessibilityHelper.findNodeByClassName(root, "android.widget.GridView");
				if (grid != null && grid.getChildCount() > 0 && click(grid.getChild(0))) {
					step = PageType.ALBUM_UI;
				}
			}
		} else if (step == PageType.SCAN_UI) {
			if (click(AccessibilityHelper.findTextViewByText(root, "从相册选取二维码"))) {
				step = PageType.SCAN_UI_MENU;
			}
		} else if (className.equals("com.tencent.mm.plugin.scanner.ui.BaseScanUI")) {
			if (step == PageType.INVALID && click(AccessibilityHelper.findTextViewByDescription(root, "更多"))) {
				step = PageType.SCAN_UI;
			}
		}
	}

	@Override
	public void reset() {
		stop();
	}

	private void openScanner() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(WECHAT_PACKAGE, "com.tencent.mm.ui.LauncherUI"));
		intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		service.startActivity(intent);
	}

	private void stop() {
		isRunning = false;
		step = PageType.INVALID;
		hideMask();
	}

	private void showMask() {
		if (mask != null) {
			return;
		}
		mask = new View(service);
		mask.setBackgroundColor(0x66000000);
		windowManager().addView(mask, AccessibilityHelper.createBottomLayoutParams(service));
	}

	private void hideMask() {
		if (mask != null) {
			windowManager().removeView(mask);
			mask = null;
		}
	}
}
