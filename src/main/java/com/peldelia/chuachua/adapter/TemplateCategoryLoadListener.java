/*
 * Both callbacks return false, so Glide still shows the loaded cover or the error drawable itself.
 * bindHolder creates a new listener on each bind, so the tag written is the position of the bind
 * whose image arrived. For example, the fourth row is tagged 3.
 */
package com.peldelia.chuachua.adapter;

import com.peldelia.chuachua.R;

/**
 * The overload that receives a resource tags the cover with its bind-time position under
 * R.id.photo_id. The overload that receives an Exception leaves the tag unchanged.
 */
class TemplateCategoryLoadListener implements com.bumptech.glide.request.RequestListener {
    final TemplateCategoryAdapter adapter;
    final TemplateCategoryViewHolder holder;
    final int position;

    TemplateCategoryLoadListener(TemplateCategoryAdapter adapter, TemplateCategoryViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        holder.cover.setTag(R.id.photo_id, position);
        return false;
    }
}
