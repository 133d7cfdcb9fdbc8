package com.peldelia.chuachua.loader;

import android.graphics.Bitmap;

/**
 * Receives a decoded bitmap, which may be null, together with the path it was loaded from.
 */
public interface BitmapCallback {
    void onBitmapLoaded(String path, Bitmap bitmap);
}
