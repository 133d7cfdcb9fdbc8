/*
 * An ImageButton stripped of its background and padding.
 */
package com.peldelia.chuachua.view.menu;

import android.content.Context;
import android.widget.ImageButton;

/**
 * Button that shows only its drawable, centred, with no button frame behind it.
 */
public class DrawableCenterImageButton extends ImageButton {

    public DrawableCenterImageButton(Context context) {
        super(context);
        setBackground(null);
        setPadding(0, 0, 0, 0);
        // CENTER_INSIDE centres the drawable and only ever scales it down to fit, never up.
        setScaleType(ScaleType.CENTER_INSIDE);
    }
}
