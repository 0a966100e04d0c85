/*
 * A click listener shared by PermissionsActivity's buttons. The byte given at construction picks
 * what onClick does: either a runtime request for TaskerTaskList.PERMISSION or a back press routed
 * through the activity's back dispatcher.
 */
package unnamed;

import android.view.View;

import androidx.core.app.ActivityCompat;

import com.zalvifen.penstar.activities.PermissionsActivity;

/**
 * Variant 0: the toolbar's up button, which goes back. Variant 1: the Tasker grant button while
 * Tasker is installed but its permission is missing; it asks the system every time, since the
 * first-time flag may have been used up while Tasker was not installed yet.
 */
public final class PermissionsClickListener implements View.OnClickListener {
    public final PermissionsActivity activity;
    /**
     * Any value other than 1 falls to the back action, so 0 is never tested explicitly.
     */
    public final byte variant;

    public PermissionsClickListener(PermissionsActivity activity, byte variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 1:
                // The request code is 0, and the outcome goes to the activity's permission-result
                // callback, not to this listener.
                ActivityCompat.requestPermissions(activity, new String[]{TaskerTaskList.PERMISSION}, 0);
                break;
            default:
                // Going through the dispatcher lets any registered back callbacks run before the
                // default back behaviour.
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
        }
    }
}
