/*
 * Handles taps on the drawer menu: it checks the item, closes the drawer, then runs that item's
 * action. Settings opens the accessibility setup unless nothing is needed, while fans, feedback
 * and about go through DrawerBaseActivity or start an activity. Any other id makes it return
 * false; the four known ids return true.
 */
package com.peldelia.chuachua.activity.base;

import android.content.Intent;
import android.os.Build;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;

import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.AboutActivity;
import com.peldelia.chuachua.utils.AccountUtils;
import com.peldelia.chuachua.utils.AppUtils;
import com.peldelia.chuachua.utils.PrefsUtils;
import com.umeng.analytics.MobclickAgent;

class DrawerNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    final DrawerBaseActivity activity;

    DrawerNavigationListener(DrawerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        boolean handled = true;
        // Checking and closing happen before the switch, even for ids it does not handle.
        menuItem.setChecked(true);
        activity.drawerLayout.closeDrawers();

        // Each case first sends a tag to onEvent, with a prefix chosen by canUploadStat, then runs
        // its action.
        switch (menuItem.getItemId()) {
            case R.id.menu_settings: {
                if (App.getInstance().canUploadStat()) {
                    MobclickAgent.onEvent(activity, "app_settingPage_start_service");
                } else {
                    MobclickAgent.onEvent(activity, "wechat_settingPage_start_service");
                }
                // Opening this item clears the red dot MainActivity shows until then.
                PrefsUtils.putBoolean(activity, "visited.settings." + AccountUtils.getAccountId(activity), true);
                // On KitKat or later, an enabled service is enough. Below it, the float-window
                // permission is needed too; for example, API 18 with the service on but no float
                // permission goes to requestAccessibility.
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (AppUtils.isAccessibilityServiceEnabled(activity)) {
                    if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
                        activity.showToast(activity.getString(R.string.txt_toast_not_need_config));
                    } else {
                        if (AppUtils.canShowFloatWindow(activity)) {
                            activity.showToast(activity.getString(R.string.txt_toast_not_need_config));
                        } else {
                            activity.requestAccessibility();
                        }
                    }
                } else {
                    activity.requestAccessibility();
                }
            }
            break;
            case R.id.menu_fans: {
                if (App.getInstance().canUploadStat()) {
                    MobclickAgent.onEvent(activity, "app_settingPage_fansclub");
                } else {
                    MobclickAgent.onEvent(activity, "wechat_settingPage_fansclub");
                }
                // Goes through the static helper because showFansClubQrCode is private.
                DrawerBaseActivity.launchFansClubQrCode(activity);
            }
            break;
            case R.id.menu_feedback: {
                if (App.getInstance().canUploadStat()) {
                    MobclickAgent.onEvent(activity, "app_settingPage_feedback");
                } else {
                    MobclickAgent.onEvent(activity, "wechat_settingPage_feedback");
                }
                // openFeedback is private too, so launchFeedback is the route in.
                DrawerBaseActivity.launchFeedback(activity);
            }
            break;
            case R.id.menu_about: {
                if (App.getInstance().canUploadStat()) {
                    MobclickAgent.onEvent(activity, "app_settingPage_about");
                } else {
                    MobclickAgent.onEvent(activity, "wechat_settingPage_about");
                }
                activity.startActivity(new Intent(activity, AboutActivity.class));
            }
            break;
            default:
                // Unknown ids return false, though the item was already checked above.
                handled = false;
                break;
        }
        return handled;
    }
}
