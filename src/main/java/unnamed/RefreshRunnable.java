/*
 * A Runnable that calls MainActivity.refreshAppActions each time it runs; every variant takes the
 * default branch. PrefsListener posts this runnable to coalesce preference changes into one
 * refresh.
 */
package unnamed;

import com.zalvifen.penstar.activities.MainActivity;

/**
 * Variant 14: MainActivity's updateRunnable, which rebuilds the App Action list.
 */
public final class RefreshRunnable implements Runnable {
    public final MainActivity activity;
    public final byte variant;

    public RefreshRunnable(MainActivity activity, byte variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final void run() {
        switch (variant) {
            default:
                activity.refreshAppActions();
                break;
        }
    }
}
