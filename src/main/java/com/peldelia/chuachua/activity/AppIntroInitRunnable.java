/*
 * Runnable that starts the first intro page's animation through playFirstAnimation; it holds
 * nothing but the activity.
 */
package com.peldelia.chuachua.activity;

class AppIntroInitRunnable implements Runnable {

    final AppIntroActivity activity;

    AppIntroInitRunnable(AppIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.playFirstAnimation();
    }

}
