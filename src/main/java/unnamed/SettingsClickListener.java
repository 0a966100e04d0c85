/*
 * Handles settings-screen events, with the action picked by a byte given at construction.
 * Preference clicks open dialogs, pages, other screens or file pickers. Preference changes either
 * gate the accessibility toggle on a permission or stop the event service. Activity results either
 * write the config string to a chosen document (type 0) or read a document and restore from it
 * (any other type), then report the outcome by toast, dialog or screen recreation.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.activities.AboutActivity;
import com.zalvifen.penstar.activities.AdvancedHapticFeedbackActivity;
import com.zalvifen.penstar.activities.PermissionsActivity;
import com.zalvifen.penstar.activities.SettingsActivity;
import com.zalvifen.penstar.base.PenStar;
import com.zalvifen.penstar.services.EventService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public final class SettingsClickListener implements ActivityResultCallback<ActivityResult>, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Each callback has its own default branch, so one value means different things per callback;
     * for example, 0 writes a backup in onActivityResult but falls to the support page in
     * onPreferenceClick.
     */
    public final byte actionType;
    public final SettingsActivity.SettingsFragment settingsFragment;

    public SettingsClickListener(SettingsActivity.SettingsFragment fragment, byte type) {
        this.actionType = type;
        this.settingsFragment = fragment;
    }

    /**
     * Returning false rejects the new value. Type 5 rejects switching on when
     * checkPermissionOrWarn reports the accessibility permission missing, and always accepts
     * switching off. Any other type stops EventService for either value, shows an info dialog only
     * when switched on, and accepts the change.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean enabled = true;
        switch (this.actionType) {
            case 5:
                // newValue is cast to boolean, so a non-Boolean value would throw
                // ClassCastException.
                if ((boolean) newValue && !PermissionUtils.checkPermissionOrWarn(this.settingsFragment.appContext, "android.permission.BIND_ACCESSIBILITY_SERVICE", this.settingsFragment.getString(R.string.dialog_missing_permission_accessibility_message))) {
                    enabled = false;
                }
                return enabled;
            default:
                this.settingsFragment.appContext.stopService(new Intent(this.settingsFragment.appContext, EventService.class));
                if ((boolean) newValue)
                    DialogHelper.showInfoDialog(this.settingsFragment.appContext, this.settingsFragment.appContext.getString(R.string.preference_run_logcat_through_shizuku), this.settingsFragment.appContext.getString(R.string.dialog_run_logcat_through_shizuku_message));
                return enabled;
        }
    }

    /**
     * Both branches act only on RESULT_OK with a returned Intent, so a cancelled picker does
     * nothing.
     */
    @Override
    public final void onActivityResult(ActivityResult activityResult) {
        switch (this.actionType) {
            case 0:
                if (activityResult.getResultCode() == android.app.Activity.RESULT_OK && activityResult.getData() != null) {
                    Uri uri = activityResult.getData().getData();
                    try {
                        // An empty config string is reported as a failed backup without opening
                        // the document.
                        String data = SettingsActivity.SettingsFragment.buildConfigString();
                        if (data.isEmpty()) {
                            Toast.makeText(this.settingsFragment.appContext, R.string.toast_backup_unsuccessful, Toast.LENGTH_SHORT).show();
                        } else {
                            // The writer is closed before the success toast, which flushes its
                            // buffer to the stream; any error while writing or closing goes to the
                            // catch and shows the failure toast instead.
                            try (OutputStream stream = this.settingsFragment.appContext.getContentResolver().openOutputStream(uri)) {
                                // openOutputStream can return null; turning that into an
                                // IOException routes it to the same failure toast.
                                if (stream == null) throw new IOException("Could not open backup for writing.");
                                try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream))) {
                                    writer.write(data);
                                }
                            }
                            Toast.makeText(this.settingsFragment.appContext, R.string.toast_backup_successful, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Any exception, from building the config string to closing the stream, is
                        // logged under the app name with its stack trace.
                        Log.e(PenStar.context.getString(R.string.app_name), "Exception backing up App Actions.", e);
                        Toast.makeText(this.settingsFragment.appContext, R.string.toast_backup_unsuccessful, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                if (activityResult.getResultCode() == android.app.Activity.RESULT_OK && activityResult.getData() != null) {
                    Uri uri = activityResult.getData().getData();
                    try {
                        StringBuilder builder = new StringBuilder();
                        try (InputStream stream = this.settingsFragment.appContext.getContentResolver().openInputStream(uri)) {
                            if (stream == null) throw new IOException("Could not open backup for reading.");
                            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    // readLine strips line endings, so each line gets "\n" back;
                                    // the text passed on always ends with "\n", and "\r\n" endings
                                    // become "\n".
                                    builder.append(line).append("\n");
                                }
                            }
                        }
                        // -1 means failure and 2 means a restart is needed. 1 warns about duplicate apps
                        // and then recreates the screen; any other value recreates it and reports
                        // success.
                        int restoreStatus = SettingsActivity.SettingsFragment.restoreBackup(builder.toString(), SettingsActivity.restoreOverwriteAll);
                        if (restoreStatus == -1) {
                            Toast.makeText(this.settingsFragment.appContext, R.string.toast_restore_unsuccessful, Toast.LENGTH_SHORT).show();
                        } else if (restoreStatus == 2) {
                            DialogHelper.showRestartRequiredDialog(this.settingsFragment.appContext);
                        } else {
                            if (restoreStatus == 1) {
                                // Recreated at once, the screen would close this dialog with it: it is recreated once the dialog is dismissed.
                                new AlertDialog.Builder(this.settingsFragment.appContext).setTitle(R.string.dialog_duplicate_apps_title).setMessage(R.string.dialog_duplicate_apps_message)
                                        .setPositiveButton(R.string.dialog_button_understood, null).setCancelable(false).show()
                                        .setOnDismissListener(d -> this.settingsFragment.requireActivity().recreate());
                            } else {
                                this.settingsFragment.requireActivity().recreate();
                                Toast.makeText(this.settingsFragment.appContext, R.string.toast_restore_successful, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Failures in reading the document or inside restoreBackup both end here,
                        // logged and shown as the restore failure toast.
                        Log.e(PenStar.context.getString(R.string.app_name), "Exception restoring App Actions.", e);
                        Toast.makeText(this.settingsFragment.appContext, R.string.toast_restore_unsuccessful, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Returns true when the click was handled; only the backup case with no app actions returns
     * false, after its toast.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        boolean result = false;
        View view;
        Intent intent;
        switch (this.actionType) {
            case 1:
                view = this.settingsFragment.getLayoutInflater().inflate(R.layout.dialog_contact_developer, null);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.settingsFragment.appContext);
                dialogBuilder.setTitle(R.string.dialog_contact_developer_title);
                dialogBuilder.setView(view);
                AlertDialog dialog = dialogBuilder.show();
                // The dialog passed to each option listener is the one returned by show(), so it
                // exists before the listeners are set. The bytes 0 and 1 tell
                // DialogOptionClickListener which option was tapped.
                view.findViewById(R.id.option_suggest_feature).setOnClickListener(new DialogOptionClickListener(this.settingsFragment, dialog, (byte) 0));
                view.findViewById(R.id.option_report_bug).setOnClickListener(new DialogOptionClickListener(this.settingsFragment, dialog, (byte) 1));
                result = true;
                break;
            case 2: {
                // The store page is built from getPackageName, so it follows whatever package this
                // build runs under.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + this.settingsFragment.appContext.getPackageName());
                this.settingsFragment.startActivity(new Intent("android.intent.action.VIEW", uri));
                result = true;
                break;
            }
            case 3:
                view = this.settingsFragment.getLayoutInflater().inflate(R.layout.dialog_donate, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this.settingsFragment.appContext);
                builder.setTitle(R.string.dialog_donate_title);
                builder.setView(view);
                AlertDialog donateDialog = builder.show();
                // Bytes 2 to 4 continue the numbering from the contact dialog, one for each of the
                // three donation options.
                view.findViewById(R.id.option_revolut).setOnClickListener(new DialogOptionClickListener(this.settingsFragment, donateDialog, (byte) 2));
                view.findViewById(R.id.option_wise).setOnClickListener(new DialogOptionClickListener(this.settingsFragment, donateDialog, (byte) 3));
                view.findViewById(R.id.option_paypal).setOnClickListener(new DialogOptionClickListener(this.settingsFragment, donateDialog, (byte) 4));
                result = true;
                break;
            case 6:
                intent = new Intent(this.settingsFragment.getActivity(), AboutActivity.class);
                this.settingsFragment.startActivity(intent);
                result = true;
                break;
            case 7:
                // A backup is offered only when Preferences.appActions holds at least one entry;
                // otherwise a toast explains why and false is returned.
                if (!Preferences.appActions.getAll().isEmpty()) {
                    intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/json");
                    // The suggested file name embeds today's date as two-digit day and month and
                    // four-digit year, separated by dots.
                    intent.putExtra(Intent.EXTRA_TITLE, this.settingsFragment.appContext.getString(R.string.file_backup_name, LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))));
                    this.settingsFragment.backupLauncher.launch(intent);
                    result = true;
                } else {
                    Toast.makeText(this.settingsFragment.appContext, R.string.toast_backup_no_app_actions, Toast.LENGTH_SHORT).show();
                }
                break;
            case 8:
                Intent restoreIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                restoreIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // Backups are created as application/json, but restore accepts any type, so a
                // document labelled differently by its provider can still be picked.
                restoreIntent.setType("*/*");
                // With existing app actions, the user first chooses between merge (negative
                // button, byte 0) and replace (positive button, byte 1). The same intent goes to
                // RestoreModeClickListener. With none, the picker opens at once.
                if (!Preferences.appActions.getAll().isEmpty()) {
                    AlertDialog.Builder restoreBuilder = new AlertDialog.Builder(this.settingsFragment.appContext);
                    restoreBuilder.setTitle(R.string.dialog_restore_app_actions_title);
                    restoreBuilder.setMessage(R.string.dialog_restore_app_actions_message);

                    restoreBuilder.setNegativeButton(R.string.dialog_button_merge, new RestoreModeClickListener(this.settingsFragment, restoreIntent, (byte) 0));
                    restoreBuilder.setPositiveButton(R.string.dialog_button_replace, new RestoreModeClickListener(this.settingsFragment, restoreIntent, (byte) 1));

                    restoreBuilder.show();
                } else {
                    this.settingsFragment.restoreLauncher.launch(restoreIntent);
                }
                // True is returned even when only the merge-or-replace dialog is shown.
                result = true;
                break;
            case 9:
                intent = new Intent(this.settingsFragment.getActivity(), AdvancedHapticFeedbackActivity.class);
                this.settingsFragment.startActivity(intent);
                result = true;
                break;
            case 11:
                intent = new Intent(this.settingsFragment.getActivity(), PermissionsActivity.class);
                this.settingsFragment.startActivity(intent);
                result = true;
                break;
            default:
                // Every type without its own case, including 0, 4, 5 and 10, opens the fixed
                // support web page.
                Uri uri = Uri.parse("https://vendor.example/app/support");
                this.settingsFragment.startActivity(new Intent("android.intent.action.VIEW", uri));
                result = true;
                break;
        }

        return result;
    }
}
