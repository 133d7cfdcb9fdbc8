/*
 * Holds the views of one filter row, looked up once when the holder is created: the preview image,
 * the name text and the selected indicator.
 */
package com.peldelia.chuachua.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldelia.chuachua.R;

public class FilterViewHolder extends RecyclerView.ViewHolder {
    final FilterAdapter adapter;

    ImageView selectedIndicator;
    ImageView filterImage;
    TextView nameText;

    public FilterViewHolder(FilterAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.filterImage = (ImageView) view.findViewById(R.id.small_filter);
        this.nameText = (TextView) view.findViewById(R.id.filter_name);
        // Cast to ImageButton, so the layout view must be one, though the field is typed
        // ImageView.
        this.selectedIndicator = (ImageButton) view.findViewById(R.id.filter_cover);
    }
}
