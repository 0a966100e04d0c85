/*
 * One click listener class shared by several buttons, with its behaviour chosen by the variant
 * byte fixed at construction.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.zalvifen.penstar.activities.PenProActivity;

/**
 * PenProActivity (activity, variant): 0 navigation (back), 1 Find / Stop scan, 2 Bluetooth
 * settings. AboutActivity (flag, activity): flag 0 is variant 3, the store button, which opens the
 * app's store page.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final Activity activity;
    public final byte variant;

    public ActivityClickListener(Activity activity, byte variant) {
        this.activity = activity;
        this.variant = variant;
    }

    public ActivityClickListener(int flag, Activity activity) {
        // Maps the flag onto the variants after the PenProActivity ones: flag 0 gives variant 3,
        // and every variant above 2 takes the store branch.
        this(activity, (byte) (flag + 3));
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            // Variants 0 and 1 cast activity to PenProActivity, so they must only be built with
            // one.
            case 0:
                ((PenProActivity) activity).getOnBackPressedDispatcher().onBackPressed();
                break;
            case 1: {
                PenProActivity screen = (PenProActivity) activity;
                // Stops with stopScan(1) only when the service exists and the scan result's state
                // is 2. A missing service or result always starts a new scan.
                if (screen.penService != null && screen.scanResult != null && screen.scanResult.state == 2) {
                    screen.penService.stopScan(1);
                } else {
                    screen.startScan();
                }
                break;
            }
            case 2:
                activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                break;
            default:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                break;
        }
    }
}
