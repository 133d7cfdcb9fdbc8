package com.peldelia.chuachua.utils;

import android.support.annotation.NonNull;

/**
 * Closes the dialog it receives; ensureAccessibilityService attaches it to its prompt.
 */
final class DismissDialogCallback implements com.afollestad.materialdialogs.v {
    @Override
    public void a(@NonNull com.afollestad.materialdialogs.h dialog, @NonNull com.afollestad.materialdialogs.c which) {
        dialog.dismiss();
    }
}
