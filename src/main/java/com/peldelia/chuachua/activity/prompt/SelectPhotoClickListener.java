/*
 * Click listener that passes each click, with its view, to
 * PromptWXSendSelectPhotoActivity.onSelectPhotoClick; the constructor is private, so instances
 * come only from createListener.
 */
package com.peldelia.chuachua.activity.prompt;

import android.view.View;

final class SelectPhotoClickListener implements View.OnClickListener {

    private final PromptWXSendSelectPhotoActivity activity;

    private SelectPhotoClickListener(PromptWXSendSelectPhotoActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener createListener(PromptWXSendSelectPhotoActivity activity) {
        return new SelectPhotoClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onSelectPhotoClick(view);
    }
}
