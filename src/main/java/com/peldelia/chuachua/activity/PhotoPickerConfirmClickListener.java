/*
 * Passes each click, with its view, to PhotoPickerActivity.onNextClick; built only through create,
 * which returns a new instance typed as View.OnClickListener.
 */
package com.peldelia.chuachua.activity;

import android.view.View;

final class PhotoPickerConfirmClickListener implements View.OnClickListener {

    private final PhotoPickerActivity activity;

    private PhotoPickerConfirmClickListener(PhotoPickerActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PhotoPickerActivity activity) {
        return new PhotoPickerConfirmClickListener(activity);
    }

    @Override
    public void onClick(View view) {
       activity.onNextClick(view);
    }
}
