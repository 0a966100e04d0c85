package unnamed;

import android.content.DialogInterface;

import com.zalvifen.penstar.activities.AppActionActivity;

// Class for handling AppActionActivity dialog
public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Mode 0 closes through the back dispatcher; any other value validates and saves.
     */
    public final int mode;
    public final BackPressCallback host;

    public DialogActionClickListener(BackPressCallback host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0 -> {
                // Disabled first so the dispatched back press passes to the next handler instead
                // of reopening this dialog.
                host.setEnabled(false);
                ((AppActionActivity) host.owner).getBackDispatcher().handleBack();
            }
            default -> {
                // The host's owner must be an AppActionActivity for both modes.
                var activity = (AppActionActivity) host.owner;
                int defaultValue = AppActionActivity.DEFAULT_VALUE;
                activity.validateAndSave();
            }
        }
    }
}
