/*
 * Carries the PenConnectionService instance, so a client that receives this binder can cast it and
 * call the service directly.
 */
package unnamed;

import android.os.Binder;

import com.zalvifen.penstar.bluetooth.PenConnectionService;

/**
 * The local binder of PenConnectionService; bound clients take the service from it.
 */
public final class ServiceBinder extends Binder {
    public final PenConnectionService service;

    public ServiceBinder(PenConnectionService service) {
        this.service = service;
    }
}
