/*
 * Turns a pick in the grid into an edit. The option at the picked index decides the result: an
 * IntentAction option opens the intent dialog with no starting intent, and any other option
 * becomes a SystemAction with the option's label and the id at the same index.
 */
package unnamed;

import com.zalvifen.penstar.actions.ActionOption;
import com.zalvifen.penstar.actions.IntentAction;
import com.zalvifen.penstar.actions.SystemAction;
import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.base.Event;

import java.util.ArrayList;
import java.util.function.IntConsumer;

/**
 * A pick in the system action grid: the first options are global actions with the id at the same
 * position; the Intent option opens an empty intent dialog.
 */
public final class SystemActionClickListener implements IntConsumer {
    public final AppActionActivity activity;
    public final ArrayList<ActionOption> options;
    public final Event event;
    public final int[] actionIds;

    public SystemActionClickListener(AppActionActivity activity, ArrayList<ActionOption> options, Event event, int[] actionIds) {
        this.activity = activity;
        this.options = options;
        this.event = event;
        this.actionIds = actionIds;
    }

    @Override
    public void accept(int i) {
        ActionOption option = options.get(i);
        // The Intent option is tested first, so actionIds only needs entries for the positions
        // before it. Example: options [A, B, Intent] with actionIds {x, y} gives x for 0, y for 1,
        // and the dialog for 2.
        if (option.getActionClass() == IntentAction.class) {
            activity.showIntentDialog(event, null);
        } else {
            activity.applyActionEdit(event, new SystemAction(option.getLabel(), actionIds[i]));
        }
    }
}
