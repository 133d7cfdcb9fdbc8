package com.peldelia.chuachua.activity.base;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.c;
import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.v;

/**
 * Passed to the dialog built in showFansClubQrCode; when invoked, it runs requestAccessibility.
 */
class ServiceDialogCallback implements v {
    final DrawerBaseActivity activity;

    ServiceDialogCallback(DrawerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(@NonNull h h, @NonNull c c) {
        activity.requestAccessibility();
    }
}
