/*
 * Records on a photo cell's image view, under the photo_id tag, whether Glide's last load failed
 * ("false") or succeeded ("true"). PhotoAdapter.onPhotoClick checks this tag before allowing
 * selection.
 */
package com.peldelia.chuachua.adapter;

import com.peldelia.chuachua.R;

class PhotoLoadListener implements com.bumptech.glide.request.RequestListener {
    final PhotoAdapter adapter;
    final PhotoViewHolder holder;

    PhotoLoadListener(PhotoAdapter adapter, PhotoViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        holder.photo.setTag(R.id.photo_id, "false");
        // Returning false leaves Glide to handle the failure as usual, so the error drawable is
        // still shown.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        holder.photo.setTag(R.id.photo_id, "true");
        // Returning false lets Glide put the loaded image into the view as usual.
        return false;
    }
}
