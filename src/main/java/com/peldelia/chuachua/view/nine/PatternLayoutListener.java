package com.peldelia.chuachua.view.nine;

import android.view.ViewTreeObserver;

/**
 * 界面布局监听事件
 */

final class PatternLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final PatternView patternView;

    private PatternLayoutListener(PatternView patternView) {
        this.patternView = patternView;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener create(PatternView patternView) {
        return new PatternLayoutListener(patternView);
    }

    @Override
    public void onGlobalLayout() {
        // Fires on every global layout pass while registered, so refreshOrigin must tolerate
        // repeated calls.
        patternView.refreshOrigin();
    }

}
