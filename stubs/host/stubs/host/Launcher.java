// Stand-in for the phone: starts the app from its launcher under Robolectric, as a device would,
// opens each screen the app starts, and saves a picture of each under target/screens/.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.peldelia.chuachua.WeHelperService;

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
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	public Launcher() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Frames come as the clock passes, as on a phone; else the intro's endless loops never let
		// the looper rest.
		ShadowChoreographer.setPaused(true);
		// Each frame draws the windows, as a phone's does: what moves in onDraw or computeScroll moves.
		ShadowView.setUseRealDrawTraversals(true);
		// The first picture decoded loads the native graphics classes: on this thread, or a
		// decode on a worker thread can abort the JVM.
		BitmapFactory.decodeFile("stubs/data/img/logo.png");
		Gallery.install(app);
		Camera.install(app);
		// A new process: umeng's update SDK keeps no listener of an earlier run's screens.
		com.umeng.update.UmengUpdateAgent.setUpdateListener(null);
	}

	/** Opens the manifest's MAIN/LAUNCHER activity. */
	public Launcher start() {
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return this;
	}

	/** Lets the given seconds of the app's clock pass, opening every screen it starts. */
	public Launcher run(int seconds) {
		// Each step idles the main looper 100 ms of app time, so run(6) is 60 steps; with the 50
		// ms sleep that is at least three real seconds.
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(50); // answers of the network come on real threads
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// Only one started activity is taken per step; any other started in the same step
			// waits for the next.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				screenshot();
				if (weChat == null || !weChat.open(next)) {
					open(next);
				}
			} else if (current != null && current.isFinishing() && callers.containsKey(current)) {
				returnResult();
			}
			runServices();
			closeFinished();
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
		closeFinished();
		Activity caller = current;
		ShadowActivity.IntentForResult started = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
		// An intent without a component goes to the app that answers it (the camera).
		ComponentName component = intent.resolveActivity(app.getPackageManager());
		if (component == null || !app.getPackageName().equals(component.getPackageName())) {
			System.out.println("host: " + intent); // another program's screen (settings...): not played
			return;
		}
		top(component);
		try {
			Class<? extends Activity> screen = Class.forName(component.getClassName()).asSubclass(Activity.class);
			// setup() takes the new screen through create, start and resume at once, and the
			// caller is never paused or stopped, unlike Android, which pauses the previous
			// activity first.
			ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen, new Intent(intent).setComponent(component)).setup();
			screens.add(opened);
			current = opened.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// The screen returns a result only when the caller's pending startActivityForResult is
		// this very intent object with a request code of 0 or more.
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
		top(current.getComponentName());
		shadowOf(current).receiveResult(requests.remove(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		System.out.println("screen: " + current.getClass().getSimpleName());
	}

	/** Destroys the screens that finished, with their windows (once their result went back). */
	private void closeFinished() {
		screens.removeIf(screen -> screen.get().isFinishing() && !callers.containsKey(screen.get()) && destroy(screen));
	}

	private static boolean destroy(ActivityController<? extends Activity> screen) {
		screen.pause().stop().destroy();
		return true;
	}

	/** WeChat, once installed (installWeChat). */
	public WeChat weChat;
	/** The app's services that run, by class. */
	public final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	private int servicesSeen;
	private final List<AccessibilityService> bound = new ArrayList<>();

	/** Installs WeChat on the phone. */
	public Launcher installWeChat() {
		weChat = new WeChat(this);
		return this;
	}

	/** The user turns the helper on in the accessibility settings, and the system binds it (once). */
	public Launcher enableService() {
		if (!bound.isEmpty()) {
			return this;
		}
		if (weChat == null) {
			installWeChat();
		}
		String name = app.getPackageName() + "/" + WeHelperService.class.getName();
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, name);
		// The service is only created, never bound: no onBind call is made as the system would,
		// and the protected onServiceConnected is called through reflection.
		weChat.service = Robolectric.buildService(WeHelperService.class).create().get();
		bound.add(weChat.service);
		try {
			Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
			connected.setAccessible(true);
			connected.invoke(weChat.service);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return this;
	}

	/** The system sends a broadcast: to the receivers registered at run time and to the manifest's. */
	public void broadcast(Intent intent) {
		List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(intent);
		try {
			for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
				receivers.add((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance());
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// Receivers run at once on the calling thread, in list order, with no priority or
		// permission check, unlike Android's main-thread delivery.
		for (BroadcastReceiver receiver : receivers) {
			receiver.onReceive(app, intent);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The user turns the helper off: the system destroys the instance it bound. */
	public void disableService() {
		for (AccessibilityService service : bound) {
			service.onDestroy();
		}
		bound.clear();
	}

	/** Puts an activity on top of the phone's task list. */
	public void top(ComponentName activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** Starts the services the app started since, and stops those it or they stopped. */
	private void runServices() {
		List<Intent> started = shadowOf(app).getAllStartedServices();
		for (; servicesSeen < started.size(); servicesSeen++) {
			Intent intent = started.get(servicesSeen);
			try {
				Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				if (!services.containsKey(cls)) {
					services.put(cls, Robolectric.buildService(cls, intent).create());
				}
				// The start id is the intent's index among all started services, from 0, while
				// Android numbers each service's starts from 1.
				services.get(cls).startCommand(0, servicesSeen);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		Intent stopped;
		while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
			String name = stopped.getComponent().getClassName();
			services.entrySet().removeIf(service -> service.getKey().getName().equals(name) && destroy(service.getValue()));
		}
		services.values().removeIf(service -> shadowOf(service.get()).isStoppedBySelf() && destroy(service));
	}

	private static boolean destroy(ServiceController<? extends Service> service) {
		service.destroy();
		return true;
	}

	/** Draws the current screen into target/screens/<n>-<screen>.png. */
	public void screenshot() {
		if (current == null) {
			return;
		}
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
