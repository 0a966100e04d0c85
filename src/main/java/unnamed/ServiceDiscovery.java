/*
 * Runs one NSD discovery for a service type and queues the services it reports, so that only one
 * resolve is in flight at a time. resolveNext is the only place a resolve starts: it polls the
 * next candidate and records in resolving whether one started. stop clears active and the queue,
 * so later callbacks add and resolve nothing. found and serviceName are set elsewhere;
 * onServiceLost reads them to report the loss.
 */
package unnamed;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Discovers one NSD service type and resolves the services found one at a time (NsdManager resolves
 * one at a time) through ServiceResolveListener, which reports the first one on this device.
 */
public final class ServiceDiscovery implements NsdManager.DiscoveryListener {
    public final PairingController listener;
    public final String serviceType;
    public final NsdManager nsdManager;
    /**
     * A concurrent queue, since stop clears it without taking this object's lock while the
     * synchronized methods add and poll.
     */
    public final Queue<NsdServiceInfo> candidates = new ConcurrentLinkedQueue<>();
    public volatile boolean active;
    public volatile boolean found;
    /** True while a candidate is being resolved. */
    public volatile boolean resolving;
    /**
     * Counts failed starts. With the limit of 3, discovery is started at most three times: the
     * first start plus two retries.
     */
    public int attempts;
    public int retryCount;
    public volatile String serviceName;

    public ServiceDiscovery(Context context, String serviceType, PairingController listener) {
        this.serviceType = serviceType;
        this.listener = listener;
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    public void discover() {
        nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, this);
    }

    public void stop() {
        active = false;
        candidates.clear();
        try {
            nsdManager.stopServiceDiscovery(this);
        } catch (IllegalArgumentException e) {
            // Discovery never started or has already failed.
        }
    }

    public synchronized void resolveNext() {
        // When inactive, nothing is polled and resolving drops to false; the queue is left for
        // stop to clear.
        NsdServiceInfo next = active ? candidates.poll() : null;
        resolving = next != null;
        if (next != null) nsdManager.resolveService(next, new ServiceResolveListener(this));
    }

    @Override
    public synchronized void onServiceFound(NsdServiceInfo service) {
        // Services reported after stop or after a match are dropped. Sharing the lock with
        // resolveNext keeps a candidate from being added between a poll that found nothing and
        // resolving being cleared.
        if (!active || found) return;
        candidates.add(service);
        if (!resolving) resolveNext();
    }

    @Override
    public void onServiceLost(NsdServiceInfo service) {
        // Only the loss of the matched service counts: its name is cleared and -1 is passed to the
        // listener for this service type.
        if (found && service.getServiceName().equals(serviceName)) {
            serviceName = null;
            listener.notifyResolved(serviceType, -1);
        }
    }

    @Override
    public void onStartDiscoveryFailed(String type, int errorCode) {
        // A failed start unregisters this listener, so it can be tried again.
        if (active && ++attempts < 3) discover();
    }

    @Override
    public void onStopDiscoveryFailed(String type, int errorCode) {}

    @Override
    public void onDiscoveryStarted(String type) {}

    @Override
    public void onDiscoveryStopped(String type) {}
}
