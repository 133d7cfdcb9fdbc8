/*
 * Passes every click to PhotoPickerActivity.onCancelFolderClick; the private constructor leaves
 * create, which makes a fresh listener each call, as the only way to get one.
 */
package com.peldelia.chuachua.activity;

import android.view.View;

final class PhotoPickerBackClickListener implements View.OnClickListener {

    private final PhotoPickerActivity activity;

    private PhotoPickerBackClickListener(PhotoPickerActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PhotoPickerActivity activity) {
        return new PhotoPickerBackClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onCancelFolderClick(view);
    }
}
