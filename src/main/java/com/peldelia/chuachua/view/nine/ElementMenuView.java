/*
 * Overlay layout that puts a floating radial menu over a tapped image element and turns its
 * sub-button clicks into ElementActionListener calls. showMenu toggles: if the menu is open it
 * closes it, otherwise it builds a trigger button near the touch point and opens a fan of photo,
 * filter and delete items. Each item goes through a small listener class back to the matching
 * on...Click method here, which closes the menu before notifying. MenuEventListener reports the
 * open and close events. The listener must be set through setOnPatternFloatChangeListener before
 * any menu is shown, because it is used without a null check.
 */
package com.peldelia.chuachua.view.nine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.view.menu.DrawableCenterImageButton;
import com.peldelia.chuachua.view.menu.FloatingButtonBuilder;
import com.peldelia.chuachua.view.menu.FloatingMenu;
import com.peldelia.chuachua.view.menu.FloatingMenuBuilder;
import com.peldelia.chuachua.view.menu.SubButton;
import com.peldelia.chuachua.view.menu.SubButtonBuilder;

public class ElementMenuView extends RelativeLayout {

    /**
     * Target of every menu action and of the open and close events. It is set only through
     * setOnPatternFloatChangeListener.
     */
    ElementActionListener actionListener;
    boolean visible;
    /**
     * Position at which onDraw places overlayBitmap. reset zeroes it.
     */
    float bitmapX, bitmapY;
    private Bitmap overlayBitmap;
    /**
     * The most recent menu. It stays referenced after closing, so isMenuShowing and dismissMenu
     * keep asking it.
     */
    FloatingMenu popup;

    public ElementMenuView(Context context) {
        super(context);
    }

    /**
     * Closes the menu before notifying, then turns the element's add-button overlay back on.
     */
    final void onDeleteClick(ImageElementView templateElement, View v) {
        dismissMenu();
        actionListener.onDelete(templateElement);
        templateElement.setAddButtonVisible(true);
    }

    final void onFilterClick(ImageElementView templateElement, View v) {
        dismissMenu();
        actionListener.onFilter(templateElement);
    }

    final void onPhotoClick(ImageElementView templateElement, View v) {
        dismissMenu();
        actionListener.onPhoto(templateElement);
    }

    /**
     * Removes the trigger button and all other children and clears the overlay bitmap and its
     * position. The popup reference is kept.
     */
    public void reset() {
        removeAllViews();
        bitmapX = bitmapY = 0;
        overlayBitmap = null;
        invalidate();
    }

    public void showMenu(ImageElementView elementView, float eventX, float eventY) {
        if (isMenuShowing()) {
            dismissMenu();
        } else {
            DrawableCenterImageButton triggerButton = new FloatingButtonBuilder(getContext()).setDrawable(R.drawable.template_edit_root_but).build();

            // The trigger is 108 x 108 pixels, and 54 below is half of that, so the button centres
            // on the touch point.
            LayoutParams layoutParams = new LayoutParams(108, 108);
            int fabMargin = 0;
            int normalMenuRadius = 200;
            layoutParams.addRule(ALIGN_TOP);
            // The left margin is the element's stored point plus the touch x, clamped to [108,
            // width-108]. E.g. with width 1080, element x 0 and touch x 30, the raw value -24 is
            // raised to 108.
            int l = elementView.getPoint().x + (int) eventX - 54;// 确定Menu位置在图片中左右
            if (l > getWidth() - 108) {
                l = getWidth() - 108;
            }
            if (l < 108) {
                l = 108;
            }
            // The top is centred on the touch y and is not clamped.
            int t = elementView.getPoint().y + (int) eventY - 54;

            layoutParams.setMargins(l, t, fabMargin, 0);
            triggerButton.setLayoutParams(layoutParams);
            addView(triggerButton);
            invalidate();

            SubButtonBuilder itemBuilder = new SubButtonBuilder(getContext());

            {
                // The same builder is reused for all three items, and only the content view
                // changes between builds.
                itemBuilder.setBackgroundDrawable(new BitmapDrawable());
            }

            ImageButton photoBtn = new ImageButton(getContext());
            ImageButton filterBtn = new ImageButton(getContext());
            ImageButton deleteBtn = new ImageButton(getContext());

            photoBtn.setBackgroundResource(R.drawable.ds_change_photo_selector);
            filterBtn.setBackgroundResource(R.drawable.ds_change_filter_selector);
            deleteBtn.setBackgroundResource(R.drawable.ds_change_delete_selector);

            SubButton photoItem = itemBuilder.setContentView(photoBtn).build();
            SubButton filterItem = itemBuilder.setContentView(filterBtn).build();
            SubButton deleteItem = itemBuilder.setContentView(deleteBtn).build();
            photoItem.setOnClickListener(PhotoButtonClickListener.create(this, elementView));
            filterItem.setOnClickListener(FilterButtonClickListener.create(this, elementView));
            deleteItem.setOnClickListener(DeleteButtonClickListener.create(this, elementView));


            int start, end;
            // The arc direction depends on the clamped left margin. Within 216 px of the right
            // edge it runs from -180 to -90, near the left edge from 0 to -90, and otherwise from
            // -135 to -45. E.g. width 1080 with l 900 takes the right-hand arc.
            if (l >= getWidth() - 216) {
                // 右边
                start = -180;
                end = -90;
            } else if (l <= 216) {
                // 左边
                start = 0;
                end = -90;
            } else {
                // 中间
                start = -135;
                end = -45;
            }
            popup = new FloatingMenuBuilder(getContext()).addSubButton(photoItem)
                    .addSubButton(filterItem).addSubButton(deleteItem).setRadius(normalMenuRadius).setEndAngle(end).setStartAngle(start)
                    .attachTo(triggerButton).build();
            int[] location = new int[2];
            elementView.getLocationOnScreen(location);
            View parent = (View) getParent();
            // The menu centre is 36 dp right and 80 dp below the trigger's margin corner, plus
            // half of the parent's extra height over this layout.
            popup.setCenter(new Point(l + App.getInstance().dpToPx(36.0F), t + App.getInstance().dpToPx(80.0F) + fabMargin +
                    (parent.getHeight() - getHeight()) / 2));
            // A new MenuEventListener is attached to each freshly built menu, so the open and
            // close events name the element the menu was built for.
            popup.setStateChangeListener(new MenuEventListener(this, elementView));
            popup.open(true);
        }
    }

    /**
     * Only clears the flag. It neither redraws nor closes the menu.
     */
    public void hide() {
        visible = false;
    }

    /**
     * False before the first showMenu and after the menu closes.
     */
    public boolean isMenuShowing() {
        if (popup != null) {
            return popup.isOpen();
        }
        return false;
    }

    /**
     * Does nothing when no menu was ever built or the menu is already closed.
     */
    public void dismissMenu() {
        if (popup != null) {
            if (popup.isOpen()) {
                popup.close(true);
            }
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        // overlayBitmap is drawn at bitmapX, bitmapY only while visible is true.
        if (visible) {
            Paint bitPaint = new Paint();
            bitPaint.setAntiAlias(true);
            c.drawBitmap(overlayBitmap, bitmapX, bitmapY, bitPaint);
        }
    }

    public void setOnPatternFloatChangeListener(ElementActionListener listener) {
        this.actionListener = listener;
    }
}
