/*
 * Click listener whose only effect is setting hasNavigated to true on the new intro activity.
 */
package com.peldelia.chuachua.activity;

import android.view.View;

class AppIntroNewSkipClickListener implements View.OnClickListener {

    final AppIntroNewActivity activity;

    AppIntroNewSkipClickListener(AppIntroNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hasNavigated = true;
    }

}
