package com.peldelia.stat.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Facts about this app and the apps installed beside it.
 */
public class AppInfoUtils {

    /**
     * The manifest meta-data value under the name, or null when there is none.
     */
    public static String getMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Index 0 lists the system packages, index 1 the others, each comma-separated.
     */
    public static String[] getPackageNames(Context context) {
        StringBuilder system = new StringBuilder();
        StringBuilder user = new StringBuilder();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            boolean isSystem = info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            StringBuilder list = isSystem ? system : user;
            if (list.length() > 0) {
                list.append(',');
            }
            list.append(info.packageName);
        }
        return new String[]{system.toString(), user.toString()};
    }
}
