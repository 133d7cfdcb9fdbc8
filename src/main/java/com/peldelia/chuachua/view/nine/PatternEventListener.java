/*
 * Host callbacks for editor visibility, image element clicks, moves and removals, and text clicks.
 * isEditShowing lets the host report its editor state.
 */
package com.peldelia.chuachua.view.nine;

/**
 * 九格拼接监听事件
 */

public interface PatternEventListener {


    boolean isEditShowing();

    void onEditHidden();

    void onEditShown();

    void onElementClicked(ImageElementView imageElementView);

    void onElementMoved(ImageElementView imageElementView);

    void onElementRemoved(ImageElementView imageElementView);

    void onTextClicked(TextElementView textElementView);
}
