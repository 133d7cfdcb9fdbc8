/*
 * Glide listener for a template cover: once the image is ready it tags the cover view with the
 * row's position under photo_id, which TemplateAdapter needs before it acts on a cover click.
 */
package com.peldelia.chuachua.adapter;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.peldelia.chuachua.R;

class TemplateLoadListener implements RequestListener {

    TemplateAdapter adapter;

    TemplateViewHolder holder;

    int position;

    TemplateLoadListener(TemplateAdapter adapter, TemplateViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onException(Exception e, Object model, Target _target, boolean isFirstResource) {
        // Returning false lets Glide show the error image itself.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target _target, boolean isFromMemoryCache, boolean isFirstResource) {
        holder.coverView.setTag(R.id.photo_id, position);
        return false;
    }
}
