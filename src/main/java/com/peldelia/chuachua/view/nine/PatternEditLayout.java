/*
 * Stacks three children in a LinearLayout at fixed heights and scrolls its own content with a
 * Scroller. Each scroll is animated frame by frame from computeScroll.
 */
package com.peldelia.chuachua.view.nine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.peldelia.chuachua.App;

public class PatternEditLayout extends LinearLayout {

    private Scroller scroller;

    public PatternEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    /**
     * Needs at least three children, and the LayoutParams here are LinearLayout's. On a 1080 px
     * wide screen child 1 is 1080 px high, child 0 is 75 dp and child 2 gets MATCH_PARENT.
     */
    public void layoutChildren() {
        LayoutParams paramsFilter = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, App.getInstance().dpToPx(75.0F));
        getChildAt(0).setLayoutParams(paramsFilter);
        LayoutParams paramsEdit = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, App.getInstance().getScreenWidth());
        getChildAt(1).setLayoutParams(paramsEdit);
        LayoutParams paramsSeek = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getChildAt(2).setLayoutParams(paramsSeek);
    }

    public void scrollToPosition(int destX, int destY) {
        // The step is measured from the scroller's last target, so calling again with the same
        // destination adds a step of zero.
        smoothScrollBy(destX - scroller.getFinalX(), destY - scroller.getFinalY());
    }

    public void smoothScrollBy(int dx, int dy) {
        // A new 700 ms scroll starts at the previous target, not at the current offset.
        // invalidate() starts the computeScroll loop.
        scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), dx, dy, 700);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public Scroller getmScroller() {
        return scroller;
    }
}
