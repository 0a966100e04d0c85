package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.preference.Preference;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.activities.AboutActivity;
import com.zalvifen.penstar.activities.PermissionsActivity;
import com.zalvifen.penstar.activities.SettingsActivity;
import com.zalvifen.penstar.base.PenStar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * One instance serves one preference or launcher, and kind picks the branch. onPreferenceClick and
 * onResult number their cases differently, so the same kind means different actions in each.
 */
public final class SettingsPreferenceHandler implements ResultCallback, PreferenceClickHandler, PreferenceChangeHandler {

    public SettingsPreferenceHandler(SettingsActivity.SettingsFragment sf, int switchCase) {
        this.settingsHost = sf;
        this.kind = switchCase;
    }

    public final int kind;
    public final SettingsActivity.SettingsFragment settingsHost;

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The cast unboxes newValue, so this handler only fits a preference whose value is a
        // Boolean; any other value throws ClassCastException. The dialog shows only when the value
        // turns on.
        if ((boolean) newValue) {
            SettingsActivity.SettingsFragment sf = settingsHost;
            DialogHelper.showMessageDialog(sf.context,
                    sf.context.getString(R.string.dialog_run_logcat_through_shizuku_title),
                    sf.context.getString(R.string.dialog_run_logcat_through_shizuku_message));
        }

        // The change is always accepted, whether or not the dialog was shown.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        SettingsActivity.SettingsFragment sf = settingsHost;
        // Any kind without its own case, such as 0, 2 or 5, reaches the default branch.
        switch (kind) {
            // About
            case 1:
                sf.startActivity(new Intent(sf.getActivity(), AboutActivity.class));
                return true;
            // Backup App Actions
            case 3: {
                // A backup is offered only when at least one app action is stored. Otherwise a
                // toast explains, and false is returned.
                if (!Prefs.appActions.getAll().isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/json");
                    // The suggested file name embeds today's date as a zero-padded day, month and
                    // four-digit year joined by dots.
                    intent.putExtra(Intent.EXTRA_TITLE, settingsHost.context.getString(
                            R.string.file_backup_name,
                            LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))));
                    settingsHost.openDocumentLauncher.launch(intent);
                    return true;
                } else {
                    Toast.makeText(settingsHost.context, R.string.toast_backup_no_app_actions,
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            // Restore App Actions
            case 4: {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/json");
                final SettingsActivity.SettingsFragment sfFinal = settingsHost;

                // With existing actions, the user first picks merge (code 0) or replace (code 1),
                // and the listener gets the picker intent. With none there is nothing to merge, so
                // the picker opens at once.
                if (!Prefs.appActions.getAll().isEmpty()) {
                    final AlertDialogBuilder builder = new AlertDialogBuilder(sfFinal.context);
                    builder.setTitle(R.string.dialog_restore_app_actions_title);
                    builder.setMessage(R.string.dialog_restore_app_actions_message);
                    builder.setPositiveButton(R.string.dialog_button_merge,
                            new RestoreDialogListener(sfFinal, intent, 0));
                    builder.setNegativeButton(R.string.dialog_button_replace,
                            new RestoreDialogListener(sfFinal, intent, 1));
                    builder.show();
                } else {
                    sfFinal.createDocumentLauncher.launch(intent);
                }

                return true;
            }
            // Permissions
            case 6:
                sf.startActivity(new Intent(sf.getActivity(), PermissionsActivity.class));
                return true;
            // Support
            case 7: {
                Uri parsed = Uri.parse("https://developer.example/app/support");
                Intent intent = new Intent(Intent.ACTION_VIEW, parsed);
                sf.startActivity(intent);
                return true;
            }
            // Contact the Developer
            case 8: {
                final AlertDialogBuilder builder = new AlertDialogBuilder(sf.context);
                builder.setTitle(R.string.dialog_contact_developer_title);
                builder.setMessage(R.string.dialog_contact_developer_message);
                builder.setPositiveButton(R.string.dialog_button_suggest_feature, new SettingsDialogListener(sf, 0));
                builder.setNegativeButton(R.string.dialog_button_report_bug, new SettingsDialogListener(sf, 1));
                builder.show();
                return true;
            }
            // Leave a review
            case 9: {
                // The store link is built from the running package name, so it follows whatever id
                // the app is installed under.
                Uri parsed = Uri.parse("https://play.google.com/store/apps/details"
                        + "?id=" + sf.context.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, parsed);
                sf.startActivity(intent);
                return true;
            }
            // Donate
            default: {
                final AlertDialogBuilder builder = new AlertDialogBuilder(sf.context);
                builder.setTitle(R.string.dialog_donate_title);
                builder.setMessage(R.string.dialog_donate_message);
                // The action is chosen by the listener code, not by the button side: code 2 sits
                // on the negative button and code 3 on the positive.
                builder.setNegativeButton(R.string.dialog_button_paypal, new SettingsDialogListener(sf, 2));
                builder.setPositiveButton(R.string.dialog_button_revolut, new SettingsDialogListener(sf, 3));
                builder.show();
                return true;
            }
        }
    }

    @Override
    public void onResult(Object r) {
        // Kind 0 handles the backup result; every other kind is treated as a restore result.
        switch (kind) {
            // Backup App Actions
            case 0: {
                final LauncherResult result = (LauncherResult) r;
                // A cancelled picker or a missing result intent returns silently, with no toast.
                if (result.resultCode == Activity.RESULT_OK) {
                    Intent data = result.data;
                    if (data != null) {
                        Uri uri = data.getData();
                        String str = SettingsActivity.SettingsFragment.createBackup();
                        // An empty backup string counts as a failure, and nothing is written.
                        if (str.isEmpty()) {
                            Toast.makeText(settingsHost.context,
                                    R.string.toast_backup_unsuccessful, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        // try-with-resources closes the writer before the stream, and the buffered
                        // text is flushed on close. A write error raised during that flush still
                        // reaches the catch.
                        try (OutputStream os =
                                     settingsHost.context.getContentResolver()
                                             .openOutputStream(uri);
                             BufferedWriter writer =
                                     new BufferedWriter(new OutputStreamWriter(os))) {
                            writer.write(str);
                        } catch (IOException e) {
                            Log.e(PenStar.context.getString(R.string.app_name),
                                    "Exception backing up App Actions.", e);
                            Toast.makeText(settingsHost.context,
                                    R.string.toast_backup_unsuccessful, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The success toast appears only after both streams closed without an
                        // exception.
                        Toast.makeText(settingsHost.context,
                                R.string.toast_backup_successful,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            // Restore App Actions
            default: {
                final LauncherResult result = (LauncherResult) r;
                if (result.resultCode == Activity.RESULT_OK) {
                    Intent data = result.data;
                    if (data != null) {
                        try (InputStream in = settingsHost.context.getContentResolver()
                                    .openInputStream(data.getData());
                             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
                            final StringBuilder strBuilder = new StringBuilder();
                            String curLine;

                            // readLine drops line terminators, and each line gets "\n" back. The
                            // text therefore always ends in a newline, and CRLF input becomes LF.
                            while ((curLine = reader.readLine()) != null) {
                                strBuilder.append(curLine);
                                strBuilder.append("\n");
                            }

                            reader.close();
                            in.close();

                            // The return value decides the feedback: -1 shows the failure toast, 1
                            // shows the duplicate-apps dialog, and any other value shows the
                            // success toast.
                            int result2 = SettingsActivity.SettingsFragment.restoreBackup(
                                    strBuilder.toString(), SettingsActivity.sRecreating);
                            // Recreation is requested before any feedback is shown, including when
                            // the restore returned -1.
                            settingsHost.requireActivity().recreate();

                            if (result2 != -1) {
                                if (result2 != 1) {
                                    Toast.makeText(settingsHost.context,
                                            R.string.toast_restore_successful, Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    DialogHelper.showMessageDialog(settingsHost.context,
                                            settingsHost.context
                                                    .getString(R.string.dialog_duplicate_apps_title),
                                            settingsHost.context
                                                    .getString(
                                                            R.string.dialog_duplicate_apps_message)
                                    );
                                }
                            } else {
                                Toast.makeText(settingsHost.context,
                                        R.string.toast_restore_unsuccessful, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (IOException e) {
                            Log.e(PenStar.context.getString(R.string.app_name),
                                    "Exception restoring App Actions.", e);
                            Toast.makeText(settingsHost.context,
                                    R.string.toast_restore_unsuccessful, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }
        }
    }

}
