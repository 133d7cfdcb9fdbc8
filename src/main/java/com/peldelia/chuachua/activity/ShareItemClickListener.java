package com.peldelia.chuachua.activity;

import android.view.View;

/**
 * Forwards clicks to ShareActivity.shareToMoments. The constructor is private, so build
 * instances through create().
 */
final class ShareItemClickListener implements View.OnClickListener {

  private final ShareActivity activity;

  private ShareItemClickListener(ShareActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(ShareActivity activity) {
    return new ShareItemClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.shareToMoments(view);
  }
}
