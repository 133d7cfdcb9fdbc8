/*
 * Runs three native steps that alternate between two new buffers: white-black at 0.5 and 0 into
 * bmFilterEffect, grayscale at 1.0 into bmTempMask, then vignetting at 0.83 back into
 * bmFilterEffect. The last step overwrites the first step's output, and bmFilterEffect is
 * returned.
 */
package com.peldelia.chuachua.utils.filters;

import android.graphics.Bitmap;

import com.peldelia.chuachua.utils.EffectsUtil;

public class RecordFilter extends ImageFilter {

    public RecordFilter(String name) {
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
        EffectsUtil.nativeWhiteBlack(src, bmFilterEffect, 0.5f, 0);
        EffectsUtil.nativeGrayscale(bmFilterEffect, bmTempMask, 1.0f);
        EffectsUtil.nativeVignetting(bmTempMask, bmFilterEffect, 0.83f);
        return bmFilterEffect;
    }
}
