/*
 * Holds one selected-photo cell: the photo image and the check button, both looked up by id when
 * the holder is created.
 */
package com.peldelia.chuachua.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.peldelia.chuachua.R;

public class SelectedPhotoViewHolder extends RecyclerView.ViewHolder {

    ImageView photoView;

    /**
     * Cast to ImageButton, so the layout view must be one.
     */
    ImageButton checkBox;

    public SelectedPhotoViewHolder(View itemView) {
        super(itemView);
        photoView = (ImageView) itemView.findViewById(R.id.iv_selected_photo);
        checkBox = (ImageButton) itemView.findViewById(R.id.iv_selected_checkbox);

    }
}
