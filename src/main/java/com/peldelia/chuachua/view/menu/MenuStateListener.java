/*
 * Callbacks that FloatingMenu invokes synchronously at the end of open and close, before any
 * animation has finished.
 */
package com.peldelia.chuachua.view.menu;

/**
 * Told when a FloatingMenu opens or closes. isOpen() already gives the new state.
 */
public interface MenuStateListener {
    void onMenuOpened(FloatingMenu menu);

    void onMenuClosed(FloatingMenu menu);
}
