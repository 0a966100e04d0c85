/*
 * Bundles one snapshot of the paired and nearby device lists with a scan state code. Fields are
 * final and set once, and the lists are stored as the references passed in.
 */
package unnamed;

import java.util.List;

/**
 * The device list PenConnectionService publishes: paired (saved, connected or bonded) pens, pens
 * found nearby, and the scan state: 1 idle, 2 scanning, 3 finished (timeout), 4 failed.
 */
public final class PenScanResult {
    public final List<PenDevice> pairedDevices;
    public final List<PenDevice> nearbyDevices;
    public final int state;

    public PenScanResult(List<PenDevice> pairedDevices, List<PenDevice> nearbyDevices, int state) {
        this.pairedDevices = pairedDevices;
        this.nearbyDevices = nearbyDevices;
        this.state = state;
    }
}
