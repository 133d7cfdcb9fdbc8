/*
 * Chains four native effects that alternate between two new same-size ARGB_8888 buffers, so each
 * step reads the previous step's output: blur at 0.3 from src, cross process, white-black at 0.8
 * and 0.15, then vignetting at 0.73. The vignetting result in bmFilterEffect is returned.
 */
package com.peldelia.chuachua.utils.filters;

import android.graphics.Bitmap;

import com.peldelia.chuachua.utils.EffectsUtil;

public class LomoFilter extends ImageFilter {

    public LomoFilter(String name) {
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
        EffectsUtil.nativeBlur(src, bmTempMask, 0.3f);
        EffectsUtil.nativeCrossProcess(bmTempMask, bmFilterEffect);
        EffectsUtil.nativeWhiteBlack(bmFilterEffect, bmTempMask, 0.8f, 0.15f);
        EffectsUtil.nativeVignetting(bmTempMask, bmFilterEffect, 0.73f);
        return bmFilterEffect;
    }
}
