/*
 * Cancel handler for the Huawei lock-screen guide dialog that dismisses the dialog and finishes
 * PromptLockServiceActivity.
 */
package com.peldelia.chuachua.activity.prompt;

import android.content.DialogInterface;

class HuaweiCancelListener implements DialogInterface.OnCancelListener {
    final PromptLockServiceActivity activity;

    HuaweiCancelListener(PromptLockServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        activity.finish();
    }
}
