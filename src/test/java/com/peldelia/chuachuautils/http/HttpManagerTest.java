package com.peldelia.chuachuautils.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.peldelia.chuachua.App;
import com.peldelia.chuachua.bean.chuachua.Template;
import com.peldelia.chuachua.utils.ClientSettingRequester;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.peldelia.chuachuautils.bean.CommonResultBean;
import com.peldelia.test.Await;
import com.squareup.okhttp.Handshake;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    static final String SERVICE = "http://api.service.example:8080/v1/clientResource/";

    @BeforeClass
    public static void startServer() {
        ContentServer.startOnce();
    }

    /** Collects what a callback receives, and on which thread. */
    static class Result<T> extends HttpCallback<T> {
        T response;
        Exception error;
        Thread thread;

        @Override
        public void onError(Request request, Exception e) {
            error = e;
            thread = Thread.currentThread();
        }

        @Override
        public void onResponse(T response) {
            this.response = response;
            thread = Thread.currentThread();
        }

        Result<T> await() {
            Await.until(() -> thread != null);
            return this;
        }
    }

    @Test
    public void clientSettingIsParsedAndApplied() {
        App app = (App) RuntimeEnvironment.getApplication();
        PrefsUtils.putInt(app, "FROCE_VERSION_CODE_KEY", 5);
        ClientSettingRequester.fetchClientSetting(app);
        Await.until(app::isFirstLaunch);
        assertEquals(0, PrefsUtils.getInt(app, "FROCE_VERSION_CODE_KEY"));
    }

    @Test
    public void clientSettingComesOverTls() {
        List<Handshake> handshakes = new CopyOnWriteArrayList<>();
        Interceptor record = chain -> {
            if (chain.request().url().getPath().endsWith("/getClientSetting")) handshakes.add(chain.connection().getHandshake());
            return chain.proceed(chain.request());
        };
        HttpManager.getInstance().client.networkInterceptors().add(record);
        ClientSettingRequester.fetchClientSetting(RuntimeEnvironment.getApplication());
        Await.until(() -> !handshakes.isEmpty());
        HttpManager.getInstance().client.networkInterceptors().remove(record);
        assertNotNull(handshakes.get(0));
    }

    @Test
    public void typedAnswerReachesTheMainThread() {
        Result<CommonResultBean<ArrayList<Template>>> result = new Result<CommonResultBean<ArrayList<Template>>>() {
        };
        HttpManager.get(SERVICE + "getTemplateByCategory?categoryId=-1&appliedImageCount=3&pageIndex=0&pageSize=20", result);
        result.await();
        assertSame(Looper.getMainLooper().getThread(), result.thread);
        List<Template> templates = result.response.getData();
        assertEquals(5, templates.size());
        for (Template template : templates) {
            assertEquals(3, template.getAppliedImageCount());
            assertEquals(3, template.getConfig().getUserImageConfigs().size());
        }
    }

    @Test
    public void otherStatusIsAnError() {
        Result<CommonResultBean<String>> result = new Result<CommonResultBean<String>>() {
        };
        HttpManager.get(SERVICE + "noSuchPath", result);
        assertTrue(result.await().error.getMessage().startsWith("404:"));
    }

    @Test
    public void downloadIsWrittenToItsFile() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        Result<String> result = new Result<>();
        HttpManager.download().download("http://api.service.example:8080/img/logo.png", dir.getPath(), "logo.png", result);
        String path = result.await().response;
        assertEquals(new File(dir, "logo.png").getAbsolutePath(), path);
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/img/logo.png").toPath()),
                Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void aMissingDownloadIsAnErrorAndWritesNoFile() {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");
        Result<String> result = new Result<>();
        HttpManager.download().download("http://api.service.example:8080/img/none.png", dir.getPath(), "none.png", result);
        assertTrue(result.await().error.getMessage().startsWith("404:"));
        assertFalse(new File(dir, "none.png").exists());
    }
}
