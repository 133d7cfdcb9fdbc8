/*
 * Builds the ImageFilter selected by a Filter's filterUrl key and gives it the Filter's name. Keys
 * are compared exactly and case-sensitively, and they differ from the class names, so "elegant"
 * yields BacklightFilter. An unknown or null key returns null, so callers must check the result.
 */
package com.peldelia.chuachua.utils.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.chuachua.Filter;

public class FilterFactory {
    public static ImageFilter createFilter(Filter localFilter, Context context) {
        ImageFilter mFilter = null;
        String name = localFilter.getName();
        if ("lomo".equals(localFilter.getFilterUrl())) {
            mFilter = new LomoFilter(name);
        } else if ("record".equals(localFilter.getFilterUrl())) {
            mFilter = new RecordFilter(name);
        } else if ("elegant".equals(localFilter.getFilterUrl())) {
            mFilter = new BacklightFilter(name);
        } else if ("fade".equals(localFilter.getFilterUrl())) {
            mFilter = new FadeFilter(name);
        } else if ("fresh".equals(localFilter.getFilterUrl())) {
            mFilter = new FreshFilter(name);
        } else if ("grain".equals(localFilter.getFilterUrl())) {
            mFilter = new GrainFilter(name);
        } else if ("lovely".equals(localFilter.getFilterUrl())) {
            mFilter = new LovelyFilter(name);
        } else if ("myserious".equals(localFilter.getFilterUrl())) {
            mFilter = new MysteriousFilter(name);
        } else if ("fx".equals(localFilter.getFilterUrl())) {
            Bitmap bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The fx overlay is decoded from a drawable on every call. If decoding fails the
            // bitmap is null, and ImageFilterFx.apply then returns its input unchanged.
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.filtershow_fx_0006_x_process, options);
            mFilter = new ImageFilterFx(bitmap, name);
        }
        return mFilter;
    }
}
