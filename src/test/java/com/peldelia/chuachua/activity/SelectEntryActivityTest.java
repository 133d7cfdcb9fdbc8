/*
 * Checks SelectEntryActivity, the screen with an entry banner and a navigation drawer, through the
 * Launcher stub and Robolectric controllers. With no entries, the screen first shows a dialog
 * whose positive button fetches them and opens the screen again; openWithEntries walks that path
 * and returns the new screen. Entries can also be seeded straight into CacheCenter, which the
 * @After method wipes. The tests follow banner taps into the picker, web, main and zero-picture
 * screens. They also cover each drawer item, the settings red dot, and back-press exit rules that
 * depend on App's canUploadStat flag.
 */
package com.peldelia.chuachua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.peldelia.chuachua.activity.PhotoPickerActivityTest.page;
import static com.peldelia.chuachua.activity.PhotoPickerActivityTest.pickTwoThenNext;
import static com.peldelia.chuachua.activity.PhotoPickerActivityTest.tap;
import static com.peldelia.chuachua.activity.PhotoPickerActivityTest.tapFirstFavourite;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.chuachua.Collect;
import com.peldelia.chuachua.bean.chuachua.EntryBanner;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.utils.StorageUtils;
import com.peldelia.chuachua.manager.EntryManager;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.PrefsUtils;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.host.Launcher;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SelectEntryActivityTest {
    private Launcher phone;
    private String account;

    @Before
    public void setUp() {
        ContentServer.startOnce();
        phone = new Launcher();
        account = AccountUtils.getAccountId(phone.app);
        // The entry list is a singleton, so clearing it keeps entries fetched in one test out of
        // the next.
        EntryManager.getInstance().setEntryPoints(new ArrayList<>());
        // App is a singleton, so this resets a canUploadStat left false by earlier tests.
        App.getInstance().setCanUploadStat(true);
    }

    @After
    public void forgetTheCache() { // the caches outlive a test in this JVM: leave the categories' order as found
        CacheCenter.clearCache(StorageUtils.getInstance().getSubDir("CachedObjs"), "");
    }

    private ActivityController<SelectEntryActivity> open() {
        ActivityController<SelectEntryActivity> controller = Robolectric.buildActivity(SelectEntryActivity.class,
                new Intent(phone.app, SelectEntryActivity.class)).setup();
        // buildActivity goes around the launcher, so the current screen is set by hand.
        // openWithEntries then reads phone.current once the app has started the next screen.
        phone.current = controller.get();
        return controller;
    }

    /** The first visit: the network dialog, whose button fetches the entries and opens the screen again. */
    private SelectEntryActivity openWithEntries() {
        SelectEntryActivity first = open().get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Two seconds let the fetch finish and the new screen start, and the first screen must
        // then be finishing.
        phone.run(2);
        assertTrue(first.isFinishing());
        return (SelectEntryActivity) phone.current;
    }

    @Test
    public void withoutEntriesTheDialogFetchesThemThenTheBannerShowsItsDotsAndTurnsEvery5s() {
        SelectEntryActivity entry = openWithEntries();
        ConvenientBanner banner = (ConvenientBanner) entry.findViewById(R.id.convenientBanner);
        // The 4 server entries give 4 pages and 4 indicator dots. After 5 seconds, the pager has
        // moved from item 0 to item 1.
        assertEquals(4, banner.getViewPager().getAdapter().getCount());
        assertEquals(4, ((LinearLayout) entry.findViewById(R.id.indicator_layout)).getChildCount());
        assertEquals(0, banner.getViewPager().getCurrentItem());
        phone.run(5);
        assertEquals(1, banner.getViewPager().getCurrentItem());
    }

    @Test
    public void oneCachedBannerShowsNoDots() {
        Collect collect = new Collect();
        // A single entry is cached under "Entries" for 60000 ms and the first-visit pref is off.
        // open() must then show it at once: one page, with the indicator row gone.
        collect.setEntryPoints((ArrayList<EntryBanner>) EntryBanner.initData(
                "[{\"behaviorId\":\"4\",\"behaviorUrl\":\"http://x/\",\"imageUrl\":\"http://api.service.example:8080/img/cover_1.png\"}]"));
        CacheCenter.saveToMemoryAndDefaultDir("Entries", collect, 60000L);
        PrefsUtils.putBoolean(phone.app, "firstIntoSelectEntryActivity." + account, false);
        SelectEntryActivity entry = open().get();
        assertEquals(View.GONE, entry.findViewById(R.id.indicator_layout).getVisibility());
        assertEquals(1, ((ConvenientBanner) entry.findViewById(R.id.convenientBanner)).getViewPager().getAdapter().getCount());
    }

    @Test
    public void bannerTapsGoByBehaviourId() {
        // Sets first.run so that starting the launcher reaches MainActivity, whose favourite
        // buttons mark the suites used below.
        PrefsUtils.putBoolean(phone.app, "first.run." + account, true);
        phone.start().run(6); // the splash loads the categories
        tap(phone, page((MainActivity) phone.current), 6, R.id.btnFavorite); // suite 7, for 9 photos
        tap(phone, page((MainActivity) phone.current), 2, R.id.btnFavorite); // suite 3, for 2 or 3
        SelectEntryActivity entry = openWithEntries();
        ConvenientBanner banner = (ConvenientBanner) entry.findViewById(R.id.convenientBanner);
        banner.getViewPager().getChildAt(0).performClick(); // "1": photos first
        phone.run(1);
        // The editor must receive exactly the two photos picked, in its "Photos" extra.
        List<Photo> photos = pickTwoThenNext(phone, (PhotoPickerActivity) phone.current);
        tapFirstFavourite(phone); // suite 3: the only one that fits them
        assertTrue(phone.current instanceof EditActivity);
        assertEquals(photos, phone.current.getIntent().getSerializableExtra("Photos"));

        // onItemClick is driven by position. Position 3 opens a web screen loading that entry's
        // image address, 1 reaches MainActivity and 2 reaches ZeroPicActivity.
        entry.onItemClick(3);
        phone.run(1);
        // The web screen's content view holds the WebView as its first child.
        WebView web = (WebView) ((ViewGroup) phone.current.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://api.service.example:8080/img/cover_4.png", shadowOf(web).getLastLoadedUrl());

        entry.onItemClick(1);
        phone.run(3);
        assertTrue(phone.current instanceof MainActivity);

        entry.onItemClick(2);
        phone.run(3);
        assertTrue(phone.current instanceof ZeroPicActivity);
    }

    @Test
    public void drawerItemsReachTheirScreensAndTheRedDotGoesOnceSettingsAreSeen() {
        // These prefs set up the drawer state checked next: the fans-club item hidden and the
        // settings icon carrying the red dot.
        App.getInstance().setFirstLaunch(true);
        PrefsUtils.putInt(phone.app, "FANS_CLUB_KEY", 1);
        PrefsUtils.putBoolean(phone.app, "pressedEntry." + account, true);
        ActivityController<SelectEntryActivity> controller = open();
        SelectEntryActivity entry = controller.get();
        Menu menu = ((NavigationView) entry.findViewById(R.id.vNavigation)).getMenu();
        assertFalse(menu.findItem(R.id.item_nav_fans_club).isVisible());
        // Item 0 of the menu is the settings item, checked by the drawable resource its icon was
        // created from.
        assertEquals(R.drawable.drawer_menu_setting_reddot, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());

        int[] items = {R.id.item_nav_home, R.id.item_nav_service, R.id.item_nav_favorate, R.id.item_nav_recycler,
                R.id.item_nav_techshare, R.id.item_nav_feedback, R.id.item_nav_about, R.id.item_nav_settings};
        Class<?>[] screens = {MainActivity.class, AppIntroActivity.class, CollectActivity.class, RecycleBinActivity.class,
                TechShareActivity.class, FeedbackActivity.class, AboutActivity.class, SettingActivity.class};
        // The items and screens arrays pair up by index, and each item must start its screen,
        // taken from the application's queue.
        for (int i = 0; i < items.length; i++) {
            menu.performIdentifierAction(items[i], 0);
            Intent next = shadowOf(phone.app).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i >= 2 && i <= 4) { // the favourites and the two name-only screens open
                Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup();
            }
        }
        menu.performIdentifierAction(R.id.item_nav_rate_us, 0);
        // Rate us starts a market URI for the app's own package.
        assertEquals("market://details?id=com.peldelia.chuachua", shadowOf(phone.app).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.item_nav_fans_club, 0);
        // Fans club opens a dialog rather than a screen, with the open-service-to-join string as
        // its content.
        assertEquals(phone.app.getString(R.string.dialog_prompt_open_service_to_join_fans),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        // Creating SettingActivity counts as seeing the settings. After a pause and resume, item 0
        // must lose the red dot.
        Robolectric.buildActivity(SettingActivity.class).setup();
        controller.pause().resume();
        assertEquals(R.drawable.drawer_menu_setting, shadowOf(menu.getItem(0).getIcon()).getCreatedFromResId());
    }

    @Test
    public void backTwiceExitsWhenLaunchedFromMainOnceOtherwise() {
        SelectEntryActivity entry = open().get();
        // From a normal launch, the first back only arms the exit and the second finishes the
        // screen.
        entry.onBackPressed();
        assertFalse(entry.isFinishing());
        entry.onBackPressed();
        assertTrue(entry.isFinishing());

        // With canUploadStat false, a single back finishes the screen.
        App.getInstance().setCanUploadStat(false);
        SelectEntryActivity other = open().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
