/*
 * Sets up the plain layout, titles it as the recycle bin and gives the toolbar a back arrow that
 * finishes the screen. The content view is set before the title and toolbar are touched.
 */
package com.peldelia.chuachua.activity;

import android.os.Bundle;

import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.base.BaseActivity;

/**
 * The recycle bin the drawer names; nothing in the app puts anything in it, so it shows its title.
 */
public class RecycleBinActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        titleView.setText(R.string.menu_title_recycler);
        getToolbar().setNavigationIcon(R.drawable.cc_edit_back_btn);
        getToolbar().setNavigationOnClickListener(v -> finish());
    }
}
