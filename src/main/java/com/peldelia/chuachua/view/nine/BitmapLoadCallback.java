package com.peldelia.chuachua.view.nine;

import android.graphics.Bitmap;

import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.loader.BitmapCallback;

/**
 * Binds the photo, the target view and the reset-matrix flag to a loader callback. The loaded result
 * and its tag go to PatternView.applyLoadedBitmap.
 */
final class BitmapLoadCallback implements BitmapCallback {


    private final Photo photo;
    private final ImageElementView view;
    private final boolean resetMatrix;

    private BitmapLoadCallback(Photo photo, ImageElementView view, boolean resetMatrix) {
        this.photo = photo;
        this.view = view;
        this.resetMatrix = resetMatrix;
    }

    public static BitmapCallback create(Photo photo, ImageElementView view, boolean resetMatrix) {
        return new BitmapLoadCallback(photo, view, resetMatrix);
    }

    @Override
    public void onBitmapLoaded(String tag, Bitmap bitmap) {
        PatternView.applyLoadedBitmap(photo, view, resetMatrix, tag, bitmap);
    }
}
