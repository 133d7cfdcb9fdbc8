/*
 * Device helpers for permissions and app launching. Manufacturer and UI version from DeviceInfo
 * pick a RomType, and openSettingsForRom turns it into a vendor settings intent that is launched
 * only after isIntentAvailable confirms something resolves it. canShowFloatWindow and checkAppOp
 * decide overlay permission from a per-account stored flag, an app-op check or an application-info
 * flag, depending on device and API level. isAccessibilityServiceEnabled reads secure settings.
 * ensureAccessibilityService then either prompts with a dialog or, once the service is on, opens a
 * vendor screen or posts an ActionEvent on the default EventBus. The remaining methods check
 * packages or start activities by explicit component.
 */
package com.peldelia.chuachua.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.peldelia.stat.util.DeviceInfo;
import com.peldelia.chuachua.App;
import com.peldelia.chuachua.R;
import com.peldelia.chuachua.activity.prompt.PromptLaunchActivity;
import com.peldelia.chuachua.activity.prompt.PromptOpenServiceActivity;
import com.peldelia.chuachua.event.ActionEvent;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.List;

public class AppUtils {
    /**
     * Builds the intent for the given RomType and launches it only if some activity resolves it;
     * otherwise it logs and returns. The intent starts empty, and the component-only cases fill in
     * just the target class on that same instance. A null rom makes the enum switch throw
     * NullPointerException.
     */
    public static void openSettingsForRom(Context context, RomType rom) {
        Intent intent = new Intent();
        switch (rom) {
            case XIAOMI_V5:
                // Application details settings need a "package:<name>" URI; Uri.fromParts builds
                // it with a null fragment.
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                break;
            case XIAOMI_V6:
            case XIAOMI_V7:
                // This action, together with the explicit class, targets a permission editor;
                // extra_pkgname tells it which package to show.
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
                break;
            case HUAWEI_2_3:
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.SystemManagerMainActivity"));
                break;
            case HUAWEI_3_0:
                intent.setComponent(new ComponentName("com.huawei.systemmanager",
                        "com.huawei.notificationmanager.ui.NotificationManagmentActivity"));
                break;
            case SMARTISAN:
                intent.setComponent(new ComponentName("com.smartisanos.security", "com.smartisanos.security.MainActivity"));
                break;
        }

        // Checking resolution first avoids the ActivityNotFoundException that startActivity throws
        // when the vendor activity is absent from the device.
        if (isIntentAvailable(context, intent)) {
            // Without NEW_TASK, starting an activity from a non-Activity context such as the
            // application context throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Log.e("AppUtils", "intent is not available!");
        }
    }

    /**
     * Returns whether overlay windows can be shown. It falls through three sources in order: a
     * manufacturer allow-list, a stored per-account flag for one ROM, then the platform check for
     * the API level. Example: on API 23 with an unlisted manufacturer, the answer is checkAppOp's,
     * so a reflection failure there reads as false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean canShowFloatWindow(Context context) {
        boolean result = true;

        String brand = DeviceInfo.getManufacturer();
        String rom = DeviceInfo.getUiVersion().toString();
        String manufacturer = brand.toUpperCase();

        // 针对几个特殊的设备的，坚定为有权限
        if (manufacturer.contains("MOTOROLA") || manufacturer.contains("SONY") || manufacturer.contains("SAMSUNG")
                || manufacturer.contains("HTC") || manufacturer.contains("LG") || manufacturer.contains("MEIZU")
                || manufacturer.contains("OPPO")) {
            // contains() is a substring test on the upper-cased name, so any manufacturer string
            // holding one of these names ends the check here.
            return true;
        }

        // The key embeds the account id, so each account keeps its own answer. It is read with
        // default false, so the result stays false until something stores true under this key.
        String key = "xiaomi.v5.float." + AccountUtils.getAccountId(context);
        // 小米 MIUI V5 系统做特殊处理
        if (manufacturer.equals("XIAOMI") && rom.equals("V5") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            result = PrefsUtils.getBooleanOrFalse(context, key);
        } else {
            // 4.4开始通过 AppOps 判断
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                result = checkAppOp(context, 24); // OP_SYSTEM_ALERT_WINDOW
            } else {
                result = (context.getApplicationInfo().flags & 0x8000000) != 0;
            }
        }

        return result;
    }

    /**
     * Calls AppOpsManager.checkOp(int, int, String) by reflection, so the op is passed as a raw
     * int, and returns true only when the mode equals MODE_ALLOWED. Below API 19, or when any step
     * throws (lookup, invocation or the op check itself), the result is false.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean checkAppOp(Context context, int op) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class clazz = AppOpsManager.class;
                Method method = clazz.getMethod("checkOp", int.class, int.class, String.class);
                // Outside an incoming binder call, Binder.getCallingUid() returns this process's
                // own uid, which pairs with this app's package name.
                int value = (int) method.invoke(manager, op, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
                result = value == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                Log.e("AppUtils", "exception");
            }
        } else {
            Log.e("AppUtils", "Below API 19 cannot invoke!");
        }
        return result;
    }

    /**
     * True when at least one activity resolves the intent; a null intent gives false without
     * querying the package manager.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        boolean result = false;

        if (intent != null) {
            final PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                    PackageManager.GET_ACTIVITIES);
            result = list.size() > 0;
        }

        return result;
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that maps to false;
     * flags 0 request no extra detail.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * Maps manufacturer and UI version to a RomType and opens that settings screen; combinations
     * with no mapping only log.
     */
    public static void openSettingsForDevice(Context context) {
        String rom = DeviceInfo.getUiVersion().toString();
        String manufacturer = DeviceInfo.getManufacturer().toUpperCase();

        if (manufacturer.equals("XIAOMI")) {
            // This branch also requires API 9 or later; on older releases a V5 device falls
            // through to the log.
            if (rom.equals("V5") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                openSettingsForRom(context, RomType.XIAOMI_V5);
                return;
            } else if (rom.equals("V6")) {
                openSettingsForRom(context, RomType.XIAOMI_V6);
                return;
            } else if (rom.equals("V7")) {
                openSettingsForRom(context, RomType.XIAOMI_V7);
                return;
            }
        } else if (manufacturer.equals("HUAWEI")) {
            // The version is the text after the last underscore: "X_3.1" yields "3.1" and selects
            // the newer screen, while "X_2.3" selects the older one. With no underscore,
            // lastIndexOf gives -1 and the whole string is parsed. A non-numeric suffix makes
            // parseFloat throw NumberFormatException to the caller.
            int lastUnderLineIndex = rom.lastIndexOf("_");
            String version = rom.substring(lastUnderLineIndex + 1);
            if (Float.parseFloat(version) >= 3.0) {
                openSettingsForRom(context, RomType.HUAWEI_3_0);
                return;
            } else {
                openSettingsForRom(context, RomType.HUAWEI_2_3);
                return;
            }
        } else if (manufacturer.equals("SMARTISAN")) {
            openSettingsForRom(context, RomType.SMARTISAN);
        }

        Log.i("AppUtils", "unsupport version");
    }

    /**
     * If the accessibility service is off, shows a dialog asking the user to enable it; its
     * confirm button only dismisses it. If the service is on, the next step depends on the
     * manufacturer. One vendor at version 3.0 or later has a vendor activity opened directly.
     * Another has an ActionEvent posted on the default EventBus. Any other manufacturer gets no
     * action.
     */
    public static void ensureAccessibilityService(final Context context) {
        if (!isAccessibilityServiceEnabled(context)) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.title(R.string.notification)
                    .positiveText(R.string.confim)
                    .content(R.string.dialog_prompt_open_service_to_lock_app)
                    .icon(context.getResources().getDrawable(R.mipmap.ic_launcher))
                    .onPositive(new DismissDialogCallback())
                    .show();
        } else {
            String manufacturer = DeviceInfo.getManufacturer().toUpperCase();

            if (manufacturer.equals("HUAWEI")) {
                Intent intent = new Intent();
                String rom = DeviceInfo.getUiVersion().toString();
                int lastUnderLineIndex = rom.lastIndexOf("_");
                String version = rom.substring(lastUnderLineIndex + 1);
                if (Float.parseFloat(version) >= 3.0) {
                    // The lock-screen flag on the App instance is set before the activity starts,
                    // as in the other vendor branch.
                    App.getInstance().setLockScreenShown(true);
                    ComponentName cn = new ComponentName("com.huawei.systemmanager",
                            "com.huawei.systemmanager.optimize.process.ProtectActivity");
                    if (null != cn) {
                        intent.setComponent(cn);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            } else if (manufacturer.equals("SMARTISAN")) {
                App.getInstance().setLockScreenShown(true);
                // EventBus delivers this to whatever subscribers are registered for ActionEvent;
                // its text is the action string.
                EventBus.getDefault().post(new ActionEvent("com.peldelia.chuachua.ACTION_GLOBAL_RECENT_EVENT"));
            }
        }
    }

    /**
     * When the target package is installed, opens the deep-link URI through a VIEW intent. If
     * startActivity throws, for example ActivityNotFoundException because nothing handles the
     * scheme, the welcome activity opens instead. A missing package shows a short toast and then
     * opens the welcome activity.
     */
    public static void shareToWeChatMoments(Context context) {
        if (AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse("weixin://dl/moments");
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                openWelcomeActivity(context);
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "您尚未安装微信", Toast.LENGTH_SHORT).show();
            openWelcomeActivity(context);
        }
    }

    /**
     * Each open helper targets an explicit component in this app's package and adds NEW_TASK so
     * that any Context, not just an Activity, can start it.
     */
    public static void openWelcomeActivity(Context ctx) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.peldelia.chuachua", "com.peldelia.chuachua.activity.WelcomeActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void openPromptOpenService(Context ctx) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.peldelia.chuachua", PromptOpenServiceActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static void openPromptLaunch(Context ctx) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.peldelia.chuachua", PromptLaunchActivity.class.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        // Entries in ENABLED_ACCESSIBILITY_SERVICES take the "package/class" form, which this
        // constant follows.
        String service = "com.peldelia.chuachua/com.peldelia.chuachua.WeHelperService";
        int accessibilityEnabled = 0;
        boolean accessibilityFound = false;
        try {
            // getInt without a default throws SettingNotFoundException when the setting is absent;
            // the catch leaves accessibilityEnabled at 0, so the result is false.
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            Log.w("AppUtils", "Error finding accessibility setting: " + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        // Individual services count only while accessibility as a whole is switched on, which is
        // stored as 1.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                // The setting holds a colon-separated list, and each entry is compared
                // case-insensitively. Example: "a/b.C" followed by ":" and this app's entry
                // matches on the second token, and the loop stops there. A null value leaves the
                // result false.
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    if (accessibilityService.equalsIgnoreCase(service)) {
                        accessibilityFound = true;
                        break;
                    }
                }
            }
        }

        return accessibilityFound;
    }

    /**
     * True once the drawer's settings item has been opened under this account; until then
     * MainActivity marks the menu with a red dot.
     */
    public static boolean hasVisitedSettings(Context context) {
        return PrefsUtils.getBooleanOrFalse(context, "visited.settings." + AccountUtils.getAccountId(context));
    }
}
