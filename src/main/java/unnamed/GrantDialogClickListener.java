/*
 * Two-step grant flow for one special access. A view click shows an explanation dialog built from
 * the title and message resources. That dialog's Grant button calls back into this same object,
 * which asks the activity to request the permission. Dismiss has no listener and only closes the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.activities.PermissionsActivity;

/**
 * The grant button of a special access: it first says what the settings screen will ask for, and
 * its Grant button (this listener again) opens that screen through requestPermission.
 */
public final class GrantDialogClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final PermissionsActivity activity;
    public final int title;
    public final int message;
    public final String permission;

    public GrantDialogClickListener(PermissionsActivity activity, int title, int message, String permission) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.permission = permission;
    }

    @Override
    public final void onClick(View view) {
        // Passing this as the positive listener routes Grant to the DialogInterface onClick below.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.dialog_button_grant, this)
                .setNegativeButton(R.string.dialog_button_dismiss, null).show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.requestPermission(permission);
    }
}
