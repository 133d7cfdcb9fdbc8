/*
 * Routes a click on the filter sub-button to ElementMenuView.onFilterClick, passing along the
 * image element the menu was built for. Instances come only from create, because the constructor
 * is private.
 */
package com.peldelia.chuachua.view.nine;

import android.view.View;

final class FilterButtonClickListener implements View.OnClickListener {


    private final ElementMenuView layout;
    private final ImageElementView element;

    private FilterButtonClickListener(ElementMenuView layout, ImageElementView element) {
        this.layout = layout;
        this.element = element;
    }

    public static View.OnClickListener create(ElementMenuView layout, ImageElementView element) {
        return new FilterButtonClickListener(layout, element);
    }

    @Override
    public void onClick(View v) {
        layout.onFilterClick(element, v);
    }

}
