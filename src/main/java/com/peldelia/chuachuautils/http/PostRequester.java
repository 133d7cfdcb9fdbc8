/*
 * Wraps a string body in a RequestBody of the given media type, builds a POST to the URL, tagging
 * it only when a tag is given, and queues it through the manager. postJson fixes the type to JSON
 * with UTF-8.
 */
package com.peldelia.chuachuautils.http;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

/**
 * Builds POST requests with a string body and queues them through HttpManager.enqueue, so a null
 * callback falls back to the default one.
 */
public class PostRequester {
    final HttpManager manager;

    public PostRequester(HttpManager manager) {
        this.manager = manager;
        octetStreamType = MediaType.parse("application/octet-stream;charset=utf-8");
        textType = MediaType.parse("text/plain;charset=utf-8");
    }

    private Request buildRequest(String url, RequestBody body, Object tag) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(body);
        if (tag != null) {
            builder.tag(tag);
        }
        return builder.build();
    }

    private final MediaType octetStreamType;
    private final MediaType textType;

    public void post(String url, String body, MediaType type, HttpCallback callback, Object tag) {
        // The string is encoded with the media type's charset, which is UTF-8 for every type
        // parsed in this class.
        RequestBody requestBody = RequestBody.create(type, body);
        Request request = buildRequest(url, requestBody, tag);
        manager.enqueue(callback, request);
    }

    public void postJson(String url, String body, HttpCallback callback, Object tag) {
        post(url, body, MediaType.parse("application/json;charset=utf-8"), callback, tag);
    }
}
