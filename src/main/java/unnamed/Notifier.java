/*
 * A single static call that makes the service foreground. Because the id is fixed, each later call
 * replaces the notification shown.
 */
package unnamed;

import android.app.Notification;
import android.app.Service;

/** Shows a pairing notification as the service's foreground notification (id 4, as the code prompt). */
public final class Notifier {
    private Notifier() {}

    public static void post(Service service, Notification notification) {
        service.startForeground(4, notification);
    }
}
