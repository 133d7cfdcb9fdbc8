/*
 * RecyclerView that accepts only a GridLayoutManager and fills in each child's row and column so
 * that a GridLayoutAnimationController can stagger a layout animation across the grid. Positions
 * are derived from the child index, the child count and the span count.
 */
package com.peldelia.chuachua.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, @NonNull ViewGroup.LayoutParams params, int index, int count) {
        Adapter adapter = getAdapter();
        LayoutManager layoutManager = getLayoutManager();

        // With no adapter, or no grid manager set yet, the default ViewGroup parameters are used
        // instead.
        if (adapter != null && layoutManager instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
            // Parameters are created once per child's LayoutParams and reused on later layout
            // passes.
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            GridLayoutManager manager = (GridLayoutManager) getLayoutManager();
            int columns = manager.getSpanCount();
            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = columns;
            animationParams.rowsCount = count / columns;

            // Positions count back from the last child, which lands in the bottom-right cell. With
            // count 6 and 3 columns, index 0 gets inverted 5, column 0, row 0, and index 4 gets
            // inverted 1, column 1, row 1.
            final int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - (invertedIndex % columns);
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;

        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // A null manager also fails instanceof, so clearing the layout manager throws too.
        if (!(layout instanceof GridLayoutManager)) {
            throw new ClassCastException("You should only use a GridLayoutManager with GridRecyclerView.");
        }
        super.setLayoutManager(layout);
    }
}
