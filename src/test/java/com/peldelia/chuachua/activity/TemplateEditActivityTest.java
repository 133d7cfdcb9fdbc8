/*
 * Robolectric tests for the template editor screen. Each test starts the content server, launches
 * the app through the `Launcher` stub and reaches the main screen. It then fetches a suite and its
 * template from the server with Gson and opens `TemplateEditActivity` with those extras and local
 * cover images. The helpers do four jobs: they advance the main looper until asynchronous loads
 * settle, build touch events in view-local coordinates, bind and tap `RecyclerView` items without
 * any layout, and read private fields by reflection. The tests cover first-run and later opening,
 * zero mode, template switching, likes, the panel, element menus and gestures, filters, stickers,
 * text, and sharing.
 */
package com.peldelia.chuachua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.chuachua.Template;
import com.peldelia.chuachua.bean.chuachua.TemplateSuite;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachua.manager.ActivityStack;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.chuachua.view.menu.SubButton;
import com.peldelia.chuachua.view.nine.ImageElementView;
import com.peldelia.chuachua.view.nine.TextElementView;
import com.peldelia.chuachua.view.sticker.StickerView;
import com.peldelia.chuachua.view.text.TextStickerView;
import com.peldelia.chuachuautils.bean.CommonResultBean;
import com.peldelia.chuachuautils.bean.CommonResultListBean;
import com.peldelia.stat.dao.ActionInfoManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.host.Launcher;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateEditActivityTest {
    /**
     * Base of every server request; `get` appends an endpoint name and its query string.
     */
    private static final String API = "http://api.service.example:8080/v1/clientResource/";
    private Launcher phone;
    private TemplateEditActivity editor;
    /**
     * Filled by `open` with the photos passed to the editor; tests check it afterwards to see
     * which photos a replacement or removal dropped.
     */
    private ArrayList<Photo> photos = new ArrayList<>();

    @Before
    public void setUp() {
        ContentServer.startOnce();
        phone = new Launcher();
        // With the account's first-run key set, the launcher goes to the main screen instead of
        // the intro (see `WelcomeActivityTest`).
        PrefsUtils.putBoolean(phone.app, "first.run." + AccountUtils.getAccountId(phone.app), true);
        // A new process: no screens of an earlier test are open.
        ((List<?>) field(ActivityStack.getInstance(), "activities")).clear();
        // The splash measures the screen and turns the app mode on; the editor opens over the main screen.
        phone.start().run(6);
    }

    @After
    public void tearDown() {
        // Clears the recorded actions so the counts in one test start from what that test records.
        ActionInfoManager.getInstance(phone.app).clearActions();
    }

    /**
     * Decodes the response as UTF-8 JSON into the generic type carried by the `TypeToken`; the
     * anonymous subclass keeps the type arguments at runtime. Try-with-resources closes the stream
     * even when parsing throws.
     */
    private static <T> T get(String path, TypeToken<T> type) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(API + path).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, type.getType());
        }
    }

    private static Template template(int suiteId, int photoCount) throws Exception {
        // `getData` unwraps the result envelope and leaves the template the server picked for that
        // number of images.
        return get("getTemplate?suiteId=" + suiteId + "&appliedImageCount=" + photoCount, new TypeToken<CommonResultBean<Template>>() {}).getData();
    }

    /** Opens the editor with the extras it reads: a suite, its template for the photos, the photos, zero mode. */
    private TemplateEditActivity open(int suiteId, int photoCount, boolean zero) throws Exception {
        // Stays null if the suite is not among the first 100 of category 1, and the intent then
        // carries a null extra.
        TemplateSuite suite = null;
        // Scans the whole page; if an id appears twice, the last match wins.
        for (TemplateSuite s : get("getTemplateSuitePagination?categoryId=1&pageIndex=0&pageSize=100",
                new TypeToken<CommonResultListBean<TemplateSuite>>() {}).getData()) {
            if (s.getSuiteId() == suiteId) suite = s;
        }
        Template template = template(suiteId, photoCount);
        // Photo ids run from 1 to photoCount with matching cover files. For example, photoCount 2
        // gives cover_1.png and cover_2.png, resolved against the working directory.
        for (int i = 1; i <= photoCount; i++) {
            photos.add(new Photo(i, new File("stubs/data/img/cover_" + i + ".png").getAbsolutePath()));
        }
        // In zero mode the Photos extra is null, whatever the list holds.
        Intent intent = new Intent(phone.app, TemplateEditActivity.class).putExtra("TemplateSuite", suite)
                .putExtra("Template", template).putExtra("Photos", zero ? null : photos).putExtra("Zero", zero);
        // `setup()` drives the activity through create, start, resume and visible before the test
        // touches it.
        editor = Robolectric.buildActivity(TemplateEditActivity.class, intent).setup().get();
        // Waits for four things: the strip's adapter, the pattern view's first child, one element
        // per photo, and a real bitmap in every element. With 0 photos, the size check and
        // `allMatch` hold on an empty map.
        until(() -> strip().getAdapter() != null && editor.patternView.getChildCount() > 0 && elements().size() == photoCount && elements().stream().allMatch(this::loaded));
        return editor;
    }

    private boolean loaded(ImageElementView e) {
        // The bitmap is compared by identity with the pattern view's `defaultBitmap`, so an
        // element still showing that placeholder counts as not loaded.
        return e.getPhoto() != null && e.getBitmap() != null && e.getBitmap() != field(editor.patternView, "defaultBitmap");
    }

    private List<ImageElementView> elements() {
        return new ArrayList<>(editor.patternView.getElementViews().values());
    }

    private ImageElementView element(int id) {
        // Keyed by the element id from the template's config, not by position on screen.
        return editor.patternView.getElementViews().get(id);
    }

    private RecyclerView strip() {
        return (RecyclerView) editor.findViewById(R.id.pattern_rv);
    }

    /** Lets the app's clock run until the condition holds; network answers come on real threads. */
    private static void until(java.util.function.BooleanSupplier done) {
        // Timed out by wall-clock time, 30 s. Each round advances the looper clock 50 ms so posted
        // and delayed work runs, then sleeps 20 ms of real time so worker threads can deliver. A
        // condition that is already true returns before any idling.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void pass(int millis) {
        // Advances only the looper's clock and runs whatever falls due; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        // Idling runs the work the click posted before the test checks its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds the item of a list as the list would and taps it. */
    private static void tapItem(RecyclerView list, int position) {
        // Creates and binds a fresh holder instead of using laid-out children, so this works even
        // when the list was never measured. If no view in the item has a click listener,
        // `clickable` returns null and the click throws.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        clickable(holder.itemView).performClick();
    }

    private static View clickable(View v) {
        // Depth-first: the view itself first, then its children in order, returning the first one
        // that has a click listener.
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    private RecyclerView popupList() {
        // Prefers the list found in the activity's window. If the popup's list is not attached
        // there, it falls back to the `editRecyclerView` field.
        return (RecyclerView) editor.findViewById(R.id.edit_rv) != null ? (RecyclerView) editor.findViewById(R.id.edit_rv) : field(editor, "editRecyclerView");
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) {
        try {
            Field f = null;
            // Walks up the superclass chain until some class declares the name. If none does, the
            // walk passes Object and the lookup on null throws a NullPointerException.
            for (Class<?> c = o.getClass(); f == null; c = c.getSuperclass()) {
                try { f = c.getDeclaredField(name); } catch (NoSuchFieldException e) { }
            }
            f.setAccessible(true);
            // The unchecked cast means a wrong type fails only where the caller uses the value.
            return (T) f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static void touch(View v, int action, float... xy) {
        // `xy` holds one x,y pair per pointer in view-local coordinates. For example, four floats
        // give two pointers with ids 0 and 1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Positions are made screen-absolute first so that the raw coordinates are screen
            // positions.
            coords[i].x = xy[2 * i] + at[0];
            coords[i].y = xy[2 * i + 1] + at[1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. Meta and button state, device, edge flags, source
        // and flags are 0, and the precision is 1.
        MotionEvent e = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // Shifting back by the view's screen position makes `getX`/`getY` view-local, as the
        // view's own touch handling expects.
        e.offsetLocation(-at[0], -at[1]);
        v.dispatchTouchEvent(e);
    }

    private void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The three buttons of an element's menu: photo, filter, delete. */
    private List<SubButton> menu(ImageElementView e) {
        // A tap at the element's centre opens its menu. Its buttons are added to the content view
        // as `SubButton`s.
        tap(e, e.getWidth() / 2f, e.getHeight() / 2f);
        List<SubButton> buttons = new ArrayList<>();
        ViewGroup content = (ViewGroup) editor.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SubButton) buttons.add((SubButton) content.getChildAt(i));
        }
        // Takes the last three `SubButton`s so earlier ones are skipped. Tests index them 0 for
        // photo, 1 for filter and 2 for delete.
        return buttons.subList(buttons.size() - 3, buttons.size());
    }

    private View patternChild(Class<?> type) {
        // Searches only the pattern view's first child and matches the exact class, so a subclass
        // does not match. Returns null if nothing matches.
        ViewGroup content = (ViewGroup) editor.patternView.getChildAt(0);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getClass() == type) return content.getChildAt(i);
        }
        return null;
    }

    private int collapsedAt() {
        // The scroll offset of the collapsed panel: 75 dp converted to pixels for the test
        // device's density.
        return App.getInstance().dpToPx(75);
    }

    @Test
    public void opensWithTheBackgroundThePhotosTheSuiteAndTheStripWhichCollapsesOnTheFirstRun() throws Exception {
        // No "first" preference is set here, so this is the editor's first run, with three photos
        // from suite 1.
        open(1, 3, false);
        Template template = field(editor, "template");
        // The template's background is expected on disk at templateDir + tplId + ".jpg".
        assertTrue(new File(AppConstants.templateDir + template.getTplId() + ".jpg").isFile());
        // A `LayerDrawable` background is what the background switch later turns off.
        assertTrue(((ImageView) patternChild(ImageView.class)).getDrawable() instanceof LayerDrawable);
        // Photos go to elements in the order of the template's user image configs: the i-th photo
        // lands in the element with the i-th config's id.
        for (int i = 0; i < 3; i++) assertEquals(photos.get(i), element(template.getConfig().getUserImageConfigs().get(i).getId()).getPhoto());
        assertEquals("编辑", ((android.widget.TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, editor.findViewById(R.id.toolbar_main_icon).getVisibility());
        assertEquals(" 经典拼图", editor.nameText.getText().toString());
        assertEquals(" " + editor.templateSuite.getFavorite(), editor.likesCounter.getText().toString());
        assertEquals(editor.templateSuite.isFavorite(), editor.likeButton.getTag());
        assertTrue(strip().getAdapter().getItemCount() > 0);
        // Gives -1 if `editLayout` is not a View, so the assertion then fails.
        assertEquals(0, field(editor, "editLayout") instanceof View ? ((View) field(editor, "editLayout")).getScrollY() : -1);
        // After 2.1 s of looper time the first-run collapse has been started. The scroller's final
        // Y is checked because the animation need not have finished.
        pass(2100);
        assertEquals(collapsedAt(), ((com.peldelia.chuachua.view.nine.PatternEditLayout) field(editor, "editLayout")).getmScroller().getFinalY());
        assertTrue(PrefsUtils.getBooleanOrFalse(editor, "first"));
    }

    @Test
    public void laterRunsOpenCollapsed() throws Exception {
        // Once "first" is set, the editor opens already scrolled to the collapsed offset.
        PrefsUtils.putBoolean(phone.app, "first", true);
        open(1, 2, false);
        assertEquals(collapsedAt(), ((View) field(editor, "editLayout")).getScrollY());
    }

    @Test
    public void opensInZeroModeWithoutPhotosAndFiltersTheBackground() throws Exception {
        PrefsUtils.putBoolean(phone.app, "first", true);
        // Suite 6 with no photos in zero mode, so the pattern view holds no image elements.
        open(6, 0, true);
        assertEquals(0, elements().size());
        ImageView background = (ImageView) patternChild(ImageView.class);
        until(() -> background.getDrawable() != null);
        click(R.id.mFilterRb_layout);
        // The filter list must have more than three items before the fourth (index 3) is tapped.
        until(() -> popupList().getAdapter() != null && popupList().getAdapter().getItemCount() > 3);
        tapItem(popupList(), 3);
        Bitmap before = field(editor.patternView, "templateBitmap");
        // The filtered background replaces the `templateBitmap` object; the wait compares
        // references, since the filter may finish on another thread.
        until(() -> field(editor.patternView, "templateBitmap") != before);
    }

    @Test
    public void switchesTemplateLikesAndUnlikesAndTogglesThePanel() throws Exception {
        PrefsUtils.putBoolean(phone.app, "first", true);
        open(1, 2, false);
        Template first = editor.patternView.getTemplate();
        // Tapping the strip's second item switches templates. The wait covers the new template and
        // the reloading of both photos into its elements.
        tapItem(strip(), 1);
        until(() -> editor.patternView.getTemplate() != first && elements().stream().allMatch(this::loaded));
        Template other = editor.patternView.getTemplate();
        assertEquals(2, other.getAppliedImageCount());
        // The suite shown is the one the editor was opened with, refreshed from the server.
        assertEquals(1, editor.templateSuite.getSuiteId());
        assertEquals(" 经典拼图", editor.nameText.getText().toString());

        // Liking goes through the server, so each step waits for the button's tag: TRUE after the
        // first click, FALSE after the second. For example, with 10 likes the counter reads " 11",
        // then " 10" again.
        int likes = editor.templateSuite.getFavorite();
        click(R.id.btnLike);
        until(() -> Boolean.TRUE.equals(editor.likeButton.getTag()));
        assertEquals(" " + (likes + 1), editor.likesCounter.getText().toString());
        assertTrue(editor.templateSuite.isFavorite());
        click(R.id.btnLike);
        until(() -> Boolean.FALSE.equals(editor.likeButton.getTag()));
        assertEquals(" " + likes, editor.likesCounter.getText().toString());
        assertFalse(editor.templateSuite.isFavorite());

        com.peldelia.chuachua.view.nine.PatternEditLayout layout = field(editor, "editLayout");
        // The toggle expands the panel (scroller target 0) and then collapses it again (target
        // `collapsedAt()`).
        click(R.id.iv_but);
        assertEquals(0, layout.getmScroller().getFinalY());
        click(R.id.iv_but);
        assertEquals(collapsedAt(), layout.getmScroller().getFinalY());
    }

    @Test
    public void elementMenuReplacesFiltersAndRemovesPhotosAndTouchesMoveZoomTurnAndSwap() throws Exception {
        PrefsUtils.putBoolean(phone.app, "first", true);
        open(1, 2, false);
        // Element ids 1 and 2 are those of the template's first two image configs.
        ImageElementView first = element(1), second = element(2);
        Photo firstPhoto = first.getPhoto();

        menu(first).get(0).performClick();
        // The photo button starts the picker for a result, passing the photo being replaced.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(firstPhoto, picker.getSerializableExtra("replacePhoto"));
        Photo chosen = new Photo(9, new File("stubs/data/img/cover_9.png").getAbsolutePath());
        // Result code 0 with a Photo extra replaces the photo.
        // `aCancelledReplacementKeepsThePhotoInTheList` uses the same code with null data, and
        // then nothing changes.
        shadowOf(editor).receiveResult(picker, 0, new Intent().putExtra("Photo", chosen));
        until(() -> chosen.equals(first.getPhoto()) && loaded(first));
        assertFalse(photos.contains(firstPhoto));

        // The filter button of one element filters only that element; the first stays unfiltered.
        menu(second).get(1).performClick();
        until(() -> popupList().getAdapter() != null && popupList().getAdapter().getItemCount() > 3);
        tapItem(popupList(), 3);
        until(() -> second.getmCurrentFilter() != null);
        assertNull(first.getmCurrentFilter());

        float w = first.getWidth(), h = first.getHeight();
        touch(first, MotionEvent.ACTION_DOWN, w / 2, h / 2); // closes the filters first
        first.draw(new android.graphics.Canvas(Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888))); // as the screen shows it
        Matrix start = new Matrix(field(first, "matrix"));
        // The pinch works like this. A one-finger drag of (30, 30) comes first. Then a second
        // pointer goes down, with the two fingers 80 px apart and level. They move to (-50, -20)
        // and (50, 20) from the centre: a span of about 107.7 px, a scale of about 1.35, and a
        // turn of about 21.8°.
        touch(first, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(first, MotionEvent.ACTION_MOVE, w / 2 + 30, h / 2 + 30);
        // The pointer index shifted into the action bits marks pointer 1 as the one going down.
        touch(first, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, w / 2 - 40, h / 2, w / 2 + 40, h / 2);
        touch(first, MotionEvent.ACTION_MOVE, w / 2 - 50, h / 2 - 20, w / 2 + 50, h / 2 + 20);
        touch(first, MotionEvent.ACTION_UP, w / 2, h / 2);
        float[] v = new float[9];
        ((Matrix) field(first, "matrix")).getValues(v);
        float[] s = new float[9];
        start.getValues(s);
        // Translation must differ by more than 1 px.
        assertNotEquals(s[Matrix.MTRANS_X], v[Matrix.MTRANS_X], 1);
        // The length of the first matrix column (entries 0 and 3) is the scale factor, so this
        // checks that the image grew.
        assertTrue(Math.hypot(v[0], v[3]) > Math.hypot(s[0], s[3]));
        // A rotation makes MSKEW_Y non-zero.
        assertNotEquals(0, v[Matrix.MSKEW_Y], 1e-3);

        Bitmap firstBitmap = first.getBitmap(), secondBitmap = second.getBitmap();
        touch(first, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        // The centre of the second element in the first element's coordinates. For example, if the
        // second is 300 px to the right at the same top, dx is 300 + w/2.
        float dx = second.getLeft() - first.getLeft() + w / 2, dy = second.getTop() - first.getTop() + h / 2;
        touch(first, MotionEvent.ACTION_MOVE, dx, dy);
        touch(first, MotionEvent.ACTION_UP, dx, dy);
        // Dropping onto another element swaps the bitmaps and photos of the two elements.
        assertEquals(firstBitmap, second.getBitmap());
        assertEquals(secondBitmap, first.getBitmap());
        assertEquals(chosen, second.getPhoto());

        // Delete clears the element's photo and removes it from the photos list.
        menu(second).get(2).performClick();
        assertNull(second.getPhoto());
        assertFalse(photos.contains(chosen));
    }

    @Test
    public void filtersAllPhotosAddsStickersAndTextsAndEditsTheTemplateText() throws Exception {
        PrefsUtils.putBoolean(phone.app, "first", true);
        open(1, 2, false);
        // The bottom bar's filter applies to every element, not just one.
        click(R.id.mFilterRb_layout);
        until(() -> popupList().getAdapter() != null && popupList().getAdapter().getItemCount() > 3);
        tapItem(popupList(), 3);
        until(() -> elements().stream().allMatch(e -> e.getmCurrentFilter() != null));

        // Rendered with filters but before any sticker, for the pixel comparisons below.
        Bitmap plain = editor.patternView.renderTemplate();
        click(R.id.mStickerRb_layout); // the first tap closes the filters
        click(R.id.mStickerRb_layout);
        // The sticker tab's list has two categories; tapping the first fills `stickerRecyclerView`
        // with three stickers.
        until(() -> popupList().getAdapter() != null && popupList().getAdapter().getItemCount() == 2);
        tapItem(popupList(), 0);
        RecyclerView grid = field(editor, "stickerRecyclerView");
        until(() -> grid != null || field(editor, "stickerRecyclerView") != null);
        RecyclerView stickers = field(editor, "stickerRecyclerView");
        until(() -> stickers.getAdapter().getItemCount() == 3);
        tapItem(stickers, 0);
        // A newly added sticker is in edit mode.
        StickerView sticker = (StickerView) patternChild(StickerView.class);
        assertNotNull(sticker);
        assertTrue(sticker.getInEdit());
        until(() -> sticker.getWidth() > 0);
        // The bitmap's centre and its top-left corner (0, 0), both mapped through the sticker's
        // matrix into view coordinates.
        float[] c = {sticker.getBitmap().getWidth() / 2f, sticker.getBitmap().getHeight() / 2f, 0, 0};
        sticker.getStickerMatrix().mapPoints(c);
        int x = (int) (3 * c[0]), y = (int) (3 * c[1]); // the sticker's middle in the picture, drawn at 3x
        Bitmap withSticker = editor.patternView.renderTemplate();
        // The sticker must change the rendered pixel at its centre.
        assertNotEquals(plain.getPixel(x, y), withSticker.getPixel(x, y));
        touch(sticker, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(sticker, MotionEvent.ACTION_MOVE, c[0] + 50, c[1] + 50);
        touch(sticker, MotionEvent.ACTION_UP, c[0] + 50, c[1] + 50);
        float[] moved = {sticker.getBitmap().getWidth() / 2f, sticker.getBitmap().getHeight() / 2f, 0, 0};
        sticker.getStickerMatrix().mapPoints(moved);
        // A drag of (50, 50) must move the centre more than 10 px each way.
        assertTrue(moved[0] > c[0] + 10 && moved[1] > c[1] + 10);
        // A down at the sticker's mapped top-left corner removes the sticker, and the rendering at
        // that pixel matches the plain one again.
        touch(sticker, MotionEvent.ACTION_DOWN, moved[2], moved[3]);
        assertNull(patternChild(StickerView.class));
        assertEquals(plain.getPixel(x, y), editor.patternView.renderTemplate().getPixel(x, y));

        click(R.id.mTextRb_layout);
        until(() -> popupList().getAdapter() != null && popupList().getAdapter().getItemCount() == 2);
        tapItem(popupList(), 0);
        // The first text item adds a text sticker whose title is the expected default.
        TextStickerView text = (TextStickerView) patternChild(TextStickerView.class);
        assertEquals("你好", text.getTextConfig().getTitle());
        // A down at the bitmap's top-right corner (width, 0) opens the input dialog.
        touch(text, MotionEvent.ACTION_DOWN, text.getBitmap().getWidth(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText field = (EditText) input.findViewById(R.id.fb_send_content);
        Button send = (Button) input.findViewById(R.id.fb_send_btn);
        field.setText("");
        // Send is disabled while the field is empty.
        assertFalse(send.isEnabled());
        field.setText("新年快乐");
        // Sending sets the title and dismisses the dialog.
        send.performClick();
        assertEquals("新年快乐", text.getTextConfig().getTitle());
        assertFalse(input.isShowing());

        TextElementView title = (TextElementView) patternChild(TextElementView.class);
        // Clicking the template's own text element opens the same kind of input dialog, and
        // sending sets the element's title.
        title.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.fb_send_content)).setText("我的九宫格");
        input.findViewById(R.id.fb_send_btn).performClick();
        assertEquals("我的九宫格", title.getElement().getTitle());
    }

    /** The next intent started for another app. */
    private Intent nextShare() {
        // The array lets the lambda store the intent it took.
        Intent[] sent = new Intent[1];
        // `getNextStartedActivity` removes each intent it returns, so the app's own screens are
        // used up and skipped. The package comes from the component, or from the intent's package
        // when there is no component.
        until(() -> (sent[0] = shadowOf(editor).getNextStartedActivity()) != null
                && !phone.app.getPackageName().equals(sent[0].getComponent() != null ? sent[0].getComponent().getPackageName() : sent[0].getPackage()));
        return sent[0];
    }

    private int streams(Intent sent) {
        // A list of streams counts its size; otherwise a single stream counts 1 and none counts 0.
        ArrayList<Uri> many = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        return many != null ? many.size() : sent.getParcelableExtra(Intent.EXTRA_STREAM) != null ? 1 : 0;
    }

    private void tapShare(int id) throws InterruptedException {
        // Waits 600 ms of wall-clock time, not looper time, before clicking.
        Thread.sleep(600);
        click(id);
    }

    @Test
    public void theBackgroundSwitchTakesTheGridOffAndSharesOnePicture() throws Exception {
        PrefsUtils.putBoolean(phone.app, "first", true);
        // Registers the share target's package so the share view offers it.
        EditActivityTest.install(phone, "com.tencent.mm");
        open(1, 2, false);
        ((View) field(editor, "redSwitch")).performClick();
        assertFalse(((ImageView) patternChild(ImageView.class)).getDrawable() instanceof LayerDrawable);
        // "Next" opens the share view over the editor.
        shadowOf(editor).clickMenuItem(R.id.action_next);
        tapShare(R.id.share_moment_ll);
        assertEquals(1, streams(nextShare()));
    }

    @Test
    public void nextShowsTheShareTargetsWhichStartTheirAppsAndBackReturnsToTheEditor() throws Exception {
        PrefsUtils.putBoolean(phone.app, "first", true);
        EditActivityTest.install(phone, "com.tencent.mm");
        EditActivityTest.install(phone, "com.sina.weibo");
        open(1, 2, false);
        // The baseline for the four share actions counted at the end.
        int recorded = ActionInfoManager.getInstance(phone.app).getAll().size();
        shadowOf(editor).clickMenuItem(R.id.action_next);
        pass(400);
        assertEquals("分享", ((android.widget.TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        // The share view is shown and `isPreviewingResult` is set.
        assertTrue(field(editor, "isPreviewingResult"));

        tapShare(R.id.share_moment_ll);
        Intent moments = nextShare();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        assertEquals(9, streams(moments));
        // A successful share sets the account's `successPostOnce` preference.
        assertTrue(PrefsUtils.getBooleanOrFalse(editor, "successPostOnce." + AccountUtils.getAccountId(editor)));
        tapShare(R.id.share_wechat_friend_ll);
        Intent friend = nextShare();
        assertEquals("com.tencent.mm", friend.getComponent().getPackageName());
        // The friend share sends one picture, while the moments and second package shares send
        // nine.
        assertEquals(1, streams(friend));
        tapShare(R.id.share_weibo_ll);
        Intent weibo = nextShare();
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertEquals(9, streams(weibo));
        tapShare(R.id.share_qzone_ll);
        // A target that is not installed shows a toast instead of starting an intent.
        until(() -> "你尚未安装QQ空间哦".equals(ShadowToast.getTextOfLatestToast()));
        until(() -> ActionInfoManager.getInstance(phone.app).getAll().size() == recorded + 4);

        // Back from the share view returns to editing and does not finish the activity.
        editor.onBackPressed();
        pass(400);
        assertFalse(editor.isFinishing());
        assertEquals("编辑", ((android.widget.TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(field(editor, "isPreviewingResult"));
    }

    @Test
    public void inWeChatModeNextSharesToMomentsAtOnce() throws Exception {
        PrefsUtils.putBoolean(phone.app, "first", true);
        EditActivityTest.install(phone, "com.tencent.mm");
        open(1, 2, false);
        // With `setCanUploadStat(false)` set after opening, "next" skips the share view: the first
        // external intent already carries nine streams, and the editor then finishes.
        App.getInstance().setCanUploadStat(false);
        shadowOf(editor).clickMenuItem(R.id.action_next);
        Intent moments = nextShare();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        assertEquals(9, streams(moments));
        until(editor::isFinishing);
    }

    @Test
    public void aCancelledReplacementKeepsThePhotoInTheList() throws Exception {
        // Runs as a first run, which does not matter for replacement.
        open(1, 2, false);
        Photo firstPhoto = element(1).getPhoto();
        menu(element(1)).get(0).performClick();
        // Code 0 with null data leaves the element's photo in the list.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, 0, null);
        assertTrue(photos.contains(firstPhoto));
    }
}
