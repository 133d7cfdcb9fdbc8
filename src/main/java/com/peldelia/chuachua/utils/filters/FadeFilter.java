/*
 * Recolors src in place: its pixels are read into an array, mapped through a fixed DuoTone, and
 * written back. src must therefore be mutable, because setPixels throws otherwise, and the same
 * bitmap is returned.
 */
package com.peldelia.chuachua.utils.filters;

import android.graphics.Bitmap;

import com.peldelia.chuachua.utils.DuoTone;

public class FadeFilter extends ImageFilter {

    public FadeFilter(String name) {
        super();
        this.name = name;
    }

    @Override
    public Bitmap apply(Bitmap src, float scaleFactor, boolean wh) {
        DuoTone dt = null;
        int w = src.getWidth();
        int h = src.getHeight();
        dt = new DuoTone(0xffffffff, 0xFF863121, 0, 0);
        int src1[] = new int[w * h];
        src.getPixels(src1, 0, w, 0, 0, w, h);
        src.setPixels(dt.apply(src1), 0, w, 0, 0, w, h);

        return src;
    }
}
