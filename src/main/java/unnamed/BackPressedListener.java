/*
 * Guards back in the App Action editor: a back press only calls confirmDiscardChanges with this
 * object as the Runnable, and run, when called, disables the callback and dispatches back again.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.zalvifen.penstar.activities.AppActionActivity;

/**
 * Back in the App Action editor: asks about unsaved changes first; leaving (run) then passes the
 * back press on.
 */
public final class BackPressedListener extends OnBackPressedCallback implements Runnable {
    public final byte kind;
    public final AppActionActivity activity;

    public BackPressedListener(AppActionActivity activity, byte kind) {
        super(true);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        // Nothing is left here; leaving happens only if run is called.
        activity.confirmDiscardChanges(activity, this);
    }

    @Override
    public void run() {
        // Disabled first so the dispatched back press passes to the next handler instead of
        // reopening the dialog.
        setEnabled(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
