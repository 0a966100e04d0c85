/*
 * One listener class serves all three buttons, told apart by the variant byte. Every tap first
 * dismisses the dialog, then builds the same `pm grant` command for this package. The command is
 * used directly, handed to a separate thread through Shizuku's binder, or shown as text, while
 * variant 0 only starts the pairing service.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.activities.PermissionsActivity;
import com.zalvifen.penstar.adb.PairingService;

import moe.shizuku.server.IShizukuService;
import rikka.shizuku.Shizuku;

/**
 * The three routes of the read-logs dialog, each closing it: 0 wireless debugging (the pairing
 * service pairs with the device's own ADB and grants READ_LOGS), 1 Shizuku (runs the grant as the
 * shell user when Shizuku runs and allows the app, else says what is missing), 2 the adb command to
 * type on a computer.
 */
public final class LogsOptionClickListener implements View.OnClickListener {
    public final PermissionsActivity activity;
    public final AlertDialog dialog;
    public final byte variant;

    public LogsOptionClickListener(PermissionsActivity activity, AlertDialog dialog, byte variant) {
        this.activity = activity;
        this.dialog = dialog;
        this.variant = variant;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed before any branch runs, so it closes even when the Shizuku check
        // fails and an info dialog takes its place.
        dialog.dismiss();
        // One command string serves both the Shizuku run, where it is split on spaces into the
        // argument array, and the manual text, where it gets an "adb shell " prefix.
        String grant = "pm grant " + activity.getPackageName() + " android.permission.READ_LOGS";
        switch (variant) {
            case 0:
                activity.startForegroundService(new Intent(activity, PairingService.class).setAction("START"));
                break;
            case 1: {
                // A non-null result is a message for the user; the grant is skipped and that
                // message is shown instead.
                String problem = PermissionUtils.shizukuProblem(activity);
                if (problem != null) {
                    DialogHelper.showInfoDialog(activity, activity.getString(R.string.dialog_grant_read_logs_title), problem);
                    break;
                }
                // `waitFor` blocks, so the grant runs off the UI thread. Any exception thrown
                // while reaching the service or running the process counts as a failed grant.
                new Thread(() -> {
                    boolean granted;
                    try {
                        // The grant counts as done only when the process exits with status 0.
                        granted = IShizukuService.Stub.asInterface(Shizuku.getBinder())
                                .newProcess(grant.split(" "), null, null).waitFor() == 0;
                    } catch (Exception e) {
                        granted = false;
                    }
                    int toast = granted ? R.string.toast_read_logs_granted : R.string.toast_read_logs_failed;
                    // Back on the UI thread, the permission status is refreshed before the toast,
                    // whatever the outcome.
                    activity.runOnUiThread(() -> {
                        activity.refreshPermissionStatus();
                        Toast.makeText(activity, toast, Toast.LENGTH_LONG).show();
                    });
                }).start();
                break;
            }
            default:
                // Any variant other than 0 and 1 lands here.
                DialogHelper.showInfoDialog(activity, activity.getString(R.string.dialog_grant_read_logs_title),
                        activity.getString(R.string.dialog_grant_read_logs_manual_message, "adb shell " + grant));
                break;
        }
    }
}
