/*
 * Storage paths and two app-wide settings, all computed once when the class is first used.
 */
package com.peldelia.chuachua.constant;

import android.os.Environment;

import com.peldelia.chuachua.utils.StorageUtils;

public class AppConstants {
    public final static String rootDir = Environment
            .getExternalStorageDirectory() + "/ChuaChua";
    public final static String templateCacheDir = rootDir
            + "/CachedTemplate/";
    public final static String logoDir = rootDir + "/Logo/";

    /**
     * Unlike the other folders, this path has no trailing slash, so a file name appended to it
     * needs its own separator.
     */
    public final static String qrCodeDir = rootDir + "/QRCode";
    public final static String photoDir = rootDir + "/Photo/";
    public final static String templateDir= StorageUtils.getInstance().getRootPath()+"/Template/";
    public static boolean debugMode=false;
    /**
     * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000, which fits in int before it
     * widens to long.
     */
    public static long cacheDuration= 1000 * 60 * 60 * 24;

}
