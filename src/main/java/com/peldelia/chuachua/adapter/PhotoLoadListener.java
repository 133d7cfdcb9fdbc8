package com.peldelia.chuachua.adapter;

import com.peldelia.chuachua.R;

/**
 * Stores on the photo view whether its image loaded, as "true" or "false" under R.id.photo_id.
 * onPhotoClick checks this tag before selecting.
 */
class PhotoLoadListener implements com.bumptech.glide.g.e {
    final PhotoAdapter adapter;
    final PhotoViewHolder holder;

    PhotoLoadListener(PhotoAdapter adapter, PhotoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean a(Exception e, Object model, com.bumptech.glide.g.b.k target, boolean isFirstResource) {
        // The overload that receives an Exception marks the photo as not loadable.
        holder.photo.setTag(R.id.photo_id, "false");
        return false;
    }

    @Override
    public boolean a(Object resource, Object model, com.bumptech.glide.g.b.k target, boolean isFromMemoryCache, boolean isFirstResource) {
        holder.photo.setTag(R.id.photo_id, "true");
        return false;
    }
}
