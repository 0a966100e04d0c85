/*
 * Validates the fields of an intent-action dialog when its button is clicked and, if every check
 * passes, builds an IntentAction and hands it to the activity. The constructor only stores the
 * dialog, its inputs, the spinner, the activity and the event, and onClick reads them fresh on
 * each click. Checks run in a fixed order and stop at the first failure, which is shown as an
 * error on the offending input while the dialog stays open. Only a fully valid submission reaches
 * applyActionEdit and closes the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.IntentAction;
import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.base.Event;

/**
 * Used for validating and submitting the input
 */
public final class IntentActionSubmitListener implements View.OnClickListener {

    public final AppActionActivity activity;
    public final EditText descriptionInput;
    public final EditText actionInput;
    public final EditText dataInput;
    public final EditText typeInput;
    public final EditText categoryInput;
    public final EditText packageInput;
    public final EditText classInput;
    public final Spinner typeSpinner;
    public final EditText[] extraInputs;
    public final Event event;
    public final AlertDialog dialog;

    public IntentActionSubmitListener(final AlertDialog dialog,
                               final EditText descriptionInput,
                               final EditText actionInput,
                               final EditText dataInput,
                               final EditText typeInput,
                               final EditText categoryInput,
                               final EditText packageInput,
                               final EditText classInput,
                               final Spinner typeSpinner,
                               final AppActionActivity activity,
                               final Event event,
                               final EditText[] extraInputs) {

        this.activity = activity;
        this.descriptionInput = descriptionInput;
        this.actionInput = actionInput;
        this.dataInput = dataInput;
        this.typeInput = typeInput;
        this.categoryInput = categoryInput;
        this.packageInput = packageInput;
        this.classInput = classInput;
        this.typeSpinner = typeSpinner;
        this.extraInputs = extraInputs;
        this.event = event;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        // Description and action are trimmed directly, so they are empty strings rather than null.
        // The other fields go through getTrimmedText and are compared to null below, so null marks
        // an unset optional field.
        final String description = descriptionInput.getText().toString().trim();
        final String action = actionInput.getText().toString().trim();
        final String data = AppActionActivity.getTrimmedText(dataInput);
        final String type = AppActionActivity.getTrimmedText(typeInput);
        final String category = AppActionActivity.getTrimmedText(categoryInput);
        final String componentPackage = AppActionActivity.getTrimmedText(packageInput);
        final String componentClass = AppActionActivity.getTrimmedText(classInput);
        // Zero-based position of the selected spinner entry, passed on as the intent type;
        // position 2 triggers the component check below.
        final int intentType = typeSpinner.getSelectedItemPosition();

        String error;
        // Each check sets an error on one input and returns, so later checks and the save do not
        // run and the dialog stays open.
        if (description.isEmpty()) {
            error = activity.getString(R.string.dialog_intent_description_empty);
            descriptionInput.setError(error);
            return;
        }
        // Length is counted after trimming, so 41 characters fail while 40 characters with
        // surrounding spaces pass.
        if (description.length() > 40) {
            error = activity.getString(R.string.dialog_intent_description_maximum_characters);
            descriptionInput.setError(error);
            return;
        }
        if (action.isEmpty()) {
            error = activity.getString(R.string.dialog_intent_action_empty);
            actionInput.setError(error);
            return;
        }
        // A class without a package is rejected, while a package alone is allowed unless the type
        // check below applies.
        if (componentClass != null && componentPackage == null) {
            error = activity.getString(R.string.dialog_intent_package_required_for_class);
            packageInput.setError(error);
            return;
        }
        // For spinner position 2 both component parts must be set, and each missing one gets the
        // same error; for example, neither set flags both inputs.
        if (intentType == 2 && (componentPackage == null || componentClass == null)) {
            error = activity.getString(R.string.dialog_intent_service_component_required);

            if (componentPackage == null) {
                packageInput.setError(error);
            }
            if (componentClass == null) {
                classInput.setError(error);
            }

            return;
        }
        // One slot per extra input, in order, with null for blank ones, so the array length always
        // equals extraInputs.length.
        final String[] extras = new String[extraInputs.length];
        for (int i = 0; i < extraInputs.length; ++i) {
            final String extra = AppActionActivity.getTrimmedText(extraInputs[i]);
            extras[i] = extra;
            if (extra == null) {
                // no extra set, don't bother
                continue;
            }

            // check the extra's format
            try {
                // Called only to check the format, and its result is discarded; an
                // IllegalArgumentException's message is embedded in the error shown on that input.
                IntentExtras.parseExtra(null, extra);
            } catch (final IllegalArgumentException e) {
                final String parseError = e.getMessage();
                error = activity.getString(R.string.dialog_intent_extra_invalid, parseError);
                extraInputs[i].setError(error);
                return;
            }
        }

        final IntentAction intentAction = new IntentAction(
                description, action, data, type, category, extras, componentPackage, componentClass, intentType);

        // The edit is applied before dismissing, so the dialog closes only after the activity has
        // received the new action.
        activity.applyActionEdit(event, intentAction);
        dialog.dismiss();
    }
}
