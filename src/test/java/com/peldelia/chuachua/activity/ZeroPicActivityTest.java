/*
 * Tests the zero-photo category screen. A test seeds the cached category list with two names, runs
 * `ZeroPicEntryTask` on the executor and waits for success, which stores five categories under
 * ZeroPicCategories. `ZeroPicActivity` then shows them as tabs, with the "new" dot on the more
 * button because the seeded list lacked three categories. Clicking a suite without photos starts
 * `EditActivity` with its template. Reordering categories in the popup moves the tab, the pager
 * and the cache when the popup is dismissed, and clears the dot.
 */
package com.peldelia.chuachua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.chuachua.Collect;
import com.peldelia.chuachua.bean.chuachua.Template;
import com.peldelia.chuachua.bean.chuachua.TemplateCategory;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.fragment.TemplateListFragment;
import com.peldelia.chuachua.utils.StorageUtils;
import com.peldelia.chuachua.manager.ZeroPicManager;
import com.peldelia.chuachua.manager.task.ZeroPicEntryListener;
import com.peldelia.chuachua.manager.task.ZeroPicEntryTask;
import com.peldelia.chuachuautils.executor.TaskExecutor;
import com.peldelia.test.Await;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.host.Launcher;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class ZeroPicActivityTest {

    @After
    public void forgetTheCache() { // the caches outlive a test in this JVM: leave the categories' order as found
        CacheCenter.clearCache(StorageUtils.getInstance().getSubDir("CachedObjs"), "");
    }

    @Test
    public void zeroPhotoCategoriesAsTabsWithTheNewDotAReorderAndASuiteToTheEditorWithNoPhotos() {
        ContentServer.startOnce();
        Launcher phone = new Launcher();
        // The categories seen last time lack three the server now has: the "new" dot shows.
        Collect seen = new Collect();
        for (String name : new String[]{"收藏", "热门"}) {
            TemplateCategory category = new TemplateCategory();
            category.setName(name);
            seen.getCategories().add(category);
        }
        // Saved under "Categories", the key the entry task compares against, with a lifetime of
        // 60000.
        CacheCenter.saveToMemoryAndDefaultDir("Categories", seen, 60000L);
        boolean[] entered = {false};
        // The listener receives the task's success flag; `Await` polls until it is true.
        TaskExecutor.getInstance().execute(new ZeroPicEntryTask((ZeroPicEntryListener) success -> entered[0] = success));
        Await.until(() -> entered[0]);
        assertEquals(5, ((Collect) CacheCenter.getFromMemoryOrDir("ZeroPicCategories")).getCategories().size());

        ZeroPicActivity screen = Robolectric.buildActivity(ZeroPicActivity.class,
                new Intent(phone.app, ZeroPicActivity.class)).setup().get();
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.main_pager);
        assertEquals(5, tabs.getTabCount());
        // The pager opens on page 1, the first page after tab 0.
        assertEquals(1, pager.getCurrentItem());
        ImageButton more = (ImageButton) screen.findViewById(R.id.btn_category_more);
        assertEquals(R.mipmap.drop_arrow_down_dot, shadowOf(more.getDrawable()).getCreatedFromResId());

        // 情人节 (suite 6, no photos) is the fourth suite of 节日, page 2: the editor opens with template 600.
        TemplateListFragment holiday = (TemplateListFragment) ZeroPicManager.getInstance().getPagerAdapter().getFragment(2);
        // Two runs let the fragment load its seven suites from the server.
        phone.run(2);
        assertEquals(7, holiday.getAdapter().getItemCount());
        // Position 3 is the fourth suite.
        holiday.onItemClick(null, 3);
        Await.until(() -> shadowOf(phone.app).peekNextStartedActivity() != null);
        Intent editor = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(600, ((Template) editor.getSerializableExtra("Template")).getTplId());

        // The popup: dragging 美食 (4) onto 节日 (2) moves its tab there and opens it when the popup closes.
        more.performClick();
        assertEquals(View.GONE, tabs.getVisibility());
        // Moves the category at index 4 to index 2. Tabs, pager and cache follow only when
        // `onDismiss` runs.
        ZeroPicManager.getInstance().getCategoryAdapter().move(4, 2);
        screen.onDismiss();
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("美食", tabs.getTabAt(2).getText());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("美食", ((Collect) CacheCenter.getFromMemoryOrDir("ZeroPicCategories")).getCategories().get(2).getName());
        assertEquals(R.mipmap.drop_arrow_down_normal, shadowOf(more.getDrawable()).getCreatedFromResId());
        // After the reorder the dot is gone and `hasUpdate()` reports no update.
        assertTrue(!ZeroPicManager.getInstance().hasUpdate());
    }
}
