/*
 * Runs the pairing with the ports stored on the service. Success stops the service. Failure
 * returns to the main thread to toast the returned string resource and post the code prompt again,
 * so a new code can be typed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zalvifen.penstar.adb.AdbPairingService;

/** Pairs AdbPairingService with the daemon on the ports it found and grants READ_LOGS (variant 0). */
public final class PairingRunnable implements Runnable {
    public final AdbPairingService service;
    public final String code;
    public final int type;

    public PairingRunnable(AdbPairingService service, String code, int type) {
        this.service = service;
        this.code = code;
        this.type = type;
    }

    @Override
    public void run() {
        // connectPort and pairingPort are read when the runnable runs, not when it is built.
        int result = PairingTask.pairAndGrant(service, service.connectPort, service.pairingPort, code);
        if (result == 0) {
            service.stopSelf();
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast.makeText(service, result, Toast.LENGTH_LONG).show();
            NotificationUtils.showPairingPrompt(service);
        });
    }
}
