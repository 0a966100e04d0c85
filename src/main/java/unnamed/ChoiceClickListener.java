/*
 * Serves two dialogs through one class, chosen by kind and by which constructor filled the fields;
 * the other constructor's fields stay null. Kind 0 confirms the context chooser, copying the
 * shared selection into the App Action and refreshing the editor. Any other kind opens a task list
 * whose item clicks come back to the DialogInterface onClick, which writes the pick into
 * selectedTask[0] and the field.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.activities.AppActionActivity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;

/**
 * 0: the confirm button of the context chooser; it stores the checked contexts (sorted by label)
 * and closes the chooser. 1: the Tasker task field of the parameters dialog; it lists the tasks and
 * puts the picked one in selectedTask[0] and the field.
 */
public final class ChoiceClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final byte kind;
    public final AppActionActivity activity;
    public final HashSet<String> selected;
    public final Collator collator;
    public final AlertDialog dialog;
    public final String[] tasks;
    public final String[] selectedTask;
    public final EditText field;

    public ChoiceClickListener(AppActionActivity activity, HashSet<String> selected, Collator collator, AlertDialog dialog, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.selected = selected;
        this.collator = collator;
        this.dialog = dialog;
        this.tasks = null;
        this.selectedTask = null;
        this.field = null;
    }

    public ChoiceClickListener(AppActionActivity activity, String[] tasks, String[] selectedTask, EditText field, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.selected = null;
        this.collator = null;
        this.dialog = null;
        this.tasks = tasks;
        this.selectedTask = selectedTask;
        this.field = field;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                // Copied into a list so it can be sorted, since the HashSet keeps no order.
                ArrayList<String> packages = new ArrayList<>(selected);
                // Sorted by each package's display label through the collator, not by package
                // name.
                packages.sort(Comparator.comparing(activity::getPackageLabel, collator));
                activity.appAction.setPackages(packages);
                // The activity keeps the same list the App Action got, so later rank keys see the
                // new choice.
                activity.selectedPackages = packages;
                activity.changesMade = true;
                activity.updateContextsButton();
                // app contexts need accessibility
                activity.updatePermissionWarnings();
                dialog.dismiss();
                break;
            }
            default:
                // This listener is also the items listener, so a pick arrives in
                // onClick(DialogInterface, int).
                new AlertDialog.Builder(activity).setTitle(R.string.action_tasker_task).setItems(tasks, this).show();
        }
    }

    /** A task picked from the list of kind 1. */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which indexes tasks directly, because the list was built from that array. Clearing the
        // error removes any error still shown on the field.
        selectedTask[0] = tasks[which];
        field.setText(tasks[which]);
        field.setError(null);
    }
}
