// Stand-in for the drag-sort adapter library (DragSortAdapter, obfuscated as com.b.a.h, and its ViewHolder,
// obfuscated as com.b.a.l), which no registry serves.
package com.b.a;

import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * A RecyclerView adapter whose items can be dragged to new places. While an item is dragged over
 * another, move(from, to) is asked to reorder the data, and the item moves with it.
 * Items are told apart by their stable ids. Where the system refuses the drag (no drag surface),
 * the item follows the finger that started it until the finger lifts.
 */
public abstract class DragSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final RecyclerView recyclerView;
    private long draggingId = -1;

    public DragSortAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        setHasStableIds(true);
        recyclerView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return DragSortAdapter.this.onDrag(event);
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
                if (draggingId == -1) {
                    return false;
                }
                onTouchEvent(rv, event);
                return true;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    dragTo(event.getX(), event.getY());
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    stopDrag();
                }
            }
        });
    }

    /**
     * The current position of the item with this id, or -1.
     */
    public abstract int a(long id);

    /**
     * Moves the data of one item; returns whether it moved.
     */
    public abstract boolean move(int fromPosition, int toPosition);

    /**
     * The id of the item being dragged, or -1 when no drag runs.
     */
    public long b() {
        return draggingId;
    }

    void startDrag(long id) {
        draggingId = id;
        int position = a(id);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    void stopDrag() {
        draggingId = -1;
        notifyDataSetChanged();
    }

    boolean onDrag(DragEvent event) {
        if (draggingId == -1 || !Long.valueOf(draggingId).equals(event.getLocalState())) {
            return false;
        }
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_LOCATION:
                dragTo(event.getX(), event.getY());
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                stopDrag();
                break;
        }
        return true;
    }

    /** The dragged item takes the place of the item under (x, y), if the data lets it move there. */
    private void dragTo(float x, float y) {
        View child = recyclerView.findChildViewUnder(x, y);
        if (child != null) {
            int to = a(recyclerView.getChildItemId(child));
            int from = a(draggingId);
            if (to >= 0 && from >= 0 && from != to && move(from, to)) {
                notifyItemMoved(from, to);
            }
        }
    }

    /**
     * Holder of a drag-sort item. a() starts dragging it; the shadow comes from a(View, Point). When the
     * system refuses the drag, the adapter moves the item by the finger instead.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final DragSortAdapter adapter;

        public ViewHolder(DragSortAdapter adapter, View itemView) {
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
            return new NoForegroundShadowBuilder(itemView, touchPoint);
        }
    }
}
