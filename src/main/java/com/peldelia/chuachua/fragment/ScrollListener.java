/*
 * Scroll listener for the template grid, which the fragment installs only when its index is not 0.
 * When scrolling stops with the last loaded page in view, it shows the refresh spinner and asks
 * the fragment for the next page. While scrolling, it calls TemplateManager.goPrevious once the
 * first element of the last visible positions moves forward to 8 or beyond, and goNext once it
 * moves back. It reads and writes the fragment's two position arrays, which onScrolled fills.
 */
package com.peldelia.chuachua.fragment;

import android.support.v7.widget.RecyclerView;

import com.peldelia.chuachua.manager.TemplateManager;

class ScrollListener extends RecyclerView.OnScrollListener {

    final TemplateListFragment fragment;

    ScrollListener(TemplateListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Ensures goPrevious and goNext alternate: each is called at most once until the other has
     * been called.
     */
    boolean loadingMore = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Returns early because the page check below reads element 0.
        if (fragment.lastVisiblePositions == null
                || fragment.lastVisiblePositions.length == 0)
            return;
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // last loaded page (20 items each) reached: fetch the next one
            if (fragment.lastVisiblePositions[0] + 2 == fragment.page * 20) {
                fragment.refreshLayout.setRefreshing(true);
                fragment.loadMore(fragment.page);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Fills one entry per span (two for this grid), so the array must have at least that
        // length.
        fragment.layoutManager.findLastVisibleItemPositions(fragment.lastVisiblePositions);
        if (fragment.lastVisiblePositions[0] > fragment.previousVisiblePositions[0]
                && !loadingMore && fragment.lastVisiblePositions[0] >= 8) {
            TemplateManager.getInstance().goPrevious();
            loadingMore = true;
        }
        if (fragment.lastVisiblePositions[0] < fragment.previousVisiblePositions[0]) {
            if (loadingMore) {
                TemplateManager.getInstance().goNext();
                loadingMore = false;
            }
        }
        // Keeps this value so the next onScrolled call can tell forward scrolling from backward
        // scrolling.
        fragment.previousVisiblePositions[0] = fragment.lastVisiblePositions[0];
    }
}
