/*
 * Closes the new intro once the animation it listens to ends. It marks the current account as
 * having seen the intro, starts MainActivity with a fade, and finishes the intro activity.
 */
package com.peldelia.chuachua.activity;

import android.animation.Animator;
import android.content.Intent;

import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.PrefsUtils;

class AppIntroNewFinishListener implements Animator.AnimatorListener {

    final AppIntroNewActivity activity;

    AppIntroNewFinishListener(AppIntroNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The per-account key is "first.run." plus the AccountUtils id, so every account has its
        // own flag; a null id yields "first.run.null".
        String key = "first.run." + AccountUtils.getAccountId(activity);
        PrefsUtils.putBoolean(activity, key, true);
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // finish comes after startActivity so the intro leaves the back stack and back from
        // MainActivity skips it.
        activity.finish();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

}
