/*
 * LiveData holder for scan results; update uses setValue, which must be called on the main thread.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

/**
 * Publishes the service's latest PenScanResult; update runs on the main thread.
 */
public final class DeviceRegistry extends MutableLiveData<PenScanResult> {
    public final void update(PenScanResult result) {
        setValue(result);
    }
}
