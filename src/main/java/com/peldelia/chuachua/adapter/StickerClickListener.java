/*
 * Click handler tied to one sticker cell; it keeps the adapter, position and StickerConfig from
 * bind time and forwards each click to StickerAdapter.onStickerClicked.
 */
package com.peldelia.chuachua.adapter;

import android.view.View;

import com.peldelia.chuachua.bean.chuachua.StickerConfig;

final class StickerClickListener implements View.OnClickListener {
    private final StickerAdapter adapter;
    /**
     * Captured at bind; a moved row keeps the old value until it is rebound.
     */
    private final int position;
    private final StickerConfig config;

    private StickerClickListener(StickerAdapter adapter, int position, StickerConfig config) {
        this.adapter = adapter;
        this.position = position;
        this.config = config;
    }

    public static View.OnClickListener create(StickerAdapter adapter, int position, StickerConfig config) {
        return new StickerClickListener(adapter, position, config);
    }

    @Override
    public void onClick(View view) {
        adapter.onStickerClicked(position, config, view);
    }
}
