/*
 * Drives a RecyclerView photo grid for the current directory, optionally led by a camera tile at
 * position 0. Selection state lives in PhotoSelectionAdapter; onPhotoClick toggles a photo within
 * maxSelection, redraws that cell and reports to the PhotoActionListener. PhotoLoadListener tags
 * each image view with whether Glide loaded it, and onPhotoClick refuses photos tagged as failed.
 * Position arithmetic depends on isCameraShown: with the camera tile, grid position p shows photo
 * p - 1.
 */
package com.peldelia.chuachua.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.PhotoDirectory;
import com.peldelia.chuachua.callback.PhotoActionListener;

import java.io.File;
import java.util.List;

public class PhotoAdapter extends PhotoSelectionAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * True by default, but it only takes effect in directory 0 (see isCameraShown).
     */
    private boolean showCamera = true;
    private PhotoActionListener listener = null;

    /**
     * Package-visible so that CameraClickListener can read it at tap time; while it is null,
     * camera taps do nothing.
     */
    View.OnClickListener cameraClickListener = null;
    /**
     * Upper bound on selected photos, enforced in onPhotoClick; 9 unless setMaxSelection changes
     * it.
     */
    private int maxSelection = 9;

    public PhotoAdapter(Context context, List<PhotoDirectory> directories) {
        this.directories = directories;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    final void onPhotoClick(PhotoViewHolder holder, Photo photo, int position, boolean selected, View view) {
        // The tag reads "false" only after a failed load, so an unset tag (load still pending) or
        // "true" still allows selection.
        if (!"false".equals(holder.photo.getTag(R.id.photo_id))) {
            // selectPhoto removes an already selected photo, and otherwise adds it unless
            // maxSelection is reached. In that case it returns false and the limit toast is shown.
            boolean success = selectPhoto(photo, maxSelection);
            if (!success) {
                Toast.makeText(context, "您最多只能选择" + maxSelection + "张图片", Toast.LENGTH_SHORT).show();
            } else {
                notifyItemChanged(position);
                if (listener != null) {
                    // The count passed on is the size after selectPhoto has added or removed this
                    // photo.
                    if (selected) {
                        listener.onPhotoClick(position, photo, getSelectedPhotos().size(), view);
                    } else {
                        listener.onPhotoLongClick(position, photo, selected, getSelectedPhotos().size(), view);
                    }
                }
            }
        } else {
            Toast.makeText(context, context.getString(R.string.txt_toast_photo_can_not_load), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * i is the view type from getItemViewType. Type 100 builds a camera tile without a selection
     * mark and wires its click to cameraClickListener. Other types get a plain cell whose click
     * handler is set later in bindHolder.
     */
    public PhotoViewHolder createHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_photo, viewGroup, false);

        PhotoViewHolder holder = new PhotoViewHolder(view);

        // 100 为拍照项，101 为照片项
        if (i == 100) {
            holder.selectedMark.setVisibility(View.GONE);
            holder.photo.setScaleType(ImageView.ScaleType.CENTER);

            holder.photo.setOnClickListener(new CameraClickListener(this));
        }
        return holder;
    }

    public void setMaxSelection(int max) {
        maxSelection = max;
    }

    public void setCameraClickListener(View.OnClickListener cameraClickListener) {
        this.cameraClickListener = cameraClickListener;
    }

    public void bindHolder(PhotoViewHolder holder, final int position) {
        // Type 101 is a photo; anything else is the camera tile, which only shows the camera icon.
        if (getItemViewType(position) == 101) {
            List<Photo> photos = getCurrentPhotos();

            final Photo photo;

            // With the camera tile at position 0, photos shift one place: grid position 3 shows
            // photo index 2.
            if (isCameraShown()) {
                photo = photos.get(position - 1);
            } else {
                photo = photos.get(position);
            }

            Glide.with(context)
                    .load(new File(photo.getPath())).centerCrop().thumbnail(0.1f)
                    .placeholder(R.drawable.loading_background)
                    .error(R.drawable.ic_broken_image_black_48dp)
                    .listener(new PhotoLoadListener(this, holder))
                    .into(holder.photo);

            // Selection is read again on every bind, so a recycled cell never keeps the mark of a
            // previous photo. The mask dims selected photos to half opacity.
            boolean selected = isSelected(photo);
            holder.selectedMark.setSelected(selected);
            holder.photo.setSelected(selected);

            if (selected) {
                holder.mask.setAlpha(0.5f);
            } else {
                holder.mask.setAlpha(0.0f);
            }

            // A new listener is set on each bind and captures this photo, position and selected
            // state, so the handler matches what the cell now shows.
            holder.photo.setOnClickListener(PhotoClickListener.create(this, holder, photo, position, selected));
        } else {
            Glide.with(context).load(Integer.valueOf(R.mipmap.cc_camera_normal)).centerCrop().thumbnail(0.1f).placeholder(R.drawable.loading_background).error(R.drawable.ic_broken_image_black_48dp).into(holder.photo);
        }
    }

    public void setListener(PhotoActionListener listener) {
        this.listener = listener;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /**
     * The camera tile appears only in the directory at index 0, and only while showCamera is true.
     */
    public boolean isCameraShown() {
        return showCamera && directoryIndex == 0;
    }

    @Override
    public int getItemCount() {
        // With no directories the count starts at 0 without calling getCurrentPhotos. For example,
        // 20 photos in directory 0 with the camera on gives 21.
        int count = directories.size() == 0 ? 0 : getCurrentPhotos().size();

        if (isCameraShown()) {
            count = count + 1;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The codes 100 and 101 must match the tests in createHolder and bindHolder.
        return isCameraShown() && position == 0 ? 100 : 101;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((PhotoViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
