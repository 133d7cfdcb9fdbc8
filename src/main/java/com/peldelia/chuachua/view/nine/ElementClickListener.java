/*
 * Receives a tap on an image element with view-local touch coordinates.
 */
package com.peldelia.chuachua.view.nine;

public interface ElementClickListener {
    void onClick(ImageElementView e, float x, float y);

}
