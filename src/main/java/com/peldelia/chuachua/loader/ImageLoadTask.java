/*
 * Task that loads one image bitmap. It tries CacheCenter's bitmap cache by path first, otherwise
 * decodes the file downsampled to the screen width, and caches any result. It then posts
 * DeliverBitmapRunnable, so the callback receives the path and the bitmap (null when decoding
 * failed) on the main thread.
 */
package com.peldelia.chuachua.loader;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.peldelia.chuachua.App;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.utils.image.ImageUtils;
import com.peldelia.chuachuautils.executor.TaskRunnable;

public class ImageLoadTask extends TaskRunnable {

    private String path;
    private BitmapCallback callback;
    private Bitmap bitmap;

    public ImageLoadTask(String path, BitmapCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    final void deliver(){
        callback.onBitmapLoaded(path, bitmap);
    }

    @Override
    public void run() {
        bitmap = CacheCenter.getBitmap(path);
        if (bitmap == null) {
            Uri imageUri = path.startsWith("file:") ? Uri.parse(path)
                    : Uri.parse("file://" + path);
            String mPhotoPath = imageUri.getPath();
            // Screen width bounds both dimensions of the decoded image.
            bitmap = ImageUtils.decodeSampledBitmap(mPhotoPath, App.getInstance().getScreenWidth(),
                    App.getInstance().getScreenWidth());
            if (bitmap != null) {
                // The cache key is the path as given, not the normalized file path.
                CacheCenter.putBitmap(path, bitmap);
            }
        }
        // With no callback, nothing is posted to the main thread.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(DeliverBitmapRunnable.create(this));
        }
    }
}
