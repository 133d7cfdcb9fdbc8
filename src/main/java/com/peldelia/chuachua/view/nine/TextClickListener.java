/*
 * Passes a click to PatternView.handleTextClick together with the text element bound at creation.
 * Instances come only from create, because the constructor is private.
 */
package com.peldelia.chuachua.view.nine;

import android.view.View;

final class TextClickListener implements View.OnClickListener {

    private final PatternView patternView;
    private final TextElementView text;

    private TextClickListener(PatternView patternView, TextElementView text) {
        this.patternView = patternView;
        this.text = text;
    }

    public static View.OnClickListener create(PatternView patternView, TextElementView text) {
        return new TextClickListener(patternView, text);
    }


    @Override
    public void onClick(View v) {
        patternView.handleTextClick(text, v);
    }
}
