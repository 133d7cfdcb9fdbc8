package com.peldelia.chuachua.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;

import com.peldelia.chuachua.App;
import com.peldelia.chuachua.activity.prompt.PromptLockServiceActivity;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubs.host.Launcher;
import stubs.host.WeChat;

@RunWith(RobolectricTestRunner.class)
public class WeHelperServiceTest {
    private static final String TIMELINE = "com.tencent.mm.plugin.sns.ui.SnsTimeLineUI";
    private Launcher phone;
    private String settedKey;

    @Before
    public void setUp() {
        phone = new Launcher();
        settedKey = "isSettedService." + AccountUtils.getAccountId(phone.app);
    }

    @After
    public void tearDown() {
        if (phone.weChat != null && phone.weChat.service != null) {
            phone.weChat.service.onDestroy();
        }
    }

    @Test
    public void firstConnectionOpensMomentsALaterOneTheLockPromptAndDestroyClearsTheFlag() {
        App.getInstance().setFullscreen(true);
        phone.enableService().run(1);
        AccessibilityService first = phone.weChat.service;
        assertTrue(PrefsUtils.getBooleanOrFalse(phone.app, settedKey));
        assertEquals(TIMELINE, phone.weChat.window);
        assertEquals(1, phone.weChat.overlays().size());
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK), phone.weChat.globalActions());

        phone.enableService().run(1);
        assertTrue(phone.current instanceof PromptLockServiceActivity);
        first.onDestroy();
        assertTrue(phone.weChat.overlays().isEmpty());
        assertFalse(PrefsUtils.getBooleanOrFalse(phone.app, settedKey));
        phone.weChat.timeline();
        phone.weChat.service.onInterrupt();
        assertTrue(phone.weChat.overlays().isEmpty());
        assertEquals("微信ChuaChua服务中断", ShadowToast.getTextOfLatestToast());
    }
}
