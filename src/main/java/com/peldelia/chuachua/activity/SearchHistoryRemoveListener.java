/*
 * When the user removes a history label, SearchManager drops the keyword at that same position, so
 * the labels must stay in the order of the stored history.
 */
package com.peldelia.chuachua.activity;

import android.view.View;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.peldelia.chuachua.manager.SearchManager;

/**
 * A history label's "x": the keyword leaves the kept history too.
 */
class SearchHistoryRemoveListener implements AutoLabelUI.OnRemoveLabelListener {
    private final SearchActivity activity;

    SearchHistoryRemoveListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRemoveLabel(View label, int position) {
        SearchManager.getInstance().removeHistory(activity, position);
    }
}
