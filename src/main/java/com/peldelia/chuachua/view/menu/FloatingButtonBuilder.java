/*
 * A small fluent builder holding a context and a drawable resource id.
 */
package com.peldelia.chuachua.view.menu;

import android.content.Context;

/**
 * Builds the button a FloatingMenu is attached to.
 */
public class FloatingButtonBuilder {

    private final Context context;
    private int drawable;

    public FloatingButtonBuilder(Context context) {
        this.context = context;
    }

    public FloatingButtonBuilder setDrawable(int drawable) {
        this.drawable = drawable;
        return this;
    }

    /**
     * Each call returns a new button with the current drawable, so one builder can make several
     * buttons.
     */
    public DrawableCenterImageButton build() {
        DrawableCenterImageButton button = new DrawableCenterImageButton(context);
        button.setImageResource(drawable);
        return button;
    }
}
