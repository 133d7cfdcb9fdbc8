// Stand-in for the drag-sort adapter library (DragSortAdapter.ViewHolder, obfuscated as com.b.a.l), which no registry serves.
package com.b.a;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a drag-sort item. a() starts dragging it; the shadow comes from a(View, Point). When the
 * system refuses the drag, the adapter moves the item by the finger instead.
 */
public class l extends RecyclerView.ViewHolder {
    private final h adapter;

    public l(h adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    /**
     * Starts dragging this item, its shadow held at its centre.
     */
    public final void a() {
        long id = getItemId();
        Point touchPoint = new Point(itemView.getWidth() / 2, itemView.getHeight() / 2);
        adapter.startDrag(id);
        itemView.startDrag(null, a(itemView, touchPoint), Long.valueOf(id), 0);
    }

    public View.DragShadowBuilder a(View itemView, Point touchPoint) {
        return new n(itemView, touchPoint);
    }
}
