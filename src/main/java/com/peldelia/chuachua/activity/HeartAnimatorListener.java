/*
 * Animator listener that switches the like button to the selected heart icon as soon as the
 * animation starts; other animation events keep the adapter's empty defaults.
 */
package com.peldelia.chuachua.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.peldelia.chuachua.R;

class HeartAnimatorListener extends AnimatorListenerAdapter {

    final EditActivity activity;

    HeartAnimatorListener(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.like.setImageResource(R.mipmap.ic_heart_selected);
    }
}
