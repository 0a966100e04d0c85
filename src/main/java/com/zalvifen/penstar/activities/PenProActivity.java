/*
 * Shows the user's paired and nearby pens in two lists and runs a Bluetooth LE scan on a bound
 * PenConnectionService. onCreate builds the views, shows the empty state and binds the service.
 * Each PenScanResult passed to showScanResult rebuilds both lists, and updateScanUi then sets the
 * scan button and status line. startScan works through a fixed chain of checks and stops at the
 * first that fails, asking for that permission or setting instead. Until penService is set, the
 * scan button stays disabled and startScan does nothing; onStop stops a running scan and onDestroy
 * unbinds.
 */
package com.zalvifen.penstar.activities;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.bluetooth.PenConnectionService;

import dev.oneuiproject.oneui.layout.ToolbarLayout;

import unnamed.ActivityClickListener;
import unnamed.BluetoothUtils;
import unnamed.ConnectionFilter;
import unnamed.DeviceRowClickListener;
import unnamed.PenDevice;
import unnamed.PenProResultCallback;
import unnamed.PenScanResult;
import unnamed.PenServiceConnection;
import unnamed.PermissionUtils;
import unnamed.TaskerTaskChoiceListener;

public class PenProActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Both launchers are registered in field initialisers, so they exist before the activity is
     * started. They share PenProResultCallback, and the byte tag (0 here, 1 below) tells the two
     * results apart.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new PenProResultCallback(this, (byte) 0)
    );

    public final ActivityResultLauncher<Intent> enableBluetoothLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new PenProResultCallback(this, (byte) 1)
    );

    public LinearLayout pairedRows;
    public LinearLayout nearbyRows;
    public View nearbyCard;
    public Button scanButton;
    public TextView scanStatus;

    /**
     * Stays null until a bound service is handed in, and every use checks for null first.
     */
    public PenConnectionService penService;
    /**
     * Holds what bindService returned, so onDestroy only unbinds a connection that was actually
     * made.
     */
    public boolean bound;
    /**
     * The last result shown; updateScanUi reads its state, and null counts as state 1.
     */
    public PenScanResult scanResult;

    public final PenServiceConnection serviceConnection = new PenServiceConnection(this, (byte) 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When hasAirActions() is true the activity closes before any view is set, which is why
        // onResume checks isFinishing.
        if (PermissionUtils.hasAirActions()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_pen_pro);

        ToolbarLayout toolbar = findViewById(R.id.toolbar_pen_pro);
        setSupportActionBar(toolbar.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationButtonTooltip(getString(R.string.tooltip_navigate_up));
        toolbar.getToolbar().setNavigationOnClickListener(new ActivityClickListener(this, (byte) 0));

        pairedRows = findViewById(R.id.pen_pro_paired_rows);
        nearbyRows = findViewById(R.id.pen_pro_nearby_rows);
        nearbyCard = findViewById(R.id.pen_pro_nearby_card);
        scanButton = findViewById(R.id.pen_pro_scan);
        scanStatus = findViewById(R.id.pen_pro_scan_status);

        scanButton.setOnClickListener(new ActivityClickListener(this, (byte) 1));
        findViewById(R.id.pen_pro_bluetooth_settings).setOnClickListener(new ActivityClickListener(this, (byte) 2));

        // Draws the empty placeholder and hides the nearby card before the service is bound;
        // updateScanUi then sees state 1 and keeps the button disabled.
        showScanResult(null);
        bound = bindService(new Intent(this, PenConnectionService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public final void onDestroy() {
        if (bound) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // After the early finish in onCreate, the view fields were never assigned, so updateScanUi
        // must not run.
        if (isFinishing()) {
            return;
        }
        if (penService != null) {
            penService.scheduleRefresh();
        }
        updateScanUi();
    }

    @Override
    public final void onStop() {
        // Only a scan in state 2 (running) is stopped, so leaving the screen does not keep the
        // radio scanning.
        if (penService != null && penService.scanState == 2) {
            penService.stopScan(1);
        }
        super.onStop();
    }

    /**
     * Inflates one device row into target without attaching it, fills in the name and status, then
     * adds it. A null, empty or whitespace-only name such as "  " falls back to the generic device
     * label.
     */
    public final void addDeviceRow(LinearLayout target, PenDevice device, boolean nearby) {
        View row = getLayoutInflater().inflate(R.layout.list_pen_pro, target, false);
        TextView title = row.findViewById(R.id.pen_pro_device_name);
        TextView summary = row.findViewById(R.id.pen_pro_device_status);
        String name = device.name == null || device.name.trim().isEmpty()
                ? getString(R.string.activity_pen_pro_device_label)
                : device.name;
        int statusRes;
        if (nearby) {
            statusRes = R.string.activity_pen_pro_tap_to_pair;
        } else {
            // Only states 3 and 2 have their own text; every other state shows as
            // disconnected. Nearby rows ignore the state and always read tap to pair.
            statusRes = switch (device.state) {
                case 3 -> R.string.activity_pen_pro_status_connected;
                case 2 -> R.string.activity_pen_pro_status_connecting;
                default -> R.string.activity_pen_pro_status_disconnected;
            };
        }
        title.setText(name);
        // The detail line is a format string that combines the status text with the device
        // address.
        summary.setText(getString(R.string.activity_pen_pro_device_detail, getString(statusRes), device.address));
        row.setOnClickListener(new DeviceRowClickListener(this, device, nearby));
        target.addView(row);
    }

    /**
     * Both containers are cleared before rebuilding, so repeated calls replace rows rather than
     * stacking them.
     */
    public final void showScanResult(PenScanResult result) {
        scanResult = result;
        pairedRows.removeAllViews();
        nearbyRows.removeAllViews();

        // A null result and an empty paired list look the same: one placeholder row with its
        // status line hidden and no click listener.
        if (result == null || result.pairedDevices.isEmpty()) {
            View empty = getLayoutInflater().inflate(R.layout.list_pen_pro, pairedRows, false);
            ((TextView) empty.findViewById(R.id.pen_pro_device_name)).setText(R.string.activity_pen_pro_empty);
            empty.findViewById(R.id.pen_pro_device_status).setVisibility(View.GONE);
            pairedRows.addView(empty);
        } else {
            for (PenDevice device : result.pairedDevices) {
                addDeviceRow(pairedRows, device, false);
            }
        }

        // A null result or an empty nearby list hides the whole nearby card.
        boolean hasNearby = result != null && !result.nearbyDevices.isEmpty();
        if (hasNearby) {
            for (PenDevice device : result.nearbyDevices) {
                addDeviceRow(nearbyRows, device, true);
            }
        }
        nearbyCard.setVisibility(hasNearby ? View.VISIBLE : View.GONE);
        updateScanUi();
    }

    /**
     * Builds a confirm dialog: the positive button passes intent to TaskerTaskChoiceListener, and
     * the negative button only closes the dialog.
     */
    public final void showSettingsDialog(int messageRes, int actionRes, Intent intent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.activity_pen_pro_title);
        builder.setMessage(messageRes);
        builder.setPositiveButton(actionRes, new TaskerTaskChoiceListener(this, intent, (byte) 4));
        builder.setNegativeButton(R.string.dialog_button_cancel, null);
        builder.show();
    }

    /**
     * The checks run in a fixed order: nearby-devices permission, Bluetooth on, scan permission,
     * then location on. Each failure asks the user and returns, so the user presses scan again
     * after granting.
     */
    public final void startScan() {
        if (penService == null) {
            return;
        }
        if (!BluetoothUtils.hasNearbyDevicesPermission(this)) {
            // Both Bluetooth permissions are asked for together, and the answer comes back through
            // the tag-0 callback.
            permissionLauncher.launch(new String[]{
                    "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.BLUETOOTH_SCAN"
            });
            return;
        }
        if (!BluetoothUtils.isBluetoothEnabled(this)) {
            // Falls back step by step: first the enable-Bluetooth request, then the Bluetooth
            // settings screen, then the main Settings screen.
            try {
                enableBluetoothLauncher.launch(
                        new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"));
            } catch (ActivityNotFoundException error) {
                try {
                    startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
                } catch (ActivityNotFoundException ignored) {
                    startActivity(new Intent("android.settings.SETTINGS"));
                }
            }
            return;
        }
        if (!BluetoothUtils.hasScanPermission(this)) {
            // On S and later the scan permission is BLUETOOTH_SCAN, while older releases need fine
            // location instead.
            permissionLauncher.launch(new String[]{
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            ? "android.permission.BLUETOOTH_SCAN"
                            : "android.permission.ACCESS_FINE_LOCATION"
            });
            return;
        }
        if (!BluetoothUtils.isLocationEnabled(this)) {
            showSettingsDialog(R.string.activity_pen_pro_location_permission,
                    R.string.activity_pen_pro_location_settings,
                    new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
            return;
        }
        // The conditions are checked again against the service as its own Context before the
        // service state is changed.
        PenConnectionService service = penService;
        // Starts a BLE scan on the bound service unless one is already running (state 2)
        if (service.scanState != 2 && service.bluetoothAdapter != null && BluetoothUtils.isBluetoothEnabled(service)
                && BluetoothUtils.hasScanPermission(service) && BluetoothUtils.isLocationEnabled(service)) {
            service.scheduleRefresh();
            // Drops the matchedPens entries for which ConnectionFilter (tag 2) returns true.
            service.matchedPens.values().removeIf(new ConnectionFilter(service, (byte) 2));
            // Old results and seen names are cleared so each scan starts from empty.
            service.scanCache.entries.clear();
            service.deviceNames.clear();
            try {
                service.leScanner = service.bluetoothAdapter.getBluetoothLeScanner();
                // With no LE scanner available, the scan ends at once through stopScan(4).
                if (service.leScanner == null) {
                    service.stopScan(4);
                    return;
                }
                // The scan state is set before the timeout is posted and the state is
                // published, so the published list and onStop both see a running scan.
                service.scanState = 2;
                // scan timeout of 35 seconds
                service.handler.postDelayed(service.scanTimeoutRunnable, 35000L);
                service.scheduleRefresh();
                service.startAllScans();
            } catch (SecurityException | IllegalStateException | IllegalArgumentException error) {
                Log.w("PenStar.Bluetooth", "Unable to start BLE scan", error);
                service.stopScan(4);
            }
        }
    }

    /**
     * The button is enabled only when both the service and a Bluetooth adapter exist, and it reads
     * stop while the state is 2. The status message takes the first matching case; for example,
     * Bluetooth off during state 2 shows the off message, not searching.
     */
    public final void updateScanUi() {
        BluetoothAdapter adapter = BluetoothUtils.getAdapter(this);
        boolean hasAdapter = adapter != null;
        int state = scanResult == null ? 1 : scanResult.state;
        scanButton.setEnabled(penService != null && hasAdapter);
        scanButton.setText(state == 2 ? R.string.activity_pen_pro_stop_scan : R.string.activity_pen_pro_find);

        int messageRes = 0;
        if (!hasAdapter) {
            messageRes = R.string.activity_pen_pro_ble_unavailable;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !BluetoothUtils.hasNearbyDevicesPermission(this)) {
            messageRes = R.string.activity_pen_pro_nearby_permission;
        } else if (!BluetoothUtils.isBluetoothEnabled(this)) {
            messageRes = R.string.activity_pen_pro_bluetooth_off;
        } else if (state == 2) {
            messageRes = R.string.activity_pen_pro_searching;
        } else if (state == 4) {
            messageRes = R.string.activity_pen_pro_scan_failed;
        } else if (state == 3 && scanResult.nearbyDevices.isEmpty()) {
            messageRes = R.string.activity_pen_pro_no_results;
        }

        scanStatus.setVisibility(messageRes == 0 ? View.GONE : View.VISIBLE);
        if (messageRes != 0) {
            scanStatus.setText(messageRes);
        }
    }
}
