/*
 * Receives the element menu's delete, filter and photo actions and its open and close events.
 */
package com.peldelia.chuachua.view.nine;

/**
 * 对拼图图片的操作
 */
public interface ElementActionListener {
    void onDelete(ImageElementView e);

    void onFilter(ImageElementView e);

    void onMenuHidden();

    void onMenuShown(ImageElementView e);

    void onPhoto(ImageElementView e);
}
