/*
 * Reacts to the switch bar. Turning it on starts EventService through
 * MainActivity.startEventService unless EventService.running is already set; turning it off stops
 * the service with the same intent. Every variant takes the default branch.
 */
package unnamed;

import android.content.Intent;

import androidx.appcompat.widget.SeslSwitchBar;
import androidx.appcompat.widget.SwitchCompat;

import com.zalvifen.penstar.activities.MainActivity;
import com.zalvifen.penstar.services.EventService;

/**
 * Variant 0: the master switch. On starts EventService through startEventService, off stops it.
 * The switch also follows EventService.enabledState, so turning it on while the service runs
 * starts nothing.
 */
public final class SwitchChangeListener implements SeslSwitchBar.OnSwitchChangeListener {
    public final MainActivity activity;
    public final Intent serviceIntent;
    public final byte variant;

    public SwitchChangeListener(MainActivity activity, Intent serviceIntent, byte variant) {
        this.activity = activity;
        this.serviceIntent = serviceIntent;
        this.variant = variant;
    }

    @Override
    public final void onSwitchChanged(SwitchCompat switchCompat, boolean isChecked) {
        switch (variant) {
            default:
                // The running check keeps a switch that is set on while the service already runs
                // from starting it a second time. Off always calls stopService, which returns
                // false when the service is not running.
                if (isChecked && !EventService.running)
                    activity.startEventService(serviceIntent);
                else if (!isChecked)
                    activity.stopService(serviceIntent);
                break;
        }
    }
}
