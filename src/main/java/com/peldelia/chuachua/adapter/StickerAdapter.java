/*
 * Lists stickers stored in the app's assets in a RecyclerView. Each item is a StickerConfig whose
 * url is a path under the asset folder; Glide loads it center-cropped, showing a low-resolution
 * thumbnail first. A click goes through StickerClickListener to onStickerClicked, which hands the
 * position and sticker to the CacheItemListener if one is set.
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
import com.peldelia.chuachua.bean.chuachua.StickerConfig;
import com.peldelia.chuachua.callback.CacheItemListener;

import java.util.List;

public class StickerAdapter extends BaseAdapter {

    private List<Cacheable> items;
    private CacheItemListener listener;
    private Context context;
    private LayoutInflater inflater;

    public StickerAdapter(Context context, List<Cacheable> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

    }

    /**
     * Does nothing until setListener has been called; the view is not used and 231 is passed along
     * as a fixed value.
     */
    final void onStickerClicked(int position, StickerConfig sticker, View view) {
        if (listener != null) {
            listener.onCacheItemClick(position, 231, sticker);
        }
    }

    public StickerViewHolder createStickerHolder(ViewGroup parent, int viewType) {
        // A null parent means the root's layout params from the layout file are not applied.
        View view = inflater.inflate(R.layout.item_edit_sticker, null);
        StickerViewHolder stickerViewHolder = new StickerViewHolder(view);
        return stickerViewHolder;
    }

    public void bindStickerHolder(StickerViewHolder holder, int position) {

        // Every item is cast to StickerConfig; any other Cacheable in the list throws here.
        StickerConfig sticker = (StickerConfig) this.items.get(position);
        Uri uri = Uri.parse("file:///android_asset/" + sticker.getUrl());
        Glide.with(context)
                .load(uri).centerCrop().thumbnail(0.1f)
                .placeholder(R.drawable.loading_background)
                .error(R.drawable.ic_broken_image_black_48dp)
                .into(holder.imageView);
        holder.imageView.setOnClickListener(StickerClickListener.create(this, position, sticker));
    }

    public void setListener(CacheItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStickerHolder((StickerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerHolder(parent, viewType);
    }
}
