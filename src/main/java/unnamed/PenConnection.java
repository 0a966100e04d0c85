/*
 * All state is touched on the service's handler: GATT callbacks compute their result and post the
 * rest there, so the link steps and callbacks never run at once. `setPhase` is the single place
 * where phase, state and connected change, and each change asks the service to refresh. Callbacks
 * are matched against the current gatt by identity, so events from a closed link are ignored.
 * `connect` starts a run, `openLink` performs each attempt, `linkLost` schedules retries, and
 * `disconnect` ends everything.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zalvifen.penstar.bluetooth.PenConnectionService;

import java.util.UUID;

/**
 * The GATT link to one pen. A connect bonds first when needed (phase 2, the service restarts it
 * once bonded), saves the pen, opens the link (3), discovers services (4) and is ready (5) when the pen's
 * service is there (a device without it is dropped from the saved pens); a dropped link is retried while connecting, until the connect timeout.
 * Link callbacks are handled on the service's main-thread handler.
 */
public final class PenConnection extends BluetoothGattCallback {
    /** The pen's 16-bit service UUID 0xFD6C in 128-bit form. */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fd6c-0000-1000-8000-00805f9b34fb");

    public final Context context;
    public final Handler handler;
    public final BluetoothDevice device;
    public final boolean connectTimeoutEnabled;
    public final PenConnectionService service;
    /**
     * Created once and reused, so `removeCallbacks` can cancel a pending link step by identity.
     */
    public final Runnable connectRunnable = new ConnectionTask(this, (byte) 0);
    /**
     * Non-null only while a timeout is posted; cleared on disconnect or when the pen becomes
     * ready.
     */
    public Runnable connectTimeout;
    /**
     * The current link; callbacks from any other link object are ignored.
     */
    public BluetoothGatt gatt;
    /** A connect is running (phases 2-4). */
    public boolean connecting;
    /** The link is in use (any phase but 1). */
    public boolean connected;
    /**
     * Counts `openLink` runs since the last connect or ready state; it is only logged.
     */
    public int attempts;
    /** 1 idle, 2 waiting for the bond, 3 connecting, 4 discovering services, 5 ready. */
    public int phase = 1;
    /** The phase as the device list reads it (5 = connected). */
    public int state = 1;

    public PenConnection(Context context, Handler handler, BluetoothDevice device,
            boolean connectTimeoutEnabled, PenConnectionService service) {
        this.context = context;
        this.handler = handler;
        this.device = device;
        this.connectTimeoutEnabled = connectTimeoutEnabled;
        this.service = service;
    }

    public final void setPhase(int phase) {
        // phase and state always change together, and connected is false only at phase 1.
        this.phase = state = phase;
        connected = phase != 1;
        service.scheduleRefresh();
    }

    /** Starts a connect unless one runs, with the 60 s timeout. */
    public final void connect() {
        if (connecting) return;
        connecting = true;
        attempts = 0;
        setPhase(3);
        // The timeout is posted at most once per connect and only when enabled; retries do not
        // restart it.
        if (connectTimeoutEnabled && connectTimeout == null) {
            handler.postDelayed(connectTimeout = new ConnectionTask(this, (byte) 2), 60000L);
        }
        handler.post(connectRunnable);
    }

    /**
     * connectRunnable: bonds an unbonded pen and waits for the bond (phase 2); a bonded pen is
     * saved (auto-reconnect on) and its GATT link opened.
     */
    public final void openLink() {
        attempts++;
        try {
            // If `createBond` returns false for an unbonded device, the connect ends with reason
            // 7.
            if (device.getBondState() == BluetoothDevice.BOND_NONE && !device.createBond()) {
                disconnect(7);
                return;
            }
            // Right after a bond request the device is still bonding, so the step stops at phase 2
            // and nothing here posts it again.
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                setPhase(2);
                return;
            }
            // The pen is saved under its address as true before its link is opened.
            service.devicePrefs.edit().putBoolean(device.getAddress(), true).apply();
            setPhase(3);
            // autoConnect false asks for a direct LE connection; this object receives the
            // callbacks.
            gatt = device.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        } catch (SecurityException e) {
            // A missing Bluetooth permission ends the connect with reason 6.
            disconnect(6);
        }
    }

    /** Drops pending connect steps; the timeout stays. */
    public final void cancelPending() {
        handler.removeCallbacks(connectRunnable);
    }

    /** Closes the GATT link, if any. */
    public final void resetLink() {
        BluetoothGatt link = gatt;
        // The field is cleared before closing, so late callbacks from the old link fail the
        // identity check.
        gatt = null;
        if (link != null) {
            try {
                link.disconnect();
                link.close();
            } catch (SecurityException ignored) {
            }
        }
    }

    /**
     * Ends the connect and the link. Reasons: 1 asked for (also when a device is not a pen), 2 link lost,
     * 3 timeout, 6 no permission, 7 bond failed or lost (the service then drops the link, so the pen is offered
     * to pair again).
     */
    public final void disconnect(int reason) {
        if (reason == 7) service.connections.remove(device.getAddress());
        // Any close callback that follows finds gatt null and is ignored, so it starts no retry.
        connecting = false;
        cancelPending();
        if (connectTimeout != null) {
            handler.removeCallbacks(connectTimeout);
            connectTimeout = null;
        }
        resetLink();
        setPhase(1);
        Log.d("PenStar.Bluetooth", "Pen link closed (reason=" + reason + ", attempts=" + attempts + ")");
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt link, int status, int newState) {
        // Computed on the binder thread; the rest runs on the handler so it never races with the
        // connect steps.
        boolean up = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
        handler.post(() -> {
            if (link != gatt) return;
            if (up) {
                setPhase(4);
                try {
                    // A started discovery waits for `onServicesDiscovered`. A refused start, a
                    // failed connect or a disconnect all go to `linkLost`.
                    if (link.discoverServices()) return;
                } catch (SecurityException ignored) {
                }
            }
            linkLost();
        });
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt link, int status) {
        // A pen must report GATT success and expose SERVICE_UUID.
        boolean pen = status == BluetoothGatt.GATT_SUCCESS && link.getService(SERVICE_UUID) != null;
        handler.post(() -> {
            if (link != gatt) return;
            if (!pen) {
                // Not a pen: dropped from the saved pens (its link closes with it), so it is not reconnected
                service.removeDevice(device.getAddress());
                return;
            }
            // Becoming ready clears the connect state and cancels the timeout, so later drops go
            // straight to `disconnect(2)` instead of a retry.
            connecting = false;
            attempts = 0;
            if (connectTimeout != null) {
                handler.removeCallbacks(connectTimeout);
                connectTimeout = null;
            }
            setPhase(5);
        });
    }

    /** While connecting, a lost link is reopened after 1 s; otherwise the pen goes idle. */
    private void linkLost() {
        if (!connecting) {
            disconnect(2);
            return;
        }
        // The link is reopened with attempts still growing; without a timeout, the retries go on
        // for as long as connecting stays true.
        resetLink();
        setPhase(3);
        handler.postDelayed(connectRunnable, 1000L);
    }
}
