/*
 * Listener for the new intro's big bear slide; only the end callback does anything.
 */
package com.peldelia.chuachua.activity;

import android.animation.Animator;

class AppIntroNewSlideAnimListener implements Animator.AnimatorListener {

    final AppIntroNewActivity activity;

    AppIntroNewSlideAnimListener(AppIntroNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Writes back the bear's current Y, so the view stays exactly where the slide ended.
        activity.bigBear.setY(activity.bigBear.getY());
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

}
