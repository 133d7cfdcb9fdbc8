/*
 * Positive-button handler for the Huawei lock-screen guide dialog. It reads the dialog's
 * show_prompt check box. When the box is ticked, it posts a show-mask ResultEvent on the default
 * EventBus and calls AppUtils.ensureAccessibilityService. Whether or not the box is ticked, it
 * then dismisses the dialog and finishes PromptLockServiceActivity.
 */
package com.peldelia.chuachua.activity.prompt;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.event.ResultEvent;
import com.peldelia.chuachua.utils.AppUtils;

import de.greenrobot.event.EventBus;

class HuaweiConfirmCallback implements MaterialDialog.SingleButtonCallback {
    final PromptLockServiceActivity activity;

    HuaweiConfirmCallback(PromptLockServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        View view = dialog.getCustomView();
        // The dialog must use a layout that contains a CheckBox with id show_prompt; without one,
        // findViewById returns null and isChecked throws.
        CheckBox isCheck = (CheckBox) view.findViewById(R.id.show_prompt);
        if (isCheck.isChecked()) {
            EventBus.getDefault().post(new ResultEvent("com.peldelia.chuachua.ACTION_SHOW_MASK", 0));
            AppUtils.ensureAccessibilityService(activity);
        }
        // Runs whether or not the box is ticked.
        dialog.dismiss();
        activity.finish();
    }
}
