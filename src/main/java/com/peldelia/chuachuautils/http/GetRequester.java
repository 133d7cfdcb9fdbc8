/*
 * Makes requests for a URL, optionally tagged, and hands them to the manager's enqueue together
 * with the caller's callback.
 */
package com.peldelia.chuachuautils.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;

/**
 * Builds GET requests and queues them through HttpManager.enqueue, so a null callback falls back
 * to the default one.
 */
public class GetRequester {
    final HttpManager manager;

    public GetRequester(HttpManager manager) {
        this.manager = manager;
    }

    /**
     * No method is set, so the builder's default GET is used; the tag is applied only when
     * non-null.
     */
    private Request buildRequest(String url, Object tag) {

        final MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        Request.Builder builder = new Request.Builder()
                .url(url);
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    /**
     * Accepts any prebuilt request, not only a GET, and queues it with the given callback.
     */
    public void execute(Request request, HttpCallback callback) {
        manager.enqueue(callback, request);
    }

    public void get(String url, HttpCallback callback, Object tag) {
        Request request = buildRequest(url, tag);
        execute(request, callback);
    }
}
