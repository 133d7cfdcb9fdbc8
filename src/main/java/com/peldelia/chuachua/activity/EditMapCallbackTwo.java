/*
 * Same shape as EditMapCallback, but each filtered map goes to cancelPendingFilter instead, again
 * with the Handler and Runnable fixed at creation. Which of the two classes is built decides which
 * activity method handles the result; create is the only way to get one.
 */
package com.peldelia.chuachua.activity;

import android.os.Handler;

import com.peldelia.chuachua.loader.FilterCallback;

import java.util.HashMap;

final class EditMapCallbackTwo implements FilterCallback {

    private final EditActivity activity;
    private final Handler handler;
    private final Runnable runnable;

    private EditMapCallbackTwo(EditActivity activity, Handler handler, Runnable runnable) {
        this.activity = activity;
        this.handler = handler;
        this.runnable = runnable;
    }

    public static FilterCallback create(EditActivity activity, Handler handler, Runnable runnable) {
        return new EditMapCallbackTwo(activity, handler, runnable);
    }

    @Override
    public void onFiltered(HashMap filterMap) {
        activity.cancelPendingFilter(handler, runnable, filterMap);
    }
}
