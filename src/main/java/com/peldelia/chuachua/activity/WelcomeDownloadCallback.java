/*
 * Once a download finishes, hands the saved file's path to ImageUtils.scanMediaFile. Errors only
 * print their stack trace.
 */
package com.peldelia.chuachua.activity;

import com.squareup.okhttp.Request;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachuautils.http.HttpCallback;
import com.peldelia.chuachua.utils.image.ImageUtils;

class WelcomeDownloadCallback extends HttpCallback<String> {

    final WelcomeActivity activity;
    final String fileName;

    WelcomeDownloadCallback(WelcomeActivity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void onResponse(String response) {
        handleDownload(response);
    }

    @Override
    public void onError(Request request, Exception e) {
        e.printStackTrace();
    }

    public void handleDownload(String downloadResult) {
        // The path comes from AppConstants.qrCodeDir, a slash, and the fileName fixed at
        // construction; downloadResult plays no part in it.
        ImageUtils.scanMediaFile(AppConstants.qrCodeDir + "/" + fileName, activity);
    }

}
