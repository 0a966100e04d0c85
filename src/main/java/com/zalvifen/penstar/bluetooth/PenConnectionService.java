/*
 * Runs as a bound Android service that keeps the set of pen devices known through bonding, saved
 * preferences and BLE scanning, and drives one PenConnection per saved bonded address. Scan
 * results go through handleScanResult, which classifies each advertisement and pairs a matching
 * name with a service signature per address before recording the pen. syncBondedDevices rebuilds
 * the bonded map from the adapter and starts staggered reconnects for saved pens, while
 * handleBondChange and removeDevice react to bond changes. Every path that changes shown state
 * ends in scheduleRefresh, which posts refreshRunnable on the main-looper handler.
 */
package com.zalvifen.penstar.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.BluetoothUtils;
import unnamed.BondStateReceiver;
import unnamed.CacheEntry;
import unnamed.ConnectionTask;
import unnamed.DeviceRegistry;
import unnamed.EntryFactory;
import unnamed.ExpiredEntryPredicate;
import unnamed.PenConnection;
import unnamed.PenDeviceListTask;
import unnamed.PenScanCallback;
import unnamed.ScanRecordCache;
import unnamed.ScanSettingsCompat;
import unnamed.ServiceBinder;

public class PenConnectionService extends Service {

    /**
     * Matched with find() against trimmed bonded-device names, so any name starting with "S Pen
     * Pro", with any spacing and case, counts even with trailing text; scan-record names use
     * ScanRecordCache.NAME_PATTERN with matches() instead.
     */
    public static final Pattern penNamePattern =
            Pattern.compile("^S\\s*Pen\\s*Pro\\b", Pattern.CASE_INSENSITIVE);

    public final ServiceBinder binder = new ServiceBinder(this);
    /**
     * Main-looper handler, so refreshes, scan timeouts and the reconnects scheduled here all run
     * on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DeviceRegistry deviceList = new DeviceRegistry();
    /**
     * Keyed by device address to its PenConnection; only syncBondedDevices adds entries and
     * removeDevice removes them.
     */
    public final HashMap connections = new HashMap();
    public final HashMap bondedDevices = new HashMap();
    /**
     * Addresses of pens recognised during scanning; a non-null put result marks a repeat sighting,
     * which handleScanResult uses to skip redundant refreshes.
     */
    public final HashMap matchedPens = new HashMap();
    public final HashMap deviceNames = new HashMap();
    public final ScanRecordCache scanCache = new ScanRecordCache();
    /**
     * Holds only callbacks whose startScan call did not throw, so an empty set after startAllScans
     * means no scan is running.
     */
    public final HashSet activeCallbacks = new HashSet();
    public final PenDeviceListTask refreshRunnable = new PenDeviceListTask(this, (byte) 0);
    public final PenDeviceListTask scanTimeoutRunnable = new PenDeviceListTask(this, (byte) 1);
    public final BondStateReceiver bondStateReceiver = new BondStateReceiver(this, (byte) 1);

    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner leScanner;
    public SharedPreferences devicePrefs;

    /**
     * Last reason passed to stopScan; resultCount, fd69Count and fd6cCount are reset by
     * startAllScans and logged when a scan ends.
     */
    public int scanState = 1;
    public int resultCount;
    public int fd69Count;
    public int fd6cCount;

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        bluetoothAdapter = BluetoothUtils.getAdapter(this);
        devicePrefs = getSharedPreferences("s_pen_pro_devices", MODE_PRIVATE);

        // Adapter on/off and bond changes both go to bondStateReceiver, registered before the
        // first sync so no change between the two is missed.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        ContextCompat.registerReceiver(this, bondStateReceiver, filter, ContextCompat.RECEIVER_EXPORTED);

        syncBondedDevices();
    }

    @Override
    public final void onDestroy() {
        // Stopping the scan posts a refresh; the removeCallbacksAndMessages call below runs
        // afterwards and drops it along with every other pending task.
        stopScan(1);
        unregisterReceiver(bondStateReceiver);
        for (PenConnection connection : (Collection<PenConnection>) connections.values()) {
            connection.disconnect(1);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public final void handleScanResult(ScanResult result) {
        resultCount++;
        ScanRecord record = result.getScanRecord();
        if (record == null) {
            return;
        }
        // Classify the raw advertisement: 1 = none, 2 = FD69 service data,
        // 3 = FD6C service UUID with manufacturer data, 4 = the same with matching pen data
        byte[] bytes = record.getBytes();
        int signature;
        if (bytes != null) {
            boolean hasFd69 = false;
            boolean hasFd6cUuid = false;
            boolean hasManufacturerData = false;
            boolean hasPenData = false;
            int pos = 0;
            // Walks the length-type-value structures of the advertisement. For bytes {3, 0x16,
            // 0x69, 0xFD}: length 3, type 0x16 at index 1, end 4, data at 2 and 3 equal 105 and
            // 253, so hasFd69 is set. A zero length or one running past the array stops parsing.
            while (pos < bytes.length) {
                int typePos = pos + 1;
                int length = bytes[pos] & 0xff;
                if (length == 0 || length > bytes.length - typePos) {
                    break;
                }
                int end = length + typePos;
                int dataPos = pos + 2;
                int type = bytes[typePos] & 0xff;
                // Service data for the 16-bit UUID 0xFD69
                if (type == ScanRecord.DATA_TYPE_SERVICE_DATA_16_BIT && end - dataPos >= 2
                        && (bytes[dataPos] & 0xff) == 105 && (bytes[pos + 3] & 0xff) == 253) {
                    hasFd69 = true;
                    // Breaking here makes FD69 win over any FD6C data later in the record.
                    break;
                }
                // List of 16-bit service UUIDs containing 0xFD6C
                if (type == ScanRecord.DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL
                        || type == ScanRecord.DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE) {
                    // Steps over 16-bit UUIDs in pairs, low byte first; an odd trailing byte is
                    // ignored.
                    for (int j = dataPos; j + 1 < end; j += 2) {
                        if ((bytes[j] & 0xff) == 108 && (bytes[j + 1] & 0xff) == 253) {
                            hasFd6cUuid = true;
                        }
                    }
                }
                // Manufacturer specific data with company id 0x0075
                if (type == ScanRecord.DATA_TYPE_MANUFACTURER_SPECIFIC_DATA) {
                    int dataLength = end - dataPos;
                    if (dataLength > 2 && bytes[dataPos] == 117 && bytes[dataPos + 1] == 0) {
                        boolean matches = false;
                        // Only a 22-byte payload is compared with the prefix, yet any payload with
                        // this company id sets hasManufacturerData, which is enough for signature
                        // 3.
                        if (dataLength == 22) {
                            byte[] expected = ScanRecordCache.PEN_DATA_PREFIX;
                            matches = true;
                            for (int k = 0; k < expected.length; k++) {
                                byte b = bytes[dataPos + k];
                                // Only the high nibble of the fifth byte is compared
                                int value = k == 4 ? b & 0xf0 : b & 0xff;
                                if (value != expected[k]) {
                                    matches = false;
                                    break;
                                }
                            }
                        }
                        hasPenData |= matches;
                        hasManufacturerData = true;
                    }
                }
                pos = end;
            }
            if (hasFd69) {
                signature = 2;
            } else if (hasFd6cUuid && hasManufacturerData) {
                signature = hasPenData ? 4 : 3;
            } else {
                signature = 1;
            }
        } else {
            signature = 1;
        }
        if (signature == 2) {
            fd69Count++;
        }
        boolean fd6cPen = signature == 4;
        if (signature == 3 || fd6cPen) {
            fd6cCount++;
        }

        BluetoothDevice candidate = result.getDevice();
        String address = candidate.getAddress();
        // getAddressType exists only from API 35, so older builds key the cache with
        // ADDRESS_TYPE_UNKNOWN.
        int addressType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
                ? candidate.getAddressType()
                : BluetoothDevice.ADDRESS_TYPE_UNKNOWN;
        String candidateName = record.getDeviceName();
        long timestampNanos = result.getTimestampNanos();
        boolean nameMatches = candidateName != null
                && ScanRecordCache.NAME_PATTERN.matcher(candidateName).matches();
        String name = null;
        // Name and signature may arrive in separate advertisements; pair them per address
        if (nameMatches || signature != 1) {
            // Expired entries are purged at most once per MAX_AGE_NANOS of scan time; since
            // stopScan resets nextPurgeNanos to 0, the first cached result of a new scan always
            // purges.
            if (timestampNanos >= scanCache.nextPurgeNanos) {
                scanCache.entries.values().removeIf(new ExpiredEntryPredicate(timestampNanos));
                scanCache.nextPurgeNanos = ScanRecordCache.MAX_AGE_NANOS + timestampNanos;
            }
            CacheEntry entry = (CacheEntry) scanCache.entries.computeIfAbsent(address + "/" + addressType,
                    new EntryFactory((byte) 5));
            // A name or signature is only replaced by an equal or newer reading; a signature of 1
            // never overwrites a stored one.
            if (nameMatches && (entry.name == null || timestampNanos >= entry.nameNanos)) {
                entry.name = candidateName;
                entry.nameNanos = timestampNanos;
            }
            if (signature != 1 && (entry.signature == 1 || timestampNanos >= entry.signatureNanos)) {
                entry.signature = signature;
                entry.signatureNanos = timestampNanos;
            }
            if (entry.name != null) {
                // The name is accepted only when both the cached name and a non-1 signature were
                // seen within MAX_AGE_NANOS of this result, whether they came from one
                // advertisement or two.
                if (Math.abs(timestampNanos - entry.nameNanos) <= ScanRecordCache.MAX_AGE_NANOS
                        && entry.signature != 1
                        && Math.abs(timestampNanos - entry.signatureNanos) <= ScanRecordCache.MAX_AGE_NANOS) {
                    name = entry.name;
                }
            }
        }

        if (name != null || fd6cPen) {
            // A sighting of a bonded or saved pen re-checks its bond; if the system no longer
            // reports it bonded, handleBondChange removes it.
            if (bondedDevices.containsKey(address) || devicePrefs.contains(address)) {
                handleBondChange(candidate, BluetoothDevice.BOND_BONDED);
            }
            // put returns the previous name, so newName is true only for a first or changed name;
            // a repeat sighting with no new name returns before refreshing.
            boolean newName = name != null && !name.equals(deviceNames.put(address, name));
            if (matchedPens.put(address, candidate) == null) {
                String label;
                switch (signature) {
                    case 1: label = "NONE"; break;
                    case 2: label = "FD69"; break;
                    case 3: label = "FD6C"; break;
                    case 4: label = "FD6C_PEN"; break;
                    default: label = "null"; break;
                }
                Log.d("PenStar.Bluetooth", "BLE pen detected (signature=" + label + ")");
            } else if (!newName) {
                return;
            }
            scheduleRefresh();
        }
    }

    public final void syncBondedDevices() {
        // Without an adapter or permission, every piece of scan and connection state is cleared
        // rather than left stale.
        boolean ready = bluetoothAdapter != null && BluetoothUtils.hasPermission(this);
        if (!ready) {
            stopScan(1);
            bondedDevices.clear();
            matchedPens.clear();
            deviceNames.clear();
            for (PenConnection connection : (Collection<PenConnection>) connections.values()) {
                connection.disconnect(1);
            }
            scheduleRefresh();
            return;
        }
        HashMap found = new HashMap();
        try {
            for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
                String address = device.getAddress();
                boolean isPen = devicePrefs.contains(address);
                if (!isPen) {
                    String name = null;
                    try {
                        name = device.getName();
                    } catch (SecurityException ignored) {
                    }
                    isPen = name != null && penNamePattern.matcher(name.trim()).find();
                }
                if (isPen && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    found.put(address, device);
                }
            }
        } catch (SecurityException e) {
            // If the bonded list cannot be read, the maps keep their previous contents and only a
            // refresh is posted.
            scheduleRefresh();
            return;
        }
        bondedDevices.clear();
        bondedDevices.putAll(found);
        long delay = 0L;
        for (String saved : devicePrefs.getAll().keySet()) {
            BluetoothDevice device = (BluetoothDevice) bondedDevices.get(saved);
            if (device == null) {
                // A saved address that is no longer bonded is forgotten, and its preference and
                // connection are dropped.
                removeDevice(saved);
            } else {
                PenConnection connection = (PenConnection) connections.get(saved);
                if (connection == null) {
                    connection = new PenConnection(this, handler, device, true, this);
                    connections.put(device.getAddress(), connection);
                }
                // The saved boolean decides whether a connection is started; connections already
                // connecting are left alone.
                if (!connection.connecting && devicePrefs.getBoolean(saved, false)) {
                    Handler connectionHandler = connection.handler;
                    if (!connection.connecting) {
                        connection.connecting = true;
                        connection.attempts = 0;
                        connection.setPhase(3);
                        // The 60 s connect timeout is offset by the same delay as the connect
                        // attempt, so each pen gets the full window after its own start.
                        if (connection.connectTimeoutEnabled && connection.connectTimeout == null) {
                            connectionHandler.postDelayed(
                                    connection.connectTimeout = new ConnectionTask(connection, (byte) 2),
                                    60000L + delay);
                        }
                        connectionHandler.postDelayed(connection.connectRunnable, delay);
                    }
                    // Stagger reconnects of saved pens
                    delay += 350L;
                }
            }
        }
        scheduleRefresh();
    }

    public final void scheduleRefresh() {
        // Removing before posting collapses many requests made in one pass into a single pending
        // refresh.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    public final void stopScan(int reason) {
        handler.removeCallbacks(scanTimeoutRunnable);
        BluetoothLeScanner scanner = leScanner;
        // Callbacks are stopped one by one and failures ignored so one bad callback does not keep
        // the others running; the summary is logged only when a scan was active.
        if (scanner != null && !activeCallbacks.isEmpty()) {
            for (ScanCallback callback : (HashSet<ScanCallback>) activeCallbacks) {
                try {
                    scanner.stopScan(callback);
                } catch (SecurityException | IllegalStateException ignored) {
                }
            }
            activeCallbacks.clear();
            Log.d("PenStar.Bluetooth", "BLE scan ended (results=" + resultCount
                    + ", fd69=" + fd69Count + ", fd6c=" + fd6cCount
                    + ", matchedPens=" + matchedPens.size() + ")");
        }
        leScanner = null;
        // Clearing the pairing cache means a name and a signature from different scans are never
        // combined.
        scanCache.entries.clear();
        scanCache.nextPurgeNanos = 0L;
        scanState = reason;
        scheduleRefresh();
    }

    public final void startAllScans() {
        resultCount = 0;
        fd69Count = 0;
        fd6cCount = 0;
        ScanSettings.Builder builder = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setLegacy(true)
                .setReportDelay(0L);
        // Filtered passive scan only on builds reporting SDK_INT_FULL 3600001 or later
        if (Build.VERSION.SDK_INT >= 36 && ScanSettingsCompat.sdkIntFull() >= 3600001) {
            if (bluetoothAdapter.isLeExtendedAdvertisingSupported()) {
                builder.setLegacy(false).setPhy(BluetoothDevice.PHY_LE_1M);
            }
            List filters = Collections.singletonList(
                    new ScanFilter.Builder()
                            .setServiceUuid(new ParcelUuid(PenConnection.SERVICE_UUID))
                            .build());
            startScan(filters, ScanSettingsCompat.withPassiveScan(builder).build(), "passive");
            builder.setLegacy(true);
            ScanSettingsCompat.withActiveScan(builder);
        }
        startScan(null, builder.build(), "active");
        // If neither scan could start, the scan stops with reason 4.
        if (activeCallbacks.isEmpty()) {
            stopScan(4);
        }
    }

    public final void startScan(List filters, ScanSettings settings, String label) {
        PenScanCallback callback = new PenScanCallback(this, label);
        // The callback is added before starting so results delivered at once are attributed, and
        // removed again if startScan throws.
        activeCallbacks.add(callback);
        try {
            leScanner.startScan(filters, settings, callback);
            Log.d("PenStar.Bluetooth", "BLE scan requested (" + label
                    + ", legacyOnly=" + settings.getLegacy() + ")");
        } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            activeCallbacks.remove(callback);
            Log.w("PenStar.Bluetooth", "Unable to start " + label + " BLE scan", e);
        }
    }

    public final void handleBondChange(BluetoothDevice device, int newState) {
        String address = device.getAddress();
        PenConnection connection = (PenConnection) connections.get(address);
        // Bond events for addresses that have no connection and are neither bonded nor saved are
        // ignored.
        boolean known = connection != null
                || bondedDevices.containsKey(address)
                || devicePrefs.contains(address);
        if (!known) return;
        try {
            int bondState = device.getBondState();
            // A caller reporting BONDED while the system reports BOND_NONE means the bond is gone,
            // so the device is forgotten.
            if (bondState == BluetoothDevice.BOND_NONE
                    && newState == BluetoothDevice.BOND_BONDED) {
                removeDevice(address);
                return;
            }
            // Only a connection that is connecting and in phase 2 reacts. When bonded, it is
            // cancelled, reset and retried after 700 ms in phase 3. BOND_NONE reaches this branch
            // only when newState is BOND_BONDING, and then disconnects with code 7.
            if (connection != null
                    && (bondState != BluetoothDevice.BOND_NONE
                    || newState == BluetoothDevice.BOND_BONDING)
                    && connection.connecting
                    && connection.phase == 2) {
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    connection.cancelPending();
                    connection.resetLink();
                    connection.setPhase(3);
                    connection.handler.postDelayed(connection.connectRunnable, 700L);
                } else if (bondState == BluetoothDevice.BOND_NONE) {
                    connection.disconnect(7);
                }
            }
        } catch (SecurityException ignored) {
        }
    }

    /**
     * Removes the address from the bonded map, saved preferences and connections; matchedPens and
     * deviceNames are left unchanged.
     */
    public final void removeDevice(String address) {
        bondedDevices.remove(address);
        devicePrefs.edit().remove(address).apply();
        PenConnection connection = (PenConnection) connections.remove(address);
        if (connection != null) {
            connection.disconnect(1);
        }
        scheduleRefresh();
    }
}
