/*
 * Loads more search results when the user scrolls down to the end. The layout manager reports one
 * last-visible position per span, and the largest of these is taken. When that is the adapter's
 * final item, SearchManager loads the next page.
 */
package com.peldelia.chuachua.activity;

import android.support.v7.widget.RecyclerView;

import com.peldelia.chuachua.manager.SearchManager;

/**
 * Scrolling down to the last result loads the next page.
 */
class SearchScrollListener extends RecyclerView.OnScrollListener {
    private final SearchActivity activity;

    SearchScrollListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int last = -1;
        // Takes the largest last-visible position over all spans; for example, spans reporting
        // {17, 19} give 19.
        for (int position : activity.layoutManager.findLastVisibleItemPositions(null)) {
            last = Math.max(last, position);
        }
        // dy > 0 limits this to downward scrolls, so scrolling up at the bottom loads nothing.
        // With 20 results, the last index is 19.
        if (dy > 0 && last == recyclerView.getAdapter().getItemCount() - 1) {
            SearchManager.getInstance().loadMore();
        }
    }
}
