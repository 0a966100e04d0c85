/*
 * Sets up the editor's name dialog once it is shown: fills the field and replaces the positive
 * button's listener. Setting that listener after show replaces the default one that dismisses the
 * dialog, so an empty name leaves the dialog open.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.activities.AppActionActivity;

/**
 * The name dialog of the App Action editor. On show, the field gets the current name; confirm
 * takes the trimmed name unless it is empty, and the dialog stays open with the field's error
 * otherwise.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final byte kind;
    public final AppActionActivity activity;
    public final EditText nameText;

    public DialogShowListener(AppActionActivity activity, EditText nameText, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.nameText = nameText;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        var dialog = (AlertDialog) dialogInterface;
        nameText.setText(activity.appAction.getName());
        // Puts the cursor at the end of the filled-in name.
        nameText.setSelection(nameText.length());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Trimmed, so a name of only spaces counts as empty; for example, "  Notes " is saved
            // as "Notes".
            String name = nameText.getText().toString().trim();
            if (name.isEmpty()) {
                nameText.setError(activity.getString(R.string.dialog_name_error_empty));
                return;
            }
            // Only a different name marks changes, so confirming an unchanged name leaves
            // changesMade as it was.
            if (!name.equals(activity.appAction.getName())) {
                activity.appAction.setName(name);
                activity.changesMade = true;
            }
            activity.nameButton.setText(name);
            dialog.dismiss();
        });
    }
}
