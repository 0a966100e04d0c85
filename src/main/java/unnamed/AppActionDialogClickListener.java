/*
 * Handles a button press in an AppActionActivity dialog, choosing the behaviour from the action
 * code fixed at construction. Code 0 removes the stored entry under the activity's original name
 * and closes the activity. Codes 1 and 2 save and then run the optional runnable. Any other code
 * stores ShowAppHelp as 1 and opens the context chooser.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvifen.penstar.activities.AppActionActivity;

// Class for handling AppActionActivity dialog
public final class AppActionDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AppActionActivity activity;
    // Runs after the save of actions 1 and 2.
    public final Runnable runnable;

    public AppActionDialogClickListener(AppActionActivity activity, int action) {
        // The two-argument form passes null as the runnable, so actions 1 and 2 then hand null to
        // saveAndRun.
        this(activity, null, action);
    }

    public AppActionDialogClickListener(AppActionActivity activity, Runnable runnable, int action) {
        this.action = action;
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0 -> {
                Preferences.appActionsEditor.remove(activity.originalName).apply();
                activity.finish();
            }
            case 1 -> {
                activity.saveAndRun(runnable);
            }
            case 2 -> {
                activity.saveAndRun(runnable);
            }
            default -> { // Help dialog
                Preferences.flagsEditor.putInt("ShowAppHelp", 1).apply();
                activity.showContextChooser();
            }
        }
    }
}
