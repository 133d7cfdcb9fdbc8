/*
 * Drives the template editor end to end against the content server stub. Static helpers fetch
 * suites and templates over HTTP and build the editor's intent the way the picker does. They also
 * advance the main looper in 100 ms steps with short real sleeps, because answers arrive on real
 * threads; DrawerTest reuses install. Instance helpers synthesise one- and two-finger
 * MotionEvents, collect the floating menu and popup lists, and step the editor to the share
 * screen. Results are judged by colour: near compares a rendered pixel with the top-left pixel of
 * the stub image that was placed.
 */
package com.peldelia.chuachua.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.chuachua.Template;
import com.peldelia.chuachua.bean.chuachua.TemplateSuite;
import com.peldelia.chuachua.manager.TemplateManager;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.chuachua.utils.image.ImageUtils;
import com.peldelia.chuachua.view.menu.SubButton;
import com.peldelia.chuachua.view.nine.ImageElementView;
import com.peldelia.chuachua.view.sticker.StickerView;
import com.peldelia.chuachuautils.bean.CommonResultBean;
import com.peldelia.stat.entity.ActionInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.host.Launcher;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
	private Launcher phone;
	/**
	 * Set by the private open and by tests that call the static open; every instance helper reads
	 * it, so it must be assigned before touch, menu, text or element are used.
	 */
	private EditActivity edit;

	@Before
	public void setUp() {
		ContentServer.startOnce();
		phone = new Launcher();
	}

	/** What the server answers at the path. */
	static <T> T fetch(String path, Type type) {
		// The body is read as UTF-8 JSON shaped as a CommonResultBean wrapping the data.
		// TypeToken.getParameterized rebuilds the full generic type at run time, because T is
		// erased.
		try (InputStreamReader in = new InputStreamReader(new URL("http://api.service.example:8080/v1/clientResource/" + path).openStream(), StandardCharsets.UTF_8)) {
			CommonResultBean<T> bean = new Gson().fromJson(in, TypeToken.getParameterized(CommonResultBean.class, type).getType());
			return bean.getData();
		} catch (Exception e) {
			// Any network or parse failure becomes an unchecked exception, so a missing stub
			// answer fails the test at once.
			throw new IllegalStateException(e);
		}
	}

	static TemplateSuite suite(int suiteId) {
		// Asks for a single page of up to 100 suites in category 1; a suite on a later page or in
		// another category is not found.
		List<TemplateSuite> suites = fetch("getTemplateSuitePagination?categoryId=1&pageIndex=0&pageSize=100", TypeToken.getParameterized(ArrayList.class, TemplateSuite.class).getType());
		// findFirst().get() throws NoSuchElementException when no suite has the id.
		return suites.stream().filter(s -> s.getSuiteId() == suiteId).findFirst().get();
	}

	static Template template(int suiteId, int photos) {
		// The template is requested by suite and photo count; for suite 1 with one photo, the
		// tests below expect template id 101.
		return fetch("getTemplate?suiteId=" + suiteId + "&appliedImageCount=" + photos, Template.class);
	}

	static Photo photo(String image) {
		// Paths resolve against the working directory, so the tests must run where stubs/data/img
		// is reachable.
		return new Photo(0, new File("stubs/data/img/" + image).getAbsolutePath());
	}

	static int color(String image) {
		Bitmap b = BitmapFactory.decodeFile(new File("stubs/data/img/" + image).getAbsolutePath());
		// Comparisons elsewhere use this corner pixel as the colour expected anywhere inside the
		// placed image.
		return b.getPixel(0, 0);
	}

	/** A host app (WeChat, Weibo) on the phone. */
	static void install(Launcher phone, String packageName) {
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = packageName;
		// The installed entry carries only the package name, on both the PackageInfo and its
		// ApplicationInfo.
		shadowOf(phone.app.getPackageManager()).installPackage(app);
	}

	/** Lets the app's clock pass without opening the screens it starts (the frames draw). */
	static void idle(Launcher phone, int millis) {
		// Integer division sets the step count. idle(phone, 3500) runs 35 steps, each advancing
		// the looper clock 100 ms and sleeping 30 ms of real time, about 1 s in all; a value under
		// 100 runs no step.
		for (int i = 0; i < millis / 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				// The real sleep gives background threads time to finish and post back before the
				// next clock step.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private void idle(int millis) {
		idle(phone, millis);
	}

	/** Runs the app (answers come on real threads) until the condition holds. */
	static void waitFor(Launcher phone, BooleanSupplier done) {
		// The condition is polled before each 100 ms step, and after 151 failed steps the loop
		// throws. A wait therefore lasts at most about 15.1 s of looper time and 4.5 s of real
		// sleep.
		for (int i = 0; !done.getAsBoolean(); i++) {
			if (i > 150) throw new AssertionError("timed out");
			idle(phone, 100);
		}
	}

	private void waitFor(BooleanSupplier done) {
		waitFor(phone, done);
	}

	/** The phone runs the app to its main screen (once); the editor opens over it with the picker's extras. */
	static EditActivity open(Launcher phone, Template template, String... images) {
		PrefsUtils.putBoolean(phone.app, "first.run." + AccountUtils.getAccountId(phone.app), true);
		// The phone is started only when no screen is current, so a second open in one test keeps
		// the earlier state, including preferences written by the first editor.
		if (phone.current == null) phone.start().run(6);
		Intent intent = new Intent(phone.app, EditActivity.class);
		intent.putExtra("TemplateSuite", suite(template.getSuiteId()));
		intent.putExtra("Template", template);
		// With no images, the Photos extra is left out altogether, as for a zero-photo suite.
		if (images.length > 0) {
			ArrayList<Photo> photos = new ArrayList<>();
			for (String image : images) photos.add(photo(image));
			intent.putExtra("Photos", photos);
		}
		// setup runs create, start and resume; storing the editor in phone.current lets next
		// notice when the current screen becomes ShareActivity.
		phone.current = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
		return (EditActivity) phone.current;
	}

	private EditActivity open(int suiteId, String... images) {
		// The photo count sent to the server is the number of images, so the template asked for
		// has that many slots.
		edit = open(phone, template(suiteId, images.length), images);
		// 3.5 s of looper time lets the photos load before a test inspects the elements.
		idle(3500);
		return edit;
	}

	private ImageElementView element(int id) {
		// Tests pass 1 for the first slot, so the ids used here start at 1.
		return edit.patternView.getElementViews().get(id);
	}

	private static int centre(Bitmap b) {
		// Integer halves pick the middle pixel; a 101×101 bitmap is sampled at (50, 50).
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	private static boolean near(int a, int b) {
		// Alpha is ignored, and each of red, green and blue may differ by at most 8: 0x102030 and
		// 0x182030 are near, 0x102030 and 0x192030 are not.
		return Math.abs(Color.red(a) - Color.red(b)) < 9 && Math.abs(Color.green(a) - Color.green(b)) < 9 && Math.abs(Color.blue(a) - Color.blue(b)) < 9;
	}

	private int scrollY() {
		// The editor scrolls this layout to show or hide the template strip; tests read 0 as shown
		// and dpToPx(75) as collapsed.
		return edit.findViewById(R.id.edit_layout).getScrollY();
	}

	private String text(int id) {
		return ((TextView) edit.findViewById(id)).getText().toString();
	}

	/** A finger (or two) on the screen, at points given in the view's own coordinates. */
	private void touch(View v, int action, float... xy) {
		int[] at = new int[2];
		// Points are offset by the view's screen position because the event goes to the activity,
		// which routes it down the whole window.
		v.getLocationOnScreen(at);
		// A trailing odd coordinate is ignored; two values give one finger, and four give two
		// fingers with pointer ids 0 and 1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = at[0] + xy[2 * i];
			coords[i].y = at[1] + xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		long now = SystemClock.uptimeMillis();
		// Down time equals event time; meta, button, device, edge, source and flag fields are
		// zero, with precision 1.
		edit.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
		// The 400 ms idle lets work posted by the gesture run before the caller's checks.
		idle(400);
	}

	private void drag(View v, float x, float y, float toX, float toY) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_MOVE, toX, toY);
		touch(v, MotionEvent.ACTION_UP, toX, toY);
		// A single MOVE jumps straight to the end point, so the view sees the whole offset in one
		// event.
		idle(400);
	}

	/** Two fingers put down at the first four coordinates, moved to the last four and lifted. */
	private void pinch(View v, float... xy) {
		// << binds tighter than &, so this is 1 << 8 masked by the pointer-index bits, marking
		// pointer index 1 on the POINTER_DOWN and POINTER_UP actions.
		int second = MotionEvent.ACTION_POINTER_INDEX_MASK & 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(v, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		// The second finger goes down while the first stays at its start, so this event carries
		// both pointers.
		touch(v, MotionEvent.ACTION_POINTER_DOWN | second, xy[0], xy[1], xy[2], xy[3]);
		touch(v, MotionEvent.ACTION_MOVE, xy[4], xy[5], xy[6], xy[7]);
		touch(v, MotionEvent.ACTION_POINTER_UP | second, xy[4], xy[5], xy[6], xy[7]);
		// The final UP carries only the first finger, because the second was lifted just before;
		// no idle follows, so callers check at once.
		touch(v, MotionEvent.ACTION_UP, xy[4], xy[5]);
	}

	/** The floating menu's buttons over an element: photo, filter, delete. */
	private List<SubButton> menu() {
		List<SubButton> buttons = new ArrayList<>();
		ViewGroup content = (ViewGroup) edit.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			// Buttons come from the content frame's children in child order. Tests rely on index 0
			// for photo, 1 for filter and 2 for delete, and on an empty list once the menu closes.
			if (content.getChildAt(i) instanceof SubButton) buttons.add((SubButton) content.getChildAt(i));
		}
		return buttons;
	}

	/** The list in the latest popup, once it shows the given number of items. */
	private RecyclerView popupList(int id, int items) {
		// The lookup uses the latest popup, so this must follow the click that opened it; it
		// throws NullPointerException if no popup was shown.
		RecyclerView list = (RecyclerView) shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(id);
		// Waiting for the exact count means a list that is still filling, or that ends with
		// another count, times out through waitFor.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == items);
		idle(300);
		return list;
	}

	/** Clicks the view that takes an item's clicks: the given one, or its parent for a filter. */
	private void clickItem(RecyclerView list, int position, int viewId, boolean parent) {
		// Scrolling first makes the holder for that position exist;
		// findViewHolderForAdapterPosition returns null for items off screen.
		list.scrollToPosition(position);
		idle(300);
		View item = list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
		(parent ? (View) item.getParent() : item).performClick();
		idle(300);
	}

	/** Forgets the screens started so far, so that the next one read is the one an action starts. */
	private void forgetStarted() {
		// Draining the for-result queue and clearing the app's started list leaves both empty.
		// After an action, getNextStartedActivityForResult then returns that action's intent.
		while (shadowOf(edit).getNextStartedActivityForResult() != null) {
			shadowOf(phone.app).clearNextStartedActivities();
		}
		// This final clear also covers the case where the loop ran zero times.
		shadowOf(phone.app).clearNextStartedActivities();
	}

	/** Next in the menu; the phone opens the share screen once the pieces are saved. */
	static void next(Launcher phone, EditActivity edit) {
		shadowOf(edit).clickMenuItem(R.id.action_next);
		// Up to 20 run steps, stopping as soon as the share screen is current; callers assert
		// whether it was reached.
		for (int i = 0; i < 20 && !(phone.current instanceof ShareActivity); i++) phone.run(1);
	}

	private void next() {
		next(phone, edit);
	}

	@Test
	public void opensWithTheTemplateAndPhotosAndCollapsesTheStripOnTheFirstRunOnly() {
		// The static open is used here without the private open's 3.5 s idle, so the strip's state
		// can be checked at 1 s and again at 4 s.
		edit = open(phone, template(1, 3), "cover_1.png", "cover_2.png", "cover_3.png");
		assertEquals(" 经典拼图", text(R.id.pattern_name_tv));
		assertEquals(" " + suite(1).getFavorite(), text(R.id.tsLikesCounter));
		assertEquals(false, edit.findViewById(R.id.btnLike).getTag());
		idle(1000);
		// The first open writes the first preference.
		assertTrue(PrefsUtils.getBooleanOrFalse(phone.app, "first"));
		assertEquals(0, scrollY());
		// The strip is expected to hold the whole first page of 20 templates of category -1 that
		// take three photos.
		List<Template> strip = fetch("getTemplateByCategory?categoryId=-1&appliedImageCount=3&pageIndex=0&pageSize=20", TypeToken.getParameterized(ArrayList.class, Template.class).getType());
		assertEquals(strip.size(), ((RecyclerView) edit.findViewById(R.id.pattern_rv)).getAdapter().getItemCount());
		idle(3000);
		// By 4 s of looper time, the strip has collapsed by 75 dp.
		assertEquals(App.getInstance().dpToPx(75), scrollY());
		String[] images = {"cover_1.png", "cover_2.png", "cover_3.png"};
		for (int i = 0; i < 3; i++) {
			assertEquals(photo(images[i]), element(i + 1).getPhoto());
			assertTrue(near(color(images[i]), centre(element(i + 1).getBitmap())));
		}
		// Pixel (5, 5) of the rendered template is background, coloured like bg_1.png.
		assertTrue(near(color("bg_1.png"), edit.patternView.renderTemplate().getPixel(5, 5)));

		// With the first flag already written, a second open shows the strip collapsed at once,
		// with no idle.
		edit = open(phone, template(1, 3), "cover_1.png", "cover_2.png", "cover_3.png");
		assertEquals(App.getInstance().dpToPx(75), scrollY());
	}

	@Test
	public void choosingAnotherTemplateFromTheStripLaysThePhotosIntoItsSlotsUnderItsSuite() {
		open(1, "cover_1.png", "cover_2.png");
		List<Template> strip = fetch("getTemplateByCategory?categoryId=-1&appliedImageCount=2&pageIndex=0&pageSize=20", TypeToken.getParameterized(ArrayList.class, Template.class).getType());
		// k becomes the index of the first strip template from another suite; if every template
		// belongs to suite 1, the loop ends in IndexOutOfBoundsException.
		int k = 0;
		while (strip.get(k).getSuiteId() == 1) k++;
		Template other = strip.get(k);
		TemplateSuite otherSuite = suite(other.getSuiteId());
		String background = other.getConfig().getBackground();
		// The part of the configured background path after its last slash names a stub image,
		// whose colour the rendered background should take.
		int backgroundColor = color(background.substring(background.lastIndexOf('/') + 1));
		RecyclerView list = (RecyclerView) edit.findViewById(R.id.pattern_rv);
		clickItem(list, k, R.id.pattern_edit_item_image, false);
		// The switch completes asynchronously, so each result is awaited instead of asserted right
		// after the click.
		waitFor(() -> text(R.id.pattern_name_tv).equals(" " + otherSuite.getName()));
		assertEquals(" " + otherSuite.getFavorite(), text(R.id.tsLikesCounter));
		assertEquals(false, edit.findViewById(R.id.btnLike).getTag());
		assertEquals(other.getTplId(), edit.patternView.getTemplate().getTplId());
		waitFor(() -> near(backgroundColor, edit.patternView.renderTemplate().getPixel(5, 5)));
		waitFor(() -> near(color("cover_2.png"), centre(element(2).getBitmap())));
		assertEquals(photo("cover_1.png"), element(1).getPhoto());
		assertTrue(near(color("cover_1.png"), centre(element(1).getBitmap())));
	}

	@Test
	public void likeMovesTheServersCounterAndTheMainScreensFavourites() {
		open(1, "cover_1.png");
		// The counter is read from the server before and after each click, so the test checks the
		// server's own count.
		int before = suite(1).getFavorite();
		View like = edit.findViewById(R.id.btnLike);
		like.performClick();
		// The tag becomes TRUE only once the like is handled, so it serves as the completion
		// signal.
		waitFor(() -> Boolean.TRUE.equals(like.getTag()));
		assertEquals(before + 1, suite(1).getFavorite());
		assertEquals(" " + (before + 1), text(R.id.tsLikesCounter));
		assertTrue(edit.findViewById(R.id.tsLikesCounter).getAnimation() != null);
		// 700 ms of looper time passes before the heart icon is checked.
		idle(700);
		assertEquals(R.mipmap.ic_heart_selected, shadowOf(((android.widget.ImageButton) like).getDrawable()).getCreatedFromResId());
		// Liking puts the suite among the manager's suites for 0, and unliking takes it out.
		assertTrue(TemplateManager.getInstance().getSuites(0).contains(suite(1)));
		like.performClick();
		waitFor(() -> Boolean.FALSE.equals(like.getTag()));
		assertEquals(before, suite(1).getFavorite());
		assertEquals(R.mipmap.ic_heart_normal, shadowOf(((android.widget.ImageButton) like).getDrawable()).getCreatedFromResId());
		assertFalse(TemplateManager.getInstance().getSuites(0).contains(suite(1)));
	}

	@Test
	public void patternButtonOpensAndCollapsesTheStrip() {
		open(1, "cover_1.png");
		View tools = edit.findViewById(R.id.bottom_layout);
		// iv_but toggles the strip. The first click shows it at scroll 0 and hides the bottom
		// tools; the second collapses it and shows them again.
		edit.findViewById(R.id.iv_but).performClick();
		idle(1000);
		assertEquals(0, scrollY());
		assertEquals(View.GONE, tools.getVisibility());
		assertTrue(edit.patternView.getEditLayoutShow());
		edit.findViewById(R.id.iv_but).performClick();
		idle(1000);
		assertEquals(App.getInstance().dpToPx(75), scrollY());
		assertEquals(View.VISIBLE, tools.getVisibility());
		assertFalse(edit.patternView.getEditLayoutShow());
	}

	@Test
	public void elementMenuReplacesAndDeletesThePhotoAndAnEmptyElementOpensThePicker() {
		open(1, "cover_1.png");
		ImageElementView first = element(1);
		// Tapping the centre of a filled element opens the floating menu with three buttons.
		tap(first, first.getWidth() / 2, first.getHeight() / 2);
		assertTrue(edit.floatView.isMenuShowing());
		assertEquals(3, menu().size());
		forgetStarted();
		// The photo button starts the picker for result with request code 100 and passes the
		// current photo as replacePhoto.
		menu().get(0).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(100, picker.requestCode);
		assertEquals(photo("cover_1.png"), picker.intent.getSerializableExtra("replacePhoto"));
		// The returned Photo extra replaces both the element's photo and its bitmap.
		shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("Photo", photo("cover_4.png")));
		waitFor(() -> near(color("cover_4.png"), centre(first.getBitmap())));
		assertEquals(photo("cover_4.png"), first.getPhoto());

		tap(first, first.getWidth() / 2, first.getHeight() / 2);
		// Delete empties the element: it shows the default image and the menu closes. With no
		// photo left, the filter button opens no popup.
		menu().get(2).performClick();
		idle(1000);
		assertTrue(menu().isEmpty());
		assertNull(first.getPhoto());
		assertTrue(first.getBitmap().sameAs(BitmapFactory.decodeResource(edit.getResources(), R.mipmap.default_img)));
		edit.findViewById(R.id.mFilterRb).performClick(); // the list holds no photo now: no filters
		assertNull(shadowOf(phone.app).getLatestPopupWindow());
		forgetStarted();
		// An empty element starts the picker straight away; its replacePhoto is a Photo without a
		// path, not null.
		tap(first, first.getWidth() / 2, first.getHeight() / 2);
		picker = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(100, picker.requestCode);
		assertNull(((Photo) picker.intent.getSerializableExtra("replacePhoto")).getPath());
	}

	@Test
	public void aPhotoIsDraggedAndRotatedInItsElementAndSwappedByDroppingItOnAnother() {
		open(1, "cover_1.png", "cover_2.png");
		ImageElementView first = element(1), second = element(2);
		int w = first.getWidth(), h = first.getHeight();
		// Before the drag, the left edge at mid height is opaque, covered by the photo.
		assertEquals(255, Color.alpha(first.renderBitmap(w, h).getPixel(5, h / 2)));
		drag(first, w / 2, h / 2, w / 2 + 200, h / 2);
		// Dragging 200 px right uncovers that edge, which then renders transparent.
		assertEquals(0, Color.alpha(first.renderBitmap(w, h).getPixel(5, h / 2)));

		float cx = w / 2f, cy = h / 2f;
		// The finger distance goes from 200 to about 200.8 (142 on each axis), so the photo turns
		// 45 degrees at nearly the same scale. Its top-left corner becomes uncovered while the
		// centre still shows cover_2.
		pinch(second, cx - 100, cy, cx + 100, cy, cx - 71, cy - 71, cx + 71, cy + 71); // turned by 45 degrees
		assertEquals(0, Color.alpha(second.renderBitmap(w, h).getPixel(2, 2)));
		assertTrue(near(color("cover_2.png"), second.renderBitmap(w, h).getPixel((int) cx, (int) cy)));

		// Each event's coordinates are relative to the view given. The finger goes down at the
		// first element's centre and moves and lifts at the second's, and that drop swaps the
		// photos.
		touch(first, MotionEvent.ACTION_DOWN, cx, cy);
		touch(second, MotionEvent.ACTION_MOVE, cx, cy);
		touch(second, MotionEvent.ACTION_UP, cx, cy);
		idle(400);
		assertEquals(photo("cover_2.png"), first.getPhoto());
		assertEquals(photo("cover_1.png"), second.getPhoto());
		assertTrue(near(color("cover_1.png"), centre(second.getBitmap())));
	}

	@Test
	public void framesPastTheSizeOrPositionBoundsAreRejectedAlsoInTallSlots() {
		open(1, "cover_1.png", "cover_2.png");
		ImageElementView first = element(1);
		int w = first.getWidth(), h = first.getHeight();
		// The first element must be more than 1.5 times as tall as it is wide for the tall-slot
		// checks.
		assertTrue(h > w * 3 / 2);
		drag(first, w / 2, 10, w / 2, 10 + h * 0.45f); // past 2/3 of the width, within 2/3 of the height
		Bitmap moved = first.renderBitmap(w, h);
		assertEquals(0, Color.alpha(moved.getPixel(w / 2, 5)));
		drag(first, w / 2, 10, w / 2, 10 + h * 0.3f); // every corner below 2/3 of the height
		// The rejected drag leaves the rendering identical to the accepted one before it.
		assertTrue(moved.sameAs(first.renderBitmap(w, h)));
		float cx = w / 2f, cy = h / 2f;
		pinch(first, cx - 150, cy, cx + 150, cy, cx - 20, cy, cx + 20, cy); // narrower than a third
		// Fingers go from 300 px apart to 40, a scale of about 0.13, and the rendering must not
		// change.
		assertTrue(moved.sameAs(first.renderBitmap(w, h)));
	}

	@Test
	public void aFilterFromTheListChangesThePixelsOfEveryPhoto() {
		open(1, "cover_1.png", "cover_2.png");
		edit.findViewById(R.id.mFilterRb).performClick();
		// The filter list is expected to hold 13 entries.
		RecyclerView list = popupList(R.id.edit_rv, 13);
		assertTrue(((android.widget.ImageView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.small_filter)).getDrawable() != null);
		clickItem(list, 3, R.id.small_filter, true); // LOMO, a CPU filter
		// Both elements must move away from their source colours; the change is awaited, not
		// asserted at once.
		waitFor(() -> !near(color("cover_1.png"), centre(element(1).getBitmap())) && !near(color("cover_2.png"), centre(element(2).getBitmap())));
	}

	@Test
	public void aPhotoWhoseFileIsGoneIsPassedOverByTheFilterAndTheSplit() {
		// The first photo's path lies under gone/, and the test expects no file there.
		open(1, "gone/cover_1.png", "cover_2.png");
		edit.findViewById(R.id.mFilterRb).performClick();
		clickItem(popupList(R.id.edit_rv, 13), 3, R.id.small_filter, true);
		// Only the second photo is checked for a change; the filter and then the split must both
		// complete despite the first.
		waitFor(() -> !near(color("cover_2.png"), centre(element(2).getBitmap())));
		next();
		assertTrue(phone.current instanceof ShareActivity);
	}

	@Test
	public void theElementMenusFilterChangesOnlyThatPhoto() {
		open(1, "cover_1.png", "cover_2.png");
		ImageElementView first = element(1);
		tap(first, first.getWidth() / 2, first.getHeight() / 2);
		// Button 1 of the element menu is the filter, which should reach that element alone.
		menu().get(1).performClick();
		RecyclerView list = popupList(R.id.edit_rv, 13);
		clickItem(list, 7, R.id.small_filter, true); // fade, the duotone filter
		waitFor(() -> !near(color("cover_1.png"), centre(first.getBitmap())));
		// An extra 500 ms passes before the second element is checked for its original colour.
		idle(500);
		assertTrue(near(color("cover_2.png"), centre(element(2).getBitmap())));
	}

	@Test
	public void aStickerIsAddedMovedScaledDeletedAndDrawnIntoTheResult() {
		open(1, "cover_1.png");
		edit.findViewById(R.id.mTextRb).performClick();
		assertEquals(edit.getString(R.string.txt_no_function), ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.mStickerRb).performClick();
		// The sticker popup first shows a list of 2 entries; entry 0 opens a grid of 3, and entry
		// 0 there adds a sticker in edit mode.
		clickItem(popupList(R.id.edit_rv, 2), 0, R.id.small_filter, false);
		clickItem(popupList(R.id.sticker_gridView, 3), 0, R.id.small_filter, false);
		StickerView sticker = edit.currentStickerView;
		assertTrue(sticker.getInEdit());
		idle(300);
		// The new sticker covers the template centre, so the rendered centre takes the sticker's
		// colour.
		int stickerColor = centre(sticker.getBitmap());
		assertTrue(near(stickerColor, centre(edit.patternView.renderTemplate())));

		// The centre of the sticker bitmap is mapped through its matrix into view coordinates for
		// the touches below.
		float[] c = {sticker.getBitmap().getWidth() / 2f, sticker.getBitmap().getHeight() / 2f, 0, 0};
		sticker.getStickerMatrix().mapPoints(c);
		// mapRadius(1) gives the matrix's scale factor, compared again after the pinch.
		float size = sticker.getStickerMatrix().mapRadius(1);
		touch(sticker, MotionEvent.ACTION_DOWN, c[0], c[1]);
		touch(sticker, MotionEvent.ACTION_MOVE, c[0] + 100, c[1]);
		touch(sticker, MotionEvent.ACTION_UP, c[0] + 100, c[1]);
		float[] moved = {sticker.getBitmap().getWidth() / 2f, sticker.getBitmap().getHeight() / 2f};
		sticker.getStickerMatrix().mapPoints(moved);
		assertEquals(c[0] + 100, moved[0], 1);
		// Fingers 40 px apart horizontally end 80 px apart vertically. The distance doubles, so
		// the scale must double, and the turn is 90 degrees.
		pinch(sticker, moved[0] - 20, moved[1], moved[0] + 20, moved[1], moved[0], moved[1] - 40, moved[0], moved[1] + 40);
		assertEquals(2 * size, sticker.getStickerMatrix().mapRadius(1), 0.01);

		float[] corner = {0, 0};
		sticker.getStickerMatrix().mapPoints(corner);
		// A single down on the mapped top-left corner must remove the sticker from its parent and
		// from edit.stickerViews.
		touch(sticker, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
		idle(300);
		assertNull(sticker.getParent());
		assertFalse(edit.stickerViews.contains(sticker));
		assertTrue(near(color("cover_1.png"), centre(edit.patternView.renderTemplate())));
		View screen = edit.getWindow().getDecorView(), slot = element(1);
		// Drawing the whole decor view checks what the screen shows, not just the template render,
		// so no sticker image may remain over the slot.
		Bitmap shown = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shown));
		int[] at = new int[2];
		slot.getLocationInWindow(at);
		assertTrue(near(color("cover_1.png"), shown.getPixel(at[0] + slot.getWidth() / 2, at[1] + slot.getHeight() / 2)));
		next();
		// The saved pieces reflect the state after the deletion; the centre of piece 4 must show
		// the photo.
		assertTrue(near(color("cover_1.png"), centre(BitmapFactory.decodeFile(phone.current.getIntent().getStringArrayExtra("previewPaths")[4]))));
	}

	@Test
	public void aStickerAddedBeforeATemplateSwitchStaysOnThePatternAndInTheResult() {
		open(1, "cover_1.png");
		edit.findViewById(R.id.mStickerRb).performClick();
		clickItem(popupList(R.id.edit_rv, 2), 0, R.id.small_filter, false);
		clickItem(popupList(R.id.sticker_gridView, 3), 0, R.id.small_filter, false);
		StickerView sticker = edit.currentStickerView;
		clickItem((RecyclerView) edit.findViewById(R.id.pattern_rv), 1, R.id.pattern_edit_item_image, false);
		// 101 is the one-photo template of suite 1 that the editor opens with, so waiting for a
		// different id waits for the switch to strip item 1.
		waitFor(() -> edit.patternView.getTemplate().getTplId() != 101);
		idle(300);
		// After the switch, the sticker hangs on the pattern view's first child.
		assertEquals(edit.patternView.getChildAt(0), sticker.getParent());
		assertTrue(near(centre(sticker.getBitmap()), centre(edit.patternView.renderTemplate())));
	}

	@Test
	public void nextSplitsTheResultIntoNineSavedPiecesAndOpensTheShareScreen() {
		open(1, "cover_1.png", "cover_2.png", "cover_3.png");
		next();
		assertTrue(phone.current instanceof ShareActivity);
		Intent intent = phone.current.getIntent();
		String[] preview = intent.getStringArrayExtra("previewPaths");
		assertEquals(9, preview.length);
		// Each piece is a square whose side is the screen width minus 40 dp.
		int side = App.getInstance().getScreenWidth() - App.getInstance().dpToPx(40);
		for (String path : preview) {
			assertTrue(path.startsWith(ImageUtils.TEMP_CUTTED_DIR));
			Bitmap piece = BitmapFactory.decodeFile(path);
			assertEquals(side, piece.getWidth());
			assertEquals(side, piece.getHeight());
		}
		// Without the watermark setting, the moments paths are the same as the preview paths.
		assertArrayEquals(preview, intent.getStringArrayExtra("sendMomentsPaths"));
		assertTrue(intent.getSerializableExtra("statisticsActionInfoBean") instanceof ActionInfo);
	}

	@Test
	public void theLastPieceHoldsTheLogoAndWithTheWatermarkSettingATallImage() {
		open(1, "cover_1.png");
		// Setting WATER_MARK_KEY to 1 before next makes the last moments image a separate file,
		// three pieces tall within 3 px.
		PrefsUtils.putInt(phone.app, "WATER_MARK_KEY", 1);
		next();
		Intent intent = phone.current.getIntent();
		String last = intent.getStringArrayExtra("previewPaths")[8];
		String moments = intent.getStringArrayExtra("sendMomentsPaths")[8];
		assertNotEquals(last, moments);
		Bitmap piece = BitmapFactory.decodeFile(last);
		Bitmap tall = BitmapFactory.decodeFile(moments);
		assertEquals(piece.getWidth(), tall.getWidth());
		assertEquals(3 * piece.getHeight(), tall.getHeight(), 3);
		int side = piece.getWidth(); // the logo lies at x .8-.95, y .9-.96 of the whole picture
		// Reading the last piece as the bottom-right third, the logo's centre at .875 and .93 of
		// the whole maps to .875×3−2 = .625 and .93×3−2 = .79 of the piece.
		assertTrue(near(color("logo.png"), piece.getPixel((int) (side * 0.625), (int) (side * 0.79))));
	}

	@Test
	public void aZeroPhotoSuiteOpensWithoutPhotosAndSplits() {
		// No images are passed, so template(6, 0) is requested and no Photos extra is sent.
		open(6);
		assertEquals(" 情人节", text(R.id.pattern_name_tv));
		assertTrue(edit.patternView.getElementViews().isEmpty());
		List<Template> strip = fetch("getTemplateByCategory?categoryId=-1&appliedImageCount=0&pageIndex=0&pageSize=20", TypeToken.getParameterized(ArrayList.class, Template.class).getType());
		assertEquals(strip.size(), ((RecyclerView) edit.findViewById(R.id.pattern_rv)).getAdapter().getItemCount());
		edit.findViewById(R.id.mFilterRb).performClick(); // no photo to filter
		assertNull(shadowOf(phone.app).getLatestPopupWindow());
		next();
		assertEquals(9, phone.current.getIntent().getStringArrayExtra("previewPaths").length);
	}

	@Test
	public void aNullTemplateChoiceKeepsTheTemplateAndItsPhotos() {
		open(1, "cover_1.png");
		// A null choice must leave template 101 and its photo in place.
		edit.onTemplateSelected(null);
		idle(1000);
		assertEquals(101, edit.patternView.getTemplate().getTplId());
		assertEquals(photo("cover_1.png"), element(1).getPhoto());
	}

	@Test
	public void aCancelledReplacementKeepsThePhotoForTheNextTemplate() {
		open(1, "cover_1.png");
		tap(element(1), element(1).getWidth() / 2, element(1).getHeight() / 2);
		forgetStarted();
		menu().get(0).performClick();
		// The picker answers RESULT_CANCELED with no data.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Switching to strip item 1 afterwards must still carry cover_1 into the new template's
		// first slot.
		clickItem((RecyclerView) edit.findViewById(R.id.pattern_rv), 1, R.id.pattern_edit_item_image, false);
		waitFor(() -> edit.patternView.getTemplate().getTplId() != 101);
		idle(300);
		assertEquals(photo("cover_1.png"), element(1).getPhoto());
	}
}
