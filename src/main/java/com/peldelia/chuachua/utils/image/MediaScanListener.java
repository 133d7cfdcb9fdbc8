/*
 * Receives the media scanner's completion callback for one file and wakes waiting threads. On
 * completion it counts down its own latch and notifies a thread waiting on ImageUtils.scanLock. In
 * mode 1 it then sleeps 900 ms and posts a NoticeEvent on the default EventBus.
 */
package com.peldelia.chuachua.utils.image;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;

import com.peldelia.chuachua.event.NoticeEvent;

import java.util.concurrent.CountDownLatch;

/**
 * 接入系统扫描制动的回调
 */
public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    private int mode = 0;

    private final CountDownLatch latch = new CountDownLatch(1);

    public MediaScanListener(int mode) {
        this.mode = mode;
    }

    public void scanFile(Context context, String imageAbsolutePath) {
        MediaScannerConnection.scanFile(context, new String[]{imageAbsolutePath}, null,
                this);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        latch.countDown();
        // notify wakes at most one thread waiting on the shared lock, whichever scan that thread
        // was waiting for.
        synchronized (ImageUtils.scanLock) {
            ImageUtils.scanLock.notify();
        }
        // mode 为 1 时在扫描完成后发出事件
        if (1 == mode) {
            Log.i("FeedbackHandler", "onScanCompleted");
            // The sleep blocks the callback thread, so subscribers get the event almost a second
            // after the file is indexed.
            SystemClock.sleep(900);
            de.greenrobot.event.EventBus.getDefault()
                    .post(new NoticeEvent("com.peldelia.chuachua.ACTION_SACN_FANSCLUB_QRCODE"));
        }
    }

}
