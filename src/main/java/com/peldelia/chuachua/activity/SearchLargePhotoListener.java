/*
 * Glide listener for the large search photo. In both outcomes the activity's loading dialog is
 * dismissed first. On failure a no-network toast shows; on success the large-photo layout becomes
 * visible. Both methods return false, so Glide still handles the result itself, putting the image
 * into its target or applying its error handling.
 */
package com.peldelia.chuachua.activity;

import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.peldelia.chuachua.R;

/**
 * The large picture has loaded: the preview shows. If it can't load, a toast says so.
 */
class SearchLargePhotoListener implements RequestListener<String, GlideDrawable> {
    private final SearchActivity activity;

    SearchLargePhotoListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, R.string.txt_no_net, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                   boolean isFromMemoryCache, boolean isFirstResource) {
        activity.loadingDialog.dismiss();
        activity.largePhotoLayout.setVisibility(View.VISIBLE);
        return false;
    }
}
