package com.peldelia.chuachua.activity;

import android.os.Bundle;

class AppIntroNewSetupRunnable implements Runnable {

    final AppIntroNewActivity activity;
    final Bundle savedState;

    AppIntroNewSetupRunnable(AppIntroNewActivity activity, Bundle savedState) {
        this.activity = activity;
        this.savedState = savedState;
    }

    @Override
    public void run() {
        // AppIntroNewPageTransformer is installed only on a fresh start, not when restoring from
        // saved state.
        if (savedState == null) {
            activity.pager.setPageTransformer(true, new AppIntroNewPageTransformer(activity));
        }
    }

}
