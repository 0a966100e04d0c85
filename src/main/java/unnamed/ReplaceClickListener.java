/*
 * A dialog button listener that passes the Event captured at construction to
 * AppActionActivity.showActionPicker. It does not consult the dialog, the button index or kind.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.base.Event;

/**
 * The Replace button of the edit-or-replace dialog (all kinds): opens the action picker.
 */
public final class ReplaceClickListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final AppActionActivity activity;
    public final Event event;

    public ReplaceClickListener(AppActionActivity activity, Event event, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showActionPicker(event);
    }
}
