/*
 * A Glide BitmapTransformation that centre-crops each loaded bitmap into a pooled bitmap of the
 * requested output size.
 */
package com.peldelia.chuachua.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Cuts the middle of the picture to the thumbnail's size.
 */
public class ThumbnailTransformation extends BitmapTransformation {

    public ThumbnailTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Bitmap.getConfig can return null, so ARGB_8888 is the fallback for the pooled target.
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        return TransformationUtils.centerCrop(pool.get(outWidth, outHeight, config), toTransform, outWidth, outHeight);
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache keys, so it must change whenever the output of transform
        // changes.
        return "com.peldelia.chuachua.utils.ThumbnailTransformation";
    }
}
