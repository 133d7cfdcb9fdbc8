/*
 * Animator listener for PromptLaunchActivity whose only action is to start the animator again when
 * it ends; the other three callbacks do nothing.
 */
package com.peldelia.chuachua.activity.prompt;

import android.animation.Animator;

class RepeatAnimatorListener implements Animator.AnimatorListener {
    final PromptLaunchActivity launchActivity;

    RepeatAnimatorListener(PromptLaunchActivity launchActivity) {
        this.launchActivity = launchActivity;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    // Restarts the animation so it loops endlessly.
    @Override
    public void onAnimationEnd(Animator animation) {
        animation.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
