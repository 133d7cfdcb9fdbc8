/*
 * Holds the single image view of a sticker cell.
 */
package com.peldelia.chuachua.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.peldelia.chuachua.R;

public class StickerViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;

    public StickerViewHolder(View itemView) {
        super(itemView);
        // Uses the same id as the preview image in the filter row.
        this.imageView = (ImageView) itemView.findViewById(R.id.small_filter);
    }
}
