/*
 * Runnable that starts the new intro's first-page big bear entrance by calling
 * playBigBearEntrance.
 */
package com.peldelia.chuachua.activity;

class AppIntroNewInitRunnable implements Runnable {

    final AppIntroNewActivity activity;

    AppIntroNewInitRunnable(AppIntroNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playBigBearEntrance();
    }

}
