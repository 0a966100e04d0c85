/*
 * Handles the index picked in an action picker for one event of AppActionActivity and turns it
 * into an action or into the next dialog. With kind 0 the picked option's action class selects a
 * path: apply the action at once, check a permission and stop if it is missing, or build a
 * sub-list and open another picker. That picker's listener is either a new instance of this class
 * with kind 1 to 4, which turns the picked toggle label into an action, or a listener class for
 * media, system, sound, tap or Tasker choices. Every finished choice reaches the activity through
 * applyActionEdit with the same event. The index passed to accept must point into the same options
 * list that the dialog showed.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.ActionOption;
import com.zalvifen.penstar.actions.AssistantAction;
import com.zalvifen.penstar.actions.AutoRotateAction;
import com.zalvifen.penstar.actions.DoNotDisturbAction;
import com.zalvifen.penstar.actions.IntentAction;
import com.zalvifen.penstar.actions.LastAppAction;
import com.zalvifen.penstar.actions.MediaControlAction;
import com.zalvifen.penstar.actions.NoAction;
import com.zalvifen.penstar.actions.OpenAppAction;
import com.zalvifen.penstar.actions.SoundModeAction;
import com.zalvifen.penstar.actions.SystemAction;
import com.zalvifen.penstar.actions.TaskerParamTaskAction;
import com.zalvifen.penstar.actions.TorchAction;
import com.zalvifen.penstar.actions.TouchSequenceAction;
import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.base.Event;

import java.util.ArrayList;
import java.util.function.IntConsumer;

/**
 * Receives a list position from a picker dialog; the same class serves the top-level list and the
 * toggle sub-lists, told apart by kind.
 */
public final class ActionOptionClickListener
    implements IntConsumer
{

    /**
     * 0 for the top-level action list, 1 to 4 for the toggle lists built below, and any other
     * value for the sound mode list.
     */
    public final byte kind;
    public final AppActionActivity activity;
    public final Event event;
    /**
     * Raw list of ActionOption, read by the index given to accept.
     */
    public final ArrayList options;

    public ActionOptionClickListener(AppActionActivity activity, Event event, ArrayList options, byte kind)
    {
        this.kind = kind;
        this.activity = activity;
        this.event = event;
        this.options = options;
    }

    /**
     * i is a position in options; each branch casts the element at i to ActionOption, so i must be
     * within the list.
     */
    public final void accept(int i)
    {
        switch(kind)
        {
        case 0:
        {
            ActionOption option = (ActionOption)options.get(i);
            // Branches compare classes by identity, so an option whose class is a subclass of one
            // listed here matches none of them.
            if(option.getActionClass() == NoAction.class)
            {
                activity.applyActionEdit(event, new NoAction());
            } else
            if(option.getActionClass() == LastAppAction.class)
            {
                // Without Shizuku, both usage access and the overlay permission are needed; with
                // Shizuku the action is applied without these checks.
                if(!DeviceFeatures.useShizukuForLastApp())
                {
                    // permissions[k] and messages[k] belong together, so the dialog names the
                    // permission that is missing.
                    String permissions[] = new String[2];
                    String messages[];
                    permissions[0] = "android.permission.PACKAGE_USAGE_STATS";
                    permissions[1] = "android.permission.SYSTEM_ALERT_WINDOW";
                    messages = new String[2];
                    messages[0] = activity.getString(R.string.dialog_missing_permission_usage_access_message);
                    messages[1] = activity.getString(R.string.dialog_missing_permission_aot_message);
                    // i is reused as the loop counter; the picked option was already read from the
                    // list above.
                    i = 0;
                    do
                    {
                        if(i >= 2)
                            break;
                        // The first missing permission shows its dialog and returns, so the action
                        // is not applied. For example, with usage access granted and overlay
                        // missing, the loop reaches index 1 and shows the overlay message.
                        if(!PermissionUtils.isGranted(activity, permissions[i]))
                        {
                            DialogHelper.showMissingPermissionDialog(activity, messages[i]);
                            return;
                        }
                        i++;
                    } while(true);
                }
                activity.applyActionEdit(event, new LastAppAction());
            } else
            if(option.getActionClass() == OpenAppAction.class)
            {
                // The app list dialog opens only when the overlay check passes and appEntries has
                // been loaded; otherwise nothing is shown.
                if(PermissionUtils.checkPermissionOrWarn(activity, "android.permission.SYSTEM_ALERT_WINDOW", activity.getString(R.string.dialog_missing_permission_aot_message)) && activity.appEntries != null)
                {
                    // labels and packageNames are filled in the same order, so dialog item j
                    // matches packageNames[j] in OpenAppClickListener.
                    String labels[] = new String[activity.appEntries.size()];
                    String packageNames[] = new String[activity.appEntries.size()];
                    for(int j = 0; j < activity.appEntries.size(); j++)
                    {
                        labels[j] = activity.appEntries.get(j).label;
                        packageNames[j] = activity.appEntries.get(j).packageName;
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.dialog_open_app_title);
                    OpenAppClickListener openAppClickListener = new OpenAppClickListener(activity, event, labels, packageNames);
                    builder.setItems(labels, openAppClickListener);
                    builder.show();
                }
            } else
            if(option.getActionClass() == AutoRotateAction.class)
            {
                if(PermissionUtils.checkPermissionOrWarn(activity, "android.permission.WRITE_SETTINGS", activity.getString(R.string.dialog_missing_permission_write_settings_message)))
                {
                    // The toggle sub-list gets a listener with kind 1, so a pick there becomes an
                    // AutoRotateAction.
                    ArrayList toggleOptions = activity.buildToggleOptions(AutoRotateAction.class);
                    activity.showActionGridDialog(R.string.action_auto_rotate, toggleOptions, 3, new ActionOptionClickListener(activity, event, toggleOptions, (byte)1));
                }
            } else
            if(option.getActionClass() == SoundModeAction.class)
            {
                if(PermissionUtils.checkPermissionOrWarn(activity, "android.permission.ACCESS_NOTIFICATION_POLICY", activity.getString(R.string.dialog_missing_permission_dnd_message)))
                {
                    // The order matters: index 3, the cycle entry, is handled on its own by the
                    // default branch of accept.
                    ArrayList soundOptions = new ArrayList();
                    soundOptions.add(new ActionOption(activity.getString(R.string.action_sound_mode_sound), R.drawable.ic_oui_sound_outline, SoundModeAction.class));
                    soundOptions.add(new ActionOption(activity.getString(R.string.action_sound_mode_vibrate), R.drawable.ic_oui_sound_vibrate_outline, SoundModeAction.class));
                    soundOptions.add(new ActionOption(activity.getString(R.string.action_sound_mode_silent), R.drawable.ic_oui_sound_mute_outline, SoundModeAction.class));
                    soundOptions.add(new ActionOption(activity.getString(R.string.action_sound_mode_cycle), R.drawable.ic_oui_refresh, SoundModeAction.class));
                    SoundModeClickListener soundModeClickListener = new SoundModeClickListener(activity, soundOptions, event, (byte)0);
                    // On SDK level 37 or later the listener is handed to a warning dialog under
                    // the key "ShowAudioControlsWarning" instead of being run at once.
                    if(Build.VERSION.SDK_INT >= 37)
                    {
                        DialogHelper.showWarningDialog(activity, activity.getString(R.string.dialog_action_audio_controls_warning_title), activity.getString(R.string.dialog_action_audio_controls_warning_message), "ShowAudioControlsWarning", soundModeClickListener);
                    } else
                    {
                        soundModeClickListener.run();
                    }
                }
            } else
            if(option.getActionClass() == DoNotDisturbAction.class)
            {
                // Three routes: with Shizuku the toggle list opens with kind 2 and no permission
                // check; up to Android 14 it needs notification policy access and uses kind 3; on
                // newer versions without Shizuku only an info dialog is shown and nothing is
                // applied.
                if(DeviceFeatures.useShizukuForDnd())
                {
                    ArrayList toggleOptions = activity.buildToggleOptions(DoNotDisturbAction.class);
                    activity.showActionGridDialog(R.string.action_do_not_disturb, toggleOptions, 3, new ActionOptionClickListener(activity, event, toggleOptions, (byte)2));
                } else
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                {
                    if(PermissionUtils.checkPermissionOrWarn(activity, "android.permission.ACCESS_NOTIFICATION_POLICY", activity.getString(R.string.dialog_missing_permission_dnd_message)))
                    {
                        ArrayList toggleOptions = activity.buildToggleOptions(DoNotDisturbAction.class);
                        activity.showActionGridDialog(R.string.action_do_not_disturb, toggleOptions, 3, new ActionOptionClickListener(activity, event, toggleOptions, (byte)3));
                    }
                } else
                {
                    DialogHelper.showInfoDialog(activity, activity.getString(R.string.dialog_action_unavailable_dnd_title), activity.getString(R.string.dialog_action_unavailable_dnd_message));
                }
            } else
            if(option.getActionClass() == MediaControlAction.class)
            {
                // The nine options line up with keyCodes by position, so the order here must match
                // the array below.
                ArrayList mediaOptions = new ArrayList();
                mediaOptions.add(new ActionOption(activity.getString(R.string.action_media_control_play), R.drawable.ic_oui_control_play, MediaControlAction.class));
                mediaOptions.add(new ActionOption(activity.getString(R.string.action_media_control_pause), R.drawable.ic_oui_control_pause, MediaControlAction.class));
                mediaOptions.add(new ActionOption(activity.getString(R.string.action_media_control_play_pause), R.drawable.ic_oui_back_and_forth, MediaControlAction.class));
                mediaOptions.add(new ActionOption(activity.getString(R.string.action_media_control_previous), R.drawable.ic_oui_arrow_to_left, MediaControlAction.class));
                mediaOptions.add(new ActionOption(activity.getString(R.string.action_media_control_next), R.drawable.ic_oui_arrow_to_right, MediaControlAction.class));
                mediaOptions.add(new ActionOption(activity.getString(R.string.action_media_control_backward), R.drawable.ic_oui_arrow_left, MediaControlAction.class));
                mediaOptions.add(new ActionOption(activity.getString(R.string.action_media_control_lower_volume), R.drawable.ic_oui_volume_down, MediaControlAction.class));
                mediaOptions.add(new ActionOption(activity.getString(R.string.action_media_control_raise_volume), R.drawable.ic_oui_volume_up, MediaControlAction.class));
                mediaOptions.add(new ActionOption(activity.getString(R.string.action_media_control_forward), R.drawable.ic_oui_arrow_right, MediaControlAction.class));
                // media key codes; -1 and -2 lower and raise the volume
                int keyCodes[] = new int[9];
                keyCodes[0] = KeyEvent.KEYCODE_MEDIA_PLAY;
                keyCodes[1] = KeyEvent.KEYCODE_MEDIA_PAUSE;
                keyCodes[2] = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                keyCodes[3] = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
                keyCodes[4] = KeyEvent.KEYCODE_MEDIA_NEXT;
                keyCodes[5] = KeyEvent.KEYCODE_MEDIA_REWIND;
                keyCodes[6] = -1;
                keyCodes[7] = -2;
                keyCodes[8] = KeyEvent.KEYCODE_MEDIA_FAST_FORWARD;
                // The listener pairs positions of the two lists; for example "lower volume" at
                // index 6 maps to -1.
                MediaControlClickListener mediaControlClickListener = new MediaControlClickListener(activity, mediaOptions, event, keyCodes);
                // The same SDK 37 warning gate as for sound modes.
                if(Build.VERSION.SDK_INT >= 37)
                {
                    DialogHelper.showWarningDialog(activity, activity.getString(R.string.dialog_action_audio_controls_warning_title), activity.getString(R.string.dialog_action_audio_controls_warning_message), "ShowAudioControlsWarning", mediaControlClickListener);
                } else
                {
                    mediaControlClickListener.run();
                }
            } else
            if(option.getActionClass() == TorchAction.class)
            {
                // Torch needs no permission check here; its sub-list uses kind 4.
                ArrayList toggleOptions = activity.buildToggleOptions(TorchAction.class);
                activity.showActionGridDialog(R.string.action_torch, toggleOptions, 3, new ActionOptionClickListener(activity, event, toggleOptions, (byte)4));
            } else
            if(option.getActionClass() == AssistantAction.class)
            {
                activity.applyActionEdit(event, new AssistantAction());
            } else
            if(option.getActionClass() == SystemAction.class)
            {
                // The first eight options pair with actionIds 0 to 7; the ninth carries
                // IntentAction as its class and has no entry in the id array.
                ArrayList systemOptions = new ArrayList();
                systemOptions.add(new ActionOption(activity.getString(R.string.action_system_back), R.drawable.ic_oui_sysbar_back, SystemAction.class));
                systemOptions.add(new ActionOption(activity.getString(R.string.action_system_home), R.drawable.ic_oui_sysbar_home, SystemAction.class));
                systemOptions.add(new ActionOption(activity.getString(R.string.action_system_recents), R.drawable.ic_oui_sysbar_recent, SystemAction.class));
                systemOptions.add(new ActionOption(activity.getString(R.string.action_system_notifications), R.drawable.ic_oui_notification_outline, SystemAction.class));
                systemOptions.add(new ActionOption(activity.getString(R.string.action_system_quick_settings), R.drawable.ic_oui_settings_outline, SystemAction.class));
                systemOptions.add(new ActionOption(activity.getString(R.string.action_system_power_dialog), R.drawable.ic_oui_power, SystemAction.class));
                systemOptions.add(new ActionOption(activity.getString(R.string.action_system_lock_screen), R.drawable.ic_oui_lock_outline, SystemAction.class));
                systemOptions.add(new ActionOption(activity.getString(R.string.action_system_screenshot), R.drawable.ic_oui_screenshot, SystemAction.class));
                systemOptions.add(new ActionOption(activity.getString(R.string.action_intent), R.drawable.ic_oui_android_outline, IntentAction.class));
                int actionIds[] = new int[8];
                actionIds[0] = AccessibilityService.GLOBAL_ACTION_BACK;
                actionIds[1] = AccessibilityService.GLOBAL_ACTION_HOME;
                actionIds[2] = AccessibilityService.GLOBAL_ACTION_RECENTS;
                actionIds[3] = AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS;
                actionIds[4] = AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS;
                actionIds[5] = AccessibilityService.GLOBAL_ACTION_POWER_DIALOG;
                actionIds[6] = AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN;
                actionIds[7] = AccessibilityService.GLOBAL_ACTION_TAKE_SCREENSHOT;
                activity.showActionGridDialog(R.string.action_system, systemOptions, 3, new SystemActionClickListener(activity, systemOptions, event, actionIds));
            } else
            if(option.getActionClass() == TouchSequenceAction.class)
            {
                // Touch sequences need the accessibility service; TapHelpRunnable is built with
                // kind 3 either way.
                if(PermissionUtils.checkPermissionOrWarn(activity, "android.permission.BIND_ACCESSIBILITY_SERVICE", activity.getString(R.string.dialog_missing_permission_accessibility_message)))
                {
                    TapHelpRunnable tapHelpRunnable = new TapHelpRunnable(activity, event, (byte)3);
                    // While the "ShowTapHelp" flag is 0, a help dialog comes first and the
                    // runnable runs from its button; otherwise it runs at once.
                    if(Preferences.flags.getInt("ShowTapHelp", 0) == 0)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.dialog_finding_coordinates_title);
                        builder.setMessage(R.string.dialog_finding_coordinates_message);
                        TapHelpOkListener tapHelpOkListener = new TapHelpOkListener(tapHelpRunnable, (byte)0);
                        builder.setPositiveButton(R.string.dialog_button_understood, tapHelpOkListener);
                        // Not cancellable, so back or an outside tap cannot dismiss it and skip
                        // the runnable.
                        builder.setCancelable(false);
                        builder.show();
                    } else
                    {
                        tapHelpRunnable.run();
                    }
                }
            } else
            if(option.getActionClass() == TaskerParamTaskAction.class && activity.checkTaskerAvailable())
            {
                // Reached only when checkTaskerAvailable returns true; an empty task list shows an
                // info dialog instead of an empty picker.
                String taskNames[] = TaskerTaskList.getTaskNames(activity).toArray(new String[0]);
                if(taskNames.length == 0)
                {
                    DialogHelper.showInfoDialog(activity, activity.getString(R.string.dialog_no_tasker_tasks_title), activity.getString(R.string.dialog_no_tasker_tasks_message));
                } else
                {
                    TaskerTaskClickListener taskerTaskClickListener = new TaskerTaskClickListener(activity, event, taskNames);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.action_tasker_task);
                    // The choice listener wraps the click listener together with the same names
                    // array, so item positions match task names.
                    TaskerTaskChoiceListener taskerTaskChoiceListener = new TaskerTaskChoiceListener(taskerTaskClickListener, taskNames, (byte)0);
                    builder.setItems(taskNames, taskerTaskChoiceListener);
                    builder.show();
                }
            }
            // If no branch matched, for example the Tasker option while Tasker is unavailable,
            // nothing is shown or applied.
            return;
        }

        case 1:
            // The label of the picked toggle option is the only value passed to the new action.
            activity.applyActionEdit(event, new AutoRotateAction(((ActionOption)options.get(i)).getLabel()));
            return;

        case 2:
            activity.applyActionEdit(event, new DoNotDisturbAction(((ActionOption)options.get(i)).getLabel()));
            return;

        // Same result as kind 2; the two kinds differ only in which route built the list.
        case 3:
            activity.applyActionEdit(event, new DoNotDisturbAction(((ActionOption)options.get(i)).getLabel()));
            return;

        case 4:
            activity.applyActionEdit(event, new TorchAction(((ActionOption)options.get(i)).getLabel()));
            return;

        default:
            // the fourth sound mode option cycles through the modes chosen in a dialog
            if(i == 3)
            {
                // Uses the layout inflater with no parent, so the view is attached only by setView
                // below.
                View view = activity.getLayoutInflater().inflate(R.layout.dialog_sound_mode_cycle, null);
                SwitchCompat soundSwitch = view.findViewById(R.id.switch_cycle_sound);
                SwitchCompat vibrateSwitch = view.findViewById(R.id.switch_cycle_vibrate);
                SwitchCompat silentSwitch = view.findViewById(R.id.switch_cycle_silent);
                // All three modes start checked, so confirming without changes cycles through
                // sound, vibrate and silent.
                soundSwitch.setChecked(true);
                vibrateSwitch.setChecked(true);
                silentSwitch.setChecked(true);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.dialog_sound_mode_cycle_title);
                builder.setView(view);
                builder.setNegativeButton(R.string.dialog_button_cancel, null);
                // Both buttons get null listeners here; SoundCycleShowListener receives the
                // dialog, the three switches, the activity and the event once the dialog is shown.
                builder.setPositiveButton(R.string.dialog_button_confirm, null);
                // create is used instead of show so the show listener is in place before the
                // dialog appears.
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new SoundCycleShowListener(dialog, soundSwitch, vibrateSwitch, silentSwitch, activity, event));
                dialog.show();
            } else
            {
                // Indexes 0 to 2 apply a SoundModeAction built from the option's label.
                activity.applyActionEdit(event, new SoundModeAction(((ActionOption)options.get(i)).getLabel()));
            }
            return;
        }
    }
}
