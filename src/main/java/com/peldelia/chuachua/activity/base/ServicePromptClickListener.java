/*
 * Button handler for the non-cancelable service prompt. It stores false under the account's prompt
 * key so showServicePrompt won't offer it again, then closes the dialog and opens accessibility
 * setup.
 */
package com.peldelia.chuachua.activity.base;

import android.view.View;

import com.peldelia.chuachua.utils.PrefsUtils;

class ServicePromptClickListener implements View.OnClickListener {
    final DrawerBaseActivity activity;
    final String key;

    ServicePromptClickListener(DrawerBaseActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onClick(View view) {
        PrefsUtils.putBoolean(activity, key, false);
        activity.serviceDialog.dismiss();
        activity.requestAccessibility();
    }
}
