/*
 * Wraps a prepared intent so it can be started later as a Runnable. The switch on variant has only
 * a default branch, so any variant value starts the intent on the held activity.
 */
package unnamed;

import android.content.Intent;

import com.zalvifen.penstar.activities.MainActivity;

/**
 * Variant 0: starts the intent once the open editor's changes are saved or discarded.
 */
public final class LaunchRunnable implements Runnable {
    public final MainActivity activity;
    public final Intent intent;
    public final byte variant;

    public LaunchRunnable(MainActivity activity, Intent intent, byte variant) {
        this.activity = activity;
        this.intent = intent;
        this.variant = variant;
    }

    @Override
    public final void run() {
        switch (variant) {
            default:
                activity.startActivity(intent);
                break;
        }
    }
}
