/*
 * Forwards the floating menu's open and close events to the layout's ElementActionListener, naming
 * the element only on open. showMenu attaches a new instance for each menu it builds.
 */
package com.peldelia.chuachua.view.nine;

import com.peldelia.chuachua.view.menu.FloatingMenu;
import com.peldelia.chuachua.view.menu.MenuStateListener;

class MenuEventListener implements MenuStateListener {
    final ElementMenuView layout;
    final ImageElementView element;

    MenuEventListener(ElementMenuView layout, ImageElementView element) {
        this.layout = layout;
        this.element = element;
    }

    @Override
    public void onMenuOpened(FloatingMenu menu) {
        layout.actionListener.onMenuShown(element);
    }

    @Override
    public void onMenuClosed(FloatingMenu menu) {
        layout.actionListener.onMenuHidden();
    }
}
