/*
 * Passes the data string from a successful welcome request on to WelcomeActivity.downloadQrCode.
 */
package com.peldelia.chuachua.activity;

import com.squareup.okhttp.Request;
import com.peldelia.chuachuautils.bean.CommonResultBean;
import com.peldelia.chuachuautils.http.HttpCallback;

class WelcomeDataCallback extends HttpCallback<CommonResultBean<String>> {

    final WelcomeActivity activity;

    WelcomeDataCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CommonResultBean<String> response) {
        handleResult((CommonResultBean<String>) response);
    }

    @Override
    public void onError(Request request, Exception e) {
        // Errors are only logged, so downloadQrCode is never reached on failure.
        e.printStackTrace();
    }

    public void handleResult(CommonResultBean<String> response) {
        // getData is passed as is, so a null data field reaches downloadQrCode as null; response
        // itself must not be null.
        activity.downloadQrCode(response.getData());
    }

}
