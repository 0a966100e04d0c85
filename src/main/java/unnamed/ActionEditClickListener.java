/*
 * Carries the activity, event and action so that a dialog button can reopen the matching editor
 * later.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalvifen.penstar.actions.IntentAction;
import com.zalvifen.penstar.actions.TaskerParamTaskAction;
import com.zalvifen.penstar.actions.TouchSequenceAction;
import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.base.Event;

/**
 * The Edit button of the edit-or-replace dialog: 0 touch sequence editor, 1 Tasker parameters
 * dialog, 2 intent dialog, each filled from the current action.
 */
public final class ActionEditClickListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final AppActionActivity activity;
    public final Event event;
    /**
     * Typed as Object and cast by kind in onClick, so an action that does not fit its kind throws
     * ClassCastException.
     */
    public final Object action;

    public ActionEditClickListener(AppActionActivity activity, Event event, Object action, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.event = event;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and the pressed button are not used. kind alone picks the branch, and any
        // value other than 0 or 1 opens the intent dialog.
        switch (kind) {
            case 0:
                activity.launchTouchSequenceEditor(event, (TouchSequenceAction) action);
                break;
            case 1: {
                var task = (TaskerParamTaskAction) action;
                // When Tasker is unavailable nothing opens here. The task names are read fresh on
                // each click, and the current task and both parameters preselect the dialog.
                if (activity.checkTaskerAvailable()) {
                    String[] tasks = TaskerTaskList.getTaskNames(activity).toArray(new String[0]);
                    activity.showTaskerParamsDialog(event, tasks, task.getTaskName(), task.getPar1(), task.getPar2());
                }
                break;
            }
            default:
                activity.showIntentDialog(event, (IntentAction) action);
        }
    }
}
