package com.peldelia.chuachua.fragment;

import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.bean.chuachua.Collect;
import com.peldelia.chuachua.bean.chuachua.TemplateSuite;
import com.peldelia.chuachua.cache.CacheCenter;
import com.peldelia.chuachua.constant.AppConstants;
import com.peldelia.chuachuautils.bean.CommonResultListBean;
import com.peldelia.chuachuautils.http.HttpCallback;

import java.util.ArrayList;

/**
 * Receives one page of a category's suites. A page with suites is appended, advances the
 * fragment's page count and is cached under "TemplateSuite" + category id, which
 * loadInitialData reads.
 */
class SuiteListCallback extends HttpCallback<CommonResultListBean<TemplateSuite>> {

    final TemplateListFragment fragment;
    final int page;

    SuiteListCallback(TemplateListFragment fragment, int page) {
        this.fragment = fragment;
        this.page = page;
    }

    @Override
    public void onResponse(CommonResultListBean<TemplateSuite> response) {
        if (fragment.suites == null) {
            fragment.suites = new ArrayList<>();
        }
        if (response.getData() != null && response.getData().size() > 0) {
            fragment.suites.addAll(response.getData());
            fragment.page = page + 1;
            Collect collect = new Collect();
            collect.setSuites(fragment.suites);
            CacheCenter.saveToMemoryAndDefaultDir("TemplateSuite" + fragment.category.getCateId(), collect, AppConstants.cacheDuration);
        }
        showSuites();
    }

    @Override
    public void onError(Request request, Exception e) {
        if (fragment.suites == null) {
            fragment.suites = new ArrayList<>();
        }
        showSuites();
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.txt_no_net), Toast.LENGTH_SHORT).show();
    }

    /**
     * The first page builds the adapter; every page ends the loading state.
     */
    private void showSuites() {
        if (fragment.getAdapter() == null) {
            fragment.updateAdapter();
        }
        fragment.finishLoading();
    }
}
