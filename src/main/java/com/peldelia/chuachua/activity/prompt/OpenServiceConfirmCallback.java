/*
 * Positive-button handler for PromptOpenServiceActivity's dialog that dismisses it and finishes
 * the activity; the button stays disabled until the countdown ends.
 */
package com.peldelia.chuachua.activity.prompt;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class OpenServiceConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final PromptOpenServiceActivity activity;

    OpenServiceConfirmCallback(PromptOpenServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
        activity.finish();
    }
}
