/*
 * Serves as the callback for several call sites. Each interface method casts target to the class
 * it expects: AppActionActivity for activity results, PairingService or SeslSwitchBar for observed
 * values, AppInfoLayout for menu clicks, and AdvancedHapticFeedbackActivity for showOption. Only
 * onChanged reads type. A caller must therefore pair each target with the method it wires.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.SeslSwitchBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.Action;
import com.zalvifen.penstar.actions.ActionOption;
import com.zalvifen.penstar.actions.TouchSequenceAction;
import com.zalvifen.penstar.activities.AdvancedHapticFeedbackActivity;
import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.adb.PairingService;
import com.zalvifen.penstar.base.Event;
import com.zalvifen.penstar.base.PenStar;

import dev.oneuiproject.oneui.layout.AppInfoLayout;
import dev.oneuiproject.oneui.layout.ToolbarLayout;

// One callback class for several call sites; "type" selects the behaviour. Its library parts are in
// TaskDispatcherLibrary.java.
public final class TaskDispatcher implements ActivityResultCallback<ActivityResult>, Observer<Object>,
        Toolbar.OnMenuItemClickListener {
    public final byte type;
    /**
     * Kept as Object; a target of the wrong class makes the cast in the invoked method throw
     * ClassCastException.
     */
    public final Object target;

    public TaskDispatcher(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    public void showOption(ActionOption action) {
        var activity = (AdvancedHapticFeedbackActivity) target;
        activity.selectOption(action);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        var activity = (AppActionActivity) target;
        // Returns silently for a cancelled result, missing data, or a missing EVENT or
        // TOUCH_SEQUENCE extra.
        if (result.getResultCode() != Activity.RESULT_OK) return;
        Intent data = result.getData();
		if (data == null) return;
        String eventName = data.getStringExtra("EVENT");
        String actionJson = data.getStringExtra("TOUCH_SEQUENCE");
		if (eventName == null || actionJson == null) return;
        try {
            // An unknown event name makes valueOf throw IllegalArgumentException, which the catch
            // below absorbs along with JSON parse errors.
            Event event = Event.valueOf(eventName);
            var action = PenStar.gson.fromJson(
                    actionJson, Action.class);
            // Only a TouchSequenceAction is applied; any other Action subtype is dropped.
            if (!(action instanceof TouchSequenceAction)) return;
            activity.applyActionEdit(event, action);
        } catch (Exception e) {
            // malformed results are ignored
        }
    }

    /**
     * Type 11 is PairingController's listener: new ports update the PairingService notification
     * unless a stop was asked for. Any other type sets the switch bar held in target.
     */
    @Override
    public void onChanged(Object value) {
        switch (this.type) {
            case 11: {
                var service = (PairingService) target;
                // Once a stop has been requested, port updates no longer touch the notification.
                if (!service.stopRequested) service.updateNotification((DiscoveredPorts) value);
                break;
            }
            default:
                setSwitchChecked(value);
        }
    }

    /**
     * Unboxing the Boolean needs a non-null value.
     */
    public void setSwitchChecked(Object booleanObj) {
        ((SeslSwitchBar) target).setChecked((Boolean) booleanObj);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        ToolbarLayout toolbar = (AppInfoLayout) target;
        if (item.getItemId() == R.id.menu_app_info) {
            // Opens the system app details settings screen for this app's own package.
            Intent intent =
                    new Intent(
                            "android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.fromParts(
                                    "package", toolbar.getContext().getPackageName(), null));
            // NEW_TASK allows starting the activity from a context that may not be an Activity;
            // CLEAR_TASK clears any existing task for it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            toolbar.getContext().startActivity(intent);
            return true;
        } else {
            // Returning false leaves other menu items unhandled here.
            return false;
        }
    }
}
