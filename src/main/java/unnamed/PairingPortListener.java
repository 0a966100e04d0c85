/*
 * Receives a discovered port number, with null treated as -1 (none), and keeps one of two ports on
 * the service up to date. Mode 0 tracks the pairing port and any other mode tracks the connect
 * port. Nothing happens unless the value differs from the one stored on the service. On a change,
 * the new port is stored, logged, and a notification is posted. For the pairing port, a lost port
 * brings back the search notification and a found port shows the pairing prompt. For the connect
 * port, a lost port posts the enable-pairing notification and a found port posts the search
 * notification.
 */
package unnamed;

import android.util.Log;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.adb.AdbPairingService;
import com.zalvifen.penstar.base.PenStar;

import java.util.function.Consumer;

// Class for detecting pairing service port and handling it
public final class PairingPortListener implements Consumer<Object> {
    /**
     * 0 selects the pairing port; every other value selects the connect port.
     */
    public final int mode;
    public final AdbPairingService service;

    public PairingPortListener(AdbPairingService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void accept(Object arg) {
        // The argument must be an Integer or null; any other type throws ClassCastException.
        final Integer port = (Integer) arg;
        switch (mode) {
            case 0 -> {
                // null and -1 both mean that no port is known, so either one clears a stored port.
                int discoveredPairingPort = port != null ? port : -1;
                // Repeated reports of the same port are ignored. For example, 5555 arriving twice
                // stores, logs and notifies only once.
                if (discoveredPairingPort != service.pairingPort) {
                    service.pairingPort = discoveredPairingPort;
                    Log.i("PenStar", "Pairing service found on port: " + service.pairingPort);
                    if (discoveredPairingPort == -1) { // Port lost: show the search notification again
                        final var searchingNotification = PairingNotifications.createNotification(service,
                                PenStar.context.getString(R.string.notification_pairing_search_title),
                                PenStar.context.getString(R.string.notification_pairing_search_text));
                        Notifier.post(service, searchingNotification);
                    } else { // Port found
                        NotificationUtils.showPairingPrompt(service);
                    }
                }
            }
            default -> {
                int discoveredConnectPort = port != null ? port : -1;
                // This branch follows the same change-only rule as the pairing branch, but
                // compares against and updates connectPort.
                if (discoveredConnectPort != service.connectPort) {
                    service.connectPort = discoveredConnectPort;
                    Log.i("PenStar", "Connect service found on port: " + service.connectPort);
                    if (discoveredConnectPort == -1) {
                        // Show notification for pairing options if connect service is lost
                        final var searchingNotification = PairingNotifications.createNotification(service,
                                PenStar.context.getString(R.string.notification_pairing_enable_title),
                                PenStar.context.getString(R.string.notification_pairing_enable_text));
                        Notifier.post(service, searchingNotification);
                    } else {
                        // Show notification for searching pairing service if connect service is found
                        final var searchingNotification = PairingNotifications.createNotification(service,
                                PenStar.context.getString(R.string.notification_pairing_search_title),
                                PenStar.context.getString(R.string.notification_pairing_search_text));
                        Notifier.post(service, searchingNotification);
                    }
                }
            }
        }
    }
}
