/*
 * Passes every touch on its view to EditActivity.onEditTouch and returns that answer unchanged.
 */
package com.peldelia.chuachua.activity;

import android.view.MotionEvent;
import android.view.View;

final class EditTouchListener implements View.OnTouchListener {
    private final EditActivity activity;

    private EditTouchListener(EditActivity activity) {
        this.activity = activity;
    }

    public static View.OnTouchListener create(EditActivity activity) {
        return new EditTouchListener(activity);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the event, so the view's own touch handling, and with it click
        // detection, depends on the activity's answer.
        return activity.onEditTouch(v, event);
    }
}
