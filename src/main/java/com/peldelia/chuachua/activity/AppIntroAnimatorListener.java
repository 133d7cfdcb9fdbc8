/*
 * Keeps an intro animation looping by restarting it each time it ends, and stops the loop while
 * the activity's bearAnimating flag is set. It reads, and clears, state owned by
 * AppIntroNewActivity, so those flags decide each cycle.
 */
package com.peldelia.chuachua.activity;

import android.animation.Animator;

class AppIntroAnimatorListener implements Animator.AnimatorListener {
    final AppIntroNewActivity activity;

    AppIntroAnimatorListener(AppIntroNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // A start while bearAnimating is true is cancelled at once. Otherwise a pending
        // hasNavigated plays the bear exit, and the flag is reset so the exit plays on that cycle
        // only.
        if (activity.bearAnimating) {
            animation.cancel();
        } else if (activity.hasNavigated) {
            activity.playBearExit();
            activity.hasNavigated = false;
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A cancelled Animator still reports its end, so this guard is what keeps a cancel from
        // restarting the loop.
        if (!activity.bearAnimating) {
            animation.start();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (activity.bearAnimating) {
            animation.cancel();
        }
    }
}
