/*
 * Installs the confirm-button handler once the dialog is showing. Each constructor fixes kind and
 * fills only its own fields, leaving the others null. onShow relies on that pairing, so a kind 0
 * listener must come from the switch constructor and a kind 1 listener from the text-field one. On
 * click the handler builds the action, passes it with the event to applyActionEdit, and only then
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.zalvifen.penstar.actions.SoundModeAction;
import com.zalvifen.penstar.actions.TaskerParamTaskAction;
import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.base.Event;

/**
 * When the dialog shows, its confirm button gets the edit. Kind 0, the sound mode cycle: the modes
 * switched on. Kind 1, the Tasker parameters: the picked task (selectedTask[0]); empty parameters
 * are stored as null.
 */
public final class SoundCycleShowListener implements DialogInterface.OnShowListener {
    public final byte kind;
    public final AlertDialog dialog;
    public final SwitchCompat soundSwitch, vibrateSwitch, silentSwitch;
    public final EditText par1Field, par2Field;
    public final AppActionActivity activity;
    public final Event event;
    public final String[] selectedTask;

    public SoundCycleShowListener(AlertDialog dialog, SwitchCompat soundSwitch, SwitchCompat vibrateSwitch,
            SwitchCompat silentSwitch, AppActionActivity activity, Event event) {
        this.kind = 0;
        this.dialog = dialog;
        this.soundSwitch = soundSwitch;
        this.vibrateSwitch = vibrateSwitch;
        this.silentSwitch = silentSwitch;
        this.par1Field = null;
        this.par2Field = null;
        this.activity = activity;
        this.event = event;
        this.selectedTask = null;
    }

    public SoundCycleShowListener(AlertDialog dialog, EditText par1Field, EditText par2Field,
            AppActionActivity activity, Event event, String[] selectedTask) {
        this.kind = 1;
        this.dialog = dialog;
        this.soundSwitch = null;
        this.vibrateSwitch = null;
        this.silentSwitch = null;
        this.par1Field = par1Field;
        this.par2Field = par2Field;
        this.activity = activity;
        this.event = event;
        this.selectedTask = selectedTask;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // getButton only returns the button once the dialog is shown, which is why this runs from
        // onShow. A listener set on the button replaces AlertDialog's automatic dismiss, so the
        // dismiss below is the only one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            switch (kind) {
                case 0:
                    activity.applyActionEdit(event, new SoundModeAction(soundSwitch.isChecked(),
                            vibrateSwitch.isChecked(), silentSwitch.isChecked()));
                    break;
                default:
                    // selectedTask[0] is read at click time, not at construction, so a task chosen
                    // while the dialog was open is the one stored.
                    activity.applyActionEdit(event, new TaskerParamTaskAction(selectedTask[0],
                            AppActionActivity.getTrimmedText(par1Field), AppActionActivity.getTrimmedText(par2Field)));
            }
            dialog.dismiss();
        });
    }
}
