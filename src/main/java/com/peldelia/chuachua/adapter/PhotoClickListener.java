/*
 * Click handler for one photo cell: it captures the adapter, the holder, the Photo, its position
 * and whether it was selected at bind time, and passes them all with the clicked view to
 * PhotoAdapter.onPhotoClick.
 */
package com.peldelia.chuachua.adapter;

import android.view.View;

import com.peldelia.chuachua.bean.Photo;

final class PhotoClickListener implements View.OnClickListener {
    private final PhotoAdapter adapter;
    private final PhotoViewHolder holder;
    private final Photo photo;
    private final int position;
    /**
     * Selection state as of bind time; it is not read again at click.
     */
    private final boolean selected;

    private PhotoClickListener(PhotoAdapter adapter, PhotoViewHolder holder, Photo photo, int position, boolean selected) {
        this.adapter = adapter;
        this.holder = holder;
        this.photo = photo;
        this.position = position;
        this.selected = selected;
    }

    public static View.OnClickListener create(PhotoAdapter adapter, PhotoViewHolder holder, Photo photo, int position, boolean selected) {
        return new PhotoClickListener(adapter, holder, photo, position, selected);
    }

    @Override
    public void onClick(View view) {
        adapter.onPhotoClick(holder, photo, position, selected, view);
    }
}
