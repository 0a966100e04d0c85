/*
 * Both discoveries report back through `notifyResolved` with their service type and port. Because
 * it is synchronized, reports never interleave while the port pair is rebuilt. The volatile fields
 * let other threads read the latest pair and the enabled flag without locking.
 */
package unnamed;

import com.zalvifen.penstar.adb.PairingService;

/**
 * Holds the two wireless debugging discoveries of a PairingService and the ports they found; each
 * change of the ports goes to the listener.
 */
public final class PairingController {
    public final TaskDispatcher listener;
    public final ServiceDiscovery connectDiscovery;
    public final ServiceDiscovery pairDiscovery;
    public volatile boolean enabled;
    public volatile DiscoveredPorts discoveredPorts = DiscoveredPorts.EMPTY;

    public PairingController(PairingService service, TaskDispatcher listener) {
        this.listener = listener;
        connectDiscovery = new ServiceDiscovery(service, "_adb-tls-connect._tcp", this);
        pairDiscovery = new ServiceDiscovery(service, "_adb-tls-pairing._tcp", this);
    }

    /** Called with the port of a service on this device, or -1 once that service is lost. */
    public synchronized void notifyResolved(String serviceType, int port) {
        boolean pair = pairDiscovery.serviceType.equals(serviceType);
        (pair ? pairDiscovery : connectDiscovery).found = port > 0;
        DiscoveredPorts old = discoveredPorts;
        // Only the reporting discovery's port changes; e.g. a pairing report of 37000 with connect
        // port 41000 already known gives (41000, 37000).
        DiscoveredPorts ports = pair ? new DiscoveredPorts(old.connectPort, port) : new DiscoveredPorts(port, old.pairPort);
        // While disabled, the found flags still update, but discoveredPorts is left as it was and
        // the listener is not called. An unchanged pair is not reported again.
        if (!enabled || ports.equals(old)) return;
        discoveredPorts = ports;
        listener.onChanged(ports);
    }
}
