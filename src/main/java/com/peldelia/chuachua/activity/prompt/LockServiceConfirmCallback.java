/*
 * Positive-button handler for the Xiaomi lock-screen guide dialog that dismisses the dialog and
 * finishes PromptLockServiceActivity, with no other action.
 */
package com.peldelia.chuachua.activity.prompt;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class LockServiceConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final PromptLockServiceActivity activity;

    LockServiceConfirmCallback(PromptLockServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
        activity.finish();
    }
}
