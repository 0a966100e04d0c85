/*
 * Maps a picked row index to a task name and opens the Tasker parameters dialog for it, passing
 * the full task array and null for both parameters.
 */
package unnamed;

import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.base.Event;

import java.util.function.IntConsumer;

/**
 * A task picked from the Tasker task list: opens the parameters dialog for it.
 */
public final class TaskerTaskClickListener implements IntConsumer {
    public final AppActionActivity activity;
    public final Event event;
    public final String[] tasks;

    public TaskerTaskClickListener(AppActionActivity activity, Event event, String[] tasks) {
        this.activity = activity;
        this.event = event;
        this.tasks = tasks;
    }

    @Override
    public void accept(int which) {
        // which indexes tasks directly, so the list shown must be built from this same array in
        // the same order.
        activity.showTaskerParamsDialog(event, tasks, tasks[which], null, null);
    }
}
