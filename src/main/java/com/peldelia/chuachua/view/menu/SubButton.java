/*
 * A FrameLayout that wraps one content view with a background and acts as the clickable unit of a
 * menu.
 */
package com.peldelia.chuachua.view.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One item of a FloatingMenu. The whole item takes the clicks: its content only shows the
 * pressed state.
 */
public class SubButton extends FrameLayout {

    public SubButton(Context context, View content, Drawable background) {
        super(context);
        setBackground(background);
        setClickable(true);
        content.setClickable(false);
        content.setFocusable(false);
        content.setDuplicateParentStateEnabled(true);
        // The content must not already have a parent, since addView rejects it; it sits at its own
        // size in the top-left corner.
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
