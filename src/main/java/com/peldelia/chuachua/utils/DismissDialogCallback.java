/*
 * Package-private button callback that only dismisses its dialog; AppUtils uses it as the confirm
 * action of its prompt.
 */
package com.peldelia.chuachua.utils;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class DismissDialogCallback implements MaterialDialog.SingleButtonCallback {
    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
    }
}
