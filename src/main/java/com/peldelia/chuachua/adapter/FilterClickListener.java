/*
 * Click handler bound to one filter row; it keeps the adapter, the Filter and the position
 * captured at bind time and forwards each click to FilterAdapter.onFilterClicked.
 */
package com.peldelia.chuachua.adapter;

import android.view.View;

import com.peldelia.chuachua.bean.chuachua.Filter;

final class FilterClickListener implements View.OnClickListener {
    private final FilterAdapter adapter;
    private final Filter filter;
    /**
     * Position at bind time; it is not refreshed if rows move.
     */
    private final int position;

    private FilterClickListener(FilterAdapter adapter, Filter filter, int position) {
        this.adapter = adapter;
        this.filter = filter;
        this.position = position;
    }

    public static View.OnClickListener create(FilterAdapter adapter, Filter filter, int position) {
        return new FilterClickListener(adapter, filter, position);
    }


    @Override
    public void onClick(View view) {
        adapter.onFilterClicked(filter, position, view);
    }
}
