package com.peldelia.chuachua.loader;

import com.peldelia.chuachua.bean.chuachua.StickerConfig;

import java.util.ArrayList;

/**
 * Receives the sticker configs parsed for one sticker category.
 */
public interface StickerCallback {
    void onLoaded(ArrayList<StickerConfig> stickerAssets);
}
