/*
 * Posts the ongoing pairing-code notification with an inline text reply. Its PendingIntent starts
 * AdbPairingService with action REPLY, so the typed code arrives at the service as a start request
 * carrying the remote input result.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Build;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.adb.AdbPairingService;

/** The code prompt of AdbPairingService: its "Enter Code" reply goes back to the service as REPLY. */
public final class NotificationUtils {
    private NotificationUtils() {}

    public static void showPairingPrompt(AdbPairingService service) {
        PairingNotifications.createChannel(service, "pairing");
        // FLAG_MUTABLE is added from Android 12 on because the system must write the typed text
        // into the intent. FLAG_UPDATE_CURRENT reuses the PendingIntent for the same request code,
        // replacing its extras.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        var reply = PendingIntent.getService(service, AdbPairingService.REPLY_REQUEST_CODE,
                new Intent(service, AdbPairingService.class).setAction("REPLY"), flags);
        var action = new Notification.Action.Builder(null, "Enter Code", reply)
                .addRemoteInput(new RemoteInput.Builder("key_text_reply").build()).build();
        // Id 4 is the same id Notifier uses for the foreground notification, so the prompt
        // replaces that notification instead of adding a second one.
        service.getSystemService(NotificationManager.class).notify(4, new Notification.Builder(service, "pairing")
                .setContentTitle(service.getString(R.string.notification_pairing_found_title))
                .setContentText(service.getString(R.string.notification_pairing_found_text))
                .setSmallIcon(R.drawable.ic_notification)
                .addAction(action)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build());
    }
}
