/*
 * HTTP callback that treats the response string as a local file path and loads a bitmap from it
 * into PatternView.logoBitmap. No redraw is requested here.
 */
package com.peldelia.chuachua.view.nine;

import com.squareup.okhttp.Request;
import com.peldelia.chuachua.utils.StorageUtils;
import com.peldelia.chuachuautils.http.HttpCallback;

class ImageLoadCallback extends HttpCallback<String> {
    final PatternView patternView;

    ImageLoadCallback(PatternView patternView) {
        this.patternView = patternView;
    }

    public void onResponse(String response) {
        loadImage(response);
    }

    /**
     * Errors are ignored, leaving logoBitmap unchanged.
     */
    public void onError(Request request, Exception e) {
    }

    public void loadImage(String filePath) {
        patternView.logoBitmap = StorageUtils.getInstance().loadBitmapFromFile(filePath);
    }
}
