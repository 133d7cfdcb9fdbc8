/*
 * Made only through create, which returns it as a plain OnClickListener. Each listener keeps the
 * adapter and photo given at creation, so removeAndNotify receives that photo wherever it now sits
 * in the list.
 */
package com.peldelia.chuachua.adapter;

import android.view.View;

import com.peldelia.chuachua.bean.Photo;

/**
 * Tied to one photo. A click asks the owning SelectedPhotoAdapter to remove that photo and passes
 * the clicked view.
 */
final class SelectedPhotoClickListener implements View.OnClickListener {

    private final SelectedPhotoAdapter owner;
    private final Photo              photo;

    private SelectedPhotoClickListener(SelectedPhotoAdapter owner, Photo photo) {
        this.owner = owner;
        this.photo = photo;
    }

    public static View.OnClickListener create(SelectedPhotoAdapter owner, Photo photo) {
        return new SelectedPhotoClickListener(owner, photo);
    }

    @Override
    public void onClick(View v) {
        owner.removeAndNotify(this.photo, v);
    }
}
