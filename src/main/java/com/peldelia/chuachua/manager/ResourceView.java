package com.peldelia.chuachua.manager;

import com.peldelia.chuachua.bean.chuachua.Filter;
import com.peldelia.chuachua.bean.chuachua.StickerConfig;

/**
 * Screen side of ResourceManager. onLoadStart fires before the type-specific start callback.
 */
public interface ResourceView{

    void showFilter(Filter selectedFilter);

    void showSticker(StickerConfig item);

    void onLoadStart();

    void onFilterLoadStart();

    void onStickerLoadStart();

    void onStickersUpdated();

    void onShapeLoadStart();

    /**
     * The text stickers start loading. A screen without text stickers leaves both as they are.
     */
    default void onTextLoadStart() {
    }

    default void showText(StickerConfig item) {
    }
}
