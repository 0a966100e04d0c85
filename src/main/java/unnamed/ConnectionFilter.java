/*
 * Predicate over found devices for PenConnectionService that is true only for a device whose
 * address has no entry in service.connections. The raw Predicate takes an Object, which is cast to
 * BluetoothDevice.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import com.zalvifen.penstar.bluetooth.PenConnectionService;

import java.util.function.Predicate;

/**
 * Variant 2: true for a found pen (BluetoothDevice) that the service holds no connection for, so a
 * new scan drops the pens of the last one but keeps those being connected.
 */
public final class ConnectionFilter implements Predicate {
    public final PenConnectionService service;
    public final byte variant;

    public ConnectionFilter(PenConnectionService service, byte variant) {
        this.service = service;
        this.variant = variant;
    }

    @Override
    public final boolean test(Object value) {
        switch (variant) {
            default:
                // Any connection entry, connected or still connecting, makes this false.
                return !service.connections.containsKey(((BluetoothDevice) value).getAddress());
        }
    }
}
