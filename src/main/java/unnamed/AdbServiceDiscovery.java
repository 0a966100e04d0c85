/*
 * Reports the port of a wireless debugging service found by NSD once it is confirmed to be open on
 * this device. Found services are resolved, the resolved host and port are tested by
 * isLocalPortInUse, and a match is remembered by name and posted to the listener. Losing that same
 * service posts null. NSD callbacks arrive off the main thread, so the shared flags are volatile
 * and listener calls go through the main-thread handler.
 */
package unnamed;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.zalvifen.penstar.adb.AdbPairingService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;

/**
 * NSD discovery of one wireless debugging service type for AdbPairingService: the port of a service
 * on this device whose port is in use goes to the listener on the main thread, null once it is lost.
 */
public final class AdbServiceDiscovery {
    public final PairingPortListener listener;
    public final NsdManager nsdManager;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean running;
    public volatile boolean discoveryActive;
    /**
     * Name of the last reported service, compared in onServiceLost so that the loss of any other
     * service is ignored.
     */
    public volatile String serviceName;

    public final NsdManager.DiscoveryListener discoveryListener = new NsdManager.DiscoveryListener() {
        @Override public void onDiscoveryStarted(String type) { discoveryActive = true; }
        @Override public void onDiscoveryStopped(String type) { discoveryActive = false; }
        @Override public void onStartDiscoveryFailed(String type, int errorCode) { discoveryActive = false; }
        @Override public void onStopDiscoveryFailed(String type, int errorCode) {}

        @Override
        public void onServiceFound(NsdServiceInfo service) {
            nsdManager.resolveService(service, new NsdManager.ResolveListener() {
                // A failed resolve reports nothing, and the service is not retried here.
                @Override public void onResolveFailed(NsdServiceInfo info, int errorCode) {}

                @Override
                public void onServiceResolved(NsdServiceInfo info) {
                    if (isLocalPortInUse(info.getHost(), info.getPort())) {
                        serviceName = info.getServiceName();
                        handler.post(() -> listener.accept(info.getPort()));
                    }
                }
            });
        }

        @Override
        public void onServiceLost(NsdServiceInfo service) {
            if (service.getServiceName().equals(serviceName)) handler.post(() -> listener.accept(null));
        }
    };

    public AdbServiceDiscovery(AdbPairingService service, String serviceType, PairingPortListener listener) {
        this.listener = listener;
        nsdManager = (NsdManager) service.getSystemService(Context.NSD_SERVICE);
    }

    /**
     * Example: a host that is one of this device's interface addresses, with port 37000 held open
     * elsewhere, makes the bind fail and returns true. Any other host, a port outside 1 to 65535,
     * or an interface lookup error returns false.
     */
    static boolean isLocalPortInUse(InetAddress host, int port) {
        try {
            if (host == null || port <= 0 || port > 65535 || NetworkInterface.getByInetAddress(host) == null) return false;
        } catch (IOException e) {
            return false;
        }
        // A failed bind means the port is already in use on this device.
        try (ServerSocket socket = new ServerSocket()) {
            socket.bind(new InetSocketAddress("127.0.0.1", port), 1);
            return false;
        } catch (IOException e) {
            return true;
        }
    }
}
