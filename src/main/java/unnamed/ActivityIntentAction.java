/*
 * Starts a stored intent for a result from a GoogleApiActivity, using request code 2; a null
 * intent means nothing is launched.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiActivity;

public final class ActivityIntentAction extends ActivityAction {
    public final Intent intent;
    public final GoogleApiActivity activity;

    public ActivityIntentAction(Intent intent, GoogleApiActivity activity) {
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public final void launchForResult() {
        if (intent != null) {
            activity.startActivityForResult(intent, 2);
        }
    }
}
