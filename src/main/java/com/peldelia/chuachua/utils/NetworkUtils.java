/*
 * Sorts the active connection into a short string label.
 */
package com.peldelia.chuachua.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * "wifi" on Wi-Fi, "eg" on mobile data, "" without a connection or on any other network.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the device has no default network, which counts as no connection.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "eg";
        }
        // Other transports, such as Ethernet or Bluetooth, also fall through to the empty string.
        return "";
    }
}
