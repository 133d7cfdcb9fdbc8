package com.peldelia.chuachua.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.peldelia.chuachua.App;
import com.peldelia.chuachua.MonitorService;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.SystemEventReceiver;
import com.peldelia.chuachua.activity.MainActivity;
import com.peldelia.chuachua.activity.PhotoPickerActivity;
import com.peldelia.chuachua.activity.prompt.PromptLaunchActivity;
import com.peldelia.chuachua.automation.FeedbackAutomation;
import com.peldelia.chuachua.event.ActionEvent;
import com.peldelia.chuachua.event.ErrorEvent;
import com.peldelia.chuachua.event.MessageEvent;
import com.peldelia.chuachua.event.NoticeEvent;
import com.peldelia.chuachua.event.ResultEvent;
import com.peldelia.chuachua.event.TipEvent;
import com.peldelia.chuachua.receiver.ServiceControllReceiver;
import com.peldelia.chuachua.utils.AppUtils;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import de.greenrobot.event.EventBus;

import stubs.host.Launcher;
import stubs.host.WeChat;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class WeHelperServiceTest {
    private static final String TIMELINE = "com.tencent.mm.plugin.sns.ui.SnsTimeLineUI";
    private static final String SCAN = "com.peldelia.chuachua.ACTION_SACN_FANSCLUB_QRCODE";
    private static final String MASK = "com.peldelia.chuachua.ACTION_SHOW_MASK";
    private Launcher phone;
    private String settedKey;

    @Before
    public void setUp() {
        phone = new Launcher();
        settedKey = "isSettedService." + AccountUtils.getAccountId(phone.app);
    }

    @After
    public void tearDown() {
        phone.disableService();
        FeedbackAutomation.isRunning = false;
    }

    @Test
    public void firstConnectionOpensMomentsAndDestroyClearsTheFlag() {
        App.getInstance().setFullscreen(true);
        phone.enableService().run(1);
        assertTrue(PrefsUtils.getBooleanOrFalse(phone.app, settedKey));
        assertEquals(TIMELINE, phone.weChat.window);
        assertEquals(1, phone.weChat.overlays().size());
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK), phone.weChat.globalActions());

        phone.enableService().run(1); // turned on again: the one bound instance shows one entry
        phone.weChat.timeline();
        assertEquals(1, phone.weChat.overlays().size());
        phone.weChat.service.onInterrupt();
        assertTrue(phone.weChat.overlays().isEmpty());
        assertEquals("微信ChuaChua服务中断", ShadowToast.getTextOfLatestToast());
        phone.disableService();
        assertFalse(PrefsUtils.getBooleanOrFalse(phone.app, settedKey));
    }

    @Test
    public void everyEventTypeTheAppPostsReachesTheHandlers() {
        phone.enableService();
        EventBus bus = EventBus.getDefault();
        bus.post(new TipEvent("com.peldelia.chuachua.ACTION_SHOW_ENTRY"));
        assertEquals(1, phone.weChat.overlays().size());
        bus.post(new ErrorEvent(MASK, 0));
        assertEquals(2, phone.weChat.overlays().size());
        bus.post(new ActionEvent("com.peldelia.chuachua.ACTION_HOME_KEY_EVENT"));
        assertTrue(phone.weChat.overlays().isEmpty());
        bus.post(new ResultEvent(MASK, 0));
        assertEquals(1, phone.weChat.overlays().size());
        bus.post(new MessageEvent("com.peldelia.chuachua.ACTION_INCOMING_CALL"));
        assertTrue(phone.weChat.overlays().isEmpty());
        FeedbackAutomation.isRunning = true;
        bus.post(new NoticeEvent(SCAN));
        phone.run(1);
        assertEquals(Arrays.asList("更多", "从相册选取二维码"), phone.weChat.clicks);
    }

    @Test
    public void theTimelineShowsTheEntryWhichOpensThePickerThenTheTemplatesInWeChatMode() {
        phone.enableService();
        phone.weChat.timeline();
        assertEquals(1, phone.weChat.overlays().size());
        phone.weChat.upload();
        assertTrue(phone.weChat.overlays().isEmpty());
        phone.weChat.timeline();
        phone.weChat.overlays().get(0).performClick();
        phone.run(1);
        assertTrue(phone.weChat.overlays().isEmpty());
        assertTrue(phone.current instanceof PhotoPickerActivity);
        phone.current.findViewById(R.id.btn_next).performClick();
        phone.run(1);
        assertTrue(phone.current instanceof MainActivity);
        assertFalse(App.getInstance().canUploadStat());
        assertEquals(phone.app.getString(R.string.title_select_template_suite),
                ((TextView) phone.current.findViewById(R.id.tv_title)).getText().toString());
        Toolbar toolbar = (Toolbar) phone.current.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(phone.current.isFinishing());
    }

    @Test
    public void theLaunchPromptsCameraShowsTheEntry() {
        phone.enableService();
        AppUtils.openPromptLaunch(phone.app);
        phone.run(1);
        assertTrue(phone.current instanceof PromptLaunchActivity);
        phone.current.findViewById(R.id.iv_prompt_open_camera).performClick();
        assertEquals(1, phone.weChat.overlays().size());
        assertTrue(phone.current.isFinishing());
    }

    @Test
    public void theDrawersFansClubScansTheSavedCodeInWeChatBehindAMask() {
        ContentServer.startOnce();
        PrefsUtils.putBoolean(phone.app, "first.run." + AccountUtils.getAccountId(phone.app), true);
        phone.enableService().start().run(6);
        NavigationView navigation = (NavigationView) phone.current.findViewById(R.id.vNavigation);
        navigation.getMenu().performIdentifierAction(R.id.menu_fans, 0);
        assertEquals(1, phone.weChat.overlays().size());
        phone.run(1);
        assertEquals("com.tencent.mm.plugin.profile.ui.ContactInfoUI", phone.weChat.window);
        assertEquals(3, phone.weChat.clicks.size());
        assertEquals(Arrays.asList("更多", "从相册选取二维码"), phone.weChat.clicks.subList(0, 2));
        assertTrue(phone.weChat.overlays().isEmpty());
        assertFalse(FeedbackAutomation.isRunning);
    }

    @Test
    public void noCodeFoundBacksOutAndStops() throws IOException {
        phone.enableService();
        File note = new File(phone.app.getExternalFilesDir(null), "note.txt");
        try (FileWriter out = new FileWriter(note)) {
            out.write("no picture");
        }
        WeChat.addToGallery(phone.app, note);
        FeedbackAutomation.isRunning = true;
        EventBus.getDefault().post(new NoticeEvent(SCAN));
        phone.run(1);
        assertEquals(Arrays.asList("更多", "从相册选取二维码", "note.txt"), phone.weChat.clicks);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_BACK),
                phone.weChat.globalActions());
        assertFalse(FeedbackAutomation.isRunning);
    }

    @Test
    public void anIncomingCallCutsTheFansClubFlowOff() {
        phone.enableService();
        EventBus.getDefault().post(new ErrorEvent(MASK, 0));
        FeedbackAutomation.isRunning = true;
        EventBus.getDefault().post(new NoticeEvent(SCAN));
        phone.weChat.scanner();
        TelephonyManager telephony = (TelephonyManager) phone.app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertFalse(FeedbackAutomation.isRunning);
        assertTrue(phone.weChat.overlays().isEmpty());
        phone.run(1);
        assertEquals(Collections.singletonList("更多"), phone.weChat.clicks);
    }

    @Test
    public void systemKeysStopTheFlowsAndHideTheOverlays() {
        phone.enableService();
        for (String reason : new String[]{"homekey", "lock", "assist"}) {
            phone.weChat.timeline();
            EventBus.getDefault().post(new ErrorEvent(MASK, 0));
            App.getInstance().setLockScreenShown(true);
            closeSystemDialogs(reason);
            assertTrue(reason, phone.weChat.overlays().isEmpty());
            assertFalse(reason, App.getInstance().isLockScreenShown());
        }
        // The recent-apps key hides the entry; the service's receiver sends it once, the manifest's
        // each time.
        for (int i = 0; i < 2; i++) {
            phone.weChat.timeline();
            closeSystemDialogs("recentapps");
            assertTrue(phone.weChat.overlays().isEmpty());
        }
        assertTrue(App.getInstance().isRecentKeyPressed());
    }

    @Test
    public void unlockingMarksTheUserPresentAndTheUnlockInWeChat() {
        phone.enableService();
        ActivityManager.RunningAppProcessInfo weChat = new ActivityManager.RunningAppProcessInfo(WeChat.PACKAGE, 1, null);
        weChat.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) phone.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(weChat));
        phone.broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertTrue(SystemEventReceiver.screenUnlocked);
        assertTrue(com.peldelia.chuachua.receiver.SystemEventReceiver.userPresent);
    }

    @Test
    public void theControlBroadcastStartsAndStopsTheMonitor() {
        phone.broadcast(new Intent(phone.app, ServiceControllReceiver.class).putExtra("isOpen", true));
        phone.run(1);
        assertTrue(phone.services.containsKey(MonitorService.class));
        phone.broadcast(new Intent(phone.app, ServiceControllReceiver.class).putExtra("isOpen", false));
        phone.run(1);
        assertFalse(phone.services.containsKey(MonitorService.class));
    }

    private void closeSystemDialogs(String reason) {
        phone.broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
    }
}
