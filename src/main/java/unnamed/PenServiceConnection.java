/*
 * Binds PenProActivity to the pen service and keeps its screen in step with it. On connect it
 * stores the service, subscribes to the service's deviceList with the activity as lifecycle owner,
 * and refreshes the scan UI. Each published list then reaches showScanResult through onChanged. On
 * disconnect it unsubscribes before clearing the reference.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.lifecycle.Observer;

import com.zalvifen.penstar.activities.PenProActivity;

/**
 * Variant 1: PenProActivity's link to PenConnectionService; it sets penService and shows each
 * device list the service publishes.
 */
public final class PenServiceConnection implements ServiceConnection, Observer {
    public final PenProActivity activity;
    public final byte variant;

    public PenServiceConnection(PenProActivity activity, byte variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // Any other binder is ignored, which leaves penService and the UI as they were.
        if (!(binder instanceof ServiceBinder serviceBinder)) return;
        activity.penService = serviceBinder.service;
        activity.penService.deviceList.observe(activity, this);
        activity.updateScanUi();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The observer is removed while the reference still exists, because once penService is
        // null the list can no longer be reached.
        if (activity.penService != null) activity.penService.deviceList.removeObserver(this);
        activity.penService = null;
        activity.updateScanUi();
    }

    @Override
    public final void onChanged(Object result) {
        // The LiveData value is assumed to be a PenScanResult, so anything else posted to
        // deviceList fails this cast.
        activity.showScanResult((PenScanResult) result);
    }
}
