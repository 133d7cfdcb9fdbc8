/*
 * Gives the sticker loader only a StickerCallback, keeping the manager behind it; each loaded list
 * goes to the manager's updateStickers.
 */
package com.peldelia.chuachua.manager;

import com.peldelia.chuachua.bean.chuachua.StickerConfig;
import com.peldelia.chuachua.loader.StickerCallback;

import java.util.ArrayList;

/**
 * Passes StickerLoadTask results back to its manager.
 */
final class ResourceManagerCallback implements StickerCallback {

    private final ResourceManager manager;

    private ResourceManagerCallback(ResourceManager manager) {
        this.manager = manager;
    }

    public static StickerCallback create(ResourceManager manager) {
        return new ResourceManagerCallback(manager);
    }
    @Override
    public void onLoaded(ArrayList<StickerConfig> stickers) {
    // updateStickers is package-private, so this class has to stay in the manager package.
    manager.updateStickers(stickers);
    }
}
