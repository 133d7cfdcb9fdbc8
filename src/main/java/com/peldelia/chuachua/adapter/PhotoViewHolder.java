/*
 * Looks up the three views of one photo grid cell once, so PhotoAdapter can bind the image, the
 * selection mark and the dimming mask without searching the layout again.
 */
package com.peldelia.chuachua.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.peldelia.chuachua.R;

public class PhotoViewHolder extends RecyclerView.ViewHolder {
    ImageView photo;
    View selectedMark;
    /**
     * PhotoAdapter sets its alpha to 0.5 for a selected photo and 0 otherwise.
     */
    ImageView mask;

    public PhotoViewHolder(final View itemView) {
        super(itemView);

        photo = (ImageView) itemView.findViewById(R.id.iv_photo);
        selectedMark = itemView.findViewById(R.id.iv_selected);
        mask = (ImageView) itemView.findViewById(R.id.iv_photo_mask);
    }
}
