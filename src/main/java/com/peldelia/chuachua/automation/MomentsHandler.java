package com.peldelia.chuachua.automation;

import android.content.Intent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;

import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.WeHelperService;
import com.peldelia.chuachua.activity.PhotoPickerActivity;
import com.peldelia.chuachua.utils.accessibility.AccessibilityHelper;

/**
 * Shows the floating entry over WeChat's Moments timeline, and when asked by the launch prompt.
 * Tapping the entry opens the photo picker in WeChat mode (stats go out as "wechat_"): photos
 * first, then its Next offers the suites that fit them; the picker's back arrow returns to WeChat.
 */
public class MomentsHandler extends AbstractHandler {

	private View entry;

	public MomentsHandler(WeHelperService service) {
		super(service);
	}

	@Override
	public void onAction(String action) {
		if ("com.peldelia.chuachua.ACTION_SHOW_ENTRY".equals(action)) {
			showEntry();
		} else if (interrupts(action) || "com.peldelia.chuachua.ACTION_RECENT_KEY_EVENT".equals(action)) {
			hideEntry();
		}
	}

	@Override
	public void onWindowChanged(AccessibilityEvent event) {
		// Windows of this app, the entry's own included, leave the entry as it is.
		if (service.getPackageName().equals(String.valueOf(event.getPackageName()))) {
			return;
		}
		if (isWeChat(event) && "com.tencent.mm.plugin.sns.ui.SnsTimeLineUI".equals(String.valueOf(event.getClassName()))) {
			showEntry();
		} else {
			hideEntry();
		}
	}

	@Override
	public void reset() {
		hideEntry();
	}

	void openTemplates(View view) {
		hideEntry();
		App.getInstance().setCanUploadStat(false);
		Intent intent = new Intent(service, PhotoPickerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		service.startActivity(intent);
	}

	private void showEntry() {
		if (entry != null) {
			return;
		}
		ImageView view = new ImageView(service);
		view.setImageResource(R.mipmap.ic_launcher);
		view.setOnClickListener(this::openTemplates);
		entry = view;
		windowManager().addView(entry, AccessibilityHelper.createCenterLayoutParams(service));
	}

	private void hideEntry() {
		if (entry != null) {
			windowManager().removeView(entry);
			entry = null;
		}
	}
}
