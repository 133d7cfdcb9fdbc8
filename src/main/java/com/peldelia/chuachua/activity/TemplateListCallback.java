/*
 * Receives the template list request for EditActivity. A response with non-null data is handed
 * whole to showTemplates; null data and errors are dropped, so the screen keeps what it showed.
 * onResponse only casts to the raw type and calls handleResult.
 */
package com.peldelia.chuachua.activity;

import com.squareup.okhttp.Request;
import com.peldelia.chuachua.bean.chuachua.Template;
import com.peldelia.chuachuautils.bean.CommonResultBean;
import com.peldelia.chuachuautils.http.HttpCallback;

import java.util.ArrayList;

class TemplateListCallback extends HttpCallback<CommonResultBean<ArrayList<Template>>> {

    final EditActivity activity;

    TemplateListCallback(EditActivity editActivity) {
        activity = editActivity;
    }

    public void handleResult(CommonResultBean<ArrayList<Template>> bean) {
        if (bean.getData() != null) {
            activity.showTemplates(bean.getData());
        }
    }

    @Override
    public void onError(Request request, Exception e) {
    }

    @Override
    public void onResponse(CommonResultBean<ArrayList<Template>> o) {
        handleResult((CommonResultBean) o);
    }
}
