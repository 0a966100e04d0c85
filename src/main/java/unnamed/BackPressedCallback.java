/*
 * Closes the permissions activity on every back press, whatever variant it was built with, since
 * every variant falls to the default branch.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.zalvifen.penstar.activities.PermissionsActivity;

/**
 * Variant 5: back on the permissions screen closes it.
 */
public final class BackPressedCallback extends OnBackPressedCallback {
    public final PermissionsActivity activity;
    public final byte variant;

    public BackPressedCallback(PermissionsActivity activity, byte variant) {
        // Enabled from construction, so the callback takes back presses as soon as it is added to
        // the dispatcher.
        super(true);
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (variant) {
            default:
                activity.finish();
                break;
        }
    }
}
