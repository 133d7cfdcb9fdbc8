/*
 * Caches the cover and name views of one directory row and fills them from a PhotoDirectory,
 * loading the cover through Glide with the owning adapter's context.
 */
package com.peldelia.chuachua.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.PhotoDirectory;

class DirectoryViewHolder {

    final DirectoryAdapter adapter;
    public ImageView cover;
    public TextView name;

    public DirectoryViewHolder(DirectoryAdapter adapter, View view) {
        this.adapter = adapter;
        cover = (ImageView) view.findViewById(R.id.iv_dir_cover);
        name = (TextView) view.findViewById(R.id.tv_dir_name);
    }

    public void bind(PhotoDirectory directory) {
        // thumbnail(0.1f) first shows a tenth-size copy of the cover while the full image loads.
        Glide.with(adapter.context).load(directory.getCoverPath()).thumbnail(0.1f).into(cover);
        name.setText(directory.getName());
    }
}
