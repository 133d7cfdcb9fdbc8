/*
 * Positive-button handler for the fans-club dialog in DrawerBaseActivity. It ignores which action
 * fired and always sends the user to enable the accessibility service.
 */
package com.peldelia.chuachua.activity.base;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ServiceDialogCallback implements MaterialDialog.SingleButtonCallback {
    final DrawerBaseActivity activity;

    ServiceDialogCallback(DrawerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        activity.requestAccessibility();
    }
}
