/*
 * Shows the currently selected photos in a RecyclerView, each cell with a thumbnail and a check
 * box. Taps are handled by listeners built from this adapter and the tapped photo. removePhoto and
 * removeAndNotify take a photo out of the list, redraw it and report the photo to the
 * PhotoSelectListener. The list is the caller's own, so removals change it in place.
 */
package com.peldelia.chuachua.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.callback.PhotoSelectListener;

import java.io.File;
import java.util.List;

public class SelectedPhotoAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Photo> photos;
    private PhotoSelectListener listener = null;

    public SelectedPhotoAdapter(Context context, List<Photo> photos) {
        this.photos = photos;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    void removePhoto(Photo photo, View view) {
        photos.remove(photo);
        // notifyDataSetChanged redraws every cell, because every position after the removed photo
        // shifts.
        notifyDataSetChanged();

        // listener is called without a null check, so setListener must run before any removal.
        listener.onPhotoSelected(photo);
    }

    /**
     * Performs the same removal, refresh and report as removePhoto.
     */
    final void removeAndNotify(Photo photo, View view) {
        photos.remove(photo);
        notifyDataSetChanged();
        listener.onPhotoSelected(photo);
    }

    public SelectedPhotoViewHolder createHolder(ViewGroup viewGroup, int position) {
        View view = inflater.inflate(R.layout.item_selected_photos, viewGroup, false);
        SelectedPhotoViewHolder holder = new SelectedPhotoViewHolder(view);
        return holder;
    }

    public void bindHolder(SelectedPhotoViewHolder holder, int position) {
        // Cells are bound by position in the live list, so the list must not change without a
        // notify call.
        final Photo photo = photos.get(position);
        Glide.with(context).load(new File(photo.getPath())).centerCrop().thumbnail(0.1f).placeholder(R.drawable.loading_background).error(R.drawable.ic_broken_image_black_48dp).into(holder.photoView);
        // Listeners are replaced on every bind so that a recycled cell acts on the photo it now
        // shows.
        holder.photoView.setOnClickListener(SelectedPhotoClickListener.create(this, photo));
        holder.checkBox.setOnClickListener(PhotoActionListener.create(this, photo));
    }

    public void setListener(PhotoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((SelectedPhotoViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createHolder(viewGroup, position);
    }

}
