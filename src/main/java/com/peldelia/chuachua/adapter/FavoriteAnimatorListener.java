/*
 * Animator callback that switches a template holder's favorite button to the selected heart icon
 * at the moment the animation it is attached to starts.
 */
package com.peldelia.chuachua.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.peldelia.chuachua.R;

class FavoriteAnimatorListener extends AnimatorListenerAdapter {

    TemplateAdapter adapter;

    TemplateViewHolder holder;


    FavoriteAnimatorListener(TemplateAdapter adapter, TemplateViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        holder.favoriteButton.setImageResource(R.mipmap.ic_heart_selected);
    }
}
