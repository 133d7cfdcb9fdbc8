/*
 * Handles the reply to the template request loadTemplate sends for a suite with no applied images.
 * A template in the reply is stored on the fragment, cached, and passed to onTemplateReady, which
 * goes on to the thumbnail check. A reply without data, or a network error, closes the progress
 * dialog and shows a toast.
 */
package com.peldelia.chuachua.fragment;

import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.chuachua.Template;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachuautils.bean.CommonResultBean;
import com.peldelia.chuachuautils.http.HttpCallback;

class TemplateLoadCallback extends HttpCallback<CommonResultBean<Template>> {

    final TemplateListFragment fragment;

    TemplateLoadCallback(TemplateListFragment fragment) {
        this.fragment = fragment;
    }

    public void onTemplateLoaded(CommonResultBean<Template> response) {
        if (response.getData() != null) {
            fragment.template = response.getData();
            // Same key that loadTemplate looks up, for example "TEMPLATE350" for suite 35, so the
            // next tap finds it in the cache until cacheDuration passes.
            CacheCenter.saveToMemoryAndFile(AppConstants.templateCacheDir, "TEMPLATE" + fragment.suite.getSuiteId() + 0,
                    response.getData(), AppConstants.cacheDuration);
            fragment.onTemplateReady();
        } else {
            Toast.makeText(fragment.getActivity(), "\u6ca1\u6709\u627e\u5230\u5bf9\u5e94\u7684\u6a21\u677f", Toast.LENGTH_SHORT).show();
            // The dialog is dismissed here because onTemplateReady, which otherwise ends it, is
            // not reached.
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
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
    public void onResponse(CommonResultBean<Template> response) {
        onTemplateLoaded((CommonResultBean<Template>)response);
    }

}
