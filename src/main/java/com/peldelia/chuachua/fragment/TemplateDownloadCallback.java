/*
 * Receives the result of downloading a template's background image. On success it starts
 * EditActivity with the fragment's current suite and template, then closes the progress dialog if
 * it is showing. On error it closes the dialog and shows the no-network toast.
 */
package com.peldelia.chuachua.fragment;

import android.content.Intent;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.EditActivity;
import com.peldelia.chuachuautils.http.HttpCallback;

class TemplateDownloadCallback extends HttpCallback<String> {

    final TemplateListFragment fragment;

    TemplateDownloadCallback(TemplateListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The downloaded string is not used; the editor gets the suite and template from the fragment
     * fields that were set before the download started.
     */
    public void onDownloaded(String result) {
        Intent intent = new Intent(fragment.getActivity(), EditActivity.class);
        intent.putExtra("TemplateSuite", fragment.suite);
        intent.putExtra("Template", fragment.template);
        fragment.startActivity(intent);
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }

    @Override
    public void onError(Request request, Exception e) {
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.txt_no_net), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(String response) {
        onDownloaded((String)response);
    }

}
