/*
 * Tests the app's two accessibility-service prompts. `openLockPrompt` sets the manufacturer
 * string, fullscreen and the account's service flag. It then connects the service through the
 * `Launcher` stub, which opens `PromptLockServiceActivity` with a dialog chosen by manufacturer.
 * Confirming drives `phone.weChat` through system screens: an overlay, a protect-list window and a
 * click on the app's name, or back and recents followed by a long press on the app's card. A
 * config.txt of "true" at the storage root suppresses the guide. `PromptOpenServiceActivity`
 * counts its confirm button down from 3 before enabling it, and the countdown ends when the screen
 * is destroyed.
 */
package com.peldelia.chuachua.activity.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.AppUtils;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.chuachua.utils.StorageUtils;
import com.peldelia.chuachua.view.GifView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.host.Launcher;

@RunWith(RobolectricTestRunner.class)
public class PromptActivityTest {
    private Launcher phone;

    @Before
    public void setUp() {
        phone = new Launcher();
    }

    @After
    public void tearDown() {
        // Turns the service off so the next test starts without a connected service.
        phone.disableService();
        // The storage root is fixed once per run, so the file would outlive this test.
        new File(StorageUtils.getInstance().getRootPath() + "config.txt").delete();
    }

    /** A later connection of the service, requested from the app, opens the lock prompt. */
    private MaterialDialog openLockPrompt(String maker) {
        ShadowBuild.setManufacturer(maker);
        App.getInstance().setFullscreen(true);
        // The account's service flag makes this connection a later one, which opens the lock
        // prompt.
        PrefsUtils.putBoolean(phone.app, "isSettedService." + AccountUtils.getAccountId(phone.app), true);
        phone.enableService().run(1);
        assertTrue(phone.current instanceof PromptLockServiceActivity);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void xiaomiShowsTheGifGuideAndConfirmCloses() {
        MaterialDialog dialog = openLockPrompt("Xiaomi");
        // The dialog's custom view holds a `GifView` guide.
        assertTrue(dialog.getCustomView().findViewById(R.id.gifview) instanceof GifView);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(phone.current.isFinishing());
    }

    @Test
    public void huaweiConfirmOpensTheProtectListWhereTheAppsSwitchIsTurnedOn() {
        // The system property is overridden before the prompt opens, so the activity reads this
        // value.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_3.1");
        openLockPrompt("HUAWEI").getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(phone.current.isFinishing());
        // Confirming sets the lock-screen flag and puts one overlay on the service stub.
        assertTrue(App.getInstance().isLockScreenShown());
        assertEquals(1, phone.weChat.overlays().size());
        // One more run lets the stub reach the protect list and click the app's name, after which
        // the lock-screen flag is cleared.
        phone.run(1);
        assertEquals("com.huawei.systemmanager.optimize.process.ProtectActivity", phone.weChat.window);
        assertEquals(Collections.singletonList(phone.app.getString(R.string.app_name)), phone.weChat.clicks);
        assertFalse(App.getInstance().isLockScreenShown());
    }

    @Test
    public void smartisanConfirmOpensTheRecentsWhereTheAppsCardIsLongPressed() {
        openLockPrompt("smartisan").getActionButton(DialogAction.POSITIVE).performClick();
        // The service performs back, then recents, in that order.
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_RECENTS),
                phone.weChat.globalActions());
        // Showing the recents leads to a long press on the card with the app's name.
        phone.weChat.recents();
        assertEquals(Collections.singletonList("long:" + phone.app.getString(R.string.app_name)), phone.weChat.clicks);
        assertFalse(App.getInstance().isLockScreenShown());
    }

    @Test
    public void smartisanSkipsTheGuideWhenConfigSaysSoAndOtherMakersGetNone() throws IOException {
        // Creates the storage root first, since it may not exist yet.
        new File(StorageUtils.getInstance().getRootPath()).mkdirs();
        try (FileWriter out = new FileWriter(StorageUtils.getInstance().getRootPath() + "config.txt")) {
            out.write("true\n");
        }
        openLockPrompt("smartisan");
        // With config.txt saying "true", the prompt shows no dialog; a manufacturer without a
        // guide shows none either.
        assertNull(ShadowDialog.getLatestDialog());
        openLockPrompt("Google");
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The prompt as the program opens it, from the intent it starts. */
    private ActivityController<PromptOpenServiceActivity> openServicePrompt() {
        // Builds the activity from the intent `openPromptOpenService` starts, so it gets the same
        // extras the app sends.
        AppUtils.openPromptOpenService(phone.app);
        Intent intent = shadowOf(phone.app).getNextStartedActivity();
        return Robolectric.buildActivity(PromptOpenServiceActivity.class, intent).setup();
    }

    @Test
    public void openServicePromptCountsDownThenItsButtonCloses() {
        PromptOpenServiceActivity prompt = openServicePrompt().get();
        List<String> labels = new ArrayList<>();
        // Records each text the confirm button shows, so the whole countdown can be checked.
        prompt.confirmButton.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override public void afterTextChanged(Editable s) {
                labels.add(s.toString());
            }
        });
        assertFalse(prompt.confirmButton.isEnabled());
        // Up to 30 runs, stopping as soon as the button is enabled.
        for (int i = 0; i < 30 && !prompt.confirmButton.isEnabled(); i++) {
            phone.run(1); // the timer's thread may lag on a busy machine
        }
        // The label counts down from 3 to 0 and then drops the number.
        assertEquals(Arrays.asList("确定(3)", "确定(2)", "确定(1)", "确定(0)", "确定"), labels.subList(0, 5));
        assertTrue(prompt.confirmButton.isEnabled());
        prompt.confirmButton.performClick();
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void theCountdownStopsWithTheScreen() {
        ActivityController<PromptOpenServiceActivity> controller = openServicePrompt();
        // Destroyed before the countdown ends; six runs later the button is still disabled, so the
        // stopped timer did not update it.
        controller.pause().stop().destroy();
        phone.run(6);
        assertFalse(controller.get().confirmButton.isEnabled());
    }
}
