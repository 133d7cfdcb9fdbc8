/*
 * Applies nativeSaturation at -0.5 from src into a temporary bitmap, then adds grain at 0.25 from
 * that temporary into bmFinal, a new same-size ARGB_8888 bitmap, which is returned.
 */
package com.peldelia.chuachua.utils.filters;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.peldelia.chuachua.utils.EffectsUtil;

public class MysteriousFilter extends ImageFilter {

    public MysteriousFilter(String name) {
        super();
        this.name = name;
    }

    @Override
    public Bitmap apply(Bitmap src, float scaleFactor, boolean wh) {
        Bitmap bmFinal = null;
        Bitmap bmTempMask = null;
        Paint mPaint = new Paint();
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        int w = src.getWidth();
        int h = src.getHeight();
        bmTempMask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmFinal = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        EffectsUtil.nativeSaturation(src, bmTempMask, -0.5f);
        EffectsUtil.nativeGrain(bmTempMask, bmFinal, 0.25f);
        // Only bmFinal leaves the method, so the temporary is recycled here; this call must stay
        // after nativeGrain, which reads it.
        bmTempMask.recycle();
        return bmFinal;
    }
}
