/*
 * Reaches a field and a builder method that the compile SDK does not declare, through reflection,
 * and quietly falls back where the running platform lacks them. sdkIntFull always yields the major
 * * 100000 form, so callers compare one number on every platform. Both scan-type helpers return
 * the builder they were given, so they can be chained.
 */
package unnamed;

import android.bluetooth.le.ScanSettings;
import android.os.Build;

/**
 * The scan type (API 36.1: ScanSettings.Builder.setScanType) and Build.VERSION.SDK_INT_FULL, read
 * reflectively since the compile SDK lacks them.
 */
public final class ScanSettingsCompat {
    private ScanSettingsCompat() {
    }

    /** SDK_INT_FULL (major * 100000 + minor) where the platform has it, else SDK_INT * 100000. */
    public static int sdkIntFull() {
        try {
            return Build.VERSION.class.getField("SDK_INT_FULL").getInt(null);
        } catch (ReflectiveOperationException e) {
            // Example: SDK_INT 34 without the field gives 3400000, which compares below any 36.x
            // value.
            return Build.VERSION.SDK_INT * 100000;
        }
    }

    /** Passive scan: results come from the advertisements alone, without scan requests. */
    public static ScanSettings.Builder withPassiveScan(ScanSettings.Builder builder) {
        return setScanType(builder, "SCAN_TYPE_PASSIVE");
    }

    /** Active scan (the platform default), for the builder reused after the passive scan. */
    public static ScanSettings.Builder withActiveScan(ScanSettings.Builder builder) {
        return setScanType(builder, "SCAN_TYPE_ACTIVE");
    }

    private static ScanSettings.Builder setScanType(ScanSettings.Builder builder, String type) {
        try {
            // Both the constant and the method are looked up on each call. A missing one, or a
            // throw inside setScanType (wrapped as InvocationTargetException), leaves the builder
            // unchanged.
            int value = ScanSettings.class.getField(type).getInt(null);
            ScanSettings.Builder.class.getMethod("setScanType", int.class).invoke(builder, value);
        } catch (ReflectiveOperationException ignored) {
        }
        return builder;
    }
}
