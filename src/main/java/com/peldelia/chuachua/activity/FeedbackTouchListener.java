/*
 * Touch listener that hands every event to FeedbackActivity.onReplyListTouch and returns its
 * result, so the activity decides whether the touch is consumed; create returns only the interface
 * type.
 */
package com.peldelia.chuachua.activity;

import android.view.MotionEvent;
import android.view.View;

final class FeedbackTouchListener implements View.OnTouchListener {

    private final FeedbackActivity activity;

    private FeedbackTouchListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    public static View.OnTouchListener create(FeedbackActivity activity) {
        return new FeedbackTouchListener(activity);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return activity.onReplyListTouch(view, motionEvent);
    }
}
