package com.peldelia.chuachua.adapter;

import android.view.View;

import com.peldelia.chuachua.bean.Photo;

/**
 * Tied to one photo. A click forwards that photo and the view to the owner's removePhoto.
 */
final class PhotoActionListener implements View.OnClickListener {

    private final SelectedPhotoAdapter owner;
    private final Photo              photo;

    private PhotoActionListener(SelectedPhotoAdapter owner, Photo photo) {
        this.owner = owner;
        this.photo = photo;
    }

    public static View.OnClickListener create(SelectedPhotoAdapter owner, Photo photo) {
        return new PhotoActionListener(owner, photo);
    }

    @Override
    public void onClick(View v) {
        owner.removePhoto(photo, v);
    }
}
