/*
 * Dispatches a view click to one of three unrelated handlers, chosen by the int given at
 * construction, with owner and payload cast to whatever that handler expects. Variant 0 reacts to
 * a pick in the action chooser: it closes the chooser, checks what the chosen action class needs,
 * and then stores the action, opens a follow-up list, or shows a dialog that explains what is
 * missing. Variant 1 opens the action editor for a tapped entry. Variant 2 passes a value to the
 * radio preference it belongs to.
 */
package unnamed;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.ActionOption;
import com.zalvifen.penstar.actions.AssistantAction;
import com.zalvifen.penstar.actions.AutoRotateAction;
import com.zalvifen.penstar.actions.DoNotDisturbAction;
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
import com.zalvifen.penstar.activities.MainActivity;
import com.zalvifen.penstar.activities.PermissionsActivity;
import com.zalvifen.penstar.base.App;
import com.zalvifen.penstar.base.AppAction;
import com.zalvifen.penstar.base.Event;

import dev.oneuiproject.oneui.preference.HorizontalRadioPreference;

import java.util.ArrayList;

/**
 * Parts of PermissionRequestListener moved out of the build unchanged (the pom excludes this file):
 * variants 0 and 1 are an older generation of the action picker and the App Action list (their
 * adapter, ActionDialogContext, ActionChoiceListener, Prefs, TaskerHelper... no longer exist), and
 * variant 2 is a library lambda (HorizontalRadioPreference's obfuscated a/G).
 */
final class PermissionRequestListenerLibrary implements View.OnClickListener {
    /**
     * Cast per variant: an AppActionAdapter for 0 and 1, and a HorizontalRadioPreference for 2. A
     * mismatched pairing fails with ClassCastException on click, not at construction.
     */
    public final Object owner;
    /**
     * The clicked item: an ActionOption for variant 0, an AppAction for variant 1 and a
     * CharSequence for variant 2.
     */
    public final Object payload;
    /**
     * Values other than 0, 1 and 2 match no case, so such a click does nothing.
     */
    public final int variant;

    PermissionRequestListenerLibrary(Object owner, Object payload, int variant) {
        this.variant = variant;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 0: {
                int index = 0;
                AppActionAdapter adapter = (AppActionAdapter) owner;
                ActionOption option = (ActionOption) payload;

                // In this branch the adapter's listener must be an ActionDialogContext.
                ActionDialogContext actionDialog = (ActionDialogContext) adapter.listener;
                // Activity, dialog and event are read once from the listener. The same event goes
                // to every editAction call and to every follow-up listener below, so the chosen
                // action always lands on the event the chooser was opened for.
                AppActionActivity activity = actionDialog.activity;
                Dialog dialog = actionDialog.dialog;
                Event event = actionDialog.event;

                // The chooser closes before any check, so it is gone even when a permission is
                // missing and nothing gets set.
                dialog.dismiss();
                // Classes are compared exactly, so an unlisted class matches no branch and the
                // click only closes the dialog.
                if (option.getActionClass() == NoAction.class) {
                    // Actions with no options are stored at once, and every edit is followed by
                    // setting actionChanged and calling refreshList.
                    activity.appAction.editAction(event, new NoAction());
                    activity.actionChanged = true;
                    activity.refreshList();
                } else if (option.getActionClass() == LastAppAction.class) {
                    // Permissions and messages pair by index. The first missing permission shows
                    // its message and returns without changing the action.
                    String[] permissions = {Manifest.permission.BIND_ACCESSIBILITY_SERVICE, Manifest.permission.SYSTEM_ALERT_WINDOW};
                    String[] missingPermissionsMessages = {activity.getString(R.string.dialog_missing_permission_accessibility_message), activity.getString(R.string.dialog_missing_permission_aot_message)};
                    // count is 2, so at most two checks run, accessibility first and overlay
                    // second. With both missing, only the accessibility message appears. With only
                    // the overlay missing, index reaches 1 and the overlay message appears.
                    for (int count = Math.min(permissions.length, missingPermissionsMessages.length); index < count; index++)
                        if (!PermissionUtils.hasPermission(activity, permissions[index])) {
                            DialogHelper.showMissingPermissionDialog(activity, missingPermissionsMessages[index]);
                            return;
                        }
                    // Reached only after both permissions pass, since any miss returned above.
                    activity.appAction.editAction(event, new LastAppAction());
                    activity.actionChanged = true;
                    activity.refreshList();
                } else if (option.getActionClass() == OpenAppAction.class) {
                    // Each permission-gated branch opens its chooser only when ensurePermission
                    // returns true.
                    if ((PermissionUtils.ensurePermission(activity, Manifest.permission.SYSTEM_ALERT_WINDOW, activity.getString(R.string.dialog_missing_permission_aot_message)))) {
                        ArrayList installedApps1 = activity.installedApps;
                        // When installedApps is null, no dialog opens and the action stays
                        // unchanged.
                        if (installedApps1 != null) {
                            // Names and package names are parallel arrays in installedApps order,
                            // so a clicked position maps to both.
                            String[] openAppNames = new String[installedApps1.size()];
                            String[] openAppPackageNames = new String[activity.installedApps.size()];
                            for (int i = 0; i < activity.installedApps.size(); i++) {
                                // Each App is read at index i for both arrays, so position 3 in
                                // the list gives the name and the package of the fourth installed
                                // app.
                                openAppNames[i] = ((App) activity.installedApps.get(i)).getAppName();
                                openAppPackageNames[i] = ((App) activity.installedApps.get(i)).getPackageName();
                            }
                            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                            // params is the builder's parameter object, cast so its fields can be
                            // written directly. Here the title goes through setTitle, while the
                            // items and the click listener are set on params before show.
                            DialogParams params = (DialogParams) builder.params;
                            builder.setTitle(R.string.dialog_open_app_title);
                            params.items = openAppNames;
                            // The last argument selects how ActionItemClickListener reads its
                            // arrays: 2 here with package names, and 0 below with key codes.
                            ActionItemClickListener internalClickListener = new ActionItemClickListener(activity, event, openAppNames, openAppPackageNames, 2);
                            params.itemClickListener = internalClickListener;
                            // This branch stores no action itself. A pick is handed to
                            // ActionItemClickListener together with the event and both arrays.
                            builder.show();
                        }
                    }
                } else if (option.getActionClass() == AutoRotateAction.class) {
                    if ((PermissionUtils.ensurePermission(activity, Manifest.permission.WRITE_SETTINGS, activity.getString(R.string.dialog_missing_permission_write_settings_message)))) {
                        // The order is enable, disable, toggle, and the listener receives this
                        // array, so a picked position refers to these labels.
                        String[] autoRotateNames = {activity.getString(R.string.action_generic_enable), activity.getString(R.string.action_generic_disable), activity.getString(R.string.action_generic_toggle),};
                        // The last argument tells ActionChoiceListener which list it serves: 0
                        // here, 1 for sound mode, 2 for do not disturb, 3 for torch and 4 for
                        // tasks.
                        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.action_auto_rotate)).setItems(autoRotateNames, new ActionChoiceListener(activity, event, autoRotateNames, 0)).show();
                    }
                } else if (option.getActionClass() == SoundModeAction.class) {
                    // Sound mode is gated by notification-policy access, the same access do not
                    // disturb asks for, so both branches share one missing-permission message.
                    if ((PermissionUtils.ensurePermission(activity, Manifest.permission.ACCESS_NOTIFICATION_POLICY, activity.getString(R.string.dialog_missing_permission_dnd_message)))) {
                        String[] soundModeNames = {activity.getString(R.string.action_sound_mode_sound), activity.getString(R.string.action_sound_mode_vibrate), activity.getString(R.string.action_sound_mode_silent), activity.getString(R.string.action_sound_mode_cycle),};
                        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.action_sound_mode)).setItems(soundModeNames, new ActionChoiceListener(activity, event, soundModeNames, 1)).show();
                    }
                } else if (option.getActionClass() == DoNotDisturbAction.class) {
                    // Above API 34 this action cannot be chosen, and an info dialog is shown
                    // instead.
                    if (Build.VERSION.SDK_INT <= 34) {
                        if ((PermissionUtils.ensurePermission(activity, Manifest.permission.ACCESS_NOTIFICATION_POLICY, activity.getString(R.string.dialog_missing_permission_dnd_message)))) {
                            // These are the same three labels as auto-rotate. Only the listener's
                            // 2 tells this list apart from that one's 0.
                            String[] doNotDisturbNames = {activity.getString(R.string.action_generic_enable), activity.getString(R.string.action_generic_disable), activity.getString(R.string.action_generic_toggle),};
                            new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.action_do_not_disturb)).setItems(doNotDisturbNames, new ActionChoiceListener(activity, event, doNotDisturbNames, 2)).show();
                        }
                    } else {
                        DialogHelper.showInfoDialog(activity, activity.getString(R.string.dialog_action_unavailable_dnd_title), activity.getString(R.string.dialog_action_unavailable_dnd_message));
                    }
                } else if (option.getActionClass() == MediaControlAction.class) {
                    // Names and key codes pair by index and both have seven entries, so an entry
                    // added or removed in one must be matched in the other.
                    String[] mediaControlNames = {activity.getString(R.string.action_media_control_play), activity.getString(R.string.action_media_control_pause), activity.getString(R.string.action_media_control_play_pause), activity.getString(R.string.action_media_control_next), activity.getString(R.string.action_media_control_previous), activity.getString(R.string.action_media_control_lower_volume), activity.getString(R.string.action_media_control_raise_volume),};
                    // -1 and -2 stand for lowering and raising the volume
                    int[] mediaControlKeyCodes = {KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS, -1, -2,};
                    // Media controls need no permission, so the list opens at once. The title is
                    // set here as a string on params, not by resource id through the builder.
                    AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                    DialogParams params = (DialogParams) builder.params;
                    params.title = activity.getString(R.string.dialog_media_control_title);
                    ActionItemClickListener internalClickListener = new ActionItemClickListener(activity, event, mediaControlNames, mediaControlKeyCodes, 0);
                    params.items = mediaControlNames;
                    params.itemClickListener = internalClickListener;
                    builder.show();
                } else if (option.getActionClass() == TorchAction.class) {
                    // Torch, like media controls and the assistant, is offered without any
                    // permission check.
                    String[] torchNames = {activity.getString(R.string.action_generic_enable), activity.getString(R.string.action_generic_disable), activity.getString(R.string.action_generic_toggle),};
                    new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.action_torch)).setItems(torchNames, new ActionChoiceListener(activity, event, torchNames, 3)).show();
                } else if (option.getActionClass() == AssistantAction.class) {
                    // The assistant takes no options, so like NoAction it is stored at once, with
                    // no second dialog.
                    activity.appAction.editAction(event, new AssistantAction());
                    activity.actionChanged = true;
                    activity.refreshList();
                } else if (option.getActionClass() == SystemAction.class) {
                    if ((PermissionUtils.ensurePermission(activity, Manifest.permission.BIND_ACCESSIBILITY_SERVICE, activity.getString(R.string.dialog_missing_permission_accessibility_message)))) {
                        String[] systemActionNames = {activity.getString(R.string.action_system_back), activity.getString(R.string.action_system_home), activity.getString(R.string.action_system_recents), activity.getString(R.string.action_system_notifications), activity.getString(R.string.action_system_quick_settings), activity.getString(R.string.action_system_power_dialog), activity.getString(R.string.action_system_lock_screen), activity.getString(R.string.action_system_screenshot),};
                        // Each constant pairs with the name at the same index, eight of each, and
                        // 7 is not among them.
                        int[] systemActionConstants = {1, 2, 3, 4, 5, 6, 8, 9};
                        // This constructor takes the constants before the event, unlike the one
                        // used for apps and media controls.
                        ActionItemClickListener internalClickListener = new ActionItemClickListener(activity, systemActionConstants, event, systemActionNames);
                        // The pairing is by position: the seventh name, lock screen, gets 8 and
                        // the eighth, screenshot, gets 9. The constants skip 7, so a name's
                        // constant is not always its position plus one.
                        new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.action_system)).setItems(systemActionNames, internalClickListener).show();
                    }
                } else if (option.getActionClass() == TouchSequenceAction.class) {
                    if ((PermissionUtils.ensurePermission(activity, Manifest.permission.BIND_ACCESSIBILITY_SERVICE, activity.getString(R.string.dialog_missing_permission_accessibility_message)))) {
                        // An unset ShowTapHelp reads as 0 and shows the help first. That dialog
                        // cannot be cancelled, so only its button moves on. Any other value goes
                        // straight to naming the sequence.
                        if ((Prefs.settings.getInt("ShowTapHelp", 0)) == 0) {
                            AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                            DialogParams params = (DialogParams) builder.params;
                            builder.setTitle(R.string.dialog_finding_coordinates_title);
                            builder.setMessage(R.string.dialog_finding_coordinates_message);
                            // The positive button hands the event to ActionDialogButtonListener
                            // with 1, so the step after the help is decided there and not here.
                            builder.setPositiveButton(R.string.dialog_button_understood, new ActionDialogButtonListener(activity, event, 1));
                            // With cancelable false, back presses and outside taps do not close
                            // the help, so the button is the only way out.
                            params.cancelable = false;
                            builder.show();
                        } else activity.showSequenceNameDialog(event);
                    }
                } else if (option.getActionClass() == TaskerParamTaskAction.class) {
                    // 0: not installed, 1: permission missing, 2: disabled, 3: blocked, 4: no receiver
                    switch (EnumOrdinals.ordinalOf(TaskerHelper.getStatus(activity))) {
                        // Only a missing permission gets a plain message. Not installed links to
                        // the store page, and the other listed states offer to launch the app.
                        case 1: {
                            DialogHelper.showMissingPermissionDialog(activity, activity.getString(R.string.dialog_missing_permission_tasker_message));
                        }
                        break;
                        // Statuses outside 0 to 4 land here and list the tasks, while an empty
                        // list shows an info dialog instead. Every case ends in break, so the
                        // position of default does not matter.
                        default: {
                            // The task names are copied into an array so that list positions and
                            // the array the listener receives refer to the same entries.
                            String[] tasks = (String[]) TaskerHelper.getTaskNames(activity).toArray(new String[0]);
                            // An empty array would open a list with nothing to pick, so an info
                            // dialog takes its place.
                            if (tasks.length == 0)
                                DialogHelper.showInfoDialog(activity, activity.getString(R.string.dialog_no_tasker_tasks_title), activity.getString(R.string.dialog_no_tasker_tasks_message));
                            else {
                                new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.action_tasker_task)).setItems(tasks, new ActionChoiceListener(activity, event, tasks, 4)).show();
                            }
                        }
                        break;
                        case 4: {
                            // Cases 4, 2 and 3 differ only in their strings. Each passes the
                            // launch intent that the package manager returns for the same package,
                            // so the dialog's button can open that app.
                            DialogHelper.showActionDialog(activity, activity.getString(R.string.dialog_action_tasker_no_receiver_title), activity.getString(R.string.dialog_action_tasker_no_receiver_message), activity.getString(R.string.dialog_action_tasker_no_receiver_button), activity.getPackageManager().getLaunchIntentForPackage("net.dinglisch.android.taskerm"));
                        }
                        break;
                        case 2: {
                            {
                                DialogHelper.showActionDialog(activity, activity.getString(R.string.dialog_action_tasker_disabled_title), activity.getString(R.string.dialog_action_tasker_disabled_message), activity.getString(R.string.dialog_action_tasker_disabled_button), activity.getPackageManager().getLaunchIntentForPackage("net.dinglisch.android.taskerm"));
                            }
                        }
                        break;
                        case 3: {
                            {
                                DialogHelper.showActionDialog(activity, activity.getString(R.string.dialog_action_tasker_blocked_title), activity.getString(R.string.dialog_action_tasker_blocked_message), activity.getString(R.string.dialog_action_tasker_blocked_button), activity.getPackageManager().getLaunchIntentForPackage("net.dinglisch.android.taskerm"));
                            }
                        }
                        break;
                        case 0: {
                            // Case 0 passes a view intent for the store page instead, because
                            // there is no installed app to launch.
                            DialogHelper.showActionDialog(activity, activity.getString(R.string.dialog_action_tasker_not_installed_title), activity.getString(R.string.dialog_action_tasker_not_installed_message), activity.getString(R.string.dialog_action_tasker_not_installed_button), new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=net.dinglisch.android.taskerm")));
                        }
                        break;
                    }

                }
                // Every path of variant 0 ends here, or at the early return inside the
                // LastAppAction loop.
                break;
            }
            case 1: {
                Intent intent;
                AppActionAdapter adapter = (AppActionAdapter) owner;
                AppAction action = (AppAction) payload;
                // The adapter's listener must be an AppActionClickHandler whose activity is a
                // MainActivity, or these casts fail before anything opens.
                AppActionClickHandler clickHandler = (AppActionClickHandler) adapter.listener;

                MainActivity mainActivity = (MainActivity) clickHandler.activity;
                intent = new Intent(mainActivity, AppActionActivity.class);
                // The editor receives the action as JSON under the key AppAction.
                intent.putExtra("AppAction", action.toJson());
                // The editor is started without asking for a result, so any change it makes
                // reaches this screen only through the editor itself.
                mainActivity.startActivity(intent);
                break;
            }

            case 2: {
                HorizontalRadioPreference preference = (HorizontalRadioPreference) owner;
                CharSequence value = (CharSequence) payload;

                // G runs only when a returns true for the clicked value. The payload is then cast
                // to String, so for this variant it must be a String and not just any
                // CharSequence.
                if (preference.a(value)) {
                    preference.G((String) value);
                }

                break;
            }
        }
    }
}
