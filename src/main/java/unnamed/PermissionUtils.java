/*
 * Answers whether the app holds what a feature needs, and whether the device has its own pen
 * service. isGranted is the central check: it switches on the permission string, reads the
 * matching system setting or service for special accesses, and otherwise falls back to the runtime
 * permission check. hasAllPermissions and checkPermissionOrWarn build on it, and the latter shows
 * a dialog when the answer is no. The Shizuku helpers test a fixed order of conditions and report
 * the first one that fails.
 */
package unnamed;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.samsung.android.feature.SemFloatingFeature;
import com.zalvifen.penstar.R;
import com.zalvifen.penstar.base.PenStar;

import rikka.shizuku.Shizuku;

/**
 * Permission, special-access and device checks. isGranted knows the special accesses, which
 * Context.checkSelfPermission does not report.
 */
public final class PermissionUtils {
    public static final String AIR_COMMAND_PACKAGE = "com.samsung.android.service.aircommand";
    /**
     * Fully qualified class name of the app's accessibility service. isGranted pairs it with the
     * running package name, so only this app's own service can match.
     */
    public static final String ACCESSIBILITY_SERVICE = "com.zalvifen.penstar.services.PenStarAccessibilityService";

    private PermissionUtils() {
    }

    /** Samsung's S Pen framework (Air Command) is installed: the device has a built-in S Pen. */
    public static boolean hasAirCommand() {
        try {
            // Only whether the lookup succeeds matters. The package info is discarded, and
            // NameNotFoundException is the not-installed answer.
            PenStar.context.getPackageManager().getPackageInfo(AIR_COMMAND_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The built-in S Pen is also a Bluetooth remote (air actions), so no S Pen Pro is needed. */
    public static boolean hasAirActions() {
        // The feature flag is read only when the package is present, because && short-circuits.
        return hasAirCommand() && SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_COMMON_SUPPORT_BLE_SPEN");
    }

    /** Samsung's own air actions answer the same pen gestures, so both may run. */
    public static boolean shouldWarnDuplicates() {
        return hasAirActions();
    }

    /**
     * What the event service cannot run without: with air actions, air actions switched on and the
     * device log (READ_LOGS, or logcat run through Shizuku). Everything else is asked for when used.
     */
    public static boolean hasAllPermissions(Context context) {
        // Without air actions the result is true at once. With them, the switch must read 1, and
        // then either READ_LOGS is granted or the Shizuku preference is on. For example, switch
        // on, READ_LOGS denied and preference off gives false.
        return !hasAirActions() || isGranted(context, "spen_air_action") && (isGranted(context, "android.permission.READ_LOGS")
                || Preferences.defaults.getBoolean("settings_run_logcat_through_shizuku", false));
    }

    /** Shows what Shizuku still lacks and returns false, or returns true when it can be used. */
    public static boolean checkShizukuAccess(Context context) {
        String problem = shizukuProblem(context);
        if (problem != null)
            DialogHelper.showInfoDialog(context, context.getString(R.string.preference_run_logcat_through_shizuku), problem);
        // The dialog appears only when a problem exists, and the return value just reports whether
        // one was found.
        return problem == null;
    }

    /** null when Shizuku is installed, running, current and allows this app; else what is missing. */
    public static String shizukuProblem(Context context) {
        int message;
        // The conditions are tested in order and the first failure wins, so a stopped Shizuku
        // reports not running even when the permission is also missing. The permission request is
        // sent only after all earlier checks pass.
        if (DeviceFeatures.getShizukuPackage(context) == null)
            message = R.string.activity_app_action_warning_shizuku_not_installed;
        else if (!ShizukuStatus.isRunning())
            message = R.string.activity_app_action_warning_shizuku_not_running;
        else if (ShizukuStatus.outdated)
            message = R.string.activity_app_action_warning_shizuku_outdated;
        else if (!DeviceFeatures.hasShizukuPermission()) {
            // Shizuku asks the user itself; the answer counts from the next try.
            Shizuku.requestPermission(0);
            message = R.string.activity_app_action_warning_shizuku_permission;
        } else
            return null;
        return context.getString(message);
    }

    /**
     * Special accesses are matched by exact string. Any other string, including an unknown name,
     * goes to the runtime permission check in default.
     */
    public static boolean isGranted(Context context, String permission) {
        switch (permission) {
            case "android.permission.BIND_ACCESSIBILITY_SERVICE": {
                // Enabled services are stored as "pkg/cls:pkg/.cls..."
                String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                ComponentName own = new ComponentName(context.getPackageName(), ACCESSIBILITY_SERVICE);
                // A null setting means no service is enabled. Each entry is parsed back into a
                // ComponentName, so the short and full class forms compare equal, and an entry
                // that fails to parse yields null and never matches.
                if (enabled != null)
                    for (String service : enabled.split(":"))
                        if (own.equals(ComponentName.unflattenFromString(service)))
                            return true;
                return false;
            }
            case "android.permission.PACKAGE_USAGE_STATS": {
                int mode = ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                        .checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
                // While the app op holds its default mode, the manifest-level grant decides. Any
                // explicit mode counts only if it is MODE_ALLOWED, so MODE_IGNORED or MODE_ERRORED
                // give false.
                return mode == AppOpsManager.MODE_DEFAULT
                        ? context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                        : mode == AppOpsManager.MODE_ALLOWED;
            }
            case "android.permission.SYSTEM_ALERT_WINDOW":
                return Settings.canDrawOverlays(context);
            case "android.permission.WRITE_SETTINGS":
                return Settings.System.canWrite(context);
            case "android.permission.ACCESS_NOTIFICATION_POLICY":
                return context.getSystemService(NotificationManager.class).isNotificationPolicyAccessGranted();
            case "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS":
                return context.getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(context.getPackageName());
            // This is a setting name rather than an Android permission. An unset value reads as 0,
            // so only an explicit 1 counts as on.
            case "spen_air_action":
                // Samsung's air actions switch (Settings > Advanced features > S Pen)
                return Settings.System.getInt(context.getContentResolver(), "spen_air_action", 0) == 1;
            case "android.permission.POST_NOTIFICATIONS":
                // a runtime permission from Android 13; before it notifications need no grant
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                    return true;
            default:
                // READ_LOGS, Tasker's PERMISSION_RUN_TASKS, ACCESS_LOCAL_NETWORK...
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /** false after showing the missing-permission dialog with message. */
    public static boolean checkPermissionOrWarn(Context context, String permission, String message) {
        // When access is granted this returns at once with no dialog, so the message is used only
        // when the check fails.
        if (isGranted(context, permission))
            return true;
        DialogHelper.showMissingPermissionDialog(context, message);
        return false;
    }
}
