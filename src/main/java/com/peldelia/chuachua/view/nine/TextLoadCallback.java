package com.peldelia.chuachua.view.nine;

import com.squareup.okhttp.Request;
import com.peldelia.chuachua.utils.StorageUtils;
import com.peldelia.chuachuautils.http.HttpCallback;

class TextLoadCallback extends HttpCallback {
    final PatternView patternView;

    TextLoadCallback(PatternView patternView) {
        this.patternView = patternView;
    }

    public void onResponse(Object response) {
        applyTextResult((String) response);
    }

    /**
     * Failures are dropped, and textBitmap keeps its previous value.
     */
    public void onError(Request request, Exception e) {
    }

    public void applyTextResult(String filePath) {
        // Stored before refreshText so the refresh sees the new bitmap.
        patternView.textBitmap = StorageUtils.getInstance().loadBitmapFromFile(filePath);
        patternView.refreshText();
    }
}
