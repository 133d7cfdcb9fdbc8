package com.peldelia.stat.util;

import android.content.Context;

public class ChannelUtils {

    /**
     * The distribution channel, from the UMENG_CHANNEL meta-data of the manifest.
     */
    public static String getChannel(Context context) {
        return AppInfoUtils.getMetaData(context, "UMENG_CHANNEL");
    }
}
