/*
 * Produces a grain effect: EffectsUtil.nativeGrain runs at strength 0.5 from src into a new
 * same-size ARGB_8888 bitmap, which is returned. scaleFactor and wh are ignored.
 */
package com.peldelia.chuachua.utils.filters;

import android.graphics.Bitmap;

import com.peldelia.chuachua.utils.EffectsUtil;

public class GrainFilter extends ImageFilter {

    public GrainFilter(String name) {
        super();
        this.name = name;
    }

    @Override
    public Bitmap apply(Bitmap src, float scaleFactor, boolean wh) {
        Bitmap bmTempMask = null;
        bmTempMask = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        EffectsUtil.nativeGrain(src, bmTempMask, 0.5f);
        return bmTempMask;
    }
}
