/*
 * Plain holder for one ItemAdapter row's label, icon, progress bar and size text views, with the
 * adapter passed at creation.
 */
package com.peldelia.chuachua.activity;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ItemViewHolder {
    final ItemAdapter outer;
    TextView label;
    ImageView icon;
    ProgressBar progressBar;
    TextView sizeText;

    ItemViewHolder(ItemAdapter buttonAdapter) {
        this.outer = buttonAdapter;
    }
}
