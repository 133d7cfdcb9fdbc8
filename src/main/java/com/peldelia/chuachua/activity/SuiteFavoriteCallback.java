package com.peldelia.chuachua.activity;

import com.squareup.okhttp.Request;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.chuachua.TemplateSuite;
import com.peldelia.chuachuautils.bean.CommonResultListBean;
import com.peldelia.chuachuautils.http.HttpCallback;

/**
 * Finds the current template's suite in the returned list and syncs the name, the like button and
 * the counter with it. Errors and null data leave them unchanged.
 */
class SuiteFavoriteCallback extends HttpCallback<CommonResultListBean<TemplateSuite>> {

    final EditActivity activity;

    SuiteFavoriteCallback(EditActivity editActivity) {
        activity = editActivity;
    }

    public void handleResult(CommonResultListBean<TemplateSuite> bean) {
        if (bean.getData() != null) {
            int i = 0;
            // The first suite with a matching id wins. If none matches, suite keeps its
            // previous value, which must already be non-null.
            while (i < bean.getData().size()) {
                if (((TemplateSuite) bean.getData().get(i)).getSuiteId() == activity.template.getSuiteId()) {
                    activity.suite = (TemplateSuite) bean.getData().get(i);
                    break;
                }
                i++;
            }
            activity.mLabel.setText(" " + activity.suite.getName());
            if (activity.suite.isFavorite()) {
                // The Boolean tag mirrors the heart shown, so the liked state can be read back
                // from the button. The counter text has a leading space, e.g. " 12".
                activity.like.setTag(Boolean.valueOf(true));
                activity.like.setImageResource(R.mipmap.ic_heart_selected);
                activity.likesCounter.setText(" " + activity.suite.getFavorite());
                return;
            }
            activity.like.setTag(Boolean.valueOf(false));
            activity.like.setImageResource(R.mipmap.ic_heart_normal);
            activity.likesCounter.setText(" " + activity.suite.getFavorite());
        }
    }

    @Override
    public void onError(Request request, Exception e) {
    }

    @Override
    public void onResponse(CommonResultListBean<TemplateSuite> o) {
        handleResult((CommonResultListBean) o);
    }
}
