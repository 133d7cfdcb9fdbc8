/*
 * Leaves the welcome screen when its animation ends. It first enables stat upload, then starts one
 * of two intro activities or MainActivity with a fade, and finishes the welcome activity.
 */
package com.peldelia.chuachua.activity;

import android.content.Intent;
import android.view.animation.Animation;

import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;

class WelcomeAnimationListener implements Animation.AnimationListener {

    final WelcomeActivity activity;

    WelcomeAnimationListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Stat upload is switched on before navigation, whichever screen opens next.
        App.getInstance().setCanUploadStat(true);
        // When firstRun is true the intro is skipped and MainActivity opens directly.
        if (!activity.firstRun) {
            Intent intent;
            // isFirstLaunch chooses AppIntroActivity; otherwise AppIntroNewActivity opens.
            if (App.getInstance().isFirstLaunch()) {
                intent = new Intent(activity.getApplicationContext(), AppIntroActivity.class);
            } else {
                intent = new Intent(activity.getApplicationContext(), AppIntroNewActivity.class);
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(
                R.anim.abc_fade_in, R.anim.abc_fade_out);
            // Each branch finishes after starting the next screen, so back does not return to the
            // welcome screen.
            activity.finish();
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(
                R.anim.abc_fade_in, R.anim.abc_fade_out);
            activity.finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
