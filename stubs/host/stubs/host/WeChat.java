// Stand-in for WeChat (com.tencent.mm) and the other host screens the app's accessibility service
// works over (the system's recent apps, Huawei's protect list). Not a rebuilt WeChat: it plays their
// windows to the bound service as the framework would, as TYPE_WINDOW_STATE_CHANGED
// AccessibilityEvents whose source is an AccessibilityNodeInfo tree with the texts, descriptions
// and view classes of the real window. A click the service performs on a node shows the window the
// host shows next; the clicks and the global actions the service performed are read back from it.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeChat {
	public static final String PACKAGE = "com.tencent.mm";

	private final Launcher phone;
	/** The accessibility service the system has bound, or null. */
	public AccessibilityService service;
	/** Class name of the window in front. */
	public String window;
	/** Labels (text or description) of the nodes the service clicked; long clicks as "long:". */
	public final List<String> clicks = new ArrayList<>();

	WeChat(Launcher phone) {
		this.phone = phone;
		shadowOf(phone.app.getPackageManager()).installPackage(packageInfo());
	}

	private static android.content.pm.PackageInfo packageInfo() {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = PACKAGE;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = PACKAGE;
		return info;
	}

	/** Shows the window an intent of the app asks for; false when the intent is not for a host here. */
	boolean open(Intent intent) {
		ComponentName component = intent.getComponent();
		if (intent.getData() != null && "weixin://dl/moments".equals(intent.getDataString())) {
			timeline();
		} else if (component != null && component.getClassName().equals("com.tencent.mm.ui.LauncherUI")) {
			if (intent.getBooleanExtra("LauncherUI.From.Scaner.Shortcut", false)) {
				scanner();
			} else {
				show(PACKAGE, component.getClassName(), node("android.widget.TextView", "微信", null));
			}
		} else if (component != null && component.getPackageName().equals("com.huawei.systemmanager")) {
			protectList();
		} else {
			return false;
		}
		return true;
	}

	/** Moments. */
	public void timeline() {
		show(PACKAGE, "com.tencent.mm.plugin.sns.ui.SnsTimeLineUI", node("android.widget.ListView", null, null,
				node("android.widget.TextView", "朋友圈", null)));
	}

	/** The composer of a Moments post, opened from the app's share screen. */
	public void upload() {
		show(PACKAGE, "com.tencent.mm.plugin.sns.ui.SnsUploadUI", node("android.widget.LinearLayout", null, null,
				node("android.widget.TextView", "发表", null)));
	}

	/** The QR-code scanner; its "more" button opens the menu. */
	public void scanner() {
		AccessibilityNodeInfo more = node("android.widget.TextView", null, "更多");
		onClick(more, this::scanMenu);
		show(PACKAGE, "com.tencent.mm.plugin.scanner.ui.BaseScanUI", node("android.widget.FrameLayout", null, null,
				node("android.widget.TextView", "二维码/条码", null), more));
	}

	private void scanMenu() {
		AccessibilityNodeInfo album = node("android.widget.TextView", "从相册选取二维码", null);
		onClick(album, this::album);
		show(PACKAGE, "android.widget.FrameLayout", node("android.widget.ListView", null, null, album));
	}

	/**
	 * The album picker: the phone's gallery (the files scanned into the media store), newest first.
	 * A picked picture that decodes is read as the code and opens its profile; any other file gives
	 * the scanner's "no QR code found".
	 */
	private void album() {
		List<File> pictures = new ArrayList<>();
		for (String path : ShadowMediaScannerConnection.getSavedPaths()) {
			pictures.add(new File(path));
		}
		pictures.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		AccessibilityNodeInfo grid = node("android.widget.GridView", null, null);
		for (File picture : pictures) {
			AccessibilityNodeInfo cell = node("android.widget.ImageView", null, picture.getName());
			onClick(cell, () -> {
				if (BitmapFactory.decodeFile(picture.getPath()) != null) {
					profile();
				} else {
					noCode();
				}
			});
			shadowOf(grid).addChild(cell);
		}
		show(PACKAGE, "com.tencent.mm.plugin.gallery.ui.AlbumPreviewUI", node("android.widget.FrameLayout", null, null, grid));
	}

	private void profile() {
		show(PACKAGE, "com.tencent.mm.plugin.profile.ui.ContactInfoUI", node("android.widget.LinearLayout", null, null,
				node("android.widget.TextView", "ChuaChua粉丝团", null), node("android.widget.Button", "关注", null)));
	}

	private void noCode() {
		show(PACKAGE, "com.tencent.mm.plugin.scanner.ui.BaseScanUI", node("android.widget.FrameLayout", null, null,
				node("android.widget.TextView", "未发现二维码", null)));
	}

	/** The system's recent apps: a card per task, WeChat's and the app's. */
	public void recents() {
		show("com.android.systemui", "com.android.systemui.recents.RecentsActivity", node("android.widget.FrameLayout", null, null,
				card("微信"), card(phone.app.getString(phone.app.getApplicationInfo().labelRes))));
	}

	/** Huawei's protect list: a row per app, with its switch off. */
	public void protectList() {
		show("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity", node("android.widget.ListView", null, null,
				row("微信"), row(phone.app.getString(phone.app.getApplicationInfo().labelRes))));
	}

	private AccessibilityNodeInfo card(String name) {
		AccessibilityNodeInfo card = node("android.widget.FrameLayout", null, null, node("android.widget.TextView", name, null));
		card.setLongClickable(true);
		// Every action on a card is recorded and answered true; actions other than a long click
		// are logged under the bare name.
		shadowOf(card).setOnPerformActionListener((action, arguments) -> {
			clicks.add((action == AccessibilityNodeInfo.ACTION_LONG_CLICK ? "long:" : "") + name);
			return true;
		});
		return card;
	}

	private AccessibilityNodeInfo row(String name) {
		AccessibilityNodeInfo toggle = node("android.widget.Switch", null, name);
		toggle.setCheckable(true);
		onClick(toggle, () -> toggle.setChecked(!toggle.isChecked()));
		return node("android.widget.LinearLayout", null, null, node("android.widget.TextView", name, null), toggle);
	}

	/** Plays a window to the service, and puts an activity window on top of the phone's task list. */
	public void show(String packageName, String className, AccessibilityNodeInfo root) {
		window = className;
		// A class under android.widget., as the scan menu's, names no activity, so the task list
		// keeps its top.
		if (!className.startsWith("android.widget.")) {
			phone.top(new ComponentName(packageName, className));
		}
		// With no service bound, the window and the task list still change, but no event is
		// played.
		if (service == null) {
			return;
		}
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		event.setPackageName(packageName);
		event.setClassName(className);
		((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(root);
		// The event reaches the service synchronously on the calling thread, unlike the framework,
		// which delivers events to a service on its main thread.
		service.onAccessibilityEvent(event);
	}

	/** The global actions (back, recents...) the service performed. */
	public List<Integer> globalActions() {
		return shadowOf(service).getGlobalActionsPerformed();
	}

	/** The views the service shows over the screen, in accessibility overlay windows. */
	public List<View> overlays() {
		WindowManager windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		List<View> overlays = new ArrayList<>();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY) {
				overlays.add(view);
			}
		}
		return overlays;
	}

	/** Puts a file in the phone's gallery, as the media scanner would. */
	public static void addToGallery(Context context, File file) {
		// Under Robolectric this only records the path, which album() reads back through
		// getSavedPaths; nothing reaches a media store.
		MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
	}

	private void onClick(AccessibilityNodeInfo node, Runnable next) {
		node.setClickable(true);
		CharSequence label = node.getText() != null ? node.getText() : node.getContentDescription();
		shadowOf(node).setOnPerformActionListener((action, arguments) -> {
			// Only ACTION_CLICK is handled; any other action on the node reports failure and
			// leaves no record.
			if (action != AccessibilityNodeInfo.ACTION_CLICK) {
				return false;
			}
			clicks.add(String.valueOf(label));
			// The host answers a click with its next window a moment later, not inside the click.
			new Handler(Looper.getMainLooper()).post(next);
			return true;
		});
	}

	private static AccessibilityNodeInfo node(String className, String text, String description, AccessibilityNodeInfo... children) {
		AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
		node.setClassName(className);
		node.setText(text);
		node.setContentDescription(description);
		for (AccessibilityNodeInfo child : children) {
			shadowOf(node).addChild(child);
		}
		return node;
	}
}
