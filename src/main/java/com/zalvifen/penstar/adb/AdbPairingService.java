/*
 * Runs ADB wireless pairing as an Android service driven by intent actions. START posts a
 * notification and begins DNS-SD discovery of the adb TLS pairing and connect services. REPLY
 * reads a code from the notification's inline reply and, once both ports are known and the code is
 * six digits, pairs on a new thread. STOP ends the service, and onDestroy tears down both
 * discoveries and clears the discovering flag.
 */
package com.zalvifen.penstar.adb;

import android.app.RemoteInput;
import android.app.Service;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.base.PenStar;

import java.util.Objects;

import unnamed.AdbServiceDiscovery;
import unnamed.NotificationUtils;
import unnamed.Notifier;
import unnamed.PairingNotifications;
import unnamed.PairingPortListener;
import unnamed.PairingRunnable;

public class AdbPairingService extends Service {

    public static final int REPLY_REQUEST_CODE = 0;

    public AdbServiceDiscovery pairingDiscovery;
    public AdbServiceDiscovery connectDiscovery;

    public boolean discovering = false;
    /**
     * A value of -1 means no port is known yet; both ports are reset to -1 whenever discovery
     * starts, and volatile makes a write from any thread visible here.
     */
    public volatile int pairingPort = -1;
    public volatile int connectPort = -1;

    public final PairingPortListener pairingListener = new PairingPortListener(this, 0);
    public final PairingPortListener connectListener = new PairingPortListener(this, 1);

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so it is driven only through start intents.
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();

        // Objects.equals lets a null action match none of the branches and fall through to
        // START_NOT_STICKY.
        if (Objects.equals("START", action)) {
            Notifier.post(this, PairingNotifications.createNotification(
                    this, PenStar.context.getString(R.string.notification_pairing_enable_title),
                    PenStar.context.getString(R.string.notification_pairing_enable_text))
            );

            startPairingDiscovery();
        }

        if (Objects.equals("REPLY", action)) {
            // The results bundle is null when the intent carries no RemoteInput results.
            Bundle input = RemoteInput.getResultsFromIntent(intent);
            if (input == null) {
                Toast.makeText(this, R.string.toast_pairing_error, Toast.LENGTH_LONG).show();
                Log.v("PenStar", "Results bundle is null when starting pairing service.");
                this.stopSelf();
                return START_NOT_STICKY;
            }

            CharSequence replyTxt = input.getCharSequence("key_text_reply");
            // A missing reply becomes an empty string, which the next check rejects.
            String code = replyTxt != null ? replyTxt.toString() : "";

            // Pairing needs both ports, so either one still at -1 ends the service instead of
            // attempting to pair.
            if (code.isEmpty() || (pairingPort == -1 || connectPort == -1)) {
                Toast.makeText(this, R.string.toast_pairing_error, Toast.LENGTH_LONG).show();
                Log.v("PenStar", "Invalid input before attempting to pair.");
                this.stopSelf();
                return START_NOT_STICKY;
            }

            // Input such as "12345" or "12a456" fails this check; the service stays alive,
            // discovery is restarted (a no-op while already discovering), and the prompt is shown
            // again.
            if (!code.matches("\\d{6}")) {
                Toast.makeText(this, R.string.toast_pairing_code_invalid, Toast.LENGTH_SHORT).show();
                startPairingDiscovery();
                NotificationUtils.showPairingPrompt(this);
                return START_NOT_STICKY;
            }

            new Thread(new PairingRunnable(this, code, 0)).start();
        }

        if (Objects.equals("STOP", action)) {
            this.stopSelf();
        }

        return START_NOT_STICKY;
    }

    public final void startPairingDiscovery() {
        // This guard keeps repeated START intents from creating duplicate discoveries; the flag is
        // cleared only in onDestroy.
        if (discovering) return;
        discovering = true;

        // Clearing the ports keeps values from an earlier discovery from being used for this one.
        pairingPort = -1;
        connectPort = -1;

        AdbServiceDiscovery pairing = new AdbServiceDiscovery(this, "_adb-tls-pairing._tcp", pairingListener);
        pairingDiscovery = pairing;
        // Marking the discovery as running lets onDestroy recognise it and stop it.
        if (!pairing.running) {
            pairing.running = true;
            // Only query NSD when no discovery is already active.
            if (!pairing.discoveryActive)
                pairing.nsdManager.discoverServices("_adb-tls-pairing._tcp", NsdManager.PROTOCOL_DNS_SD, pairing.discoveryListener);
        }

        AdbServiceDiscovery connect = new AdbServiceDiscovery(this, "_adb-tls-connect._tcp", connectListener);
        connectDiscovery = connect;
        if (!connect.running) {
            connect.running = true;
            if (!connect.discoveryActive)
                connect.nsdManager.discoverServices("_adb-tls-connect._tcp", NsdManager.PROTOCOL_DNS_SD, connect.discoveryListener);
        }
    }

    @Override
    public final void onDestroy() {
        AdbServiceDiscovery pairing = this.pairingDiscovery;
        if (pairing != null && pairing.running) {
            pairing.running = false;
            // Dropping pending handler callbacks keeps queued work from running after the service
            // is gone.
            pairing.handler.removeCallbacksAndMessages(null);
            // Stopping is only attempted while discovery is active, since NsdManager rejects a
            // listener that is not registered.
            if (pairing.discoveryActive) pairing.nsdManager.stopServiceDiscovery(pairing.discoveryListener);
        }
        AdbServiceDiscovery connect = this.connectDiscovery;
        if (connect != null && connect.running) {
            connect.running = false;
            connect.handler.removeCallbacksAndMessages(null);
            if (connect.discoveryActive) connect.nsdManager.stopServiceDiscovery(connect.discoveryListener);
        }
        discovering = false;
        super.onDestroy();
    }
}
