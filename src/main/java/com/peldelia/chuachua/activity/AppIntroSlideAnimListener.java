/*
 * Listener for the first intro's big bear slide; only the end callback does anything.
 */
package com.peldelia.chuachua.activity;

import android.animation.Animator;

class AppIntroSlideAnimListener implements Animator.AnimatorListener {

    final AppIntroActivity activity;

    AppIntroSlideAnimListener(AppIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Re-applies firstBigBear's current Y, so the bear stays where the slide ended.
        activity.firstBigBear.setY(activity.firstBigBear.getY());
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

}
