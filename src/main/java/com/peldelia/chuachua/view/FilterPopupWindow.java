/*
 * A PopupWindow subclass that only fixes its size.
 */
package com.peldelia.chuachua.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Full-width popup holding the filter or sticker category strip. It takes no focus, so touches
 * outside still reach the screen, which closes it.
 */
public class FilterPopupWindow extends PopupWindow {

    public FilterPopupWindow(View contentView) {
        // Spans the full width and takes the content view's own height.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
