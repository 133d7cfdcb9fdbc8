/*
 * Keeps an intro animation looping by restarting it each time it ends, until secondPageShown turns
 * true. At that point it cancels the animation and parks the third-page bear above the view.
 */
package com.peldelia.chuachua.activity;

import android.animation.Animator;

import com.peldelia.chuachua.App;

class AppIntroLoopAnimListener implements Animator.AnimatorListener {

    final AppIntroActivity activity;

    AppIntroLoopAnimListener(AppIntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (activity.secondPageShown) {
            animator.cancel();
        } else {
            // The skip button listener sets exiting. The bear slide then plays once at the next
            // loop start, and the flag is cleared so later loops do not repeat it.
            if (activity.exiting) {
                activity.playBearSlide();
                activity.exiting = false;
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (!activity.secondPageShown) {
            animator.start();
        } else {
            // The bear is placed at y = -96 dp, converted to pixels through the App instance, so
            // it sits above its parent's top edge.
            activity.thirdViewBear.setY(-App.getInstance().dpToPx(96.0F));
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        if (activity.secondPageShown) {
            animator.cancel();
        }
    }

}
