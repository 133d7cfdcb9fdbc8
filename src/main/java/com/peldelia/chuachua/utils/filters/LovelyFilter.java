/*
 * Applies saturation at 0.15 from src into a temporary bitmap, then runs nativeHEQ at 0.25 from
 * that temporary into the bitmap that is returned.
 */
package com.peldelia.chuachua.utils.filters;

import android.graphics.Bitmap;

import com.peldelia.chuachua.utils.EffectsUtil;

public class LovelyFilter extends ImageFilter {

    public LovelyFilter(String name) {
        super();
        this.name = name;
    }

    @Override
    public Bitmap apply(Bitmap src, float scaleFactor, boolean wh) {
        Bitmap bmFilterEffect = null;
        Bitmap bmTempMask = null;
        int w = src.getWidth();
        int h = src.getHeight();
        bmFilterEffect = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmTempMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        EffectsUtil.nativeSaturation(src, bmTempMask, 0.15f);
        EffectsUtil.nativeHEQ(bmTempMask, bmFilterEffect, 0.25f);
        // The temporary is recycled only after nativeHEQ has read it; recycling it earlier would
        // pass a recycled bitmap to the native call.
        bmTempMask.recycle();

        return bmFilterEffect;
    }
}
