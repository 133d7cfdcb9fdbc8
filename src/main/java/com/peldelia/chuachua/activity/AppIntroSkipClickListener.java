/*
 * Sets exiting on the intro; AppIntroLoopAnimListener then plays one bear slide at its next loop
 * start and clears the flag.
 */
package com.peldelia.chuachua.activity;

import android.view.View;

class AppIntroSkipClickListener implements View.OnClickListener {

    final AppIntroActivity activity;

    AppIntroSkipClickListener(AppIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exiting = true;
    }

}
