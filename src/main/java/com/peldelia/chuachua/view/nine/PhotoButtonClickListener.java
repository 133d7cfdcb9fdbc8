/*
 * Routes a click on the photo sub-button to ElementMenuView.onPhotoClick, passing along the image
 * element the menu was built for. Instances come only from create, because the constructor is
 * private.
 */
package com.peldelia.chuachua.view.nine;

import android.view.View;

final class PhotoButtonClickListener implements View.OnClickListener {


    private final ElementMenuView layout;
    private final ImageElementView element;

    private PhotoButtonClickListener(ElementMenuView layout, ImageElementView element) {
        this.layout = layout;
        this.element = element;
    }

    public static View.OnClickListener create(ElementMenuView layout, ImageElementView element) {
        return new PhotoButtonClickListener(layout, element);
    }

    @Override
    public void onClick(View v) {
        layout.onPhotoClick(element, v);
    }
}
