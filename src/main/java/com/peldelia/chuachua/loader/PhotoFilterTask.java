/*
 * Task that applies one Filter to the photo of every slot in photoMap. Each photo is loaded from
 * the bitmap cache or decoded to at most 720 by 720. It is then filtered on the GPU, through
 * GPUImage, or on the CPU, through an ImageFilter, and the result is stored in the slot view's
 * tag. Once every slot is done, it posts DeliverFilterRunnable so the callback receives the same
 * map on the main thread.
 */
package com.peldelia.chuachua.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.peldelia.chuachua.bean.chuachua.Filter;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.utils.FilterFactory;
import com.peldelia.chuachua.utils.filters.ImageFilter;
import com.peldelia.chuachua.utils.image.ImageUtils;
import com.peldelia.chuachua.view.nine.ImageElementView;
import com.peldelia.chuachuautils.executor.TaskRunnable;

import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;

public class PhotoFilterTask extends TaskRunnable {

    private HashMap<Integer, ImageElementView> photoMap;
    private Context context;
    /**
     * One GPUImage instance is reused for every slot in the map.
     */
    private GPUImage gpuImage;
    private FilterCallback callback;
    private Bitmap bitmap;
    private Filter filter;
    /**
     * Created per slot, but because filter is the same for every slot, only one of cpuFilter and
     * gpuFilter is ever set during a run.
     */
    private ImageFilter cpuFilter;
    private GPUImageFilter gpuFilter;

    public PhotoFilterTask(Context context, HashMap<Integer, ImageElementView> photoMap, Filter filter, FilterCallback callback) {
        gpuImage = new GPUImage(context);
        this.photoMap = photoMap;
        this.context = context;
        this.filter = filter;
        this.callback = callback;
    }

    /**
     * Returns the cached bitmap when there is one, otherwise decodes the file (file: prefix
     * handled as in ImageLoadTask) and caches it under url; returns null if decoding fails.
     */
    private Bitmap loadBitmap(String url, int width, int height) {
        Bitmap bm = CacheCenter.getBitmap(url);
        if (bm != null) {
            return bm;
        }
        Uri imageUri = url.startsWith("file:") ? Uri.parse(url)
                : Uri.parse("file://" + url);
        String mPhotoPath = imageUri.getPath();
        bm = ImageUtils.decodeSampledBitmap(mPhotoPath, width, height);
        if (bm != null) {
            CacheCenter.putBitmap(url, bm);
        }
        return bm;
    }


    final void deliver(){
        callback.onFiltered(photoMap);
    }

    @Override
    public void run() {
        for (Integer i : photoMap.keySet()) {
            ImageElementView imageElementView = photoMap.get(i);
            // An emptied slot has no photo to filter, and keeps no earlier result.
            if (imageElementView.getPhoto() == null) {
                // The tag is the result channel to the callback, so null marks that there is no
                // filtered image for this slot.
                imageElementView.setTag(null);
                continue;
            }
            Log.e("filter_photo",imageElementView.getPhoto().getPath());
            bitmap = loadBitmap(imageElementView.getPhoto().getPath(), 720, 720);
            // A photo that cannot be read (its file gone or broken) is passed over the same way.
            if (bitmap == null) {
                imageElementView.setTag(null);
                continue;
            }
            boolean isGPU;
            if (filter.isGPU()) {
                // Three filter URLs map to built-in GPUImage filters, "no" being a plain
                // pass-through filter; any other URL goes to FilterFactory.
                if ("black".equals(filter.getFilterUrl())) {
                    gpuFilter = new GPUImageGrayscaleFilter();
                } else if ("sepia".equals(filter.getFilterUrl())) {
                    gpuFilter = new GPUImageSepiaToneFilter();
                } else if ("no".equals(filter.getFilterUrl())) {
                    gpuFilter = new GPUImageFilter();
                } else {
                    gpuFilter = FilterFactory.createGpuFilter(context, filter);
                }

                isGPU = true;
            } else {
                cpuFilter = com.peldelia.chuachua.utils.filters.FilterFactory.createFilter(filter, context);
                isGPU = false;
            }
            // If createGpuFilter returns null, cpuFilter is still null, so neither branch runs and
            // the loaded bitmap is stored unfiltered.
            if (gpuFilter != null && isGPU) {
                // Clears the previous slot's image from the shared GPUImage before setting this
                // one.
                gpuImage.deleteImage();
                gpuImage.setImage(bitmap);
                gpuImage.setFilter(gpuFilter);
                bitmap = gpuImage.getBitmapWithFilterApplied();
            } else if (cpuFilter != null) {
                // The filter gets a mutable ARGB_8888 copy, so the bitmap held in the cache is not
                // the one passed in.
                bitmap = cpuFilter.apply(bitmap
                        .copy(Bitmap.Config.ARGB_8888, true), 0.5f, true);
            }
            imageElementView.setTag(bitmap);
        }
        // With no callback, the tags are filled but nothing is posted.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(DeliverFilterRunnable.create(this));
        }
    }
}
