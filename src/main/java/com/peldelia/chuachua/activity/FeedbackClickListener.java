/*
 * Passes every click, with its view, to FeedbackActivity.onSendClick; the private constructor
 * leaves create, which returns the interface type, as the only way in.
 */
package com.peldelia.chuachua.activity;

import android.view.View;

final class FeedbackClickListener implements View.OnClickListener {

    private final FeedbackActivity activity;

    private FeedbackClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(FeedbackActivity activity) {
        return new FeedbackClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onSendClick(view);
    }
}
