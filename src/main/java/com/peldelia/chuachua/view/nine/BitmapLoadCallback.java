package com.peldelia.chuachua.view.nine;

import android.graphics.Bitmap;

import com.peldelia.chuachua.loader.BitmapCallback;

/**
 * Binds the target view and the reset-matrix flag to a loader callback. The loaded result
 * and its tag go to PatternView.applyLoadedBitmap.
 */
final class BitmapLoadCallback implements BitmapCallback {


    private final ImageElementView view;
    private final boolean resetMatrix;

    private BitmapLoadCallback(ImageElementView view, boolean resetMatrix) {
        this.view = view;
        this.resetMatrix = resetMatrix;
    }

    public static BitmapCallback create(ImageElementView view, boolean resetMatrix) {
        return new BitmapLoadCallback(view, resetMatrix);
    }

    @Override
    public void onBitmapLoaded(String tag, Bitmap bitmap) {
        PatternView.applyLoadedBitmap(view, resetMatrix, tag, bitmap);
    }
}
