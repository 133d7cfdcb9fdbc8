/*
 * Compares the installed version code with the forced version saved by ClientSettingCallback and
 * chooses a forced or an ordinary update check. For example, installed 12 with a saved 15 forces
 * the update and registers UpdateListener for the dialog buttons. Installed 15 or higher takes the
 * ordinary path.
 */
package com.peldelia.chuachua.utils;

import android.content.Context;

import com.peldelia.stat.util.AppInfoUtils;

public class UpdateChecker {

    Context context;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public void checkUpdate() {
        int currentVersionCode = AppInfoUtils.getVersionCode(context);
        int configVersionCode = PrefsUtils.getInt(context, "FROCE_VERSION_CODE_KEY");
        if (currentVersionCode < configVersionCode) {
            //检查更新
            com.umeng.update.UmengUpdateAgent.forceUpdate(context);
            com.umeng.update.UmengUpdateAgent.setDialogListener(new UpdateListener(this));
        } else {
            //检查更新
            com.umeng.update.UmengUpdateAgent.update(context);
        }
    }
}
