/*
 * Picks a lock-screen guide dialog by device manufacturer when the activity is created. Xiaomi
 * gets a dialog with a GIF. Smartisan gets one unless config.txt in the storage root starts with
 * "true". Huawei gets one only when the UI version suffix is at least 3.0. Each dialog's confirm
 * and cancel handlers dismiss it and finish this activity, and the Smartisan and Huawei confirm
 * handlers may also request the accessibility service.
 */
package com.peldelia.chuachua.activity.prompt;

import android.app.Activity;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.utils.StorageUtils;
import com.peldelia.chuachua.view.GifView;
import com.peldelia.stat.util.DeviceInfo;

import java.io.File;

public class PromptLockServiceActivity extends Activity {

    /**
     * Holds only the Xiaomi dialog; the Smartisan and Huawei dialogs are not stored, so
     * onBackPressed and onDestroy can dismiss only this one.
     */
    MaterialDialog dialog;

    // Shows the lock-screen guide that matches the device's manufacturer.
    private void chooseLockServiceDialog() {
        // The name checks are exact and case-sensitive. Any other manufacturer, a Smartisan device
        // whose config says "true", or a Huawei version below 3.0 shows no dialog, and nothing
        // here finishes the activity then.
        String currentDeviceMfg = DeviceInfo.getManufacturer();
        String systemVersion = DeviceInfo.getUiVersion().toString();

        if (currentDeviceMfg.equals("Xiaomi")) {
            showXiaomiDialog();
        } else if (currentDeviceMfg.equals("smartisan")) {

            // No separator is added, so the file lies inside the root directory only if
            // getRootPath ends with one.
            File configFile = new File(StorageUtils.getInstance().getRootPath() + "config.txt");
            String firstline = StorageUtils.getInstance().readFirstLine(configFile);
            // Only an exact first line of "true" suppresses the dialog; any other text shows it.
            if (!firstline.equals("true")) {
                showSmartisanDialog();
            }
        } else if (currentDeviceMfg.equals("HUAWEI")) {
            // Takes the text after the last underscore, so "EmotionUI_3.0" gives "3.0" and passes
            // the check. A string with no underscore is parsed whole, because lastIndexOf returns
            // -1 and the substring starts at 0. Text that is not a number makes parseFloat throw
            // NumberFormatException.
            String currentHUAWEIVersion = systemVersion.substring(systemVersion.lastIndexOf("_") + 1);
            float version = Float.parseFloat(currentHUAWEIVersion);
            if (version >= 3.0) {
                showHuaweiDialog();
            }
        }
    }

    private void showXiaomiDialog() {
        // Built first and kept, so the GIF can be set on its custom view before the dialog is
        // shown.
        dialog = new MaterialDialog.Builder(this)
                .title(R.string.notification)
                .customView(R.layout.dialog_prompt_lock_service_view, true)
                .positiveText(R.string.confim)
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .onPositive(new LockServiceConfirmCallback(this))
                .cancelListener(new LockServiceCancelListener(this))
                .build();
        // The custom layout must contain a GifView with id gifview, or this cast or the call below
        // fails.
        GifView gifView = (GifView) dialog.getCustomView().findViewById(R.id.gifview);
        gifView.setMovieResource(R.mipmap.xiaomi_lock);
        dialog.show();
    }

    private void showSmartisanDialog() {
        // Built and shown in one step, so the dialog field keeps no reference to it.
        new MaterialDialog.Builder(this)
                .title(R.string.notification)
                .customView(R.layout.dialog_prompt_lock_smartisan_service_view, true)
                .positiveText(R.string.confim)
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .onPositive(new SmartisanConfirmCallback(this))
                .cancelListener(new SmartisanCancelListener(this))
                .show();
    }

    private void showHuaweiDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.notification)
                .customView(R.layout.dialog_prompt_lock_huawei_service_view, true)
                .positiveText(R.string.confim)
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .onPositive(new HuaweiConfirmCallback(this))
                .cancelListener(new HuaweiCancelListener(this))
                .show();
    }

    @Override
    public void onBackPressed() {
        // The default handling already finishes the activity; only the stored Xiaomi dialog is
        // dismissed here.
        super.onBackPressed();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_service);
        chooseLockServiceDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the stored dialog from outliving the activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}
