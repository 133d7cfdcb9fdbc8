/*
 * Tests the start of the app through the `Launcher` stub. With the account's first-run key set,
 * the launch reaches `MainActivity`, whose tabs carry the server's category names after the first
 * tab. Without the key it goes through `AppIntroActivity`, and finishing the intro sets the key.
 * With the server stopped, the splash shows the connection error toast and finishes.
 */
package com.peldelia.chuachua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.host.Launcher;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private Launcher phone;
    /**
     * The key is per account: "first.run." followed by the account id.
     */
    private String firstRunKey;

    @Before
    public void setUp() {
        ContentServer.startOnce();
        phone = new Launcher();
        firstRunKey = "first.run." + AccountUtils.getAccountId(phone.app);
    }

    @Test
    public void launcherOpensTheMainScreenWithTheServersCategories() {
        PrefsUtils.putBoolean(phone.app, firstRunKey, true);
        phone.start().run(6);
        assertTrue(phone.current instanceof MainActivity);
        TabLayout tabs = (TabLayout) phone.current.findViewById(R.id.tabs);
        // Five tabs; tabs 1 to 4 carry the server's names, and tab 0 is not checked.
        assertEquals(5, tabs.getTabCount());
        String[] names = {"热门", "节日", "旅行", "美食"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], tabs.getTabAt(i + 1).getText());
        }
    }

    @Test
    public void withoutTheServerTheSplashShowsTheErrorAndCloses() {
        // Stopped before the start, so the splash cannot reach the server.
        ContentServer.stop();
        phone.start().run(4);
        assertTrue(phone.current instanceof WelcomeActivity);
        assertTrue(phone.current.isFinishing());
        assertEquals("网络连接错误,连接不上服务器哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstRunGoesThroughTheIntroToTheMainScreen() {
        phone.start().run(6);
        assertTrue(phone.current instanceof AppIntroActivity);
        phone.finishIntro().run(5);
        assertTrue(phone.current instanceof MainActivity);
        // Finishing the intro sets the first-run key that the other tests set by hand.
        assertTrue(PrefsUtils.getBooleanOrFalse(phone.app, firstRunKey));
    }
}
