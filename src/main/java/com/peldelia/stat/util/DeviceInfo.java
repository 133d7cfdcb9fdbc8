package com.peldelia.stat.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Facts about the device. Each gives "" where the device does not tell or the app may not ask.
 */
public class DeviceInfo {

    public static String getDeviceId() {
        return text(Build.DEVICE);
    }

    public static String getBrand() {
        return text(Build.BRAND);
    }

    public static String getBoard() {
        return text(Build.BOARD);
    }

    public static String getCpu() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getModel() {
        return text(Build.MODEL);
    }

    public static String getManufacturer() {
        return text(Build.MANUFACTURER);
    }

    public static String getProduct() {
        return text(Build.PRODUCT);
    }

    public static String getVersionRelease() {
        return text(Build.VERSION.RELEASE);
    }

    /**
     * The maker's UI version: MIUI's "V6", EMUI's "EmotionUI_3.0", Smartisan's version.
     */
    public static String getUiVersion() {
        for (String key : new String[]{"ro.miui.ui.version.name", "ro.build.version.emui", "ro.smartisan.version"}) {
            String value = systemProperty(key);
            if (value.length() > 0) {
                return value;
            }
        }
        return "";
    }

    public static String getSdk() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getSerialId() {
        return text(Build.SERIAL);
    }

    /**
     * Total memory in bytes.
     */
    public static String getMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return String.valueOf(info.totalMem);
    }

    /**
     * The screen diagonal in inches, e.g. "5.0".
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return String.format(Locale.US, "%.1f", Math.sqrt(width * width + height * height));
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getCpuModel() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getImei(Context context) {
        try {
            return text(telephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return text(telephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneNumber(Context context) {
        try {
            return text(telephony(context).getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOperator(Context context) {
        return text(telephony(context).getNetworkOperatorName());
    }

    public static String getNation(Context context) {
        String country = telephony(context).getNetworkCountryIso();
        return country == null || country.length() == 0 ? Locale.getDefault().getCountry() : country;
    }

    /**
     * Bytes of external storage, or "" when it is not mounted.
     */
    public static String getSdcard() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return String.valueOf(stat.getTotalBytes());
    }

    public static String getAndroidId(Context context) {
        return text(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return text(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTimezone(Context context) {
        return TimeZone.getDefault().getID();
    }

    /**
     * "wifi", "mobile" and so on, or "" without a connection.
     */
    public static String getNetType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "" : text(info.getTypeName()).toLowerCase(Locale.US);
    }

    /**
     * The first address of this device that is not a loopback one.
     */
    public static String getIp(Context context) {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    public static String getTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String systemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return text((String) get.invoke(null, key));
        } catch (Exception e) {
            return "";
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
