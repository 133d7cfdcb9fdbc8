package com.peldelia.chuachua.automation;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.WeHelperService;
import com.peldelia.chuachua.utils.accessibility.AccessibilityHelper;

/**
 * Locks the app against being cleared, so the system keeps the service alive. The lock prompt sets
 * App.lockScreenShown and opens the maker's protect list (Huawei) or asks for the recent apps
 * (Smartisan). On the first of these screens that shows the app's name, the switch in its row is
 * turned on, or the card is long-pressed where the row has none; that ends the flow.
 */
public class AppLockController extends AbstractHandler {

	public AppLockController(WeHelperService service) {
		super(service);
	}

	@Override
	public void onAction(String action) {
		if ("com.peldelia.chuachua.ACTION_GLOBAL_RECENT_EVENT".equals(action)) {
			if (App.getInstance().isLockScreenShown()) {
				service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
			}
		} else if (interrupts(action)) {
			// The recent-apps key is left out: the flow opens the recent apps itself.
			App.getInstance().setLockScreenShown(false);
		}
	}

	@Override
	public void onWindowChanged(AccessibilityEvent event) {
		String packageName = String.valueOf(event.getPackageName());
		// Only the recent apps (system UI) and Huawei's protect list are searched.
		if (!App.getInstance().isLockScreenShown()
				|| !(packageName.contains("systemui") || packageName.equals("com.huawei.systemmanager"))) {
			return;
		}
		AccessibilityNodeInfo name = AccessibilityHelper.findTextViewByText(event.getSource(),
				service.getString(R.string.app_name));
		if (name == null) {
			return;
		}
		AccessibilityNodeInfo row = name.getParent();
		AccessibilityNodeInfo toggle = AccessibilityHelper.findNodeByClassName(row, "android.widget.Switch");
		if (toggle != null) {
			if (!toggle.isChecked()) {
				click(toggle);
			}
		} else {
			(row != null ? row : name).performAction(AccessibilityNodeInfo.ACTION_LONG_CLICK);
		}
		App.getInstance().setLockScreenShown(false);
	}

	@Override
	public void reset() {
		App.getInstance().setLockScreenShown(false);
	}
}
