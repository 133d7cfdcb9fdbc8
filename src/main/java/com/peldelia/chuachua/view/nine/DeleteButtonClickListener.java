/*
 * Routes a click on the delete sub-button to ElementMenuView.onDeleteClick, passing along the
 * image element the menu was built for. Instances come only from create, because the constructor
 * is private.
 */
package com.peldelia.chuachua.view.nine;

import android.view.View;

final class DeleteButtonClickListener implements View.OnClickListener {


    private final ElementMenuView layout;
    private final ImageElementView element;

    private DeleteButtonClickListener(ElementMenuView layout, ImageElementView element) {
        this.layout = layout;
        this.element = element;
    }

    public static View.OnClickListener create(ElementMenuView layout, ImageElementView element) {
        return new DeleteButtonClickListener(layout, element);
    }

    @Override
    public void onClick(View v) {
        layout.onDeleteClick(element, v);
    }
}
