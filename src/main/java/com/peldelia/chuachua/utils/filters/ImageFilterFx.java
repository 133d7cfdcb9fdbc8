package com.peldelia.chuachua.utils.filters;

import android.graphics.Bitmap;

/**
 * Blends the overlay bitmap into the image in native code.
 */
public class ImageFilterFx extends ImageFilter {

    Bitmap overlay;

    public ImageFilterFx(Bitmap bit, String name) {
        this.name = name;
        overlay = bit;
    }

    @Override
    public Bitmap apply(Bitmap src, float scaleFactor, boolean wh) {
        // With a null overlay the image comes back untouched. Otherwise src is changed in place
        // and the same object is returned.
        if (overlay != null) {
            int width, height, w, h;
            width = src.getWidth();
            height = src.getHeight();
            w = overlay.getWidth();
            h = overlay.getHeight();
            nativeApplyFilter(src, width, height, overlay, w, h);
        }
        return src;

    }

    protected native void nativeApplyFilter(Bitmap bitmap, int width,
                                            int height, Bitmap overlay, int w, int h);

    /**
     * Shallow copy: both filters share one overlay bitmap object.
     */
    public ImageFilter copyFilter() throws CloneNotSupportedException {
        ImageFilterFx f = (ImageFilterFx) super.clone();
        f.overlay = this.overlay;
        return f;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copyFilter();
    }



}
