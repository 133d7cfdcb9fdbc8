package com.peldelia.chuachua.fragment;

import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.Photo;
import com.peldelia.chuachua.bean.chuachua.Template;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachuautils.bean.CommonResultBean;
import com.peldelia.chuachuautils.http.HttpCallback;

import java.util.List;

/**
 * Handles the template request for the photos TemplateManager holds. The template is cached under
 * "TEMPLATE" + suite id + photo count, the key onItemClick reads, and the editor opens with the
 * suite at position.
 */
class TemplateResponseCallback extends HttpCallback<CommonResultBean<Template>> {

    final TemplateListFragment fragment;
    final int position;
    final List<Photo> photos;

    TemplateResponseCallback(TemplateListFragment fragment, int position, List<Photo> photos) {
        this.fragment = fragment;
        this.position = position;
        this.photos = photos;
    }

    @Override
    public void onResponse(CommonResultBean<Template> response) {
        if (response.getData() != null) {
            CacheCenter.saveToMemoryAndFile(AppConstants.templateCacheDir,
                    "TEMPLATE" + fragment.suites.get(position).getSuiteId() + photos.size(),
                    response.getData(), AppConstants.cacheDuration);
            fragment.openEditor(fragment.suites.get(position), response.getData(), photos);
        } else {
            Toast.makeText(fragment.getActivity(), "没有找到对应的模板", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Request request, Exception e) {
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.txt_no_net), Toast.LENGTH_SHORT).show();
    }
}
