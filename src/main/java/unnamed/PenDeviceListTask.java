/*
 * Runs one of two jobs chosen by type. Type 0 rebuilds the pen device list and publishes it
 * through service.deviceList; any other type calls service.stopScan(3). The list merges addresses
 * from saved preferences, live connections and bonded devices. Matched pens outside that set go
 * into a separate list as unconnected entries.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import com.zalvifen.penstar.bluetooth.PenConnectionService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PenDeviceListTask implements Runnable {
    public final PenConnectionService service;
    public final byte type;

    public PenDeviceListTask(PenConnectionService service, byte type) {
        this.type = type;
        this.service = service;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 0: {
				final HashMap deviceNames = service.deviceNames;
				// A set, so that an address found in several sources yields only one row.
				final HashSet<String> allAddresses = new HashSet<>(service.devicePrefs.getAll().keySet());
				final var connections = service.connections;
				allAddresses.addAll(connections.keySet());
				final var bondedDevices = service.bondedDevices;
				allAddresses.addAll(bondedDevices.keySet());
				final var rows = new ArrayList<PenDevice>();
				for (final String address : allAddresses) {
					final var conn = (PenConnection) connections.get(address);
					// The device of a live connection wins over the bonded record for the same
					// address.
					final var device = (conn == null)
							? (BluetoothDevice) bondedDevices.get(address)
							: conn.device;
					var name = (String) deviceNames.get(address);
					// The system name is used only when no stored name exists; a
					// SecurityException, thrown when the Bluetooth permission is missing, leaves
					// the name null.
					if (name == null && device != null) {
						try {
							name = device.getName();
						} catch (final SecurityException ignored) {
						}
					}
					// 1 means not connected, 2 means connected, and 3 means connected with
					// conn.state 5.
					int state;
					if (conn != null && conn.connected) {
						if (conn.state == 5) state = 3;
						else state = 2;
					} else state = 1;
					// conn.state values 6, 7 and 8 map to brands 1, 2 and 3; any other state, or
					// no connection at all, maps to 0.
					int brand;
					if (conn == null) {
						brand = 0;
					} else {
						brand = switch (conn.state) {
							case 6 -> 1;
							case 7 -> 2;
							case 8 -> 3;
							default -> 0;
						};
					}
					rows.add(new PenDevice(
							address,
							state,
							name,
							brand));
				}
				final var missing = new ArrayList<PenDevice>();
				for (final String key : (Set<String>) service.matchedPens.keySet()) {
					// Skips pens already listed, so that no address appears in both lists.
					if (allAddresses.contains(key)) continue;
					final String name = (String) deviceNames.get(key);
					missing.add(new PenDevice(
							key,
							1,
							name,
							0));
				}
				// Both lists are sorted with the same comparator, which takes its key from
				// EntryFactory(4).
				final Comparator c = Comparator.comparing(
				new EntryFactory((byte) 4));
				rows.sort(c);
				missing.sort(c);
				service.deviceList.update(new PenScanResult(
				rows,
				missing,
				service.scanState));
                return;
            }
            default: {
				service.stopScan(3);
            }
        }
    }
}
