/*
 * Holds one share preview row for ShareImageAdapter, looking up imageView once at construction so
 * each bind can use it directly.
 */
package com.peldelia.chuachua.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.peldelia.chuachua.R;

class ShareImageHolder extends RecyclerView.ViewHolder {

  final ShareImageAdapter adapter;
  ImageView imageView;

  public ShareImageHolder(ShareImageAdapter shareImageAdapter, View itemView) {
    super(itemView);
    adapter = shareImageAdapter;

    imageView = (ImageView) itemView.findViewById(R.id.imageView);
  }

}
