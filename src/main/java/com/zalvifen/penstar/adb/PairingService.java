/*
 * Runs a service that drives wireless-debugging pairing through three intent actions. "START"
 * enables the controller's connect and pair discoveries, and updateNotification shows which ports
 * are known so far. Once both ports are known, it posts a notification with an inline reply field.
 * The reply comes back to this same service as "REPLY", where a six-digit code is checked and a
 * PairingTask is submitted to a single-thread executor. "STOP" or destruction sets the volatile
 * flags, stops discovery and cancels pairing, and both START and REPLY exit at once if READ_LOGS
 * is already granted.
 */
package com.zalvifen.penstar.adb;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.zalvifen.penstar.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import unnamed.DiscoveredPorts;
import unnamed.Notifier;
import unnamed.PairingController;
import unnamed.PairingNotifications;
import unnamed.PairingTask;
import unnamed.PermissionUtils;
import unnamed.ServiceDiscovery;
import unnamed.TaskDispatcher;

/**
 * Not bindable, so all work arrives through onStartCommand actions.
 */
public final class PairingService extends Service {
    /**
     * Every reply notification reuses this request code and the same explicit intent, so with
     * FLAG_UPDATE_CURRENT each update refreshes one pending intent instead of adding another.
     */
    public static final int REPLY_REQUEST_CODE = 0;

    /**
     * One worker thread means pairing tasks can never run side by side on this service.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public PairingController pairingController;
    /**
     * Keeps the last submitted pairing task so a second code can be refused while it runs and
     * onDestroy can cancel it.
     */
    public Future pairingFuture;
    /**
     * Set only in onDestroy and never cleared, so this instance stops posting for good.
     */
    public volatile boolean destroyed;
    /**
     * Cleared by every START, so a later start can post notifications again after an earlier stop.
     */
    public volatile boolean stopRequested;

    @Override
    public final void onCreate() {
        super.onCreate();
        // The START branch casts controller.listener.target to PairingService, so that target has
        // to be this service or the cast throws.
        pairingController = new PairingController(this, new TaskDispatcher(this, (byte) 11));
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        // Both flags are set before teardown so any updateNotification call arriving during it
        // returns without posting.
        destroyed = true;
        stopRequested = true;

        stopForeground(Service.STOP_FOREGROUND_REMOVE);

        PairingController controller = pairingController;
        // Discovery is stopped only if START enabled it, and clearing enabled lets a later START
        // restart both discoveries.
        if (controller.enabled) {
            controller.enabled = false;
            controller.connectDiscovery.stop();
            controller.pairDiscovery.stop();
        }

        var future = pairingFuture;
        // cancel(true) interrupts a running pairing task, and shutdownNow drops queued work and
        // refuses new tasks after destroy.
        if (future != null) future.cancel(true);
        executor.shutdownNow();

        super.onDestroy();
    }

    public final boolean hasReadLogsPermission() {
        return PermissionUtils.isGranted(this, Manifest.permission.READ_LOGS);
    }

    public final void updateNotification(DiscoveredPorts discoveredPorts) {
        if (destroyed || stopRequested) {
            // The service is no longer running.
            return;
        }

        // Only positive ports count as found: connectPort 37000 with pairPort 0 gives the search
        // prompt, and both 0 gives the enable prompt.
        if (discoveredPorts.pairPort <= 0 || discoveredPorts.connectPort <= 0) {
            // We haven't found both ports yet.
            if (discoveredPorts.connectPort > 0) {
                // Wireless debugging is on; its pairing port is not announced yet.
                Notifier.post(this, PairingNotifications.createNotification(this,
                        getString(R.string.notification_pairing_search_title),
                        getString(R.string.notification_pairing_search_text)));
            } else {
                // Wireless debugging (its connect port) has not been found yet.
                Notifier.post(this, PairingNotifications.createNotification(this,
                        getString(R.string.notification_pairing_enable_title),
                        getString(R.string.notification_pairing_enable_text)));
            }
            return;
        }

        // Only the reply notification checks this permission; without it nothing is posted and no
        // code can be entered.
        if (!PermissionUtils.isGranted(this, Manifest.permission.POST_NOTIFICATIONS)) {
            return;
        }

        var notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The builder below uses the "pairing" channel id, so the channel is created first.
        PairingNotifications.createChannel(this, "pairing");

        // The remote input needs a mutable pending intent from Android 12 on.
        int remoteInputPendingIntentFlags =
                Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_UPDATE_CURRENT
                        : (PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        // The REPLY branch reads the typed text back under this same key.
        var remoteInput =
                new RemoteInput.Builder("key_text_reply")
                        .build();

        // The explicit intent with the REPLY action routes the typed code into onStartCommand.
        var replyIntent = new Intent(this, PairingService.class);
        replyIntent.setAction("REPLY");

        var replyPendingIntent =
                PendingIntent.getService(
                        this, REPLY_REQUEST_CODE, replyIntent, remoteInputPendingIntentFlags);

        var replyAction =
                new Notification.Action
                        .Builder(null,
                        "Enter Code",
                        replyPendingIntent)
                        .addRemoteInput(remoteInput)
                        .build();

        // A fixed id makes each update replace the previous notification. Ongoing keeps it from
        // being swiped away, and with setOnlyAlertOnce(false) every re-post, such as after a bad
        // code, can alert again.
        notificationManager.notify(
                4,
                new Notification.Builder(this, "pairing")
                        .setContentTitle(getString(R.string.notification_pairing_found_title))
                        .setContentText(getString(R.string.notification_pairing_found_text))
                        .setSmallIcon(R.drawable.ic_notification)
                        .addAction(replyAction)
                        .setOngoing(true)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setOnlyAlertOnce(false)
                        .build());
    }

    @Override
    public final int onStartCommand(Intent serviceIntent, int flags, int startId) {
        // With no intent there is no action to act on, so the service stops.
        if (serviceIntent == null) {
            Log.w("PenStarPairing", "Stopping after receiving an empty service intent");
            stopSelf();
            return START_NOT_STICKY;
        }

        var action = serviceIntent.getAction();
        if ("START".equals(action)) {
            if (hasReadLogsPermission()) {
                // Log access is already granted, so there is nothing to pair.
                stopForeground(Service.STOP_FOREGROUND_REMOVE);
                stopSelf();
                return START_NOT_STICKY;
            }

            // Clears a stop left over from an earlier run so updateNotification posts again.
            stopRequested = false;

            Notifier.post(this, PairingNotifications.createNotification(this,
                    getString(R.string.notification_pairing_enable_title),
                    getString(R.string.notification_pairing_enable_text)));

            PairingController controller = pairingController;
            // A START while already enabled skips restarting discovery and only refreshes the
            // notification below.
            if (!controller.enabled) {
                controller.enabled = true;
                DiscoveredPorts emptyPorts = DiscoveredPorts.EMPTY;
                // Resets the ports to EMPTY so ports from an earlier run are not shown; nothing is
                // posted if they were already EMPTY.
                if (!emptyPorts.equals(controller.discoveredPorts)) {
                    controller.discoveredPorts = emptyPorts;
                    PairingService service = (PairingService) controller.listener.target;
                    if (!service.stopRequested) {
                        service.updateNotification(emptyPorts);
                    }
                }
                ServiceDiscovery connectDiscovery = controller.connectDiscovery;
                if (!connectDiscovery.active) {
                    connectDiscovery.active = true;
                    // Each discovery starts fresh, with a zero attempt count and no result found.
                    connectDiscovery.attempts = 0;
                    connectDiscovery.found = false;
                    connectDiscovery.discover();
                }
                ServiceDiscovery pairDiscovery = controller.pairDiscovery;
                if (!pairDiscovery.active) {
                    pairDiscovery.active = true;
                    pairDiscovery.attempts = 0;
                    pairDiscovery.found = false;
                    pairDiscovery.discover();
                }
            }
            // Right after a reset this shows the enable prompt, because the ports are EMPTY.
            updateNotification(pairingController.discoveredPorts);
            Log.i("PenStarPairing", "Wireless Debugging discovery started");

            return START_NOT_STICKY;
        }

        if ("REPLY".equals(action)) {
            // Log access may have been granted by the time the user replies, so pairing is
            // skipped.
            if (hasReadLogsPermission()) {
                stopForeground(Service.STOP_FOREGROUND_REMOVE);
                stopSelf();
                return START_NOT_STICKY;
            }

            Bundle results = RemoteInput.getResultsFromIntent(serviceIntent);
            CharSequence textInput =
                    results != null ? results.getCharSequence("key_text_reply") : null;

            // Missing input becomes "", which fails the check. " 123456 " trims to "123456" and
            // passes, while "12345" or "12a456" is rejected.
            var pairingCode = textInput != null ? textInput.toString().trim() : "";
            if (!pairingCode.matches("\\d{6}")) {
                Toast.makeText(this, R.string.toast_pairing_code_invalid, Toast.LENGTH_SHORT)
                        .show();
                // Re-posting the notification gives the user the reply field again to try another
                // code.
                updateNotification(pairingController.discoveredPorts);
                return START_NOT_STICKY;
            }

            var discoveredPorts = pairingController.discoveredPorts;
            // The ports may have been lost between posting the notification and the reply.
            if (discoveredPorts.pairPort <= 0 || discoveredPorts.connectPort <= 0) {
                // Both ports must be known before pairing can start.
                Toast.makeText(this, R.string.toast_pairing_error, Toast.LENGTH_LONG).show();
                updateNotification(discoveredPorts);
                return START_NOT_STICKY;
            }

            // Only one pairing task is allowed to run at a time.
            if (pairingFuture != null && !pairingFuture.isDone()) {
                Log.w("PenStarPairing", "Ignoring a second pairing code while an attempt is in progress");
                return START_NOT_STICKY;
            }

            // The port numbers are captured now, so later discovery changes do not affect this
            // attempt.
            pairingFuture = executor.submit(new PairingTask(this, discoveredPorts.connectPort, discoveredPorts.pairPort, pairingCode));
            return START_NOT_STICKY;
        }

        if ("STOP".equals(action)) {
            // Stopping leads to onDestroy, which does the teardown.
            stopSelf();
            return START_NOT_STICKY;
        }

        // Unknown actions change nothing, and the service keeps its current state.
        Log.w("PenStarPairing", "Ignoring unknown service action");
        return START_NOT_STICKY;
    }
}
