/*
 * Turns the outcome of an activity-result request into a single yes or no and hands control back
 * to PenProActivity. The byte given at construction decides how the untyped result is read, so one
 * class serves two launchers. Any variant other than 0 is read as an ActivityResult. A yes calls
 * startScan again and a no calls updateScanUi, so the activity decides what to check next.
 */
package unnamed;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.zalvifen.penstar.activities.PenProActivity;

import java.util.Map;

/**
 * Variant 0: the permission request's result; variant 1: the Bluetooth enable request's. A grant
 * continues startScan with its next check; a refusal only refreshes the scan UI.
 */
public final class PenProResultCallback implements ActivityResultCallback {
    public final PenProActivity activity;
    public final byte variant;

    public PenProResultCallback(PenProActivity activity, byte variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final void onActivityResult(Object result) {
        boolean granted;
        switch (variant) {
            case 0: {
                Map<String, Boolean> grants = (Map<String, Boolean>) result;
                // An empty map counts as refused. Otherwise every entry must be true, so two
                // grants and one refusal still give false.
                granted = !grants.isEmpty() && !grants.containsValue(false);
                break;
            }
            default:
                // Only RESULT_OK counts as a grant, so a cancelled or dismissed request takes the
                // refusal path.
                granted = ((ActivityResult) result).getResultCode() == Activity.RESULT_OK;
                break;
        }
        if (granted) {
            activity.startScan();
        } else {
            activity.updateScanUi();
        }
    }
}
