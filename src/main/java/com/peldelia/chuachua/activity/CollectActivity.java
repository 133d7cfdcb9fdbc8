/*
 * Builds the favourites screen: a plain layout with a back arrow that finishes it, then a
 * TemplateListFragment for a category named as favourites with id 0 at page 0. The suites are
 * loaded first only when TemplateManager has none yet, so the fragment finds its list filled when
 * it is added.
 */
package com.peldelia.chuachua.activity;

import android.os.Bundle;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.base.BaseActivity;
import com.peldelia.chuachua.bean.chuachua.TemplateCategory;
import com.peldelia.chuachua.fragment.TemplateListFragment;
import com.peldelia.chuachua.manager.TemplateManager;

/**
 * The favourite suites, as the favourites tab (category 0, page 0) of the main screen lists them.
 */
public class CollectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        titleView.setText(R.string.favorite);
        getToolbar().setNavigationIcon(R.drawable.cc_edit_back_btn);
        getToolbar().setNavigationOnClickListener(v -> finish());
        // The favourites tab reads TemplateManager's list 0, which loadSuites fills from the cache.
        if (TemplateManager.getInstance().getSuiteLists().isEmpty()) {
            TemplateManager.getInstance().loadSuites();
        }
        // The category is built here rather than taken from TemplateManager, with only its name
        // and id set.
        TemplateCategory category = new TemplateCategory();
        category.setName(getString(R.string.favorite));
        category.setCateId(0);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content_frame, TemplateListFragment.newInstance(category, 0)).commit();
    }
}
