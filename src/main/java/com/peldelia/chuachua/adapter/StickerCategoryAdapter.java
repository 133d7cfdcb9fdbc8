/*
 * Shows sticker categories as cells with a cover image and a name, loading the covers from the
 * app's assets through Glide. It extends PhotoSelectionAdapter but keeps its own items list, and
 * each item is cast to StickerCategory when bound. A cover tap is handled by a listener built from
 * this adapter, the position and the category. notifyCategoryClick passes the position and
 * category on to the CacheItemListener with the fixed code 23, when a listener is set.
 */
package com.peldelia.chuachua.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.Cacheable;
import com.peldelia.chuachua.bean.chuachua.StickerCategory;
import com.peldelia.chuachua.callback.CacheItemListener;

import java.util.List;

public class StickerCategoryAdapter extends PhotoSelectionAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Cacheable> items;
    private CacheItemListener listener;

    public StickerCategoryAdapter(Context context, List<Cacheable> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    final void notifyCategoryClick(final int position, final StickerCategory category, final View view) {
        // With no listener set, category taps are ignored.
        if (listener != null) {
            listener.onCacheItemClick(position, 23, category);
        }
    }

    public StickerCategoryViewHolder createHolder(ViewGroup viewGroup, int position) {
        // Inflating with a null parent means the root layout parameters from the XML are not
        // applied; the RecyclerView's layout manager supplies its defaults.
        View view = inflater.inflate(R.layout.item_edit_sticker_category, null);
        StickerCategoryViewHolder holder = new StickerCategoryViewHolder(view);
        return holder;
    }

    public void bindHolder(StickerCategoryViewHolder holder, final int position) {
        // The cast assumes every item is a StickerCategory; any other Cacheable throws
        // ClassCastException here.
        final StickerCategory category = (StickerCategory) items.get(position);
        Uri cover = Uri.parse("file:///android_asset/" + category.getCover());
        Glide.with(context).load(cover).centerCrop().thumbnail(0.1f).placeholder(R.drawable.loading_background).error(R.drawable.ic_broken_image_black_48dp).into(holder.cover);
        holder.name.setText(category.getName());
        holder.cover.setOnClickListener(StickerCategoryClickListener.create(this, position, category));
    }

    public void setListener(CacheItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((StickerCategoryViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
