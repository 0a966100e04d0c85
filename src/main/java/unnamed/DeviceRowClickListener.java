/*
 * Turns a tap on a pen row into a connect or a disconnect through the activity's
 * PenConnectionService, creating and registering a PenConnection when the address has none.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.zalvifen.penstar.activities.PenProActivity;
import com.zalvifen.penstar.bluetooth.PenConnectionService;

/**
 * A Pen Pro row. A nearby pen is paired and connected (the link saves it once bonded); a paired
 * pen is disconnected when its link is in use (and saved with auto-reconnect off), else connected.
 */
public final class DeviceRowClickListener implements View.OnClickListener {
    public final PenProActivity activity;
    public final PenDevice device;
    public final boolean nearby;

    public DeviceRowClickListener(PenProActivity activity, PenDevice device, boolean nearby) {
        this.activity = activity;
        this.device = device;
        this.nearby = nearby;
    }

    @Override
    public final void onClick(View view) {
        PenConnectionService service = activity.penService;
        // With no service the tap does nothing.
        if (service == null) return;
        String address = device.address;
        PenConnection connection = (PenConnection) service.connections.get(address);
        // Decided before any new connection is made: nearby rows always connect, and a paired row
        // disconnects only when its connection exists and is connected.
        boolean connect = nearby || connection == null || !connection.connected;
        if (connection == null) {
            // Nearby rows look in the scan's matched pens and paired rows in the bonded devices;
            // an address found in neither drops the tap.
            BluetoothDevice pen = (BluetoothDevice) (nearby ? service.matchedPens : service.bondedDevices).get(address);
            if (pen == null) return;
            connection = new PenConnection(service, service.handler, pen, true, service);
            // Registered under the address, so the next tap on this row finds it.
            service.connections.put(address, connection);
        }
        if (connect) {
            connection.connect();
        } else {
            service.devicePrefs.edit().putBoolean(address, false).apply();
            connection.disconnect(1);
        }
    }
}
