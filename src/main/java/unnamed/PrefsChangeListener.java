/*
 * Forwards every change in a registered SharedPreferences store to
 * AppActionActivity.reloadFromPrefs. It ignores the store and the key, so a change to any key
 * triggers a full reload.
 */
package unnamed;

import android.content.SharedPreferences;

import com.zalvifen.penstar.activities.AppActionActivity;

/**
 * A stored App Action changed elsewhere: the editor re-reads its own entry.
 */
public final class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final byte kind;
    public final AppActionActivity activity;

    public PrefsChangeListener(AppActionActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        activity.reloadFromPrefs();
    }
}
