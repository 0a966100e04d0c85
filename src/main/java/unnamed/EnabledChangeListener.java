/*
 * Copies the editor switch state into the App Action as its active flag and sets changesMade on
 * every callback, including a switch back to the earlier value; kind is not read.
 */
package unnamed;

import androidx.appcompat.widget.SeslSwitchBar;
import androidx.appcompat.widget.SwitchCompat;

import com.zalvifen.penstar.activities.AppActionActivity;

/**
 * The App Action editor's enable switch: sets the active flag and marks the action changed.
 */
public final class EnabledChangeListener implements SeslSwitchBar.OnSwitchChangeListener {
    public final byte kind;
    public final AppActionActivity activity;

    public EnabledChangeListener(AppActionActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onSwitchChanged(SwitchCompat switchCompat, boolean isChecked) {
        activity.appAction.setActive(isChecked);
        activity.changesMade = true;
    }
}
