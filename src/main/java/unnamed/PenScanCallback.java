/*
 * Relays Bluetooth LE scan results to PenConnectionService and reports scan failures back to it.
 * Each instance carries a label that is used only in its failure log line. The service's
 * activeCallbacks collection tracks which instances are still scanning, and this class removes
 * itself from it on failure.
 */
package unnamed;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import com.zalvifen.penstar.bluetooth.PenConnectionService;

import java.util.List;

/**
 * One of the service's scans ("passive" or "active"): results go to handleScanResult; a failed
 * scan leaves the active set, and when none is left the scan ends as failed (reason 4).
 */
public final class PenScanCallback extends ScanCallback {
    public final PenConnectionService service;
    public final String label;

    public PenScanCallback(PenConnectionService service, String label) {
        this.service = service;
        this.label = label;
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        service.handleScanResult(result);
    }

    @Override
    public final void onBatchScanResults(List<ScanResult> results) {
        // Batched results go through handleScanResult one at a time, the same path as single
        // results, so the service never sees a batch.
        for (ScanResult result : results) {
            service.handleScanResult(result);
        }
    }

    @Override
    public final void onScanFailed(int errorCode) {
        Log.w("PenStar.Bluetooth", "BLE " + label + " scan failed (error=" + errorCode + ")");
        // Only a callback still in activeCallbacks can end the scan. With two scans running, the
        // first failure just removes its callback, and the second empties the set and calls
        // stopScan.
        if (service.activeCallbacks.remove(this) && service.activeCallbacks.isEmpty()) {
            service.stopScan(4);
        }
    }
}
