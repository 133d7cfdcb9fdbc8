package com.peldelia.chuachua;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.ViewConfiguration;

import com.peldelia.chuachua.bean.AccountInfo;
import com.peldelia.chuachua.bean.UserObject;
import com.peldelia.chuachua.automation.CrashHandler;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.stat.StatAgent;
import com.peldelia.stat.util.ChannelUtils;

import java.lang.reflect.Method;

public class App extends Application {

	public UserObject user;

	private boolean fullscreen = false;

	private boolean lockScreenShown = false;

	private boolean recentKeyPressed = false;

	private String channelId = null;

	Handler handler = new Handler();

	Runnable uploadTask;

	Runnable reportTask;

	private int screenWidth;

	private int screenHeight;

	private boolean hasPermanentMenuKey = false;

	private boolean canUploadStat = true;

	private boolean firstLaunch = false;

	private boolean statEnabled = true;

	protected static App instance;

	/**
	 * Returns the instance set by the constructor or onCreate. When none exists yet, it builds one
	 * and runs onCreate on it directly.
	 */
	public static App getInstance() {
		if(instance != null) {
			return instance;
		}
		instance = new App();
		instance.onCreate();
		return instance;
	}

	public App() {
		instance = this;
	}

	/**
	 * Starts from the framework bool config_showNavigationBar, which is false when that resource
	 * id is 0. Only the values "1" and "0" change the result; any other value or a reflection
	 * failure keeps the resource value.
	 */
	private static boolean hasNavigationBar(Context contxet) {
		Resources resources = contxet.getResources();

		int id = resources.getIdentifier(
				"config_showNavigationBar",
				"bool", "android");
		boolean hasNav = id > 0 ? resources.getBoolean(id) : false;

		// the qemu.hw.mainkeys system property overrides the resource setting
		try {
			Class systemPropertiesClass =
					Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass,
					"qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasNav = false;
			} else if ("0".equals(navBarOverride)) {
				hasNav = true;
			}
		} catch (Exception e) {
		}

		return hasNav;
	}

	/**
	 * Returns 0 when the dimen is missing or hasNavigationBar reports no bar.
	 */
	private static int getNavigationBarHeight(Context contxet) {
		Resources resources = contxet.getResources();

		int resourceId = resources.getIdentifier(
				"navigation_bar_height",
				"dimen", "android");
		int heightNav = 0;
		if (resourceId > 0 && hasNavigationBar(contxet)) {
			heightNav = resources.getDimensionPixelSize(resourceId);
		}
		return heightNav;
	}

	@Override public void onCreate() {
		super.onCreate();

		// Set before anything else, so code reached from the calls below finds this instance
		// through getInstance.
		instance = this;

		hasPermanentMenuKey =
				ViewConfiguration.get(this).hasPermanentMenuKey();

		user = AccountInfo.loadAccount(this);

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);

		com.umeng.analytics.MobclickAgent.setCatchUncaughtExceptions(false);
		channelId = ChannelUtils.getChannel(this);
		StatAgent.init(this, channelId);
		// Written true just before startTasks, so the upload task is posted on every process start
		// even if an earlier run cleared it.
		PrefsUtils.putBoolean(this, "can_upload_stat_info", true);

		AppLifecycleHelper appLifecycleHelper = new AppLifecycleHelper(this);
		appLifecycleHelper.initStats();
		appLifecycleHelper.startTasks();

		// Both keys are reset to 0 on every process start.
		PrefsUtils.putInt(this, "FROCE_VERSION_CODE_KEY", 0);
		PrefsUtils.putInt(this, "WATER_MARK_KEY", 0);
	}

	public int dpToPx(float dp) {
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 25 dp at
		// density 2.625 gives 65.625 + 0.5, which truncates to 66.
		return (int) (dp * getDensity() + 0.5f);
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public void setFirstLaunch(boolean firstLaunch) {
		this.firstLaunch = firstLaunch;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setStatEnabled(boolean statEnabled) {
		this.statEnabled = statEnabled;
	}

	public boolean isFirstLaunch() {
		return firstLaunch;
	}

	public void setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
	}

	public boolean isStatEnabled() {
		return statEnabled;
	}

	public float getDensity() {
		return this.getResources().getDisplayMetrics().density;
	}

	public void setLockScreenShown(boolean lockScreenShown) {
		this.lockScreenShown = lockScreenShown;
	}

	public int getContentHeight() {
		// Uses the stored screenHeight, which stays 0 until setScreenHeight is called. Example:
		// 1920 px high with a 144 px bar at density 3 gives 1920 - 144 - 75 = 1701.
		return screenHeight - getNavigationBarHeight(this) - dpToPx(25);
	}

	public void setRecentKeyPressed(boolean recentKeyPressed) {
		this.recentKeyPressed = recentKeyPressed;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * The entry screen's red dots are on: nothing switches them off.
	 */
	public boolean isRedDotEnabled() {
		return true;
	}

	public void setCanUploadStat(boolean canUploadStat) {
		this.canUploadStat = canUploadStat;
	}

	public String getCachePath() {
		return this.getCacheDir().getAbsolutePath();
	}

	public boolean isFullscreen() {
		return fullscreen;
	}

	public boolean isLockScreenShown() {
		return lockScreenShown;
	}

	public boolean isRecentKeyPressed() {
		return recentKeyPressed;
	}

	public String getChannelId() {
		return channelId;
	}

	public boolean canUploadStat() {
		return canUploadStat;
	}

	/**
	 * Starts the monitor service, or stops it.
	 */
	public void controlService(boolean isOpen) {
		Intent intent = new Intent(this, MonitorService.class);
		if (isOpen) {
			startService(intent);
		} else {
			stopService(intent);
		}
	}

}
