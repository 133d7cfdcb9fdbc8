// Stand-in for umeng's update SDK: UmengUpdateAgent. In place of umeng's update server it reads the
// newest version it knows from stubs/data/update.json (directory: system property stubs.data) and
// compares its versionCode with the installed one: a check answers "update", "no update", "no
// Wi-Fi" (for a Wi-Fi-only check off Wi-Fi) or, without the file, "time-out", on the main thread,
// through the update listener; with no listener set, an update shows the update dialog itself.
// The update dialog is a plain AlertDialog whose buttons report to the dialog listener.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class UmengUpdateAgent {
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;

    /** Checks now, on any network. */
    public static void forceUpdate(Context context) {
        check(context, false);
    }

    /** Checks only on Wi-Fi. */
    public static void update(Context context) {
        check(context, true);
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        // This dialog has no way to ignore the version, so status 6 is never reported, and "update
        // now" only tells the listener, unlike umeng's dialog, which offers ignoring and starts
        // the download itself.
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + response.version)
                .setPositiveButton("立即更新", (dialog, which) -> pressed(5))
                .setNegativeButton("以后再说", (dialog, which) -> pressed(7))
                .show();
    }

    private static void pressed(int status) {
        if (dialogListener != null) {
            dialogListener.onClick(status);
        }
    }

    private static void check(final Context context, boolean wifiOnly) {
        int status;
        UpdateResponse response = null;
        if (wifiOnly && !onWifi(context)) {
            status = 2;
        } else {
            try {
                // The file is read on the calling thread, unlike umeng's agent, which asks its
                // server in the background.
                JSONObject newest = new JSONObject(new String(Files.readAllBytes(
                        Paths.get(System.getProperty("stubs.data", "stubs/data"), "update.json")), StandardCharsets.UTF_8));
                status = newest.getInt("versionCode") > installedVersionCode(context) ? 0 : 1;
                response = new UpdateResponse(newest.getString("versionName"));
            } catch (IOException | JSONException e) {
                status = 3;
            }
        }
        final int answer = status;
        final UpdateResponse answered = response;
        final UmengUpdateListener listener = updateListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onUpdateReturned(answer, answered);
            } else if (answer == 0) {
                showUpdateDialog(context, answered);
            }
        });
    }

    private static boolean onWifi(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static int installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
