/*
 * Holds one template card's views, found by id once per holder: the cover, the favorite button,
 * the photo-count text and the favorite counter.
 */
package com.peldelia.chuachua.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.peldelia.chuachua.R;

public class TemplateViewHolder extends RecyclerView.ViewHolder {

    ImageView coverView;
    ImageButton favoriteButton;
    TextView fitNumberText;
    /**
     * A TextSwitcher, so TemplateAdapter can animate count changes with setText or change them
     * silently with setCurrentText.
     */
    TextSwitcher likesCounter;

    public TemplateViewHolder(View itemView) {
        super(itemView);
        this.coverView = (ImageView) itemView.findViewById(R.id.iv_Template);
        this.favoriteButton = (ImageButton) itemView.findViewById(R.id.btnFavorite);
        this.fitNumberText = (TextView) itemView.findViewById(R.id.tv_fitNumber);
        this.likesCounter = (TextSwitcher) itemView.findViewById(R.id.tsLikesCounter);
    }
}
