package com.peldelia.chuachua.activity.base;

import android.view.Gravity;
import android.view.View;

import com.peldelia.chuachua.App;
import com.umeng.analytics.MobclickAgent;

/**
 * The toolbar navigation button sends a tag to onEvent whose prefix depends on canUploadStat, then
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
            MobclickAgent.onEvent(activity, "app_patternPage_setting");
        } else {
            MobclickAgent.onEvent(activity, "wechat_patternPage_setting");
        }
        activity.drawerLayout.openDrawer(Gravity.START);
    }
}
