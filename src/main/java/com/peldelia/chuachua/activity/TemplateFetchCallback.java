/*
 * Receives the template lookup for the picked photos. A non-null template is stored on the
 * activity, cached in memory and on file, and then the editor opens. Null data or a network error
 * instead closes the loading dialog and shows a toast.
 */
package com.peldelia.chuachua.activity;

import com.squareup.okhttp.Request;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.chuachua.Template;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachuautils.bean.CommonResultBean;
import com.peldelia.chuachuautils.http.HttpCallback;

import java.util.List;

class TemplateFetchCallback extends HttpCallback<CommonResultBean<Template>> {

    final PhotoPickerActivity activity;
    final List photos;

    TemplateFetchCallback(PhotoPickerActivity activity, List photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public void onResponse(CommonResultBean<Template> response) {
        handleTemplateResult((CommonResultBean<Template>) response);
    }

    @Override
    public void onError(Request request, Exception e) {
        // Dismisses only a dialog that exists and is showing, so a dialog already closed is left
        // alone.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        activity.showToast(activity.getString(R.string.txt_no_net));
    }

    public void handleTemplateResult(CommonResultBean<Template> result) {
        if (result.getData() != null) {
            activity.template = result.getData();
            // Cache key: suite id followed by the number of picked photos
            String cacheFileName = "TEMPLATE" + activity.templateSuite.getSuiteId() + photos.size();
            // activity.template is set before the cache write and openEditor, so both see the
            // newly fetched template.
            CacheCenter.saveToMemoryAndFile(AppConstants.templateCacheDir, cacheFileName, result.getData(), AppConstants.cacheDuration);
            activity.openEditor(photos);
        } else {
            // Null data means no template matched. Only this branch closes the dialog; on success
            // it stays up through openEditor.
            activity.showToast("没有找到对应的模板");
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        }
    }

}
