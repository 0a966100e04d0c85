/*
 * Passes Bluetooth broadcasts on to PenConnectionService: a bond change goes to handleBondChange,
 * and every broadcast except one reporting a bond still in progress ends in syncBondedDevices.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvifen.penstar.bluetooth.PenConnectionService;

/**
 * Variant 1: PenConnectionService's receiver. An adapter state change resyncs the pens; a bond
 * change goes to handleBondChange with the previous state (bonding then bonded restarts a waiting
 * connect, bonding then none ends it, bonded then none forgets the pen), and a finished one resyncs.
 */
public final class BondStateReceiver extends BroadcastReceiver {
    public final PenConnectionService service;
    public final byte variant;

    public BondStateReceiver(PenConnectionService service, byte variant) {
        this.service = service;
        this.variant = variant;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action, such as an adapter state change, goes straight to the resync.
        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // handleBondChange compares the state the pen had with its bond state now.
            service.handleBondChange(device,
                    intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_NONE));
            // A bond still in progress skips the resync, while a finished one (bonded or none)
            // falls through to it. A missing state reads 0, which is not BOND_BONDING, so it also
            // resyncs.
            if (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0) == BluetoothDevice.BOND_BONDING) return;
        }
        service.syncBondedDevices();
    }
}
