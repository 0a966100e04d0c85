/*
 * Opens the sound mode options in AppActionActivity's grid dialog under the sound mode title and
 * wires each pick to an ActionOptionClickListener.
 */
package unnamed;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.ActionOption;
import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.base.Event;

import java.util.ArrayList;

/**
 * Shows the sound mode grid (sound, vibrate, silent, cycle); the sound mode kind of
 * ActionOptionClickListener handles the pick.
 */
public final class SoundModeClickListener implements Runnable {
    public final byte kind;
    public final AppActionActivity activity;
    public final ArrayList<ActionOption> options;
    public final Event event;

    public SoundModeClickListener(AppActionActivity activity, ArrayList<ActionOption> options, Event event, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.options = options;
        this.event = event;
    }

    @Override
    public void run() {
        // The same options list goes to both the dialog and the listener, so the index the
        // listener gets points into the list that was shown. The listener kind is always 5,
        // whatever this object's kind is.
        activity.showActionGridDialog(R.string.action_sound_mode, options, 2,
                new ActionOptionClickListener(activity, event, options, (byte) 5));
    }
}
