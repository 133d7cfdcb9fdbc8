/*
 * A fluent builder whose values pass unchanged into FloatingMenu's constructor. Radius and angles
 * left unset default to 0, which stacks every item on the centre.
 */
package com.peldelia.chuachua.view.menu;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the items, the radius and the angles (degrees, 0 = right, -90 = up) of a FloatingMenu.
 */
public class FloatingMenuBuilder {

    private final List<SubButton> subButtons = new ArrayList<>();
    private int radius;
    private int startAngle;
    private int endAngle;
    private View actionView;

    /**
     * The context is not used.
     */
    public FloatingMenuBuilder(Context context) {
    }

    public FloatingMenuBuilder addSubButton(SubButton subButton) {
        subButtons.add(subButton);
        return this;
    }

    public FloatingMenuBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public FloatingMenuBuilder setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    public FloatingMenuBuilder setEndAngle(int endAngle) {
        this.endAngle = endAngle;
        return this;
    }

    /**
     * Required before build, since the menu's constructor sets a click listener on this view.
     */
    public FloatingMenuBuilder attachTo(View actionView) {
        this.actionView = actionView;
        return this;
    }

    public FloatingMenu build() {
        // The builder's own list is handed over, not copied, so items added afterwards through
        // this builder join the built menu.
        return new FloatingMenu(actionView, subButtons, radius, startAngle, endAngle);
    }
}
