/*
 * Debounces SharedPreferences changes for MainActivity. Each change removes any queued
 * updateRunnable from the recycler view's queue and posts it again, so the list refresh runs once
 * on the UI thread after a burst.
 */
package unnamed;

import android.content.SharedPreferences;

import com.zalvifen.penstar.activities.MainActivity;

/**
 * Variant 2: a change of the stored App Actions schedules one list refresh; a refresh still
 * pending is replaced, so a burst of changes refreshes once.
 */
public final class PrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final MainActivity activity;
    /**
     * Every variant takes the default branch.
     */
    public final byte variant;

    public PrefsListener(MainActivity activity, byte variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        switch (variant) {
            default:
                // Removing before posting keeps at most one refresh pending. removeCallbacks only
                // matches the same Runnable instance, so updateRunnable must remain one object.
                activity.recyclerView.removeCallbacks(activity.updateRunnable);
                activity.recyclerView.post(activity.updateRunnable);
                break;
        }
    }
}
