/*
 * Click listener that passes each click, with its view, to
 * PromptWXSendSelectPatternActivity.onSelectPatternClick; the constructor is private, so instances
 * come only from createListener.
 */
package com.peldelia.chuachua.activity.prompt;

import android.view.View;

final class SelectPatternClickListener implements View.OnClickListener {

    private final PromptWXSendSelectPatternActivity activity;

    private SelectPatternClickListener(PromptWXSendSelectPatternActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener createListener(PromptWXSendSelectPatternActivity activity) {
        return new SelectPatternClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onSelectPatternClick(view);
    }
}
