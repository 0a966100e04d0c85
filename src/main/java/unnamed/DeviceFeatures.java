/*
 * Static checks deciding whether Shizuku backs the last-app and do-not-disturb actions and whether
 * it can be used. The release checks compare against Android 15 (VANILLA_ICE_CREAM). The Shizuku
 * checks look up the package by name and ask ShizukuStatus and the Shizuku API, turning failures
 * into null or false.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zalvifen.penstar.base.PenStar;

import rikka.shizuku.Shizuku;

/**
 * Which actions go through Shizuku on this device, and whether Shizuku is there for them
 * (ShizukuStatus tells whether it runs).
 */
public final class DeviceFeatures {
    public static final String SHIZUKU_PACKAGE = "moe.shizuku.privileged.api";

    private DeviceFeatures() {
    }

    /** The installed Shizuku app, or null. */
    public static PackageInfo getShizukuPackage(Context context) {
        try {
            // Flags 0 asks for no extra package details; a missing package throws
            // NameNotFoundException, which becomes null.
            return context.getPackageManager().getPackageInfo(SHIZUKU_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The running Shizuku (v11 or later) lets this app use it. */
    public static boolean hasShizukuPermission() {
        try {
            // The order matters: checkSelfPermission is reached only when ShizukuStatus reports
            // Shizuku running and not outdated, and a RuntimeException from any of these calls
            // still yields false.
            return ShizukuStatus.isRunning() && !ShizukuStatus.outdated && Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * From Android 15 the last app is brought back through Shizuku; before it through usage access
     * and the overlay permission.
     */
    public static boolean useShizukuForLastApp() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    /**
     * From Android 15 an app can no longer switch do not disturb with the notification policy
     * access; with Shizuku installed the action goes through it, else it is unavailable.
     */
    public static boolean useShizukuForDnd() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && getShizukuPackage(PenStar.context) != null;
    }
}
