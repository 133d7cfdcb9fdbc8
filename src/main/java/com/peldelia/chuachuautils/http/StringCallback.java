package com.peldelia.chuachuautils.http;

import com.squareup.okhttp.Request;

/**
 * Used when no callback is given. onResponse expects a String result. Errors are ignored.
 */
class StringCallback extends HttpCallback<String> {

    final HttpManager manager;

    StringCallback(HttpManager manager) {
        this.manager = manager;
    }

    public void onStringResponse(String response) {
    }

    @Override
    public void onError(Request request, Exception e) {
    }

    @Override
    public void onResponse(String response) {
        onStringResponse(response);
    }
}
