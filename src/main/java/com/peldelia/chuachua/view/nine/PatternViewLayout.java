/*
 * Scrolls its own content with a Scroller that callers start through getmScroller, and
 * computeScroll applies each step.
 */
package com.peldelia.chuachua.view.nine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class PatternViewLayout extends RelativeLayout {

    private Scroller scroller;

    public PatternViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Asks for the next frame until the scroll has finished.
            postInvalidate();
        }
        super.computeScroll();
    }

    public Scroller getmScroller() {
        return scroller;
    }
}
