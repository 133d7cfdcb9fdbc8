/*
 * Click listener that hands the clicked view to PatternView.resetEditing. Instances come only from
 * create, because the constructor is private.
 */
package com.peldelia.chuachua.view.nine;

import android.view.View;

/**
 * 各种点击事件
 */

final class PatternClickListener implements View.OnClickListener {

    private final PatternView patternView;

    private PatternClickListener(PatternView patternView) {
        this.patternView = patternView;
    }

    public static View.OnClickListener create(PatternView patternView) {
        return new PatternClickListener(patternView);
    }

    @Override
    public void onClick(View v) {
        patternView.resetEditing(v);
    }
}
