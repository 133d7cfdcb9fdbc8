package com.peldelia.chuachua;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import com.peldelia.chuachua.activity.prompt.PromptLockServiceActivity;
import com.peldelia.chuachua.automation.AbstractHandler;
import com.peldelia.chuachua.automation.AppLockController;
import com.peldelia.chuachua.automation.FeedbackAutomation;
import com.peldelia.chuachua.automation.MomentsHandler;
import com.peldelia.chuachua.event.ActionEvent;
import com.peldelia.chuachua.event.ErrorEvent;
import com.peldelia.chuachua.event.MessageEvent;
import com.peldelia.chuachua.event.NoticeEvent;
import com.peldelia.chuachua.event.ResultEvent;
import com.peldelia.chuachua.event.TipEvent;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.AppUtils;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.chuachua.utils.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Accessibility service that fans events out to its handlers, in the order they were added.
 */
public class WeHelperService extends AccessibilityService {

	private SystemEventReceiver systemEventReceiver = null;

	private CallStateListener callStateListener;

	private List<AbstractHandler> eventListeners = new ArrayList<AbstractHandler>();

	private Handler handler = new Handler();

	private String settedKey;

	public WeHelperService() {
	}

	@Override public void onAccessibilityEvent(AccessibilityEvent event) {
		dispatchEvent(event);
	}

	/**
	 * Each handler gets reset, then the broadcast receiver is unregistered.
	 */
	@Override public void onInterrupt() {
		for (AbstractHandler handler : eventListeners) {
			handler.reset();
		}

		EventBus.getDefault().unregister(this);

		unregisterSystemEventReceiver();
		Toast.makeText(this, "微信ChuaChua服务中断", Toast.LENGTH_SHORT).show();
	}

	@Override protected void onServiceConnected() {
		super.onServiceConnected();

		EventBus.getDefault().register(this);

		// Handler order matters: every dispatch loop calls them in this order.
		eventListeners.add(new MomentsHandler(this));
		eventListeners.add(new FeedbackAutomation(this));
		eventListeners.add(new AppLockController(this));

		registerSystemEventReceiver();
		// 电话监听
		registerPhoneListener();

		// Issues a global back action right after connecting.
		performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);

		settedKey = "isSettedService." +
				AccountUtils.getAccountId(this);
		if (App.getInstance().isFullscreen()) {
			// The first connection per account stores the flag and launches the app. Later
			// connections show the prompt while the flag is true, and return before the start time
			// is saved.
			if (PrefsUtils.getBooleanOrFalse(this, settedKey)) {
				Intent i = new Intent(this, PromptLockServiceActivity.class);
				// Required because the activity is started from a service context.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				return;
			} else {
				PrefsUtils.putBoolean(this, settedKey, true);
				// From KitKat on, WeChat Moments opens directly. Earlier releases first ask
				// canShowFloatWindow and without it also open the launch prompt.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					AppUtils.shareToWeChatMoments(this);
				} else {
					if (!AppUtils.canShowFloatWindow(this)) {
						AppUtils.shareToWeChatMoments(this);
						AppUtils.openPromptLaunch(this);
					} else {
						AppUtils.shareToWeChatMoments(this);
					}
				}
			}
		}

		PrefsUtils.putString(this, "SERVICE_START_TIME_KEY",
				TimeUtils.formatTime(System.currentTimeMillis()));

	}

	@Override public void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);

		for (AbstractHandler handler : eventListeners) {
			handler.reset();
		}

		// Clearing the flag makes the next connection launch the app rather than prompt.
		PrefsUtils.putBoolean(this, settedKey, false);

		unregisterSystemEventReceiver();
		if (callStateListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	private void registerPhoneListener() {
		TelephonyManager tm =
				(TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		callStateListener = new CallStateListener(this);
		// LISTEN_CALL_STATE limits callbacks to call-state changes.
		tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void logEventType(AccessibilityEvent event) {
		// Reached only for events without a source node. Only notification-state changes go to the
		// handlers; every other type is only logged.
		switch (event.getEventType()) {
			case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
				Log.i("WH-WeHelperService", "Got TYPE_NOTIFICATION_STATE_CHANGED");
				for (AbstractHandler handler : eventListeners) {
					handler.onNotificationStateChanged(event);
				}
				break;
			case AccessibilityEvent.TYPE_VIEW_HOVER_ENTER:
				Log.i("WH-WeHelperService", "Got TYPE_VIEW_HOVER_ENTER");
				break;
			case AccessibilityEvent.TYPE_VIEW_HOVER_EXIT:
				Log.i("WH-WeHelperService", "Got TYPE_VIEW_HOVER_EXIT");
				break;
			case AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_START:
				Log.i("WH-WeHelperService", "Got TYPE_TOUCH_EXPLORATION_GESTURE_START");
				break;
			case AccessibilityEvent.TYPE_TOUCH_EXPLORATION_GESTURE_END:
				Log.i("WH-WeHelperService", "Got TYPE_TOUCH_EXPLORATION_GESTURE_END");
				break;
			case AccessibilityEvent.TYPE_VIEW_SELECTED:
				Log.i("WH-WeHelperService", "Got TYPE_VIEW_SELECTED");
				break;
			case AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED:
				Log.i("WH-WeHelperService", "Got TYPE_VIEW_TEXT_CHANGED");
				break;
			case AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED:
				Log.i("WH-WeHelperService", "Got TYPE_VIEW_TEXT_SELECTION_CHANGED");
				break;
			case AccessibilityEvent.TYPE_ANNOUNCEMENT:
				Log.i("WH-WeHelperService", "Got TYPE_ANNOUNCEMENT");
				break;
			default:
				Log.i("WH-WeHelperService", "Got Other TYPE");
				AccessibilityNodeInfo info = event.getSource();
				if (info != null) {
					Log.i("WH-WeHelperService", info.toString());
				}
				break;
		}
	}

	private void registerSystemEventReceiver() {
		systemEventReceiver = new SystemEventReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		// The receiver gets only these two actions.
		registerReceiver(systemEventReceiver, intentFilter);

	}

	private void dispatchEvent(AccessibilityEvent event) {
		// Sourceless events, including notification changes, never reach the switch below. Sourced
		// notification changes fall to default and are dropped.
		if (event.getSource() == null) {
			logEventType(event);
			return;
		}

		switch (event.getEventType()) {
			// Each event type maps to one handler method, e.g. long clicks go to onViewLongClicked
			// and focus changes go to onViewFocused.
			case AccessibilityEvent.TYPE_VIEW_CLICKED:
				Log.i("WH-WeHelperService", "Got TYPE_VIEW_CLICKED");
				for (AbstractHandler handler : eventListeners) {
					handler.onViewClicked(event);
				}
				break;
			case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
				Log.i("WH-WeHelperService", "Got TYPE_WINDOW_STATE_CHANGED");
				for (AbstractHandler handler : eventListeners) {
					handler.onWindowChanged(event);
				}
				break;
			case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:
				Log.i("WH-WeHelperService", "Got TYPE_WINDOW_CONTENT_CHANGED");
				for (AbstractHandler handler : eventListeners) {
					handler.onWindowContentChanged(event);
				}
				break;
			case AccessibilityEvent.TYPE_VIEW_FOCUSED:
				Log.i("WH-WeHelperService", "Got TYPE_VIEW_FOCUSED");
				for (AbstractHandler handler : eventListeners) {
					handler.onViewFocused(event);
				}
				break;
			case AccessibilityEvent.TYPE_VIEW_LONG_CLICKED:
				Log.i("WH-WeHelperService", "Got TYPE_VIEW_LONG_CLICKED");
				for (AbstractHandler handler : eventListeners) {
					handler.onViewLongClicked(event);
				}
				break;
			case AccessibilityEvent.TYPE_VIEW_SCROLLED:
				Log.i("WH-WeHelperService", "Got TYPE_VIEW_SCROLLED");
				for (AbstractHandler handler : eventListeners) {
					handler.onViewScrolled(event);
				}
				break;
			default:
				break;
		}
	}

	// Events posted by the app and the receivers reach the handlers on the main thread, as action
	// strings.
	public void onEventMainThread(ActionEvent event) {
		dispatchAction(event.getText());
	}

	public void onEventMainThread(MessageEvent event) {
		dispatchAction(event.getText());
	}

	public void onEventMainThread(NoticeEvent event) {
		dispatchAction(event.getText());
	}

	public void onEventMainThread(TipEvent event) {
		dispatchAction(event.getText());
	}

	public void onEventMainThread(ErrorEvent event) {
		dispatchAction(event.getText());
	}

	public void onEventMainThread(ResultEvent event) {
		dispatchAction(event.getText());
	}

	private void dispatchAction(String action) {
		for (AbstractHandler handler : eventListeners) {
			handler.onAction(action);
		}
	}

	private void unregisterSystemEventReceiver() {
		// Skips the call when registerSystemEventReceiver never ran or the receiver is already
		// unregistered.
		if (systemEventReceiver != null) {
			unregisterReceiver(systemEventReceiver);
			systemEventReceiver = null;
		}
	}

}
