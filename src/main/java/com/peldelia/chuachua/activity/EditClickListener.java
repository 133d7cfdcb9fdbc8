/*
 * Forwards every click on the view it is set on to EditActivity.onViewTap, so the tap handling
 * itself lives in the activity.
 */
package com.peldelia.chuachua.activity;

import android.view.View;

final class EditClickListener implements View.OnClickListener {
    private final EditActivity activity;

    private EditClickListener(EditActivity activity) {
        this.activity = activity;
    }

    /**
     * The factory returns the interface type, so callers only see a plain click listener.
     */
    public static View.OnClickListener create(EditActivity activity) {
        return new EditClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        activity.onViewTap(v);
    }
}
