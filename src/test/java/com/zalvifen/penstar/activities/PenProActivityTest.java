/*
 * Tests the pen pairing screen under Robolectric. Each test grants the Bluetooth permissions and
 * turns the shadow adapter on in setUp, launches the screen bound to a real PenConnectionService,
 * and then feeds it scan results, bond broadcasts and GATT connection changes. It checks the
 * result through the row text, the button text and the saved preferences. launch must run before
 * anything that reads service. The main looper must be idled or advanced after each stimulus,
 * because the screen's updates only show once posted work has run. The scan, reconnect and bond
 * delays are checked by advancing the looper clock by exact amounts.
 */
package com.zalvifen.penstar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.feature.SemFloatingFeature;
import com.zalvifen.penstar.R;
import com.zalvifen.penstar.bluetooth.PenConnectionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import unnamed.BluetoothUtils;
import unnamed.PenConnection;
import unnamed.PermissionUtils;

@RunWith(RobolectricTestRunner.class)
public class PenProActivityTest {
    /**
     * Address used for the pen in most tests; the same string is the key of its entry in the
     * s_pen_pro_devices preferences.
     */
    static final String PEN = "AA:BB:CC:DD:EE:01";
    /** Service data of the 16-bit UUID 0xFD69. */
    static final int[] FD69 = {5, 0x16, 0x69, 0xFD, 1, 2};
    /**
     * Robolectric's application, reused for every shadow lookup, broadcast and preferences read.
     */
    Application app;
    /**
     * Adapter from BluetoothUtils; its shadow's enabled flag and bonded set are what the screen
     * sees.
     */
    BluetoothAdapter adapter;
    /**
     * Set by launch. It is the same instance whose binder the screen receives, so a test can read
     * its fields directly.
     */
    PenConnectionService service;

    /**
     * Runs before every test, so each test starts with both permissions granted and Bluetooth on
     * unless it turns them off itself.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothUtils.getAdapter(app);
        shadowOf(adapter).setEnabled(true);
    }

    /** Opens the screen; Android creates the app's service for the bind and hands its binder over. */
    ActivityController<PenProActivity> launch() {
        // The service is created before the activity is built so its binder can be registered
        // first. Without that registration, bindService would have no binder to hand back.
        service = Robolectric.buildService(PenConnectionService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PenConnectionService.class), service.onBind(null));
        // setup() runs create, start, resume and visible, so the activity is bound and drawn when
        // this returns.
        return Robolectric.buildActivity(PenProActivity.class).setup();
    }

    /**
     * Opens the screen and presses the scan button. Any results already queued on the shadow
     * scanner are reported during the idle, so nearby rows are filled when this returns.
     */
    PenProActivity find() {
        PenProActivity activity = launch().get();
        activity.findViewById(R.id.pen_pro_scan).performClick();
        idle();
        return activity;
    }

    /** What the scanner reports while the scan runs. */
    void deliver(ScanResult... results) {
        // Each result goes to every callback the scanner has registered. With no active scan
        // nothing is delivered, so a test must call find first.
        for (ScanResult result : results) {
            for (ScanCallback callback : scanner().getScanCallbacks()) callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // The screen handles the callbacks through posted work, so the rows only change after this
        // idle.
        idle();
    }

    /**
     * Looked up on each call rather than cached, so it always reflects the scanner behind the
     * current adapter.
     */
    ShadowBluetoothLeScanner scanner() {
        return shadowOf(adapter.getBluetoothLeScanner());
    }

    /** The system's broadcast of a changed bond. */
    void bond(BluetoothDevice device, int previous, int state) {
        // The device state and the adapter's bonded set are changed before the broadcast. A
        // receiver that re-reads either while handling the intent then sees the new state.
        shadowOf(device).setBondState(state);
        // Only BOND_BONDED leaves the device in the bonded set; any other state empties the set.
        shadowOf(adapter).setBondedDevices(state == BluetoothDevice.BOND_BONDED ? Set.of(device) : Set.of());
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, state).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous));
        idle();
    }

    /**
     * Renders the button as its label, followed by ": " and the status line only when the status
     * view is visible. For example "Stop: Searching for pens…", or just "Find pens".
     */
    String button(PenProActivity activity) {
        return activity.scanButton.getText() + (activity.scanStatus.getVisibility() == View.VISIBLE ? ": " + activity.scanStatus.getText() : "");
    }

    /** An advertisement: the complete local name, then the raw AD structures given. */
    static ScanResult advert(BluetoothDevice device, long nanos, String name, int... structures) {
        // Builds raw advertising bytes, which ScanRecord.parseFromBytes then parses like a real
        // advertisement.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name != null) {
            // The length byte counts the type byte plus the name bytes. For "S Pen Pro" (9
            // characters) it writes 10, then the type byte, then the 9 name bytes.
            out.write(name.length() + 1);
            out.write(0x09);
            out.writeBytes(name.getBytes());
        }
        // Each int is written as one byte, so the caller's arrays must already hold complete
        // length-prefixed AD structures.
        for (int b : structures) out.write(b);
        // The RSSI of -50 is fixed. nanos becomes the result's timestamp, which the pairing test
        // uses to space out a name and its service data in time.
        return new ScanResult(device, ScanRecord.parseFromBytes(out.toByteArray()), -50, nanos);
    }

    /**
     * Flattens a list card into one line per child: the name, plus " / status" when the status
     * view is visible. The card's empty-state row renders the same way, as "No paired pens".
     */
    static String rows(LinearLayout list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView status = list.getChildAt(i).findViewById(R.id.pen_pro_device_status);
            text.append(((TextView) list.getChildAt(i).findViewById(R.id.pen_pro_device_name)).getText())
                    .append(status.getVisibility() == View.VISIBLE ? " / " + status.getText() : "").append('\n');
        }
        return text.toString();
    }

    /**
     * Runs all work already due on the main looper without moving its clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the main looper's clock forward by ms and runs everything that falls due, which lets
     * the tests check timers to the millisecond.
     */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void findShowsTheNearbyPenAndTappingItBondsSavesAndConnects() {
        // Both results are queued before find, so the scan reports them as soon as it starts. Only
        // the one carrying FD69 with a pen name is expected to be listed.
        BluetoothDevice pen = adapter.getRemoteDevice(PEN);
        BluetoothDevice keyboard = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
        scanner().addScanResult(advert(pen, 1, "S Pen Pro", FD69));
        scanner().addScanResult(advert(keyboard, 1, "Keyboard"));
        PenProActivity activity = find();
        assertEquals("No paired pens\n", rows(activity.pairedRows));
        assertEquals("S Pen Pro / Tap to pair · " + PEN + "\n", rows(activity.nearbyRows));
        assertEquals(View.VISIBLE, activity.nearbyCard.getVisibility());
        assertEquals("Stop: Searching for pens…", button(activity));

        // the pen accepts the bond; it is saved with auto-reconnect and its link opens
        shadowOf(pen).setCreatedBond(true);
        activity.nearbyRows.getChildAt(0).performClick();
        idle();
        assertEquals(BluetoothDevice.BOND_BONDED, pen.getBondState());
        // The saved value true is the auto-reconnect flag; the connection-off test expects it to
        // become false.
        assertTrue(app.getSharedPreferences("s_pen_pro_devices", Context.MODE_PRIVATE).getBoolean(PEN, false));
        assertEquals("S Pen Pro / Connecting… · " + PEN + "\n", rows(activity.pairedRows));
        assertEquals(View.GONE, activity.nearbyCard.getVisibility());

        // the link comes up and the pen's service is found
        BluetoothGatt gatt = shadowOf(pen).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(new BluetoothGattService(PenConnection.SERVICE_UUID, 0));
        // The row only switches to Connected once the pen's service has been discovered, which
        // follows this simulated connection.
        shadowOf(pen).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        assertEquals("S Pen Pro / Connected · " + PEN + "\n", rows(activity.pairedRows));
    }

    @Test
    public void aDeviceWithoutThePenServiceIsNotKeptAsASavedPen() {
        BluetoothDevice pen = adapter.getRemoteDevice(PEN);
        scanner().addScanResult(advert(pen, 1, "S Pen Pro", FD69));
        PenProActivity activity = find();
        shadowOf(pen).setCreatedBond(true);
        activity.nearbyRows.getChildAt(0).performClick();
        idle();
        // its GATT offers a keyboard's service (0x1812), not the pen's
        shadowOf(shadowOf(pen).getBluetoothGatts().get(0)).addDiscoverableService(
                new BluetoothGattService(UUID.fromString("00001812-0000-1000-8000-00805f9b34fb"), 0));
        shadowOf(pen).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle();
        assertFalse(app.getSharedPreferences("s_pen_pro_devices", Context.MODE_PRIVATE).contains(PEN));
    }

    @Test
    public void withBluetoothOffFindAsksToTurnItOnAndScansOnceItIs() {
        // Turned off before launch, so the first render already shows the Bluetooth-off hint under
        // the button.
        shadowOf(adapter).setEnabled(false);
        PenProActivity activity = launch().get();
        assertEquals("Find pens: Bluetooth is off. Turn it on to find your pen.", button(activity));
        activity.findViewById(R.id.pen_pro_scan).performClick();
        // Pressing find with Bluetooth off starts the system enable request. No scan starts until
        // that request returns.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        assertTrue(scanner().getActiveScans().isEmpty());

        shadowOf(adapter).setEnabled(true);
        // Bluetooth is turned on before the result arrives, so the scan that follows RESULT_OK
        // finds the adapter enabled.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        idle();
        assertEquals(1, scanner().getActiveScans().size());
        assertEquals("Stop: Searching for pens…", button(activity));

        activity.findViewById(R.id.pen_pro_bluetooth_settings).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void findAsksForNearbyDevicesThenForLocation() {
        // With both permissions denied and location off, find must go through two gates in order:
        // the permission request, then the location dialog.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        PenProActivity activity = launch().get();
        assertEquals("Find pens: Allow the Nearby devices permission to find and connect your pen.", button(activity));
        activity.findViewById(R.id.pen_pro_scan).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN), List.of(asked.requestedPermissions));

        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A fresh int[2] is all zeros, which equals PERMISSION_GRANTED for both entries, so this
        // reports the request as accepted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[2]);
        idle();
        // Location is still off, so the screen shows the dialog instead of scanning.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bluetooth scans need location to be on. Turn on location to find your pen.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        shadowOf(activity).getNextStartedActivity(); // the permission request
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button opens location settings, and no scan has started.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(scanner().getActiveScans().isEmpty());
    }

    @Test
    public void theScanEndsOnStopAfter35SecondsAndWhenTheScreenLeaves() {
        ActivityController<PenProActivity> screen = launch();
        PenProActivity activity = screen.get();
        // The first click starts a scan and the second stops it, restoring the plain "Find pens"
        // label and leaving no active scan.
        activity.scanButton.performClick();
        idle();
        activity.scanButton.performClick();
        idle();
        assertEquals("Find pens", button(activity));
        assertTrue(scanner().getActiveScans().isEmpty());

        activity.scanButton.performClick();
        // The scan runs for 35 000 ms. After 34 999 ms it is still active, and the next
        // millisecond ends it with the no-pens hint.
        advance(34_999);
        assertEquals("Stop: Searching for pens…", button(activity));
        advance(1);
        assertEquals("Find pens: No pens found. Keep the pen close and in pairing mode, then try again.", button(activity));
        assertTrue(scanner().getActiveScans().isEmpty());

        activity.scanButton.performClick();
        idle();
        // Leaving the screen stops the scan. The test then checks that the service's scanState
        // reads 1.
        screen.pause().stop();
        assertTrue(scanner().getActiveScans().isEmpty());
        assertEquals(1, service.scanState);

        screen.start().resume();
        idle();
        activity.scanButton.performClick();
        idle();
        // The callbacks are copied first because handling the failure can unregister a callback
        // while the loop is still running.
        for (ScanCallback callback : List.copyOf(scanner().getScanCallbacks())) callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        idle();
        assertEquals("Find pens: The scan could not be started.", button(activity));
    }

    @Test
    public void aPenIsKnownByFd69WithItsNameOrByFd6cWithPenData() {
        PenProActivity activity = find();
        // One second in nanoseconds, used to space out the timestamps below.
        long s = 1_000_000_000L;
        int[] fd6cPen = {3, 0x03, 0x6C, 0xFD, 23, 0xFF, 0x75, 0, 1, 0, 0x05, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // Device 01 sends only FD6C with the longer payload and no name, yet is listed with the
        // default pen name. Device 02 sends FD6C with a 4-byte payload and is not listed. Device
        // 03 sends FD69 under a name that is not accepted, so it is not listed either.
        deliver(advert(adapter.getRemoteDevice("00:00:00:00:00:01"), s, null, fd6cPen),
                advert(adapter.getRemoteDevice("00:00:00:00:00:02"), s, null, 3, 0x03, 0x6C, 0xFD, 4, 0xFF, 0x75, 0, 9),
                advert(adapter.getRemoteDevice("00:00:00:00:00:03"), s, "My S Pen Pro", FD69),
                // name and service data in separate advertisements pair up within 10 s
                advert(adapter.getRemoteDevice("00:00:00:00:00:04"), s, "SPenPro 2"),
                advert(adapter.getRemoteDevice("00:00:00:00:00:05"), s, "S Pen Pro"),
                advert(adapter.getRemoteDevice("00:00:00:00:00:04"), 10 * s, null, FD69),
                advert(adapter.getRemoteDevice("00:00:00:00:00:05"), 12 * s, null, FD69));
        // Device 04's name at 1 s and its FD69 at 10 s are 9 s apart, inside the 10 s window, so
        // it is listed under that name. Device 05's are 11 s apart (1 s to 12 s), so it is
        // dropped.
        assertEquals("S Pen Pro / Tap to pair · 00:00:00:00:00:01\nSPenPro 2 / Tap to pair · 00:00:00:00:00:04\n",
                rows(activity.nearbyRows));
    }

    @Test
    public void aPenBondingInTheSystemConnectsOnceBondedAndIsForgottenWhenUnbonded() {
        // Two pens in the same list let the test check that each one's bond outcome only affects
        // its own row.
        BluetoothDevice pen = adapter.getRemoteDevice(PEN), other = adapter.getRemoteDevice("AA:BB:CC:DD:EE:03");
        scanner().addScanResult(advert(pen, 1, "S Pen Pro", FD69));
        scanner().addScanResult(advert(other, 1, "S Pen Pro", FD69));
        PenProActivity activity = find();
        shadowOf(pen).setName("S Pen Pro");
        // Both devices are left in BOND_BONDING, so the taps start system pairing without
        // completing it. Nothing is saved until a bond broadcast arrives.
        shadowOf(pen).setBondState(BluetoothDevice.BOND_BONDING);
        shadowOf(other).setBondState(BluetoothDevice.BOND_BONDING);
        activity.nearbyRows.getChildAt(0).performClick();
        activity.nearbyRows.getChildAt(1).performClick();
        idle();
        assertEquals("S Pen Pro / Connecting… · " + PEN + "\nS Pen Pro / Connecting… · AA:BB:CC:DD:EE:03\n", rows(activity.pairedRows));
        SharedPreferences saved = app.getSharedPreferences("s_pen_pro_devices", Context.MODE_PRIVATE);
        assertTrue(saved.getAll().isEmpty());

        // the user refuses the other pen's pairing: it is offered again
        bond(other, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE);
        assertEquals("S Pen Pro / Tap to pair · AA:BB:CC:DD:EE:03\n", rows(activity.nearbyRows));
        // the pen's bond completes: its link opens 700 ms later and it is saved
        bond(pen, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_BONDED);
        assertTrue(shadowOf(pen).getBluetoothGatts().isEmpty());
        advance(700);
        assertEquals(1, shadowOf(pen).getBluetoothGatts().size());
        assertTrue(saved.getBoolean(PEN, false));
        assertEquals("S Pen Pro / Connecting… · " + PEN + "\n", rows(activity.pairedRows));

        // tapping the paired pen disconnects it and turns its reconnect off
        activity.pairedRows.getChildAt(0).performClick();
        idle();
        assertEquals("S Pen Pro / Not connected · " + PEN + "\n", rows(activity.pairedRows));
        assertFalse(saved.getBoolean(PEN, true));
        // unpaired in the system settings: forgotten
        bond(pen, BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_NONE);
        assertFalse(saved.contains(PEN));
        assertEquals("No paired pens\n", rows(activity.pairedRows));
    }

    @Test
    public void savedPensReconnectStaggeredUntilTheTimeout() {
        BluetoothDevice pen = adapter.getRemoteDevice(PEN), second = adapter.getRemoteDevice("AA:BB:CC:DD:EE:03");
        BluetoothDevice keyboard = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
        // The keyboard is bonded but has no saved entry, so it must not appear among the paired
        // pens.
        shadowOf(pen).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(second).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(keyboard).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(keyboard).setName("Keyboard");
        shadowOf(adapter).setBondedDevices(Set.of(pen, second, keyboard));
        SharedPreferences saved = app.getSharedPreferences("s_pen_pro_devices", Context.MODE_PRIVATE);
        // Entry 09 is saved but not bonded, so launch is expected to delete it. The other two are
        // bonded and set to reconnect.
        saved.edit().putBoolean(PEN, true).putBoolean("AA:BB:CC:DD:EE:03", true).putBoolean("AA:BB:CC:DD:EE:09", true).commit();

        PenProActivity activity = launch().get();
        // one pen starts at once, the next 350 ms later; each gets 60 s from its own start
        assertEquals(1, shadowOf(pen).getBluetoothGatts().size() + shadowOf(second).getBluetoothGatts().size());
        assertFalse(saved.contains("AA:BB:CC:DD:EE:09"));
        advance(350);
        assertEquals(2, shadowOf(pen).getBluetoothGatts().size() + shadowOf(second).getBluetoothGatts().size());
        assertEquals("S Pen Pro / Connecting… · " + PEN + "\nS Pen Pro / Connecting… · AA:BB:CC:DD:EE:03\n", rows(activity.pairedRows));
        // 350 + 59 650 = 60 000 ms: the first pen reaches its 60 s limit and turns Not connected,
        // while the second, started 350 ms later, still has 350 ms left.
        advance(59_650);
        // Splitting with a limit of -1 keeps trailing empty parts, so the part count minus one
        // equals the number of matches. For example, "a Not connected\nb Connecting…\n" splits
        // into 2 parts, which is 1 match.
        assertEquals(1, rows(activity.pairedRows).split("Not connected", -1).length - 1);
        advance(350);
        assertEquals(2, rows(activity.pairedRows).split("Not connected", -1).length - 1);
        // Bluetooth coming back on reconnects them
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        assertEquals(2, rows(activity.pairedRows).split("Connecting…", -1).length - 1);
    }

    @Test
    public void closesAtOnceWithBuiltInAirActions() {
        // Installing the package named by AIR_COMMAND_PACKAGE and setting the BLE feature flag
        // makes the device report built-in air actions.
        PackageInfo airCommand = new PackageInfo();
        airCommand.packageName = PermissionUtils.AIR_COMMAND_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(airCommand);
        SemFloatingFeature.set("SEC_FLOATING_FEATURE_COMMON_SUPPORT_BLE_SPEN", "TRUE");
        // The feature flag is static state, so the finally block clears it and later tests still
        // see no built-in support.
        try {
            PenProActivity activity = launch().get();
            assertTrue(activity.isFinishing());
            // The screen finishes during setup, before it ever binds the connection service.
            assertFalse(activity.bound);
        } finally {
            SemFloatingFeature.set("SEC_FLOATING_FEATURE_COMMON_SUPPORT_BLE_SPEN", null);
        }
    }
}
