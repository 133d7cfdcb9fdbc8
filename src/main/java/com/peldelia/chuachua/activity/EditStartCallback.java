/*
 * Handles the reply to a request made before editing. On success it opens EditActivity with the
 * activity's template suite, its template and the picked photos. On error it closes the loading
 * dialog and shows the no-network text.
 */
package com.peldelia.chuachua.activity;

import android.content.Intent;

import com.squareup.okhttp.Request;
import com.peldelia.chuachua.R;
import com.peldelia.chuachuautils.http.HttpCallback;

import java.io.Serializable;
import java.util.List;

class EditStartCallback extends HttpCallback<String> {

    final PhotoPickerActivity activity;
    final List photos;

    EditStartCallback(PhotoPickerActivity activity, List photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public void onResponse(String response) {
        openEditor(response);
    }

    @Override
    public void onError(Request request, Exception e) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        activity.showToast(activity.getString(R.string.txt_no_net));
    }

    /**
     * The photos list is cast to Serializable for the extra, so a list whose type is not
     * Serializable makes this throw ClassCastException.
     */
    public void openEditor(String objectKey) {
        Intent intent = new Intent(activity.getApplicationContext(), EditActivity.class);
        intent.putExtra("TemplateSuite", activity.templateSuite);
        intent.putExtra("Template", activity.template);
        intent.putExtra("Photos", (Serializable) photos);
        activity.startActivity(intent);
        // The dialog closes only after the editor has been started, and only if it is still
        // showing.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

}
