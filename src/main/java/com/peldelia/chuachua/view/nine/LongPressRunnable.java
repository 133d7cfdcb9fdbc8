/*
 * Posted on touch down. Unless a move or a lift cancels it first, it sets longPressed, which
 * suppresses the click.
 */
package com.peldelia.chuachua.view.nine;

import android.util.Log;

/**
 * 长按到时后标记为长按
 */

class LongPressRunnable implements Runnable {
    final ImageElementView view;

    LongPressRunnable(ImageElementView view) {
        this.view = view;
    }

    public void run() {
        Log.d(view.logTag, "mLongPressRunnable excuted");
        view.longPressed = true;
    }

}
