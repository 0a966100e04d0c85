/*
 * Waits for the intent dialog to show, then installs IntentActionSubmitListener on the positive
 * button, passing on every field, the spinner, the activity, the event and the extra fields. The
 * button exists only after show, which is why this runs in onShow, and setting its click listener
 * replaces the dialog's own dismissing handler.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.base.Event;

/**
 * When the intent dialog shows, its confirm button gets the validating IntentActionSubmitListener,
 * so a refused input keeps the dialog open. The fields come in the order of showIntentDialog
 * (category, MIME type, data) and are handed on in the submit listener's order (data, type,
 * category).
 */
public final class IntentDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final EditText descriptionField, actionField, categoryField, mimeTypeField, dataField, packageField, classField;
    public final Spinner targetSpinner;
    public final AppActionActivity activity;
    public final Event event;
    /**
     * One field per extra, each read as key:type:value.
     */
    public final EditText[] extraFields;

    public IntentDialogShowListener(AlertDialog dialog, EditText descriptionField, EditText actionField,
            EditText categoryField, EditText mimeTypeField, EditText dataField, EditText packageField,
            EditText classField, Spinner targetSpinner, AppActionActivity activity, Event event, EditText[] extraFields) {
        this.dialog = dialog;
        this.descriptionField = descriptionField;
        this.actionField = actionField;
        this.categoryField = categoryField;
        this.mimeTypeField = mimeTypeField;
        this.dataField = dataField;
        this.packageField = packageField;
        this.classField = classField;
        this.targetSpinner = targetSpinner;
        this.activity = activity;
        this.event = event;
        this.extraFields = extraFields;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Data, MIME type and category are passed in a different order than this constructor takes
        // them, to match the submit listener's parameters; swapping two of them would fill the
        // wrong fields.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new IntentActionSubmitListener(dialog,
                descriptionField, actionField, dataField, mimeTypeField, categoryField, packageField, classField,
                targetSpinner, activity, event, extraFields));
    }
}
