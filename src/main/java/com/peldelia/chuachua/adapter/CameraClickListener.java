/*
 * Forwards a tap on the camera tile to the camera listener that the owning PhotoAdapter holds when
 * the tap happens, and does nothing while none is set.
 */
package com.peldelia.chuachua.adapter;

import android.view.View;

class CameraClickListener implements View.OnClickListener {
    final PhotoAdapter adapter;

    CameraClickListener(PhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        if (adapter.cameraClickListener != null) {
            adapter.cameraClickListener.onClick(view);
        }
    }
}
