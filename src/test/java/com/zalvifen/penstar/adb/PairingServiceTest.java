/*
 * Drives PairingService through pairing with a loopback AdbDaemon. start() sends the START intent,
 * announce() replays what network service discovery reports for the connect and pairing services,
 * and reply() feeds a code through notification 4's reply action as a second start command. The
 * notification title shows the stage (enable, search, found). A submitted code runs as
 * pairingFuture, which awaitTask() waits on before idling the main looper so that toasts and
 * notification updates land. Each test builds a fresh daemon and grants POST_NOTIFICATIONS, and
 * tearDown destroys the service the test started last and closes the daemon.
 */
package com.zalvifen.penstar.adb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.app.Service;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.zalvifen.penstar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import adbd.AdbDaemon;

/** The daemon stand-in runs on loopback; Robolectric's NsdManager shadow plays the system's service discovery. */
@RunWith(RobolectricTestRunner.class)
public class PairingServiceTest {
    /**
     * The two mDNS service types the service discovers: the TLS connect port and the pairing port.
     */
    static final String CONNECT = "_adb-tls-connect._tcp", PAIR = "_adb-tls-pairing._tcp";
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    final NsdManager nsd = app.getSystemService(NsdManager.class);
    AdbDaemon daemon;
    ServiceController<? extends Service> controller;

    @Before
    public void setUp() throws Exception {
        daemon = new AdbDaemon();
        // Notifications must be allowed before the service starts, or title() would find no
        // notification to read.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() throws Exception {
        // controller is set only by start() or the older-service test, so every test must start a
        // service before it ends.
        controller.destroy();
        daemon.close();
    }

    /**
     * The port goes only into the name, so found and lost reports for the same port carry the same
     * name; announce() adds host and port before resolving.
     */
    NsdServiceInfo service(String type, int port) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName("adb-stand-in-" + port);
        info.setServiceType(type);
        return info;
    }

    /** What the system's discovery reports when a service of this type is announced: found, then resolved. */
    void announce(String type, int port) {
        NsdServiceInfo info = service(type, port);
        // Found is reported before host and port exist; the service is expected to request a
        // resolve here, which registers the resolve listeners called below.
        for (NsdManager.DiscoveryListener listener : shadowOf(nsd).getDiscoveryListeners(type)) listener.onServiceFound(info);
        info.setHost(InetAddress.getLoopbackAddress());
        info.setPort(port);
        for (NsdManager.ResolveListener listener : shadowOf(nsd).getResolveListeners(info)) listener.onServiceResolved(info);
        // Idling the main looper runs the work the listeners posted, such as the title update.
        shadowOf(Looper.getMainLooper()).idle();
    }

    PairingService start() {
        // startCommand(0, 1) passes no flags and start id 1; replies later use start id 2.
        controller = Robolectric.buildService(PairingService.class, new Intent(app, PairingService.class).setAction("START"))
                .create().startCommand(0, 1);
        return (PairingService) controller.get();
    }

    String title() {
        // Reads the title of notification 4 from the NotificationManager shadow, so the service
        // must already have posted that notification.
        return shadowOf(notifications).getNotification(4).extras.getString(Notification.EXTRA_TITLE);
    }

    /** Types the code into the notification's "Enter Code" reply, as the user does. */
    void reply(String code) {
        // The first action of notification 4 is expected to be the code prompt; the two-argument
        // reply checks its title.
        reply(shadowOf(notifications).getNotification(4).actions[0], code);
    }

    void reply(Notification.Action action, String code) {
        assertEquals("Enter Code", action.title);
        // The saved intent is the one wrapped in the action's PendingIntent, so delivering it to
        // the running service acts like the system firing the action.
        Intent intent = shadowOf(action.actionIntent).getSavedIntent();
        Bundle input = new Bundle();
        input.putCharSequence("key_text_reply", code);
        // The code is stored under the RemoteInput key "key_text_reply" and is attached as the
        // intent's remote-input results, where the service reads it.
        RemoteInput.addResultsToIntent(action.getRemoteInputs(), intent, input);
        controller.withIntent(intent).startCommand(0, 2);
    }

    void awaitTask(PairingService service) throws Exception {
        // get waits up to 60 seconds and rethrows any failure of the pairing task, which fails the
        // test.
        service.pairingFuture.get(60, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startFindsBothPortsAndTheRightCodeGrantsReadLogs() throws Exception {
        PairingService service = start();
        // Before any announcement the title shows the enable stage; the connect port alone moves
        // it to search, and both ports move it to found.
        assertEquals(app.getString(R.string.notification_pairing_enable_title), title());
        announce(CONNECT, daemon.connectPort());
        assertEquals(app.getString(R.string.notification_pairing_search_title), title());
        announce(PAIR, daemon.pairPort());
        assertEquals(app.getString(R.string.notification_pairing_found_title), title());

        reply(daemon.code);
        awaitTask(service);
        // The daemon records grants per package name; exactly READ_LOGS was granted to this app.
        assertEquals(Set.of(Manifest.permission.READ_LOGS), daemon.granted.get(app.getPackageName()));
        // After a successful grant the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void wrongCodesGiveTheInvalidCodeToastAndThePromptAgain() throws Exception {
        PairingService service = start();
        // The pairing port is announced first here, so the found stage does not depend on
        // announcement order.
        announce(PAIR, daemon.pairPort());
        announce(CONNECT, daemon.connectPort());
        // "12a45" is rejected before any pairing starts: the invalid-code toast shows and
        // pairingFuture stays null.
        reply("12a45");
        assertEquals(app.getString(R.string.toast_pairing_code_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(service.pairingFuture);

        // Adding one modulo 1,000,000 and padding to six digits always gives a well-formed but
        // different code; for example, 999999 becomes 000000.
        reply(String.format("%06d", (Integer.parseInt(daemon.code) + 1) % 1000000));
        awaitTask(service);
        // This time the daemon itself refused the code once, which gives the second invalid-code
        // toast, while the prompt stays at the found stage and the service keeps running.
        assertEquals(1, daemon.refusedCodes.get());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.toast_pairing_code_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.notification_pairing_found_title), title());
        assertTrue(daemon.granted.isEmpty());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void onlyAPortInUseOnThisDeviceCountsAndALostOneIsForgotten() throws Exception {
        PairingService service = start();
        int free;
        // Binding port 0 on loopback takes a free ephemeral port, and closing the socket leaves
        // nothing listening there.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            free = socket.getLocalPort();
        }
        announce(CONNECT, free);
        announce(PAIR, daemon.pairPort());
        // A connect port with no listener on this device is dropped, so connectPort stays -1 and
        // the title stays at the enable stage even though the pairing port is known.
        assertEquals(-1, service.pairingController.discoveredPorts.connectPort);
        assertEquals(app.getString(R.string.notification_pairing_enable_title), title());
        announce(CONNECT, daemon.connectPort());
        // The prompt is kept from before the loss so that it can be replayed afterwards.
        Notification.Action prompt = shadowOf(notifications).getNotification(4).actions[0];

        // the pairing dialog closed: back to asking for it, and a late code cannot pair
        for (NsdManager.DiscoveryListener listener : shadowOf(nsd).getDiscoveryListeners(PAIR))
            listener.onServiceLost(service(PAIR, daemon.pairPort()));
        // Losing the pairing service drops the title back to the search stage.
        assertEquals(app.getString(R.string.notification_pairing_search_title), title());
        reply(prompt, daemon.code);
        // With no pairing port known, the late code yields the pairing error toast and starts no
        // pairing task.
        assertEquals(app.getString(R.string.toast_pairing_error), ShadowToast.getTextOfLatestToast());
        assertNull(service.pairingFuture);
    }

    @Test
    public void stopOrHeldReadLogsEndTheService() {
        PairingService service = start();
        // A STOP intent makes the service stop itself.
        controller.withIntent(new Intent("STOP")).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        // After destroy, no discovery listener of the connect type remains.
        assertNull(shadowOf(nsd).getDiscoveryListeners(CONNECT));

        // With READ_LOGS already granted, a new start stops at once and never begins discovering
        // the pairing service.
        shadowOf(app).grantPermissions(Manifest.permission.READ_LOGS);
        service = start();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(nsd).getDiscoveryListeners(PAIR));
    }

    @Test
    public void olderAdbPairingServiceAlsoPairsAndGrants() throws Exception {
        // AdbPairingService is started with a bare START intent that has no component set.
        controller = Robolectric.buildService(AdbPairingService.class, new Intent("START")).create().startCommand(0, 1);
        announce(CONNECT, daemon.connectPort());
        announce(PAIR, daemon.pairPort());
        assertEquals(app.getString(R.string.notification_pairing_found_title), title());
        reply(daemon.code);
        // This service has no pairingFuture to wait on, so the test polls up to 600 times at 100
        // ms, about 60 seconds, until the service stops itself.
        for (int i = 0; i < 600 && !shadowOf(controller.get()).isStoppedBySelf(); i++) Thread.sleep(100);
        assertEquals(Set.of(Manifest.permission.READ_LOGS), daemon.granted.get(app.getPackageName()));
    }
}
