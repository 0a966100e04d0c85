package unnamed;

import android.content.DialogInterface;

import com.zalvifen.penstar.activities.AppActionActivity;

// Class for handling AppActionActivity dialog
public final class AppActionDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * 0 deletes the action, 1 and 2 save it, and any other value is the help dialog.
     */
    public final int action;
    public final AppActionActivity activity;

    public AppActionDialogClickListener(AppActionActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0 -> {
                int defaultValue = AppActionActivity.DEFAULT_VALUE;
                // The stored entry is removed under the name the activity was opened with.
                Prefs.actionsEditor.remove(activity.originalName).apply();
                // The back callback is disabled before finish so closing does not trigger the
                // unsaved-changes handling again.
                activity.backCallback.setEnabled(false);
                activity.finish();
            }
            case 1 -> {
                int defaultValue = AppActionActivity.DEFAULT_VALUE;
                activity.saveAppAction();
            }
            case 2 -> {
                int defaultValue = AppActionActivity.DEFAULT_VALUE;
                activity.saveAppAction();
            }
            default -> { // Help dialog
                int defaultValue = AppActionActivity.DEFAULT_VALUE;
                // Recording the help as shown must happen before opening the picker.
                Prefs.settingsEditor.putInt("ShowAppHelp", 1).apply();
                activity.showAppPicker();
            }
        }
    }
}
