/*
 * Drives the app through the Launcher stub to check how MonitorService records a post. Most tests
 * walk from the main screen to the share screen with shareFromMain, have the host stub
 * (phone.weChat) act, then read the per-account success flag from prefs. setUp builds that flag's
 * key from the same account id the app uses, and sets the account's first.run flag before any
 * screen starts. The last test seeds the success flag instead and checks the dialog MainActivity
 * then shows, and the screens it starts.
 */
package com.peldelia.chuachua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.afollestad.materialdialogs.MaterialDialog;
import com.peldelia.chuachua.MonitorService;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.prompt.PromptOpenServiceActivity;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.host.Launcher;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PostMonitorTest {
    private Launcher phone;
    /**
     * Prefs key of the flag expected after a post. The account id suffix makes it match only the
     * installed account.
     */
    private String successKey;

    @Before
    public void setUp() {
        // setUp runs before every test, so the shared server is started through startOnce.
        ContentServer.startOnce();
        phone = new Launcher().installWeChat();
        String id = AccountUtils.getAccountId(phone.app);
        successKey = "successPostOnce." + id;
        // Written before any activity starts, so the app already sees it on its first launch.
        PrefsUtils.putBoolean(phone.app, "first.run." + id, true);
    }

    /** The user goes from the main screen through the picker, editor and share screen. */
    private void shareFromMain() {
        // Six seconds of the launcher's clock get through start-up. The monitor service must
        // already be running when MainActivity is reached.
        phone.start().run(6);
        assertTrue(phone.current instanceof MainActivity);
        assertTrue(phone.services.containsKey(MonitorService.class));
        for (Class<?> screen : new Class<?>[]{PhotoPickerActivity.class, EditActivity.class, ShareActivity.class}) {
            // Each screen is pushed on top in turn, one second apart, in the order picker, editor,
            // share.
            phone.top(new ComponentName(phone.app, screen));
            phone.run(1);
        }
    }

    @Test
    public void aMomentsPostIsStoredAndStopsTheMonitor() {
        shareFromMain();
        // The upload comes before the timeline. reachingTheTimelineWithoutTheComposerIsNoPost
        // shows that the timeline alone records nothing.
        phone.weChat.upload();
        phone.run(1);
        phone.weChat.timeline();
        phone.run(2);
        assertTrue(PrefsUtils.getBooleanOrFalse(phone.app, successKey));
        // A stored post is expected to end the monitoring, so the service leaves the launcher's
        // running services.
        assertFalse(phone.services.containsKey(MonitorService.class));
    }

    @Test
    public void aStoppedMonitorRecordsNoPost() {
        shareFromMain();
        // Stopping the service before the upload means nothing observes the host's screens, so the
        // flag must stay unset.
        phone.app.stopService(new Intent(phone.app, MonitorService.class));
        phone.weChat.upload();
        phone.run(1);
        phone.weChat.timeline();
        phone.run(2);
        assertFalse(PrefsUtils.getBooleanOrFalse(phone.app, successKey));
    }

    @Test
    public void reachingTheTimelineWithoutTheComposerIsNoPost() {
        shareFromMain();
        phone.weChat.timeline();
        phone.run(2);
        assertFalse(PrefsUtils.getBooleanOrFalse(phone.app, successKey));
        // Without a post, the monitor is expected to keep running.
        assertTrue(phone.services.containsKey(MonitorService.class));
    }

    @Test
    public void afterTheFirstPostMainAsksToOpenTheServiceUntilTheUserDoes() {
        // Seeds the flag as if a post had been stored, before MainActivity starts.
        PrefsUtils.putBoolean(phone.app, successKey, true);
        phone.start().run(6);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The open-service button sits in the dialog's custom view. Clicking it must dismiss the
        // dialog and turn the prompt pref off. The pref is read with default true, so only an
        // explicit false passes.
        dialog.getCustomView().findViewById(R.id.btn_open_service).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(PrefsUtils.getBoolean(phone.app, "prompt.open.service." + AccountUtils.getAccountId(phone.app), true));
        List<String> started = new ArrayList<>();
        // Drains the queue of started activities in order. Explicit intents are recorded by class
        // name and implicit ones by action, so the list mixes both kinds.
        for (Intent intent; (intent = shadowOf(phone.app).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        }
        // Expected order: PromptOpenServiceActivity first, then the system accessibility-settings
        // action.
        assertEquals(Arrays.asList(PromptOpenServiceActivity.class.getName(), Settings.ACTION_ACCESSIBILITY_SETTINGS), started);
    }
}
