/*
 * Callback for downloading the chosen photo. The loading dialog is dismissed in both outcomes. On
 * error a toast shows and the screen stays. On success the downloaded file's path is wrapped in a
 * Photo and returned with RESULT_OK before the screen finishes. The photo passed to the
 * constructor is not kept.
 */
package com.peldelia.chuachua.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachuautils.http.HttpCallback;
import com.squareup.okhttp.Request;

/**
 * Replace mode: the searched photo's large picture is downloaded, and the file goes back to the
 * editor as the "Photo" extra, as the photo picker returns one.
 */
class SearchPhotoDownloadListener extends HttpCallback<String> {
    private final SearchActivity activity;

    SearchPhotoDownloadListener(SearchActivity activity, Photo photo) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e) {
        activity.loadingDialog.dismiss();
        Toast.makeText(activity, R.string.txt_no_net, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(String path) {
        activity.loadingDialog.dismiss();
        Intent intent = new Intent();
        // The path's hashCode becomes the Photo id, so the same path always yields the same id.
        intent.putExtra("Photo", new Photo(path.hashCode(), path));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
