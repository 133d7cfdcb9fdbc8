/*
 * Row holder for a template pattern; its imageView is filled in by
 * TemplateListAdapter.createPatternHolder, not here.
 */
package com.peldelia.chuachua.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class PatternViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;

    public PatternViewHolder(View itemView) {
        super(itemView);
    }
}
