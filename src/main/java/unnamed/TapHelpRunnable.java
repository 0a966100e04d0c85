/*
 * Starts the touch sequence editor for the event with a new TouchSequenceAction, named by the
 * action_touch_sequence string, that has an empty step list. run does the same for every kind.
 */
package unnamed;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.TouchSequenceAction;
import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.base.Event;

import java.util.ArrayList;

/**
 * Opens the touch sequence editor with a new, empty sequence for the event.
 */
public final class TapHelpRunnable implements Runnable {
    public final byte kind;
    public final AppActionActivity activity;
    public final Event event;

    public TapHelpRunnable(AppActionActivity activity, Event event, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        // A fresh ArrayList on each run, so every launch edits its own list and no sequence is
        // shared between launches.
        activity.launchTouchSequenceEditor(event,
                new TouchSequenceAction(activity.getString(R.string.action_touch_sequence), new ArrayList<>()));
    }
}
