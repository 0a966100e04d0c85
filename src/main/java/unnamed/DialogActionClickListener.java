package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.zalvifen.penstar.activities.AppActionActivity;

// Class for handling AppActionActivity dialog
public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Mode 0 (Discard) runs the pending step at once; any other value (Save) validates and saves,
     * then runs it.
     */
    public final int mode;
    public final AppActionActivity activity;
    public final Context context;
    public final Runnable runnable;

    public DialogActionClickListener(AppActionActivity activity, Context context, Runnable runnable, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.context = context;
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0 -> runnable.run();
            default -> activity.validateAndSave(context, runnable);
        }
    }
}
