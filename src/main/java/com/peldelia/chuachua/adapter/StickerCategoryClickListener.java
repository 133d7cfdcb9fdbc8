/*
 * Made only through create, and each listener fixes its adapter, position and category when the
 * row is bound. The position is not read again at click time. If items move without a rebind, the
 * adapter still receives the old position.
 */
package com.peldelia.chuachua.adapter;

import android.view.View;

import com.peldelia.chuachua.bean.chuachua.StickerCategory;

/**
 * Click handler that holds the position and category fixed at bind time. Each click passes them to
 * the adapter's notifyCategoryClick.
 */
final class StickerCategoryClickListener implements View.OnClickListener {
    private final StickerCategoryAdapter adapter;
    private final StickerCategory category;
    private final int position;

    private StickerCategoryClickListener(StickerCategoryAdapter adapter, int position, StickerCategory category) {
        this.adapter = adapter;
        this.position = position;
        this.category = category;
    }

    public static View.OnClickListener create(StickerCategoryAdapter adapter, int position, StickerCategory category) {
        return new StickerCategoryClickListener(adapter, position, category);
    }

    @Override
    public void onClick(View view) {
        adapter.notifyCategoryClick(position, category, view);
    }
}
