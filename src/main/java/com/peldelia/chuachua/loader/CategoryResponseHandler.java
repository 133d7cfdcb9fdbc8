/*
 * Completes CategoryLoadTask's request. A reply with data is merged into the categories,
 * TemplateManager then loads suites, and the task's listener, if there is one, gets true. A
 * missing reply, a reply without data, or a network error reports false instead.
 */
package com.peldelia.chuachua.loader;

import com.squareup.okhttp.Request;
import com.peldelia.chuachua.bean.chuachua.TemplateCategory;
import com.peldelia.chuachua.manager.TemplateManager;
import com.peldelia.chuachuautils.bean.CommonResultListBean;
import com.peldelia.chuachuautils.http.HttpCallback;

class CategoryResponseHandler extends HttpCallback<CommonResultListBean<TemplateCategory>> {

    final CategoryLoadTask loader;

    CategoryResponseHandler(CategoryLoadTask loader) {
        this.loader = loader;
    }

    public void handleResult(CommonResultListBean<TemplateCategory> response) {
        if (response == null || response.getData() == null) {
            if (loader.listener != null) {
                loader.listener.onResult(false);
            }
            return;
        }
        loader.mergeCategories(response);
        // Called only after mergeCategories has refilled TemplateManager's categories.
        TemplateManager.getInstance().loadSuites();
        if (loader.listener != null) {
            loader.listener.onResult(true);
        }
    }

    @Override
    public void onError(Request request, Exception e) {
        if (loader.listener != null) {
            loader.listener.onResult(false);
        }
    }

    @Override
    public void onResponse(CommonResultListBean<TemplateCategory> response) {
        handleResult(response);
    }


}
