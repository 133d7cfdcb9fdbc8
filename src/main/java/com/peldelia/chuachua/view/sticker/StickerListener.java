package com.peldelia.chuachua.view.sticker;

/**
 * What a StickerView reports: its delete handle, a touch on a sticker not in edit, and its
 * bring-to-front handle.
 */
public interface StickerListener {
    void onDelete();

    void onSelect(StickerView stickerView);

    void onBringToFront(StickerView stickerView);
}
