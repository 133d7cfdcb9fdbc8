package com.peldelia.chuachua.activity;

import android.view.View;

/**
 * Forwards clicks to ShareActivity.shareToWeibo. The constructor is private, so build
 * instances through create().
 */
final class ShareButtonClickListener implements View.OnClickListener {

  private final ShareActivity activity;

  private ShareButtonClickListener(ShareActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(ShareActivity activity) {
    return new ShareButtonClickListener(activity);
  }

  @Override
  public void onClick(View view) {
    activity.shareToWeibo(view);
  }
}
