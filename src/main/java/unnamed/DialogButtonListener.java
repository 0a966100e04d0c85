/*
 * Handles a dialog button press, choosing among three behaviours by the action given at
 * construction. Action 0 builds a sample gesture mapping from the screen size and the installed
 * packages, then starts the intent with it as JSON. Action 1 starts the intent unchanged. Any
 * other value starts the intent as a foreground service. Each branch first writes 1 to a
 * preference flag, using apply so the write does not block the click.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.TouchSequenceAction;
import com.zalvifen.penstar.activities.MainActivity;
import com.zalvifen.penstar.base.AppAction;
import com.zalvifen.penstar.base.Event;
import com.zalvifen.penstar.base.Swipe;
import com.zalvifen.penstar.base.Tap;
import com.zalvifen.penstar.base.Touch;

import java.util.ArrayList;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final Intent intent;

    public DialogButtonListener(MainActivity activity, Intent intent, int action) {
        this.action = action;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(this.action) {
            // Builds a demo AppAction whose touches are placed relative to the real screen size.
            case 0: {
                Preferences.flagsEditor.putInt("ShowExampleAppAction", 1).apply();
                DisplayMetrics metrics = new DisplayMetrics();
                // getRealMetrics gives the full display size. A 1080x2400 screen yields center
                // (540, 1200), an upper line at y 800 and a lower line at y 1600.
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                int centerX = metrics.widthPixels / 2;
                int centerY = metrics.heightPixels / 2;
                int upperY = metrics.heightPixels / 3;
                int lowerY = metrics.heightPixels * 2 / 3;
                ArrayList<String> packages = new ArrayList<>();
                // Each package is added only if installed. NameNotFoundException means it is
                // absent and it is skipped, so the list can end up empty.
                try {
                    activity.getPackageManager().getApplicationInfo("com.google.android.youtube", 0);
                    packages.add("com.google.android.youtube");
                }
                catch(PackageManager.NameNotFoundException e) {
                }

                try {
                    activity.getPackageManager().getApplicationInfo("com.instagram.android", 0);
                    packages.add("com.instagram.android");
                }
                catch(PackageManager.NameNotFoundException e) {
                }

                try {
                    activity.getPackageManager().getApplicationInfo("com.zhiliaoapp.musically", 0);
                    packages.add("com.zhiliaoapp.musically");
                }
                catch(PackageManager.NameNotFoundException e) {
                }

                ArrayList<Touch> singleTap = new ArrayList<>();
                // The single and double tap differ only in the fourth Tap argument; both land on
                // the screen center.
                singleTap.add(new Tap(centerX, centerY, 10, 1, 0));
                ArrayList<Touch> doubleTap = new ArrayList<>();
                doubleTap.add(new Tap(centerX, centerY, 10, 2, 0));
                ArrayList<Touch> swipeUp = new ArrayList<>();
                // Swipe up runs from the lower-third line to the upper-third line at the
                // horizontal center; swipe down is the reverse.
                swipeUp.add(new Swipe(centerX, lowerY, centerX, upperY, 200, 0));
                ArrayList<Touch> swipeDown = new ArrayList<>();
                swipeDown.add(new Swipe(centerX, upperY, centerX, lowerY, 200, 0));
                AppAction appAction = new AppAction();
                appAction.setActive(true);
                appAction.setName(activity.getString(R.string.action_example_name));
                appAction.setPackages(packages);
                // Models whose name starts with this prefix get only two events, with the upward
                // swipe bound to CLICK; swipeDown and singleTap go unused there.
                if(Build.MODEL.startsWith("SM-N960")) {
                    appAction.editAction(Event.CLICK, new TouchSequenceAction(activity.getString(R.string.action_example_touch_sequence_description_3), swipeUp));
                    appAction.editAction(Event.DOUBLE_CLICK, new TouchSequenceAction(activity.getString(R.string.action_example_touch_sequence_description_2), doubleTap));
                }
                else {
                    appAction.editAction(Event.CLICK, new TouchSequenceAction(activity.getString(R.string.action_example_touch_sequence_description_1), singleTap));
                    appAction.editAction(Event.DOUBLE_CLICK, new TouchSequenceAction(activity.getString(R.string.action_example_touch_sequence_description_2), doubleTap));
                    appAction.editAction(Event.GESTURE_UP, new TouchSequenceAction(activity.getString(R.string.action_example_touch_sequence_description_3), swipeUp));
                    appAction.editAction(Event.GESTURE_DOWN, new TouchSequenceAction(activity.getString(R.string.action_example_touch_sequence_description_4), swipeDown));
                }

                // The receiving activity gets the action as JSON plus a flag marking it as the
                // example.
                intent.putExtra("AppAction", appAction.toJson());
                intent.putExtra("exampleAction", true);
                activity.startActivity(intent);
                break;
            }
            case 1: {
                Preferences.flagsEditor.putInt("ShowExampleAppAction", 1).apply();
                activity.startActivity(intent);
                break;
            }
            // Every action value other than 0 and 1 lands here.
            default: {
                Preferences.flagsEditor.putInt("showLogHelp", 1).apply();
                activity.startForegroundService(intent);
                break;
            }
        }

    }

}
