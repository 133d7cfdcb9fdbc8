/*
 * Checks that both intro screens still lead to the main screen after being destroyed and rebuilt
 * from their saved state. For each intro class it shows the screen, lets one second of main-looper
 * time pass, saves its state into a Bundle and tears it down. It then builds a fresh instance from
 * that Bundle as the Launcher's current screen, finishes the intro and expects a MainActivity.
 */
package com.peldelia.chuachua.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.host.Launcher;
import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class AppIntroActivityTest {

    @Test
    public void anIntroRecreatedOnRotationStillLeadsToTheMainScreen() {
        ContentServer.startOnce();
        Launcher phone = new Launcher();
        phone.start().run(6);
        for (Class<? extends Activity> intro : new Class[]{AppIntroActivity.class, AppIntroNewActivity.class}) {
            ActivityController<? extends Activity> shown = Robolectric.buildActivity(intro).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Bundle state = new Bundle();
            // The Bundle is filled before pause, stop and destroy, as in a rotation, so the
            // rebuild on the next line restores from a populated state and not from scratch.
            shown.saveInstanceState(state).pause().stop().destroy();
            phone.current = Robolectric.buildActivity(intro).setup(state).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            phone.finishIntro().run(5);
            assertTrue(phone.current instanceof MainActivity);
        }
    }
}
