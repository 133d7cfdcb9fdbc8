/*
 * Holds the cover and name views of one sticker category cell, found once by id so that
 * StickerCategoryAdapter can bind them directly.
 */
package com.peldelia.chuachua.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelia.chuachua.R;

public class StickerCategoryViewHolder extends RecyclerView.ViewHolder {

    ImageView cover;
    TextView name;

    public StickerCategoryViewHolder(View itemView) {
        super(itemView);
        cover = (ImageView) itemView.findViewById(R.id.small_filter);
        name = (TextView) itemView.findViewById(R.id.filter_name);
    }
}
