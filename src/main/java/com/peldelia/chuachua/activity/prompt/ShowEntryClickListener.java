/*
 * Click handler for PromptLaunchActivity's camera image that posts a show-entry TipEvent on the
 * default EventBus and then finishes the launch activity.
 */
package com.peldelia.chuachua.activity.prompt;

import android.view.View;

import com.peldelia.chuachua.event.TipEvent;

import de.greenrobot.event.EventBus;

class ShowEntryClickListener implements View.OnClickListener {
    final PromptLaunchActivity launchActivity;

    ShowEntryClickListener(PromptLaunchActivity launchActivity) {
        this.launchActivity = launchActivity;
    }

    @Override
    public void onClick(View v) {

        // show entry view
        EventBus.getDefault().post(new TipEvent("com.peldelia.chuachua.ACTION_SHOW_ENTRY"));

        launchActivity.finish();
    }
}
