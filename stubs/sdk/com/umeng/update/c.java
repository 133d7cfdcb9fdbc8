// Stand-in for umeng's update SDK: UmengUpdateAgent. There is no update server here: the newest
// version it knows is in stubs/data/update.json (system property stubs.data names another folder).
// A check compares it with the installed versionCode and answers "update", "no update" (or "no
// Wi-Fi" for a Wi-Fi-only check off Wi-Fi) on the main thread: to the update listener if one is
// set, else by showing the update dialog when there is an update. The update dialog is a plain
// AlertDialog whose buttons report to the dialog listener.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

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
        JsonObject newest = newest();
        if (wifiOnly && !onWifi(context)) {
            status = 2;
            response = null;
        } else if (newest.get("versionCode").getAsInt() > installed(context).versionCode) {
            status = 0;
            response = new p(true, newest.get("versionName").getAsString());
        } else {
            status = 1;
            response = new p(false, installed(context).versionName);
        }
        final l listener = updateListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.a(status, response);
            } else if (status == 0) {
                a(context, response);
            }
        });
    }

    private static JsonObject newest() {
        File file = new File(System.getProperty("stubs.data", "stubs/data"), "update.json");
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("update stand-in: cannot read " + file, e);
        }
    }

    private static boolean onWifi(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static PackageInfo installed(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
