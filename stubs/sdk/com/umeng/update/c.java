// Stand-in for umeng's update SDK: UmengUpdateAgent. There is no update server here, so the
// installed build is the newest one known: a check answers "no update" (or "no Wi-Fi" for a
// Wi-Fi-only check off Wi-Fi) through the update listener, on the main thread. The update dialog
// is a plain AlertDialog whose buttons report to the dialog listener.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class c {
    private static l updateListener;
    private static a_2 dialogListener;

    /** forceUpdate: checks now, on any network. */
    public static void a(Context context) {
        check(context, false);
    }

    /** update: checks only on Wi-Fi. */
    public static void b(Context context) {
        check(context, true);
    }

    /** setUpdateListener */
    public static void a(l listener) {
        updateListener = listener;
    }

    /** setDialogListener */
    public static void a(a_2 listener) {
        dialogListener = listener;
    }

    /** showUpdateDialog */
    public static void a(Context context, p response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.version)
                .setPositiveButton("立即更新", (dialog, which) -> pressed(5))
                .setNegativeButton("以后再说", (dialog, which) -> pressed(7))
                .show();
    }

    private static void pressed(int status) {
        if (dialogListener != null) {
            dialogListener.a(status);
        }
    }

    private static void check(Context context, boolean wifiOnly) {
        final int status;
        final p response;
        if (wifiOnly && !onWifi(context)) {
            status = 2;
            response = null;
        } else {
            status = 1;
            response = new p(false, installedVersion(context));
        }
        final l listener = updateListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.a(status, response));
        }
    }

    private static boolean onWifi(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static String installedVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
