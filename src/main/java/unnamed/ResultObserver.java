/*
 * One class serves MainActivity both as a LiveData observer and as an activity-result callback,
 * with variant choosing the branch. onChanged records when a non-null event arrives.
 * onActivityResult either handles a permission answer, by retrying the service start or turning
 * the switch back off, or writes the pending export JSON as UTF-8 to the picked document and shows
 * a toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.activities.MainActivity;
import com.zalvifen.penstar.services.EventService;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Variant 0 observes EventService.eventState, 1 takes the BLUETOOTH_CONNECT request result and 2
 * the document chosen for an export.
 */
public final class ResultObserver implements ActivityResultCallback, Observer {
    public final MainActivity activity;
    public final byte variant;

    public ResultObserver(MainActivity activity, byte variant) {
        this.activity = activity;
        this.variant = variant;
    }

    // Variant 0: the time of the last pen event the service reported.
    @Override
    public final void onChanged(Object event) {
        // A null value is ignored, so a cleared state does not count as an event.
        if (event != null)
            activity.lastEventTime = System.currentTimeMillis();
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (variant) {
            case 1:
                // Granted: the start is tried again; refused: the switch goes back off.
                if (Boolean.TRUE.equals(result))
                    activity.startEventService(new Intent(activity, EventService.class));
                else
                    activity.switchBar.setChecked(false);
                break;
            default: {
                ActivityResult activityResult = (ActivityResult) result;
                String json = activity.pendingExportJson;
                // The pending JSON is cleared before any check, so a cancelled or failed export
                // cannot be reused by a later result.
                activity.pendingExportJson = null;
                Intent data = activityResult.getData();
                // Cancelled pickers write nothing and show nothing.
                if (activityResult.getResultCode() != Activity.RESULT_OK || data == null || data.getData() == null || json == null)
                    break;
                // The stream is closed even if the write fails. If openOutputStream returns null,
                // the write throws and the catch shows the failure toast.
                try (OutputStream out = activity.getContentResolver().openOutputStream(data.getData())) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                    Toast.makeText(activity, R.string.toast_export_successful, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.toast_export_unsuccessful, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
