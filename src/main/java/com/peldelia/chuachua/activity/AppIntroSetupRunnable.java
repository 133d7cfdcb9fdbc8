/*
 * Installs AppIntroPageTransformer on the intro's view pager only when savedState is null, which
 * is the case on a fresh start and not on a restore.
 */
package com.peldelia.chuachua.activity;

import android.os.Bundle;

class AppIntroSetupRunnable implements Runnable {

    final AppIntroActivity activity;
    final Bundle savedState;

    AppIntroSetupRunnable(AppIntroActivity activity, Bundle savedState) {
        this.activity = activity;
        this.savedState = savedState;
    }

    @Override
    public void run() {
        if (savedState == null) {
            activity.viewPager.setPageTransformer(true, new AppIntroPageTransformer(activity));
        }
    }

}
