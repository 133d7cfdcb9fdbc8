/*
 * Works in two steps: a fixed DuoTone remaps the pixels of src in place, then
 * EffectsUtil.nativeHEQ at 0.25 reads the recolored src and writes into a new same-size ARGB_8888
 * bitmap, which is returned.
 */
package com.peldelia.chuachua.utils.filters;

import android.graphics.Bitmap;

import com.peldelia.chuachua.utils.DuoTone;
import com.peldelia.chuachua.utils.EffectsUtil;

public class FreshFilter extends ImageFilter {

    public FreshFilter(String name) {
        super();
        this.name = name;
    }

    @Override
    public Bitmap apply(Bitmap src, float scaleFactor, boolean wh) {
        DuoTone dt = null;
        Bitmap bmTempMask = null;
        int w = src.getWidth();
        int h = src.getHeight();
        bmTempMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        dt = new DuoTone(0xffe6ff98, 0xff4d6798, 0, 1);
        int src1[] = new int[w * h];
        src.getPixels(src1, 0, w, 0, 0, w, h);
        src.setPixels(dt.apply(src1), 0, w, 0, 0, w, h);
        // src must be mutable, and it stays recolored after this call even though a different
        // bitmap is returned.
        EffectsUtil.nativeHEQ(src, bmTempMask, 0.25f);

        return bmTempMask;
    }
}
