package com.peldelia.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.stat.dao.ActionInfoManager;
import com.peldelia.stat.dao.InstallInfoManager;
import com.peldelia.stat.dao.RegisterNetManager;
import com.peldelia.stat.dao.StartInfoManager;
import com.peldelia.stat.entity.ActionInfo;
import com.peldelia.stat.entity.InstallInfo;
import com.peldelia.test.Await;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StatTest {
    private Application app;

    @Before
    public void setUp() {
        ContentServer.startOnce();
        app = RuntimeEnvironment.getApplication();
    }

    private static boolean sent(String kind, String uuid) {
        for (JsonElement item : ContentServer.statItems(kind)) {
            JsonElement key = item.getAsJsonObject().get(kind.equals("report") ? "deviceUuid" : "uuid");
            if (key != null && uuid.equals(key.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static void passMinutes(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }

    @Test
    public void appStartStoresTheDeviceRecords() {
        assertTrue(app instanceof App);
        assertTrue(StartInfoManager.getInstance(app).exists(StatAgent.uuid));
        assertTrue(RegisterNetManager.getInstance(app).exists(StatAgent.uuid));
        assertTrue(InstallInfoManager.getInstance(app).hasUuid(StatAgent.uuid));
    }

    @Test
    public void uploadRunsAfterItsDelayAndStopsOnceAcknowledged() {
        passMinutes(1);
        assertFalse(sent("upload", StatAgent.uuid));
        passMinutes(1);
        Await.until(() -> !PrefsUtils.getBooleanOrFalse(app, "can_upload_stat_info"));
        assertTrue(sent("upload", StatAgent.uuid));
        int count = ContentServer.statItems("upload").size();
        passMinutes(2);
        assertEquals(count, ContentServer.statItems("upload").size());
    }

    @Test
    public void uploadIsTriedAgainWhileTheServerIsDown() throws InterruptedException {
        ContentServer.stop();
        passMinutes(2);
        Thread.sleep(500);
        ContentServer.startOnce();
        passMinutes(1); // the failed try set the next one two minutes after it
        Thread.sleep(500);
        assertFalse(sent("upload", StatAgent.uuid));
        passMinutes(1);
        Await.until(() -> sent("upload", StatAgent.uuid));
    }

    @Test
    public void reportSendsTheActionsAndClearsThem() {
        ActionInfo action = new ActionInfo();
        action.setMainSharePlatform("weibo");
        StatisticsReporter.report(action);
        assertEquals(1, ActionInfoManager.getInstance(app).getAll().size());

        passMinutes(2);
        Await.until(() -> sent("report", StatAgent.uuid));
        Await.until(() -> ActionInfoManager.getInstance(app).getAll().isEmpty());
    }

    @Test
    public void installRecordKeepsEveryPackageList() {
        InstallInfo first = new InstallInfo();
        first.setUuid("device");
        first.setPackageName("a");
        InstallInfoManager.getInstance(app).save(first);
        InstallInfo second = new InstallInfo();
        second.setUuid("device");
        second.setPackageName("b");
        InstallInfoManager.getInstance(app).save(second);
        assertEquals("a,b", InstallInfoManager.getInstance(app).findByUuid("device").getPackageName());
    }

    @Test
    public void eachDeviceKeepsItsOwnPackageList() {
        for (String[] row : new String[][]{{"phone", "a"}, {"tablet", "b"}, {"tablet", "b"}}) {
            InstallInfo info = new InstallInfo();
            info.setUuid(row[0]);
            info.setPackageName(row[1]);
            InstallInfoManager.getInstance(app).save(info);
        }
        assertEquals("b", InstallInfoManager.getInstance(app).findByUuid("tablet").getPackageName());
    }
}
