/*
 * A fluent builder that keeps a context, a background drawable and a content view between builds.
 */
package com.peldelia.chuachua.view.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Builds menu items. The background and content set last are used by each build().
 */
public class SubButtonBuilder {

    private final Context context;
    private Drawable background;
    private View content;

    public SubButtonBuilder(Context context) {
        this.context = context;
    }

    public SubButtonBuilder setBackgroundDrawable(Drawable background) {
        this.background = background;
        return this;
    }

    public SubButtonBuilder setContentView(View content) {
        this.content = content;
        return this;
    }

    public SubButton build() {
        // A content view cannot go into two items, so set a new one before each build; the same
        // Drawable instance goes to every item until it is replaced.
        return new SubButton(context, content, background);
    }
}
