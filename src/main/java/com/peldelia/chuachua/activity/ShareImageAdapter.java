package com.peldelia.chuachua.activity;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.peldelia.chuachua.R;

/**
 * Shows one item per entry in activity.previewPaths. The array is read on every call, so it must
 * never be null.
 */
class ShareImageAdapter extends RecyclerView.Adapter<ShareImageHolder> {

  final ShareActivity activity;

  ShareImageAdapter(ShareActivity activity) {
    this.activity = activity;
  }

  @Override
  public ShareImageHolder onCreateViewHolder(ViewGroup root, int viewType) {
    // Inflated with a null parent, so layout params from the item's root are not applied.
    View view = activity.getLayoutInflater().inflate(R.layout.item_share_image, null);
    return new ShareImageHolder(this, view);
  }

  @Override
  public void onBindViewHolder(ShareImageHolder holder, int position) {
    // The position indexes previewPaths directly and must stay below its length.
    holder.imageView.setImageURI(Uri.parse(activity.previewPaths[position]));
  }

  @Override
  public int getItemCount() {
    return activity.previewPaths.length;
  }

}
