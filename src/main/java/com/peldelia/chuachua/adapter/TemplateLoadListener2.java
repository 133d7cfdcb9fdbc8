package com.peldelia.chuachua.adapter;

import com.peldelia.chuachua.R;

/**
 * The overload that receives a resource tags the cover with its bind-time position under
 * R.id.photo_id. The overload that receives an Exception leaves the tag unchanged.
 */
class TemplateLoadListener2 implements com.bumptech.glide.request.RequestListener {
    final TemplateAdapter2 adapter;
    final TemplateViewHolder2 holder;
    final int position;

    TemplateLoadListener2(TemplateAdapter2 adapter, TemplateViewHolder2 holder, int position) {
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
