/*
 * Base no-op filter: name defaults to "Original", opacity defaults to 100, and apply returns src
 * unchanged.
 */
package com.peldelia.chuachua.utils.filters;

import android.graphics.Bitmap;

public class ImageFilter {

    protected int opacity;

    protected String name;

    public ImageFilter() {
        opacity = 100;
        name = "Original";
    }

    public Bitmap apply(Bitmap src, float scaleFactor, boolean wh) {
        return src;
    }
}
