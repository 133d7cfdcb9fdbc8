package com.peldelia.chuachua.activity.base;

import android.view.Gravity;
import android.view.View;

import com.umeng.a.b_2;
import com.peldelia.chuachua.App;

/**
 * The toolbar navigation button sends a tag to b_2.a whose prefix depends on canUploadStat, then
 * opens the drawer from the start edge.
 */
class DrawerOpenClickListener implements View.OnClickListener {
    final DrawerBaseActivity activity;

    DrawerOpenClickListener(DrawerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (App.getInstance().canUploadStat()) {
            b_2.a(activity, "app_patternPage_setting");
        } else {
            b_2.a(activity, "wechat_patternPage_setting");
        }
        activity.drawerLayout.openDrawer(Gravity.START);
    }
}
