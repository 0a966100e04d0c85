/*
 * Handles two buttons by variant. Variant 10 dispatches a back press on its activity. Any other
 * value records the welcome screen as shown, starts the main activity again and finishes this one.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.zalvifen.penstar.activities.MainActivity;

/**
 * Variant 10: SettingsActivity's navigation button, the same as back. Variant 14: WelcomeActivity's
 * Continue button; the welcome screen is marked done and the main screen opens again, which goes
 * on to the permissions screen while permissions are missing.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final ComponentActivity activity;
    public final byte variant;

    public ClickDispatcher(ComponentActivity activity, byte variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 10:
                // Goes through the dispatcher, so enabled back callbacks run before the default
                // finish.
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            default:
                // Stored as 1 before MainActivity starts, so the welcome step counts as done when
                // it opens.
                Preferences.flagsEditor.putInt("ShowWelcomeScreen", 1).apply();
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
                break;
        }
    }
}
