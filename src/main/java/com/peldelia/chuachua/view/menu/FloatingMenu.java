/*
 * Shows its SubButtons by adding them to the window's content view at points on a circle around a
 * centre, and takes them out again on close. A tap on the attached view chooses open or close from
 * the open flag. Items are placed by top-left margins and animated only through translation and
 * alpha, which remove resets for the next open.
 */
package com.peldelia.chuachua.view.menu;

import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Items that fan out around a centre point when opened and fold back into it when closed. A tap
 * on the attached view toggles the menu.
 */
public class FloatingMenu {

    private static final int DURATION = 300;

    private final View actionView;
    private final List<SubButton> subButtons;
    private final int radius;
    private final int startAngle;
    private final int endAngle;
    private Point center;
    private boolean open;
    private MenuStateListener stateListener;

    FloatingMenu(View actionView, List<SubButton> subButtons, int radius, int startAngle, int endAngle) {
        this.actionView = actionView;
        this.subButtons = subButtons;
        this.radius = radius;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        // Replaces any click listener already set on the action view.
        actionView.setOnClickListener(v -> {
            if (open) {
                close(true);
            } else {
                open(true);
            }
        });
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * The centre in the coordinates of the window's content view, which holds the open items.
     */
    public void setCenter(Point center) {
        this.center = center;
    }

    public void setStateChangeListener(MenuStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Places the items evenly from startAngle to endAngle, radius away from the centre; animated,
     * they slide out of the centre and fade in.
     */
    public void open(boolean animated) {
        // The content view lies over the whole activity layout, so items are not confined to the
        // action view's parent. center must be set before this runs.
        ViewGroup container = (ViewGroup) actionView.getRootView().findViewById(android.R.id.content);
        int count = subButtons.size();
        for (int i = 0; i < count; i++) {
            SubButton button = subButtons.get(i);
            // Angles are spread evenly with both ends included; a single item sits at startAngle,
            // which avoids a division by zero. From 180 to 270 with radius 100, three items get
            // 180, 225 and 270 degrees, with offsets (-100, 0), (-71, -71) and (0, -100). y grows
            // downwards, so 270 points up.
            double angle = Math.toRadians(count > 1 ? startAngle + (endAngle - startAngle) * i / (count - 1.0) : startAngle);
            int dx = (int) Math.round(radius * Math.cos(angle));
            int dy = (int) Math.round(radius * Math.sin(angle));
            button.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = button.getMeasuredWidth();
            int height = button.getMeasuredHeight();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
            params.setMargins(center.x + dx - width / 2, center.y + dy - height / 2, 0, 0);
            // Call open only while closed: an item still attached would be added a second time,
            // which addView refuses.
            container.addView(button, params);
            if (animated) {
                // Offsetting by minus the item's offset starts it on the centre, so it slides out.
                button.setTranslationX(-dx);
                button.setTranslationY(-dy);
                button.setAlpha(0f);
                button.animate().translationX(0).translationY(0).alpha(1f).setDuration(DURATION);
            }
        }
        open = true;
        if (stateListener != null) {
            stateListener.onMenuOpened(this);
        }
    }

    /**
     * The menu counts as closed at once; animated, the items fold back before they are removed.
     */
    public void close(boolean animated) {
        open = false;
        for (SubButton button : subButtons) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) button.getLayoutParams();
            if (animated && params != null) {
                // Moves the item's middle back to the centre. Margin 130 and width 40 put its
                // middle at 150, so with center.x 100 it travels -50.
                button.animate().translationX(center.x - params.leftMargin - params.width / 2)
                        .translationY(center.y - params.topMargin - params.height / 2).alpha(0f)
                        .setDuration(DURATION).withEndAction(() -> remove(button));
            } else {
                remove(button);
            }
        }
        if (stateListener != null) {
            stateListener.onMenuClosed(this);
        }
    }

    private void remove(SubButton button) {
        if (button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        // Cleared so that a later open starts from the laid-out place, fully visible.
        button.setTranslationX(0);
        button.setTranslationY(0);
        button.setAlpha(1f);
    }
}
