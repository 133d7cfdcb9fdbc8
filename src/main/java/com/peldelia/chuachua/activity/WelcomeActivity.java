/*
 * Runs the splash screen. onCreate hides the system bars, asks for client settings, plays the
 * entry animations on a fresh start, stores the real screen size on App, reads a per-account
 * first-run flag and queues the category load and a show-animation task on the executor. The
 * category load reports through onResult: success hands the time since startTime to a UI-thread
 * runnable so the splash can last about two seconds, and failure posts a network-error task after
 * two seconds. restartExitAnimation, resumeExitAnimation and fetchQrCode are package-level entry
 * points to the exit animations and the QR code request.
 */
package com.peldelia.chuachua.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachua.loader.CategoryCallback;
import com.peldelia.chuachua.loader.CategoryLoadTask;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.ClientSettingRequester;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.chuachua.utils.StringFormatter;
import com.peldelia.chuachuautils.executor.TaskExecutor;
import com.peldelia.chuachuautils.http.HttpManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.UUID;

public class WelcomeActivity extends AppCompatActivity implements CategoryCallback {

	private Animation animation;
	private ImageView logoImage;
	private TextView trackText;
	private TextView progressText;
	private long startTime;
	boolean firstRun = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideSystemUi();
		setContentView(R.layout.activity_welcome);
		ClientSettingRequester.fetchClientSetting(this);
		logoImage = (ImageView) findViewById(R.id.logo_img);
		trackText =  (TextView) findViewById(R.id.track_txt);
		progressText = (TextView) findViewById(R.id.pro_txt);
		startTime = System.currentTimeMillis();
		// A restored instance skips the entry animations, so recreating the activity does not
		// replay them.
		if (savedInstanceState == null) {
			startLogoAnimations();
		}
		measureScreen();
		// The key joins a fixed prefix and the account id, so each account keeps its own flag.
		firstRun = PrefsUtils.getBooleanOrFalse(this, "first.run." + AccountUtils.getAccountId(this));
		TaskExecutor.getInstance().execute(new CategoryLoadTask(this));
		TaskExecutor.getInstance().execute(WelcomeShowAnimationRunnable.create(this));
	}

	// Back is ignored on the splash screen.
	@Override
	public void onBackPressed() {
	}

	void scheduleNavigation(long elapsed) {
		// Waits out what remains of two seconds: elapsed 500 gives a 1500 ms delay. The
		// no-argument Handler uses the calling thread's looper, so this must be called on a looper
		// thread such as the UI thread.
		new Handler().postDelayed(WelcomeNetworkRunnable.create(this), 2000 - elapsed);
	}

	private void requestQrCodePath() {
		HttpManager.get("http://api.app-server.example:8080/v1/fansclub/getQRCodePath", new WelcomeDataCallback(this));
	}

	private void startLogoAnimations() {
		animation = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.logo_animation);
		logoImage.startAnimation(animation);

		animation = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.app_name_animation);
		trackText.startAnimation(animation);

		animation = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.pro_animation);
		progressText.startAnimation(animation);
	}

	private void startExitAnimations() {
		animation = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.logo_animation_back);
		logoImage.startAnimation(animation);

		animation = AnimationUtils.loadAnimation(WelcomeActivity.this, R.anim.app_name_animation_back);
		trackText.startAnimation(animation);

		animation = AnimationUtils.loadAnimation(WelcomeActivity.this,
				R.anim.pro_animation_back);
		progressText.startAnimation(animation);
		// Only the progress text's animation gets a listener, so a single callback fires for the
		// exit sequence.
		animation.setAnimationListener(new WelcomeAnimationListener(this));
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void measureScreen() {
		int width, height;
		Display display = getWindowManager().getDefaultDisplay();
		// API 17 and up reads the real size including system bar areas; API 14 to 16 tries the raw
		// size getters by reflection, falling back to the plain size on any failure; older
		// versions use the plain size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics realMetrics = new DisplayMetrics();
			display.getRealMetrics(realMetrics);
			width = realMetrics.widthPixels;
			height = realMetrics.heightPixels;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				Method getRawH = Display.class.getMethod("getRawHeight");
				Method getRawW = Display.class.getMethod("getRawWidth");
				width = (Integer) getRawW.invoke(display);
				height = (Integer) getRawH.invoke(display);
			} catch (Exception ex) {
				width = display.getWidth();
				height = display.getHeight();
			}
		} else {
			width = display.getWidth();
			height = display.getHeight();
		}
		App.getInstance().setScreenHeight(height);
		App.getInstance().setScreenWidth(width);
	}

	void restartExitAnimation() {
		startExitAnimations();
	}

	void resumeExitAnimation() {
		startExitAnimations();
	}

	void fetchQrCode() {
		requestQrCodePath();
	}

	public void hideSystemUi() {
		// Full-screen system UI flags, sticky immersive from API 19 on.
		int uiOptions = Build.VERSION.SDK_INT >= 19 ? 5894 : 1799;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

	public void downloadQrCode(String qrCodeName) {
		// A random UUID prefix keeps each saved file name distinct even for repeated QR codes;
		// only the last path part of qrCodeName is used.
		String filename = UUID.randomUUID().toString() + new File(qrCodeName).getName();
		String url = StringFormatter.format("http://api.app-server.example:8080/v1/fansclub/download?qrCodeName=%1$s", qrCodeName);
		HttpManager.download().download(url, AppConstants.qrCodeDir, filename, new WelcomeDownloadCallback(this, filename));
	}

	@Override
	public void onResult(boolean b) {
		// Worked case: elapsed 2500 runs the check runnable at once; elapsed 800, or exactly 2000,
		// goes to the delayed runnable with that value.
		if (b) {
			long elapsed = System.currentTimeMillis() - startTime;
			if (elapsed > 2000) {
				runOnUiThread(WelcomeCheckRunnable.create(this));
			} else {
				runOnUiThread(WelcomeDelayedRunnable.create(this, elapsed));
			}
			return;
		}
		// Binding to the main looper keeps this Handler valid whatever thread calls onResult, and
		// the task runs on the UI thread.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new NetworkErrorRunnable(this), 2000);
	}
}
