package com.peldelia.chuachua.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * Attached to the list while a page loads: it swallows every touch so the list stays still until
 * finishLoading removes it.
 */
class TouchInterceptor implements RecyclerView.OnItemTouchListener {

    final TemplateListFragment fragment;

    TouchInterceptor(TemplateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        return fragment.loading;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
