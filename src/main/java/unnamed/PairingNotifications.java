/*
 * Both methods share the channel step. `createNotification` creates the pairing channel before
 * building, so the channel exists whenever a notification for it is posted.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.zalvifen.penstar.R;

/** Builds the notifications of the wireless debugging pairing services. */
public final class PairingNotifications {
    private PairingNotifications() {}

    /**
     * Creating a channel whose id already exists only updates its name, so repeated calls before
     * each notification are allowed.
     */
    public static void createChannel(Context context, String channelId) {
        // High importance so that the code entry shows as a heads-up notification.
        context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                channelId, context.getString(R.string.notification_channel_pairing),
                NotificationManager.IMPORTANCE_HIGH));
    }

    /**
     * Unlike the code prompt, this notification has no action; setOngoing keeps it from being
     * swiped away.
     */
    public static Notification createNotification(Context context, String title, String text) {
        createChannel(context, "pairing");
        return new Notification.Builder(context, "pairing")
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_notification)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
    }
}
