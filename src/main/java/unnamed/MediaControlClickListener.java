/*
 * Acts as both the opener and the pick handler of the media control grid. `run` passes this object
 * to `showActionGridDialog` as the IntConsumer. The index it later receives picks the label from
 * options and the key code from keyCodes, and the resulting action is applied to the event.
 */
package unnamed;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.ActionOption;
import com.zalvifen.penstar.actions.MediaControlAction;
import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.base.Event;

import java.util.ArrayList;
import java.util.function.IntConsumer;

/**
 * Shows the media control grid (run); a pick (accept) sets the option's label and the key code at
 * the same position.
 */
public final class MediaControlClickListener implements Runnable, IntConsumer {
    public final AppActionActivity activity;
    public final ArrayList<ActionOption> options;
    public final Event event;
    public final int[] keyCodes;

    public MediaControlClickListener(AppActionActivity activity, ArrayList<ActionOption> options, Event event, int[] keyCodes) {
        this.activity = activity;
        this.options = options;
        this.event = event;
        this.keyCodes = keyCodes;
    }

    @Override
    public void run() {
        activity.showActionGridDialog(R.string.action_media_control, options, 3, this);
    }

    @Override
    public void accept(int i) {
        // options and keyCodes must be parallel arrays in grid order; an index beyond keyCodes
        // throws ArrayIndexOutOfBoundsException.
        activity.applyActionEdit(event, new MediaControlAction(options.get(i).getLabel(), keyCodes[i]));
    }
}
