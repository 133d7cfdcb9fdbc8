/*
 * One lazily created instance owns an OkHttp client with fixed timeouts and an in-memory cookie
 * store, a Gson parser and a main-looper handler. The static get, post and download entry points
 * go through the GET, POST and download helpers, which call back into enqueue, postSuccess and
 * postFailure. Outcomes are wrapped in ResponseRunnable or ErrorRunnable and posted to the main
 * thread, where deliverResponse or deliverError calls the callback and then onAfter.
 */
package com.peldelia.chuachuautils.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

public class HttpManager {
    private static HttpManager instance;
    OkHttpClient client;
    Gson gson;
    /**
     * callbacks are delivered on the main thread through this handler
     */
    private Handler mainHandler;
    /**
     * Field initializers run before the constructor body, so the helpers are handed this manager
     * while client, gson and mainHandler are still null; they read those only once a request is
     * made.
     */
    private final HttpCallback<String> defaultCallback = new StringCallback(this);
    private GetRequester getter = new GetRequester(this);
    private PostRequester poster = new PostRequester(this);
    private Downloader downloader = new Downloader(this);

    private HttpManager() {
        client = new OkHttpClient();
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        //cookies
        client.setCookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        mainHandler = new Handler(Looper.getMainLooper());
        gson = new Gson();
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            // Double-checked locking: the outer check skips the lock once set; the inner one stops
            // two threads that both saw null from each building a manager.
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    void postFailure(final Request request, final Exception e, final HttpCallback httpCallback) {
        mainHandler.post(ErrorRunnable.create(httpCallback, request, e));
    }

    void postSuccess(final Object o, final HttpCallback httpCallback) {
        mainHandler.post(ResponseRunnable.create(httpCallback, o));
    }

    /**
     * enqueue a request; a null callback falls back to the default one
     */
    void enqueue(HttpCallback httpCallback, Request request) {

        final HttpCallback target = httpCallback == null ? defaultCallback : httpCallback;
        // onBefore runs on the calling thread before queuing, whereas onResponse, onError and
        // onAfter later run on the main thread.
        target.onBefore(request);
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(final Request request, final IOException e) {
                postFailure(request, e, target);
            }

            @Override
            public void onResponse(final Response response) {
                try {
                    final String msgInfo = response.message();
                    final String resultStr = response.body().string();
                    // Only status 200 succeeds, so a 204, for example, is posted as an error
                    // reading "204:" plus the message. For a String mType the raw body is
                    // delivered; otherwise Gson parses it into mType, and malformed JSON is caught
                    // below as a failure.
                    if (response.code() == 200) {
                        if (target.mType == String.class) {
                            postSuccess(resultStr, target);
                        } else {
                            Object o = gson.fromJson(resultStr, target.mType);
                            postSuccess(o, target);
                        }
                    } else {
                        postFailure(response.request(), new Exception(response.code() + ":" + msgInfo), target);
                    }
                } catch (final IOException e) {
                    postFailure(response.request(), e, target);
                } catch (final JsonParseException e) {
                    postFailure(response.request(), e, target);
                }
            }
        });
    }

    static void deliverResponse(HttpCallback httpCallback, Object result) {
        httpCallback.onResponse(result);
        httpCallback.onAfter();
    }

    static void deliverError(HttpCallback httpCallback, Request request, Exception error) {
        httpCallback.onError(request, error);
        httpCallback.onAfter();
    }

    public static void get(String url, HttpCallback callback) {
        getInstance().getGetter().get(url, callback, null);
    }

    public static void post(String url, String json, HttpCallback callback) {
        getInstance().getPoster().postJson(url, json, callback, null);
    }

    public static Downloader download() {
        return getInstance().getDownloader();
    }

    private GetRequester getGetter() {
        return getter;
    }

    private PostRequester getPoster() {
        return poster;
    }

    private Downloader getDownloader() {
        return downloader;
    }
}
