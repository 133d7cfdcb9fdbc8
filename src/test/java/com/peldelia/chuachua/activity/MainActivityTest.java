/*
 * Robolectric tests that drive MainActivity through a Launcher against a local ContentServer. Each
 * test calls open() to start the launcher and reach the main screen. It then reads the tab
 * fragments through the TemplateManager singleton's pager adapter and acts on their RecyclerView
 * grids with synthetic touches. Looper time moves only through idle() and waitFor(), which step
 * the main looper in 16 ms frames; waitFor also sleeps real time so network threads can answer.
 * setUp marks the first run as done and clears the cache, so each test starts as a new user with
 * no cached pages. Some tests hold the server's monitor to keep a page request pending while they
 * check the loading state.
 */
package com.peldelia.chuachua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.chuachua.Collect;
import com.peldelia.chuachua.bean.chuachua.Template;
import com.peldelia.chuachua.bean.chuachua.TemplateSuite;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.fragment.TemplateListFragment;
import com.peldelia.chuachua.manager.TemplateManager;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.chuachua.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.host.Launcher;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Reassigned after a test stops the server. Tests synchronize on this object to hold back its
     * answers.
     */
    private ContentServer server;
    /**
     * A new Launcher for every test. Its app and current activity are read throughout, and run(n)
     * is called after each action so the result shows up.
     */
    private Launcher phone;
    /**
     * Set only by open(). Helpers such as tabNames() read it, so they work only after open().
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Called before every test, and again by the test that stops the server, so a server is
        // always running when a test begins.
        server = ContentServer.startOnce();
        phone = new Launcher();
        // Sets this account's first.run flag to true before the launcher starts, so the activity
        // sees it on its first creation.
        PrefsUtils.putBoolean(phone.app, "first.run." + AccountUtils.getAccountId(phone.app), true);
        // A new user: nothing kept from an earlier test of this JVM.
        CacheCenter.getInstance();
        CacheCenter.clearCache(StorageUtils.getInstance().getRootPath(), "");
    }

    private MainActivity open() {
        // Six launcher steps take it from start to MainActivity. The cast fails if any other
        // activity is current.
        phone.start().run(6);
        main = (MainActivity) phone.current;
        return main;
    }

    private TemplateListFragment tab(int index) {
        // Tab indices follow the pager's order. Index 0 is the favourites tab and index 1 is the
        // one the pager opens on.
        return (TemplateListFragment) TemplateManager.getInstance().getPagerAdapter().getFragment(index);
    }

    private RecyclerView grid(int index) {
        return (RecyclerView) tab(index).getView().findViewById(R.id.rvFeed);
    }

    private int shown(int index) {
        return tab(index).getAdapter().getItemCount();
    }

    private View item(int index, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that isn't bound, so
        // callers only ask for positions on the first screen.
        return grid(index).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of being swallowed.
            throw new AssertionError(e);
        }
    }

    /** Lets the time pass frame by frame. */
    private static void idle(long millis) {
        // Rounds up to whole frames. For example, idle(500) runs 32 frames, which is 512 ms of
        // looper time, so animations see every frame rather than one jump.
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both now, with no meta state. Used for single intercept
        // probes and for the popup drag.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /** A finger drawn over the view from y1 to y2, held there before it lifts (so nothing flings on). */
    private static void drag(View view, float y1, float y2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, y1, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, each a tenth of the way. For 1800 to 100, y goes 1630, 1460,
            // and so on down to 100.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 600, y1 + (y2 - y1) * i / 10, 0));
        }
        // A last move at the same point 1000 ms after the down leaves no velocity, so the up that
        // follows starts no fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 600, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 600, y2, 0));
        // Half a second of frames lets scrolling and the refresh indicator settle before the
        // caller checks anything.
        idle(500);
    }

    /** The grid is drawn up to its end. */
    private void scrollToEnd(int index) {
        // Each drag moves the content up by at most 1700 px. The loop ends only when the grid has
        // no room left below, so pages that keep arriving keep it dragging.
        while (grid(index).canScrollVertically(1)) {
            drag(grid(index), 1800, 100);
        }
    }

    /** A finger pulls the list down from its top. */
    private static void pull(SwipeRefreshLayout layout) {
        // A 1400 px downward drag from near the top. It starts a refresh only when the grid is
        // already at its top.
        drag(layout, 100, 1500);
    }

    /** Lets the clock run, with time for the network's threads, until done. */
    private static void waitFor(BooleanSupplier done) {
        // The condition is checked before each round, so an already true condition passes with no
        // idling. The limit is 300 rounds, which is about 30 s of looper time and 6 s of real
        // sleep.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            idle(100);
            sleep(20);
        }
    }

    private static boolean showsText(View view, String text) {
        // A matching TextView counts only if it and its ancestors are shown. A hidden match
        // returns false for that branch, and the search goes on in its siblings.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int drawable(ImageButton button) {
        // Reads the resource id the drawable was created from, so icons are compared by their
        // R.mipmap ids.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private String[] tabNames() {
        // Reads main, so it needs open() first.
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        String[] names = new String[tabs.getTabCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = tabs.getTabAt(i).getText().toString();
        }
        return names;
    }

    @Test
    public void tabsLoadTheirSuitesPageByPageAndPullToRefreshReloadsThem() {
        open();
        // The pager opens on index 1, not on the favourites tab, and the first page holds 20
        // suites.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        assertEquals(20, shown(1));
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) tab(1).getView().findViewById(R.id.swipe_refresh);
        synchronized (server) { // the server answers under its lock: the next page waits
            scrollToEnd(1);
            // While the next page is held back, reaching the end shows the spinner. The grid also
            // intercepts a down event, which keeps touches from the items during loading.
            assertTrue(spinner.isRefreshing());
            assertTrue(grid(1).onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100)));
        }
        // Once the lock is released, the second page adds 4 suites (20 + 4 = 24). The spinner and
        // the touch interception both end.
        waitFor(() -> shown(1) == 24);
        assertFalse(spinner.isRefreshing());
        assertFalse(grid(1).onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100)));

        // Back to the top first, because SwipeRefreshLayout starts no refresh while its child can
        // still scroll up.
        while (grid(1).canScrollVertically(-1)) {
            drag(grid(1), 100, 1800);
        }
        pull(spinner);
        // A refresh replaces the list with the first page alone, so the count falls back to 20
        // instead of growing.
        waitFor(() -> shown(1) == 20);
    }

    /** A category the server starts to list, with no suites yet. */
    private static JsonObject newCategory() {
        JsonObject category = new JsonObject();
        // The name matters because the popup test expects it as the last tab after a restart.
        category.addProperty("cateId", 9);
        category.addProperty("name", "人像");
        return category;
    }

    @Test
    public void aCategoryWithoutSuitesShowsItsEmptyText() {
        JsonObject empty = newCategory();
        // Added before open() so the main screen fetches it, and removed in finally so later tests
        // in this JVM don't list it.
        ContentServer.categories().add(empty);
        try {
            open();
            ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(5);
            // Index 5 is the new category, placed after the five the server already lists.
            phone.run(1);
            assertEquals(0, shown(5));
            // The empty text is checked with isShown, so it must be visible, not just present.
            assertTrue(showsText(tab(5).getView(), "当前分类没有模板"));
        } finally {
            ContentServer.categories().remove(empty);
        }
    }

    @Test
    public void aFailedPageKeepsTheListAndShowsTheNetworkText() {
        open();
        // With the server stopped, the next-page request fails. The finally block starts a server
        // again for later tests.
        ContentServer.stop();
        try {
            scrollToEnd(1);
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(main.getString(R.string.txt_no_net), ShadowToast.getTextOfLatestToast());
            // The failed load keeps the 20 suites already shown and stops the spinner.
            assertEquals(20, shown(1));
            assertFalse(((SwipeRefreshLayout) tab(1).getView().findViewById(R.id.swipe_refresh)).isRefreshing());
        } finally {
            server = ContentServer.startOnce();
        }
    }

    @Test
    public void pullingBeforeTheFirstPageArrivesStillLoadsTheCategory() {
        open();
        // Holding the lock keeps tab 3's first request pending, so the pull arrives before any
        // suite is shown.
        synchronized (server) {
            ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(3);
            idle(500);
            pull((SwipeRefreshLayout) tab(3).getView().findViewById(R.id.swipe_refresh));
        }
        // The adapter is checked for null first because shown() dereferences it.
        waitFor(() -> tab(3).getAdapter() != null && shown(3) > 0);
        // Once loaded, both the loading view and the refresh spinner are gone.
        assertEquals(View.GONE, tab(3).getView().findViewById(R.id.list_loading).getVisibility());
        assertFalse(((SwipeRefreshLayout) tab(3).getView().findViewById(R.id.swipe_refresh)).isRefreshing());
    }

    /** The favourite counter of the first suite, as the server has it now. */
    private static int favouritesOnServer() {
        // Asks for page 0 of category 1 with one item per page, straight over HTTP rather than
        // through the app, so the count is the server's own.
        try (Reader reader = new InputStreamReader(new URL("http://api.service.example:8080/v1/clientResource/"
                + "getTemplateSuitePagination?categoryId=1&pageIndex=0&pageSize=1").openStream(), "UTF-8")) {
            // Reads the favorite field of the first element of the data array.
            return new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("data")
                    .get(0).getAsJsonObject().get("favorite").getAsInt();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void likingASuiteCountsItOnTheServerAndListsItAmongTheFavourites() {
        open();
        int before = favouritesOnServer();
        // The heart button of the first suite in tab 1.
        ImageButton heart = (ImageButton) item(1, 0, R.id.btnFavorite);
        heart.performClick();
        // The like is complete once the favourites tab holds exactly one suite.
        waitFor(() -> shown(0) == 1);
        phone.run(1);
        assertEquals(before + 1, favouritesOnServer());
        // The counter shows the server's new count plus the suffix text. For example, 12 before
        // gives 13 in the counter.
        assertEquals((before + 1) + " 人喜欢", counter(1, 0));
        assertEquals(R.mipmap.ic_heart_selected, drawable(heart));
        assertEquals(View.GONE, tab(0).getView().findViewById(R.id.tv_no_favorite).getVisibility());
        // The cached TemplateSuite1 collection still holds all 20 suites of the first page.
        assertEquals(20, ((Collect) CacheCenter.getFromMemoryOrDir("TemplateSuite1")).getSuites().size());

        // A second click undoes the like: the server count, the counter, the icon and the empty
        // text all go back.
        heart.performClick();
        waitFor(() -> shown(0) == 0);
        phone.run(1);
        assertEquals(before, favouritesOnServer());
        assertEquals(before + " 人喜欢", counter(1, 0));
        assertEquals(R.mipmap.ic_heart_normal, drawable(heart));
        assertEquals(View.VISIBLE, tab(0).getView().findViewById(R.id.tv_no_favorite).getVisibility());
    }

    private String counter(int index, int position) {
        // The TextSwitcher's current view is the TextView in front after any switch.
        return ((TextView) ((TextSwitcher) item(index, position, R.id.tsLikesCounter)).getCurrentView()).getText().toString();
    }

    @Test
    public void theCategoryPopupGoesToATabAndKeepsTheDraggedOrder() {
        open();
        ImageButton more = (ImageButton) main.findViewById(R.id.btn_category_more);
        more.performClick();
        idle(500);
        // The popup is taken from the application's shadow as the latest one shown.
        PopupWindow popup = shadowOf(phone.app).getLatestPopupWindow();
        RecyclerView cells = (RecyclerView) popup.getContentView().findViewById(R.id.rvDragCategory);
        // Tapping the fourth cell closes the popup and moves the pager to index 3.
        cells.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle(500);
        assertFalse(popup.isShowing());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());

        more.performClick();
        idle(500);
        // The RecyclerView found on the first showing is used again. Cells 4 and 2 are the dragged
        // cell and its target, touched at their centres.
        View from = cells.findViewHolderForAdapterPosition(4).itemView;
        View to = cells.findViewHolderForAdapterPosition(2).itemView;
        cells.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, from.getX() + from.getWidth() / 2f, from.getY() + from.getHeight() / 2f));
        idle(1000); // held: a long press starts the drag
        // One move straight to the target's centre, then an up, drops the cell there.
        cells.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, to.getX() + to.getWidth() / 2f, to.getY() + to.getHeight() / 2f));
        cells.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, to.getX() + to.getWidth() / 2f, to.getY() + to.getHeight() / 2f));
        idle(500);
        popup.dismiss();
        idle(500);
        // The tab strip follows the dropped order, and the pager's current item ends at index 2.
        assertEquals("[收藏, 热门, 美食, 节日, 旅行]", Arrays.toString(tabNames()));
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        main.finish(); // the app is closed

        JsonObject added = newCategory();
        // A category the app hasn't listed before is added between the two runs.
        ContentServer.categories().add(added);
        try {
            // A new MainActivity is created, and main is reassigned to it.
            open();
        } finally {
            ContentServer.categories().remove(added);
        }
        // The dragged order survives the restart, and the new category is appended last.
        assertEquals("[收藏, 热门, 美食, 节日, 旅行, 人像]", Arrays.toString(tabNames()));
        more = (ImageButton) main.findViewById(R.id.btn_category_more);
        // A new category shows the dotted icon. Opening and closing the popup clears it and resets
        // hasNewCategory.
        assertEquals(R.mipmap.drop_arrow_down_dot, drawable(more));
        more.performClick();
        idle(500);
        shadowOf(phone.app).getLatestPopupWindow().dismiss();
        idle(500);
        assertEquals(R.mipmap.drop_arrow_down_normal, drawable(more));
        assertFalse(TemplateManager.getInstance().hasNewCategory());
    }

    private float shift(View view) {
        // Needs an animation set on the view. The transformation is sampled at the current
        // animation clock.
        Animation animation = view.getAnimation();
        Transformation transformation = new Transformation();
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        // The Y translation in the animation's matrix, in pixels.
        return values[Matrix.MTRANS_Y];
    }

    @Test
    public void theSelectSuiteModeShowsItsTitle() {
        open();
        App.getInstance().setCanUploadStat(false); // as the WeChat entry sets it
        // A second MainActivity is started while stat upload is off, and its window must show the
        // select-suite title.
        main.startActivity(new Intent(phone.app, MainActivity.class));
        phone.run(1);
        assertTrue(showsText(phone.current.getWindow().getDecorView(), main.getString(R.string.title_select_template_suite)));
    }

    @Test
    public void scrollingPastItemEightHidesTheTabStripAndScrollingUpShowsIt() {
        open();
        View strip = main.findViewById(R.id.tab_layout);
        // 4000 px down scrolls past item eight. The strip's animation ends at minus 35 dp, for
        // example -70 px at density 2, within 1 px.
        grid(1).scrollBy(0, 4000);
        phone.run(1);
        assertEquals(-main.getResources().getDisplayMetrics().density * 35, shift(strip), 1);
        // Scrolling back 2000 px brings the strip's translation to exactly 0.
        grid(1).scrollBy(0, -2000);
        phone.run(1);
        assertEquals(0, shift(strip), 0);
    }

    @Test
    public void theFabTurnsIntoTheShareBar() {
        open();
        View fab = main.findViewById(R.id.fab);
        fab.performClick();
        idle(500);
        assertEquals(View.INVISIBLE, fab.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.share_bar).getVisibility());
        // Reads the activity's shareBarShown field directly, alongside the two visibilities.
        assertTrue(main.shareBarShown);
    }

    @Test
    public void backAsksOnceMoreAndExitsOnlyWithinTwoSeconds() {
        open();
        View screen = main.findViewById(R.id.container_main);
        main.onBackPressed();
        idle(300);
        assertTrue(showsText(screen, "再按一次退出程序"));
        // The sleep moves the wall clock but not the looper's. Looper time since the first press
        // is only 600 ms, yet this press prompts again instead of finishing, so the two presses
        // are timed on the wall clock.
        sleep(2100);
        main.onBackPressed();
        idle(300);
        assertFalse(main.isFinishing());
        assertTrue(showsText(screen, "再按一次退出程序"));
        // A press right after the prompt is within two seconds and finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tappingASuiteOpensThePickerOrForNoPhotosTheEditor() {
        open();
        View cover = item(1, 0, R.id.iv_Template);
        // The photo_id tag is set once the cover has loaded, so the test waits for it before
        // clicking.
        waitFor(() -> cover.getTag(R.id.photo_id) != null);
        cover.performClick();
        Intent picker = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, ((TemplateSuite) picker.getSerializableExtra("Template")).getSuiteId());

        sleep(600); // the grid takes one tap in 500 ms
        // Position 5 is suite 6, which takes no photos, so its tap opens EditActivity instead of
        // the picker.
        View zeroPhotos = item(1, 5, R.id.iv_Template);
        waitFor(() -> zeroPhotos.getTag(R.id.photo_id) != null);
        zeroPhotos.performClick();
        Intent[] editor = new Intent[1];
        // The editor starts later, so the started intent is polled. The one-element array lets the
        // lambda keep it.
        waitFor(() -> (editor[0] = shadowOf(phone.app).getNextStartedActivity()) != null);
        assertEquals(EditActivity.class.getName(), editor[0].getComponent().getClassName());
        assertEquals(6, ((TemplateSuite) editor[0].getSerializableExtra("TemplateSuite")).getSuiteId());
        Template template = (Template) editor[0].getSerializableExtra("Template");
        assertEquals(0, template.getAppliedImageCount());
        // The template's image must already be saved in templateDir as its tplId plus .jpg when
        // the editor opens.
        assertTrue(new File(AppConstants.templateDir + template.getTplId() + ".jpg").isFile());
    }

    @Test
    public void aCompulsoryVersionAboveTheAppsForcesTheUpdateAndElseCloses() {
        // An installed versionCode of 0 puts the app below compulsoryVersion 1.
        shadowOf(phone.app.getPackageManager()).getInternalMutablePackageInfo(phone.app.getPackageName()).versionCode = 0;
        ContentServer.setting().addProperty("compulsoryVersion", 1);
        try {
            open();
        } finally {
            // Restored even if open() throws, because the server's setting object is shared by
            // later tests.
            ContentServer.setting().addProperty("compulsoryVersion", 0);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals("亲爱哒，程序员小哥日夜奋战干掉了大bug，需要升级才能用哦！", ShadowToast.getTextOfLatestToast());
        // After 3 s of frames, the app goes to the home screen and kills its own process.
        idle(3000);
        assertTrue(shadowOf(phone.app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void withoutACompulsoryVersionNoUpdateDialogShows() {
        // With versionCode 0 and compulsoryVersion left at 0, the required version is not above
        // the app's, so no dialog shows.
        shadowOf(phone.app.getPackageManager()).getInternalMutablePackageInfo(phone.app.getPackageName()).versionCode = 0;
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

