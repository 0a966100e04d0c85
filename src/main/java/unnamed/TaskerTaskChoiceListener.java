/*
 * Dialog click handler that dispatches on kind, with owner and payload cast to what each branch
 * needs. Kind 0 forwards the clicked row index to a TaskerTaskClickListener. Kind 3 deletes App
 * Actions from the shared store and refreshes MainActivity. Any other kind, 1 and 2 included,
 * starts the payload intent from a PenProActivity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalvifen.penstar.activities.MainActivity;
import com.zalvifen.penstar.activities.PenProActivity;
import com.zalvifen.penstar.base.AppAction;

import java.util.ArrayList;

/**
 * 0: a row of the Tasker task list (owner TaskerTaskClickListener). 3: MainActivity's delete button;
 * it removes the selected App Actions (payload) from the store. 4: PenProActivity's settings button;
 * it starts the payload intent.
 */
public final class TaskerTaskChoiceListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final Object owner;
    public final Object payload;

    public TaskerTaskChoiceListener(Object owner, Object payload, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                ((TaskerTaskClickListener) owner).accept(which);
                break;
            case 3: {
                // Each name is queued on the one editor and committed by a single apply. An empty
                // list still calls apply and refreshes.
                for (AppAction appAction : (ArrayList<AppAction>) payload)
                    Preferences.appActionsEditor.remove(appAction.getName());
                Preferences.appActionsEditor.apply();
                ((MainActivity) owner).refreshAppActions();
                break;
            }
            default:
                ((PenProActivity) owner).startActivity((Intent) payload);
        }
    }
}
