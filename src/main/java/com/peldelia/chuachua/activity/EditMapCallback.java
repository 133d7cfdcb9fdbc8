/*
 * Adapts FilterCallback for EditActivity: each filtered map is passed to cancelPendingFilterAlt
 * together with the Handler and Runnable fixed at creation, so the activity gets the result and
 * that handler-runnable pair in one call. Instances come only from create.
 */
package com.peldelia.chuachua.activity;

import android.os.Handler;

import com.peldelia.chuachua.loader.FilterCallback;

import java.util.HashMap;

final class EditMapCallback implements FilterCallback {

    private final EditActivity activity;
    private final Handler handler;
    private final Runnable runnable;

    private EditMapCallback(EditActivity activity, Handler handler, Runnable runnable) {
        this.activity = activity;
        this.handler = handler;
        this.runnable = runnable;
    }

    public static FilterCallback create(EditActivity activity, Handler handler, Runnable runnable) {
        return new EditMapCallback(activity, handler, runnable);
    }

    @Override
    public void onFiltered(HashMap filterMap) {
        activity.cancelPendingFilterAlt(handler, runnable, filterMap);
    }
}
