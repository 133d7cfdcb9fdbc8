/*
 * Passes every click, with its view, to AboutActivity.onUpdateClick; the private constructor
 * leaves create, giving a fresh instance per call, as the only way in.
 */
package com.peldelia.chuachua.activity;

import android.view.View;

final class AboutClickListener implements View.OnClickListener {

    private final AboutActivity activity;

    private AboutClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(AboutActivity activity) {
        return new AboutClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onUpdateClick(view);
    }
}
