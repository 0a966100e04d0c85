/*
 * Static Bluetooth and location checks that hold no state and read permissions or system services
 * on every call. The permission checks split on API 31 (S): before it the Bluetooth permissions
 * are install-time, so the connect checks pass, while scanning needs fine location instead.
 * hasPermission joins the connect permission with an enabled adapter, and the enabled checks
 * return false when the system service or adapter is missing.
 */
package unnamed;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

/**
 * Bluetooth checks of the Pen Pro screen, the pen service and the main switch.
 */
public final class BluetoothUtils {
    private BluetoothUtils() {
    }

    /** The device's Bluetooth adapter, or null when it has none. */
    public static BluetoothAdapter getAdapter(Context context) {
        // The manager can be absent, hence the null check; a null adapter then reads as Bluetooth
        // off.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** BLUETOOTH_CONNECT on API 31+; install-time before. */
    public static boolean hasConnectPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || granted(context, Manifest.permission.BLUETOOTH_CONNECT);
    }

    /** The nearby-devices group the screen asks for: BLUETOOTH_CONNECT and BLUETOOTH_SCAN on API 31+. */
    public static boolean hasNearbyDevicesPermission(Context context) {
        // && binds tighter than ||, so below S this is true and from S both permissions must be
        // granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || granted(context, Manifest.permission.BLUETOOTH_CONNECT)
                && granted(context, Manifest.permission.BLUETOOTH_SCAN);
    }

    /** BLUETOOTH_SCAN on API 31+, ACCESS_FINE_LOCATION before. */
    public static boolean hasScanPermission(Context context) {
        // Unlike the connect checks, this one is never skipped on older releases: there fine
        // location takes the place of scan.
        return granted(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Whether the pen service may read bonds and connect: connect permission and Bluetooth on (an
     * adapter that is off reports no bonded devices).
     */
    public static boolean hasPermission(Context context) {
        return hasConnectPermission(context) && isBluetoothEnabled(context);
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = getAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /** BLE scans return results only while location is on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }
}
