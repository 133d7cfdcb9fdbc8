/*
 * Keeps the search results in its own list and shows each one as a grid cell. setPhotos either
 * replaces that list or appends a page, then redraws everything. Binding loads the small photo
 * with Glide, center-cropped, with a loading background and a broken-image fallback. It also sets
 * a click handler and a long-press handler that pass the bound bean to the two listener
 * interfaces. The activity supplies those listeners through the setters. Both must be set before
 * any cell is touched, since the handlers call them without checking for null. Positions in the
 * grid are indexes into the adapter's list.
 */
package com.peldelia.chuachua.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.Java500PXBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of searched photos. A tap asks for the large preview, a long press for the save popup.
 */
public class SearchPhotoAdapter extends RecyclerView.Adapter<SearchPhotoAdapter.Holder> {

    public interface PhotoLoadListener {
        void showPhotoDetail(Java500PXBean bean);
    }

    public interface PhotoActionListener {
        void showSavePopup(Java500PXBean bean);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;

        Holder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.iv_search_photo);
        }
    }

    private final Context context;
    /**
     * The adapter's own list: setPhotos copies the page's elements into it, so later changes to
     * the caller's list do not show here.
     */
    private final List<Java500PXBean> photos = new ArrayList<>();
    private PhotoLoadListener photoLoadListener;
    private PhotoActionListener photoActionListener;

    public SearchPhotoAdapter(Context context) {
        this.context = context;
    }

    public void setPhotoLoadListener(PhotoLoadListener listener) {
        photoLoadListener = listener;
    }

    public void setPhotoActionListener(PhotoActionListener listener) {
        photoActionListener = listener;
    }

    /**
     * Page 1 replaces the photos shown, a later page is added after them.
     */
    public void setPhotos(List<Java500PXBean> page, boolean append) {
        if (!append) {
            photos.clear();
        }
        photos.addAll(page);
        // Redraws every cell, even when appending, rather than only the added range.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_search_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Each bind replaces the holder's handlers, so a reused holder always acts on the bean it
        // was bound to last.
        final Java500PXBean bean = photos.get(position);
        Glide.with(context).load(bean.getPhotoSmall()).centerCrop()
                .placeholder(R.drawable.loading_background)
                .error(R.drawable.ic_broken_image_black_48dp)
                .into(holder.photo);
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoLoadListener.showPhotoDetail(bean);
            }
        });
        holder.photo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                photoActionListener.showSavePopup(bean);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
