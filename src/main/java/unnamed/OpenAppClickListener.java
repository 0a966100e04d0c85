/*
 * Handles a pick in the open-app dialog. The row index from `onClick` selects a label and a
 * package name from two parallel arrays, and the resulting OpenAppAction is applied to the event
 * through `applyActionEdit`.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvifen.penstar.actions.OpenAppAction;
import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.base.Event;

/**
 * A row of the open-app list: the event opens that app.
 */
public final class OpenAppClickListener implements DialogInterface.OnClickListener {
    public final AppActionActivity activity;
    public final Event event;
    public final String[] labels;
    public final String[] packageNames;

    public OpenAppClickListener(AppActionActivity activity, Event event, String[] labels, String[] packageNames) {
        this.activity = activity;
        this.event = event;
        this.labels = labels;
        this.packageNames = packageNames;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // labels and packageNames must match the dialog rows in order and length.
        activity.applyActionEdit(event, new OpenAppAction(labels[which], packageNames[which]));
    }
}
