/*
 * Reads asset files as text or as bitmaps, keeping decoded bitmaps in a static, path-keyed map of
 * soft references shared by all callers.
 */
package com.peldelia.chuachua.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class AssetLoader {

    /**
     * Soft references let the collector free bitmaps under memory pressure; a cleared entry reads
     * as null, and the bitmap is decoded and stored again.
     */
    public static Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

    public static String readAssetText(Context c, String path) {
    	long time=System.currentTimeMillis();
        // Returns the empty string on any failure; the bytes become text in the platform default
        // charset.
        String result = "";
        InputStream is;
        try {
            is = c.getResources().getAssets().open(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            result = new String(buffer);
            Log.e("path", size+path+(System.currentTimeMillis()-time));
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return result;
    }

    public static Bitmap loadAssetBitmap(Context c, String path) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            bitmap = (bitmapCache.get(path) != null) ? bitmapCache.get(path)
                    .get() : null;

            // A null path skips loading and returns null. A decode that yields null is still
            // cached, and the next call retries it.
            if (bitmap == null && path != null) {
                is = c.getResources().getAssets().open(path);
                bitmap = BitmapFactory.decodeStream(is, null,
                        new BitmapFactory.Options());
                bitmapCache.put(path, new SoftReference<Bitmap>(bitmap));
                is.close();
            } 
        } catch (IOException e) {
            e.printStackTrace();
        } 

        return bitmap;
    }
}
