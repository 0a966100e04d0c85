/*
 * Checks each resolved network service and reports one running on this device: its host must equal
 * a local interface address, its port must lie in 1 to 65535, and a loopback bind on that port
 * must fail. A match updates the owner's state and notifies its listener; every other outcome
 * moves the owner to the next candidate.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.Enumeration;

public final class ServiceResolveListener implements NsdManager.ResolveListener {
    public final ServiceDiscovery owner;

    public ServiceResolveListener(ServiceDiscovery owner) {
        this.owner = owner;
    }

    @Override
    public final void onResolveFailed(NsdServiceInfo service, int error) {
        // A failed resolve is not fatal; the owner simply moves on.
        owner.resolveNext();
    }

    @Override
    public final void onServiceResolved(NsdServiceInfo service) {
        ServiceDiscovery discovery = owner;
        // Once the owner is inactive, results are ignored and no further resolving is started.
        if (discovery.active) {
            InetAddress host = service.getHost();
            int port = service.getPort();

            if (host != null) {
                boolean local = false;
                try {
                    Enumeration<NetworkInterface> ni = NetworkInterface.getNetworkInterfaces();

                    check: while (ni != null && ni.hasMoreElements()) {
                        Enumeration<InetAddress> ia = ni.nextElement().getInetAddresses();

                        while (ia.hasMoreElements()) {
                            if (host.equals(ia.nextElement())) {
                                // A host match ends the search either way; for example port 0
                                // matches the address but leaves local false.
                                local = port > 0 && port <= 65535;
                                break check;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Enumeration errors are logged and the host is treated as not local.
                    Log.w("PenStarDiscovery", "Unable to enumerate local network addresses", e);
                }

                if (local) {
                    // A failed bind means the port is already in use on this device
                    try (ServerSocket socket = new ServerSocket()) {
                        socket.bind(new InetSocketAddress("127.0.0.1", port), 1);
                    } catch (IOException e) {
                        discovery.serviceName = service.getServiceName();
                        discovery.retryCount = 0;
                        discovery.resolving = false;
                        discovery.listener.notifyResolved(discovery.serviceType, port);
                        return;
                    }
                }
            }

            discovery.resolveNext();
        }
    }
}
