/*
 * Swipe-to-refresh handler that sets the fragment's page counter back to 0 and reloads the suites
 * from that first page.
 */
package com.peldelia.chuachua.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener{

    final TemplateListFragment fragment;

    RefreshListener(TemplateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.page = 0;
        fragment.reload(fragment.page);
    }
}
