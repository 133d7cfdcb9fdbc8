// Stand-in for the phone: starts the app from its launcher under Robolectric, as a device would,
// opens each screen the app starts, and saves a picture of each under target/screens/.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubs.server.ContentServer;

/**
 * Run as the start command: {@code mvn -B -ntp test -Dtest=stubs.host.Launcher}; with
 * {@code -Dserver=off} the content server is left stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	public final Application app = RuntimeEnvironment.getApplication();
	public Activity current;
	private int shots;
	private final Map<Activity, Activity> callers = new HashMap<>();
	private final Map<Activity, Intent> requests = new HashMap<>();

	public Launcher() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Frames come as the clock passes, as on a phone; else the intro's endless loops never let
		// the looper rest.
		ShadowChoreographer.setPaused(true);
		// The first picture decoded loads the native graphics classes: on this thread, or a
		// decode on a worker thread can abort the JVM.
		BitmapFactory.decodeFile("stubs/data/img/logo.png");
		Gallery.install(app);
		Camera.install(app);
	}

	/** Opens the manifest's MAIN/LAUNCHER activity. */
	public Launcher start() {
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return this;
	}

	/** Lets the given seconds of the app's clock pass, opening every screen it starts. */
	public Launcher run(int seconds) {
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(50); // answers of the network come on real threads
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				screenshot();
				open(next);
			} else if (current != null && current.isFinishing() && callers.containsKey(current)) {
				returnResult();
			}
		}
		return this;
	}

	/** What a new user does on the intro: pages to its end and taps the start button. */
	public Launcher finishIntro() {
		((ViewPager) current.findViewById(id("pager"))).setCurrentItem(2);
		run(1);
		current.findViewById(id("btn_start")).performClick();
		return this;
	}

	private int id(String name) {
		return app.getResources().getIdentifier(name, "id", app.getPackageName());
	}

	private void open(Intent intent) {
		Activity caller = current;
		ShadowActivity.IntentForResult started = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
		// An intent without a component goes to the app that answers it (the camera).
		ComponentName component = intent.resolveActivity(app.getPackageManager());
		try {
			Class<? extends Activity> screen = Class.forName(component.getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(screen, new Intent(intent).setComponent(component)).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (started != null && started.intent == intent && started.requestCode >= 0) {
			callers.put(current, caller);
			requests.put(current, intent);
		}
		System.out.println("screen: " + current.getClass().getSimpleName());
	}

	/** A screen started for a result has finished: its result goes back to the screen that asked. */
	private void returnResult() {
		Activity done = current;
		current = callers.remove(done);
		shadowOf(current).receiveResult(requests.remove(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		System.out.println("screen: " + current.getClass().getSimpleName());
	}

	/** Draws the current screen into target/screens/<n>-<screen>.png. */
	public void screenshot() {
		View decor = current.getWindow().getDecorView();
		if (decor.getWidth() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, ++shots + "-" + current.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void launch() {
		if (!"off".equals(System.getProperty("server"))) {
			ContentServer.startOnce();
		}
		start().run(6);
		if (current.getClass().getSimpleName().startsWith("AppIntro")) {
			screenshot();
			finishIntro().run(5);
		}
		screenshot();
		System.out.println(current.isFinishing() ? "closed: " + current.getClass().getSimpleName() : "");
	}
}
