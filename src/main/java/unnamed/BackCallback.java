/*
 * One back-press handler class for MainActivity, with its behaviour chosen by the variant fixed at
 * construction.
 */
package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.activities.MainActivity;

/**
 * Variant 0: back on the list while an editor of the same task is open beside it closes the
 * editor (after asking to discard its changes); once none is left, back goes on as usual.
 * Variant 1: back leaves selection mode. Both start disabled; MainActivity enables them.
 */
public final class BackCallback extends OnBackPressedCallback {
    public final MainActivity activity;
    public final byte variant;

    public BackCallback(MainActivity activity, byte variant) {
        // Created disabled, so the dispatcher passes back presses by until MainActivity enables
        // it.
        super(false);
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (variant) {
            case 0: {
                AppActionActivity editor = AppActionActivity.findByTaskId(activity.getTaskId());
                if (editor != null) {
                    // The callback is disabled only inside the confirm runnable, so it stays
                    // enabled until that runnable runs.
                    editor.confirmDiscardChanges(activity, () -> {
                        setEnabled(false);
                        editor.finish();
                    });
                } else {
                    // Disabled before re-dispatching; otherwise the dispatcher would hand the
                    // press straight back to this callback.
                    setEnabled(false);
                    activity.getOnBackPressedDispatcher().onBackPressed();
                }
                break;
            }
            // Any variant other than 0 leaves selection mode.
            default:
                activity.exitSelectionMode();
                break;
        }
    }
}
