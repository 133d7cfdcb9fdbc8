package com.peldelia.chuachua.view.nine;

import com.squareup.okhttp.Request;
import com.peldelia.chuachua.utils.StorageUtils;
import com.peldelia.chuachuautils.http.HttpCallback;

class TextLoadCallback extends HttpCallback<String> {
    final PatternView patternView;

    TextLoadCallback(PatternView patternView) {
        this.patternView = patternView;
    }

    public void onResponse(String response) {
        applyTextResult(response);
    }

    /**
     * Failures are dropped, and templateBitmap keeps its previous value.
     */
    public void onError(Request request, Exception e) {
    }

    public void applyTextResult(String filePath) {
        // Stored before applyTemplateBackground so the refresh sees the new bitmap.
        patternView.templateBitmap = StorageUtils.getInstance().loadBitmapFromFile(filePath);
        patternView.applyTemplateBackground();
    }
}
