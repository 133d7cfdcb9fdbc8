/*
 * A plain LinearLayout subclass with no behaviour of its own.
 */
package com.peldelia.chuachua.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar MainActivity's floating button turns into; it holds whatever its layout puts in it.
 */
public class ShareBarView extends LinearLayout {

    public ShareBarView(Context context) {
        super(context);
    }

    /**
     * The constructor taking an AttributeSet is the one that layout inflation calls.
     */
    public ShareBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
