/*
 * Edits one AppAction, which holds an enabled flag, a name, a list of package or context keys and
 * one Action per Event, and writes it back as JSON into Preferences.appActions. onCreate parses
 * the JSON from the launching intent into appAction and binds every view. Taps then open pickers
 * and dialogs whose listener classes call back into public methods such as applyActionEdit,
 * updateContextsButton and saveAndRun, so most fields are public for them. Edits stay in memory,
 * survive recreation through onSaveInstanceState, and reach preferences only through
 * validateAndSave and then saveAndRun. A static map keyed by task id exposes the live instance to
 * other code.
 */
package com.zalvifen.penstar.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SeslSwitchBar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.Action;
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
import com.zalvifen.penstar.actions.TaskerTaskAction;
import com.zalvifen.penstar.actions.TorchAction;
import com.zalvifen.penstar.actions.TouchSequenceAction;
import com.zalvifen.penstar.base.AppAction;
import com.zalvifen.penstar.base.Event;
import com.zalvifen.penstar.base.PenStar;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntConsumer;

import unnamed.ActionEditClickListener;
import unnamed.ActionGridAdapter;
import unnamed.ActionGridItemListener;
import unnamed.ActionOptionClickListener;
import unnamed.AppActionClickHandler;
import unnamed.AppActionClickListener;
import unnamed.AppActionDialogClickListener;
import unnamed.AppActionFilter;
import unnamed.AppLabelUtils;
import unnamed.BackPressedListener;
import unnamed.ChoiceClickListener;
import unnamed.ContextRankKey;
import unnamed.ContextSelectListener;
import unnamed.ContextSortKey;
import unnamed.DeviceFeatures;
import unnamed.DialogActionClickListener;
import unnamed.DialogHelper;
import unnamed.EnabledChangeListener;
import unnamed.IntentDialogShowListener;
import unnamed.LabeledItem;
import unnamed.PermissionUtils;
import unnamed.Preferences;
import unnamed.PrefsChangeListener;
import unnamed.ReplaceClickListener;
import unnamed.RunnableTask;
import unnamed.ShizukuStatus;
import unnamed.SoundCycleShowListener;
import unnamed.TaskDispatcher;
import unnamed.TaskerTaskList;

/**
 * Most state is public because the helper listener classes read and change it directly instead of
 * going through callbacks.
 */
public class AppActionActivity extends AppCompatActivity {
    // key: taskId
    public static final SparseArray<AppActionActivity> activeInstances = new SparseArray<>();

    /**
     * Returns null both when no activity is registered for the task and when the registered one is
     * already finishing, so a caller never receives a screen that is closing.
     */
    public static AppActionActivity findByTaskId(int taskId) {
        AppActionActivity activity = activeInstances.get(taskId);
        if (activity != null && !activity.isFinishing()) return activity;
        return null;
    }
    /**
     * Copied from getTaskId in onCreate and kept so that onDestroy removes the same key it
     * registered.
     */
    public int taskId;
    /**
     * The name the action had when it was opened. saveAndRun removes this key before writing the
     * current name, so a rename does not leave the old entry behind. reloadFromPrefs and
     * showContextChooser also look the stored copy up by it.
     */
    public String originalName;
    /**
     * True when the incoming action had an empty name. It decides the toolbar title, whether the
     * delete menu item appears, whether an old key is removed on save and whether reloadFromPrefs
     * does anything.
     */
    public boolean creatingNew;
    /**
     * When true, confirmDiscardChanges asks before leaving. onCreate starts it as true for example
     * actions, so backing out of an unsaved example still prompts.
     */
    public boolean changesMade = false;
    public AppAction appAction;
    /**
     * Replaced by appAction.getPackages() in refreshUi. The keys "general" and "keyguard" are
     * special contexts rather than packages, and getPackageLabel maps them to fixed strings.
     */
    public List<String> selectedPackages = new ArrayList<>();
    public SeslSwitchBar enabledSwitch;
    public Button nameButton;
    public Button appsButton;
    public TextView clickActionText;
    public TextView doubleClickActionText;
    public TextView longClickActionText;
    public TextView swipeUpActionText;
    public TextView swipeDownActionText;
    public TextView swipeLeftActionText;
    public TextView swipeRightActionText;
    public TextView pointyUpActionText;
    public TextView pointyDownActionText;
    public TextView pointyLeftActionText;
    public TextView pointyRightActionText;
    public TextView circleCwActionText;
    public TextView circleCcwActionText;
    public TextView shakeActionText;
    public RelativeLayout clickLayout;
    public RelativeLayout doubleClickLayout;
    public RelativeLayout longClickLayout;
    public RelativeLayout upLayout;
    public RelativeLayout downLayout;
    public RelativeLayout leftLayout;
    public RelativeLayout rightLayout;
    public RelativeLayout pointyUpLayout;
    public RelativeLayout pointyDownLayout;
    public RelativeLayout pointyLeftLayout;
    public RelativeLayout pointyRightLayout;
    public RelativeLayout circleCwLayout;
    public RelativeLayout circleCcwLayout;
    public RelativeLayout shakeLayout;
    /**
     * Stays null until something outside onCreate assigns it; until then showContextChooser
     * returns without showing anything.
     */
    public ArrayList<LabeledItem> appEntries;
    /**
     * Returns null rather than an empty string for blank input, so an all-space field is read as
     * "not set". For example, "  abc " becomes "abc" and "   " becomes null.
     */
    public static String getTrimmedText(EditText editText) {
        String text = editText.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }
    /**
     * Rebuilds the warning card from scratch each time, using the action types currently assigned
     * and the grants currently held. It runs from onResume and after each action edit, so a grant
     * made in another screen clears its warning on return.
     */
    public final void updatePermissionWarnings() {
        // appAction can still be null if this is reached before onCreate has parsed the intent
        // extra.
        if (appAction == null) return;

        View card = findViewById(R.id.card_action_permission_warning);
        TextView warningText = findViewById(R.id.text_action_permission_warnings);

        // action types in use
        LinkedHashSet<Class<?>> usedActions = new LinkedHashSet<>();
        for (Action action : appAction.getActions().values()) {
            if (action != null && !(action instanceof NoAction)) {
                usedActions.add(action.getClass());
            }
        }

        // Insertion-ordered and de-duplicated by text. The accessibility label added here and the
        // same label produced by the permission loop below therefore appear only once.
        LinkedHashSet<String> warnings = new LinkedHashSet<>();
        if (appAction.hasAppContexts() && !PermissionUtils.isGranted(this, "android.permission.BIND_ACCESSIBILITY_SERVICE")) {
            warnings.add(getString(R.string.activity_permissions_text_accessibility));
        }

        if (!usedActions.isEmpty()) {
            // permissions needed by the used actions
            LinkedHashSet<String> permissions = new LinkedHashSet<>();
            // Set instead of adding a permission when a feature is routed through the Shizuku
            // path. Its checks run after the permission loop, so any Shizuku line comes after the
            // permission lines.
            boolean needShizukuConfigured = false;
            if (usedActions.contains(LastAppAction.class)) {
                if (DeviceFeatures.useShizukuForLastApp()) {
                    needShizukuConfigured = true;
                } else {
                    permissions.add("android.permission.PACKAGE_USAGE_STATS");
                    // The overlay permission may also be added by OpenAppAction. The set keeps it
                    // once, so the user sees a single overlay warning.
                    permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
                }
            }
            if (usedActions.contains(OpenAppAction.class)) {
                permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
            }
            if (usedActions.contains(AutoRotateAction.class)) {
                permissions.add("android.permission.WRITE_SETTINGS");
            }
            if (usedActions.contains(SoundModeAction.class)) {
                permissions.add("android.permission.ACCESS_NOTIFICATION_POLICY");
            }
            if (usedActions.contains(DoNotDisturbAction.class)) {
                // VANILLA_ICE_CREAM is API 35. From there on, do-not-disturb goes either through
                // Shizuku or straight to a fixed warning. Older releases only need notification
                // policy access.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    if (DeviceFeatures.useShizukuForDnd()) {
                        needShizukuConfigured = true;
                    } else {
                        warnings.add(getString(R.string.activity_app_action_warning_dnd_shizuku_required));
                    }
                } else {
                    permissions.add("android.permission.ACCESS_NOTIFICATION_POLICY");
                }
            }
            // The filter argument selects a test from AppActionFilter. Any used class that passes
            // it adds the accessibility service permission.
            if (usedActions.stream().anyMatch(new AppActionFilter((byte) 1))) {
                permissions.add("android.permission.BIND_ACCESSIBILITY_SERVICE");
            }

            // special Tasker warnings
            if (usedActions.contains(TaskerParamTaskAction.class) || usedActions.contains(TaskerTaskAction.class)) {
                // 5 is outside the handled cases 0 to 4. If getStatus throws, the switch falls
                // through to default and no status warning is shown.
                int taskerState = 5;
                try {
                    taskerState = TaskerTaskList.getStatus(this);
                } catch (RuntimeException e) {
                    // keep the default state
                }
                switch (taskerState) {
                    case 0:
                        warnings.add(getString(R.string.activity_app_action_warning_tasker_not_installed));
                        break;
                    case 1:
                        warnings.add(getString(R.string.activity_permissions_text_tasker));
                        break;
                    case 2:
                        warnings.add(getString(R.string.activity_app_action_warning_tasker_disabled));
                        break;
                    case 3:
                        warnings.add(getString(R.string.activity_app_action_warning_tasker_external_access));
                        break;
                    case 4:
                        warnings.add(getString(R.string.activity_app_action_warning_tasker_receiver));
                        break;
                    default:
                        break;
                }
            }

            // check missing permissions
            for (String permission : permissions) {
                if (!PermissionUtils.isGranted(this, permission)) {
                    String label = permission;
                    switch (permission) {
                        case "android.permission.WRITE_SETTINGS":
                            label = getString(R.string.activity_permissions_text_write_settings);
                            break;
                        case "android.permission.ACCESS_NOTIFICATION_POLICY":
                            label = getString(R.string.activity_permissions_text_dnd);
                            break;
                        case "android.permission.SYSTEM_ALERT_WINDOW":
                            label = getString(R.string.activity_permissions_text_aot);
                            break;
                        case "android.permission.PACKAGE_USAGE_STATS":
                            label = getString(R.string.activity_permissions_text_usage_access);
                            break;
                        case "android.permission.BIND_ACCESSIBILITY_SERVICE":
                            label = getString(R.string.activity_permissions_text_accessibility);
                            break;
                        case "net.dinglisch.android.tasker.PERMISSION_RUN_TASKS":
                            label = getString(R.string.activity_permissions_text_tasker);
                            break;
                        default:
                            break;
                    }
                    warnings.add(label);
                }
            }

            // special Shizuku problems
            if (needShizukuConfigured) {
                if (DeviceFeatures.getShizukuPackage(this) == null) {
                    warnings.add(getString(R.string.activity_app_action_warning_shizuku_not_installed));
                } else if (!ShizukuStatus.isRunning()) {
                    warnings.add(getString(R.string.activity_app_action_warning_shizuku_not_running));
                } else if (ShizukuStatus.outdated) {
                    warnings.add(getString(R.string.activity_app_action_warning_shizuku_outdated));
                } else if (!DeviceFeatures.hasShizukuPermission()) {
                    warnings.add(getString(R.string.activity_app_action_warning_shizuku_permission));
                }
            }
        }

        // Each warning becomes a bullet line joined by newlines. For example, warnings A and B
        // give "• A\n• B".
        StringBuilder warningsText = new StringBuilder();
        for (String warning : warnings) {
            if (warningsText.length() > 0) warningsText.append('\n');
            warningsText.append("\u2022 ").append(warning);
        }

        warningText.setText(warningsText);
        // The card is hidden when nothing is missing, which includes the case where only NoAction
        // is assigned and no app contexts are set.
        card.setVisibility(warnings.isEmpty() ? View.GONE : View.VISIBLE);
    }
    /**
     * Syncs only the enabled flag from the stored copy, keeping every other unsaved edit in
     * memory. A new action has no stored copy yet, so nothing is done for it.
     */
    public final void reloadFromPrefs() {
        // reload if another activity/instance changed this one
        if (!creatingNew) {
            // Example actions are opened from the extra and were never stored under originalName,
            // so a lookup would miss and close the screen.
            if (getIntent().getBooleanExtra("exampleAction", false))
                return;
            String json = Preferences.appActions.getString(originalName, null);
            // The stored entry disappeared, for example because it was deleted or renamed
            // elsewhere, so this screen closes rather than editing something that no longer
            // exists.
            if (json == null) {
                finish(); return;
            }
            boolean active = new AppAction(json).isActive();
            appAction.setActive(active);
            enabledSwitch.setChecked(active);
        }
    }
    /**
     * Registered in onStart and unregistered in onStop and in saveAndRun, so it only receives
     * changes while the screen is visible and has not started saving.
     */
    public final PrefsChangeListener prefsListener = new PrefsChangeListener(this, (byte) 0);
    public final void saveAndRun(Runnable runnable) {
        // Detached first so this activity's own write below is not delivered back to
        // prefsListener. It is attached again only in the next onStart.
        Preferences.appActions.unregisterOnSharedPreferenceChangeListener(prefsListener);

        // create the new entry and remove the old one (if old one exists)
        if (!creatingNew)
            Preferences.appActionsEditor.remove(originalName);
        // The remove and the put go through the same editor and a single apply. On a rename the
        // old key goes and the new one is written in one step. The write is asynchronous, and
        // runnable runs without waiting for the disk.
        Preferences.appActionsEditor.putString(appAction.getName(), appAction.toJson()).apply();

        runnable.run();
    }
    /**
     * Checks run in this order and stop at the first failure. An empty name only shows a toast. No
     * apps or no real actions shows a dialog and leaves the next step to AppActionDialogClickListener.
     * Only the last branch calls saveAndRun directly.
     */
    public final void validateAndSave(Context context, Runnable runnable) {
        // dont let the user save an empty name
        if (appAction.getName().isEmpty()) {
            Toast.makeText(context, R.string.toast_app_action_empty_name, Toast.LENGTH_SHORT).show();
        } else // empty app list
            if (appAction.getPackages().isEmpty()) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.dialog_empty_app_action_title)
                        .setMessage(R.string.dialog_empty_app_action_message_no_apps)
                        .setPositiveButton(R.string.dialog_button_understood, new AppActionDialogClickListener(this, runnable, 1))
                        .setCancelable(false)
                        .show();
            } else // empty action list
                if (Arrays.stream(Event.values()).noneMatch(e -> !(appAction.getAction(e) instanceof NoAction))) {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.dialog_empty_app_action_title)
                            .setMessage(R.string.dialog_empty_app_action_message_no_actions)
                            .setPositiveButton(R.string.dialog_button_understood, new AppActionDialogClickListener(this, runnable, 2))
                            .setCancelable(false)
                            .show();
                } else // ok
                    saveAndRun(runnable);
    }
    /**
     * Each label comes from the Action's own toString(Context). Only the 14 events shown here are
     * displayed, one per row view.
     */
    public final void updateActionLabels() {
        clickActionText.setText(appAction.getAction(Event.CLICK).toString(AppActionActivity.this));
        doubleClickActionText.setText(appAction.getAction(Event.DOUBLE_CLICK).toString(AppActionActivity.this));
        longClickActionText.setText(appAction.getAction(Event.LONG_CLICK).toString(AppActionActivity.this));

        swipeLeftActionText.setText(appAction.getAction(Event.GESTURE_LEFT).toString(AppActionActivity.this));
        swipeRightActionText.setText(appAction.getAction(Event.GESTURE_RIGHT).toString(AppActionActivity.this));
        swipeUpActionText.setText(appAction.getAction(Event.GESTURE_UP).toString(AppActionActivity.this));
        swipeDownActionText.setText(appAction.getAction(Event.GESTURE_DOWN).toString(AppActionActivity.this));

        pointyLeftActionText.setText(appAction.getAction(Event.GESTURE_POINTY_LEFT).toString(AppActionActivity.this));
        pointyRightActionText.setText(appAction.getAction(Event.GESTURE_POINTY_RIGHT).toString(AppActionActivity.this));
        pointyUpActionText.setText(appAction.getAction(Event.GESTURE_POINTY_UP).toString(AppActionActivity.this));
        pointyDownActionText.setText(appAction.getAction(Event.GESTURE_POINTY_DOWN).toString(AppActionActivity.this));

        circleCwActionText.setText(appAction.getAction(Event.GESTURE_CIRCLE_CW).toString(AppActionActivity.this));
        circleCcwActionText.setText(appAction.getAction(Event.GESTURE_CIRCLE_CCW).toString(AppActionActivity.this));

        shakeActionText.setText(appAction.getAction(Event.GESTURE_SHAKE).toString(AppActionActivity.this));
    }
    /**
     * Pushes the whole model into the views. It runs at start and after a restore, where appAction
     * has just been replaced. It also replaces selectedPackages with the model's list, so later
     * context changes must update both.
     */
    public final void refreshUi() {
        enabledSwitch.setChecked(appAction.isActive());
        String name = appAction.getName();
        nameButton.setText(name.isEmpty() ? getString(R.string.activity_app_action_button_name) : name);
        selectedPackages = appAction.getPackages();
        updateContextsButton();
        updateActionLabels();
    }
    /**
     * Builds the apps button text from sorted labels. For example, packages [b, general, keyguard,
     * a] give labels [A, B]. Keyguard is then inserted at the front, then general, giving
     * [General, Lockscreen, A, B]. Four labels take the default branch, which shows "General",
     * "Lockscreen" and the count 2.
     */
    public final void updateContextsButton() {
        ArrayList<String> labels = new ArrayList<>();
        for (String pkg : selectedPackages) {
            if (!"general".equals(pkg) && !"keyguard".equals(pkg)) {
                labels.add(getPackageLabel(pkg));
            }
        }
        Collator collator = Collator.getInstance(Locale.getDefault());
        // PRIMARY strength compares base letters only, so case and accents do not change the
        // order, and "app" and "App" sort together.
        collator.setStrength(Collator.PRIMARY);
        labels.sort(collator);
        if (selectedPackages.contains("keyguard")) {
            labels.add(0, getPackageLabel("keyguard"));
        }
        if (selectedPackages.contains("general")) {
            labels.add(0, getPackageLabel("general"));
        }
        switch (labels.size()) {
            case 0 -> appsButton.setText(R.string.activity_app_action_button_contexts_generic);
            case 1 -> appsButton.setText(labels.get(0));
            case 2 -> appsButton.setText(getString(R.string.activity_app_action_button_contexts_two, labels.get(0), labels.get(1)));
            case 3 -> appsButton.setText(getString(R.string.activity_app_action_button_contexts_three, labels.get(0), labels.get(1)));
            default -> appsButton.setText(getString(R.string.activity_app_action_button_contexts_four_or_more,
                    labels.get(0), labels.get(1), labels.size() - 2));
        }
    }
    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity is started. The result of any editor launched through it is handled by
     * TaskDispatcher.
     */
    public final ActivityResultLauncher<Intent> editorLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new TaskDispatcher(this, (byte) 1));

    /**
     * The twelve action kinds, in the picker's order; the haptic feedback screen lists the same.
     */
    public static ArrayList<ActionOption> actionOptions(Context context) {
        // The list order is the grid order. ActionOptionClickListener receives this same list, so
        // a tapped index maps back to its entry only while both use one list.
        var actionOptions = new ArrayList<ActionOption>();

        actionOptions.add(new ActionOption(context.getString(R.string.action_no_action), R.drawable.ic_oui_unbind, NoAction.class));
        actionOptions.add(new ActionOption(context.getString(R.string.action_last_app), R.drawable.ic_oui_recent_outline, LastAppAction.class));
        actionOptions.add(new ActionOption(context.getString(R.string.action_open_app), R.drawable.ic_oui_apps_outline, OpenAppAction.class));
        actionOptions.add(new ActionOption(context.getString(R.string.action_auto_rotate), R.drawable.ic_oui_rotate_outline, AutoRotateAction.class));
        actionOptions.add(new ActionOption(context.getString(R.string.action_sound_mode), R.drawable.ic_oui_sound_outline, SoundModeAction.class));
        actionOptions.add(new ActionOption(context.getString(R.string.action_do_not_disturb), R.drawable.ic_oui_do_not_disturb_outline, DoNotDisturbAction.class));
        actionOptions.add(new ActionOption(context.getString(R.string.action_media_control), R.drawable.ic_oui_audio_outline, MediaControlAction.class));
        actionOptions.add(new ActionOption(context.getString(R.string.action_torch), R.drawable.ic_oui_flashlight, TorchAction.class));
        actionOptions.add(new ActionOption(context.getString(R.string.action_assistant), R.drawable.ic_oui_star_outline, AssistantAction.class));
        actionOptions.add(new ActionOption(context.getString(R.string.action_system), R.drawable.ic_oui_navigationbar, SystemAction.class));
        actionOptions.add(new ActionOption(context.getString(R.string.action_touch_sequence), R.drawable.ic_oui_keyboard_mode_one_hand, TouchSequenceAction.class));
        actionOptions.add(new ActionOption(context.getString(R.string.action_tasker_task), R.drawable.ic_oui_tool_outline, TaskerParamTaskAction.class));
        return actionOptions;
    }

    /**
     * A new list is built on each call, so labels follow the current locale. The title argument 0
     * means the grid dialog shows no title.
     */
    public final void showActionPicker(Event event) {
        var actionOptions = actionOptions(this);

        showActionGridDialog(0, actionOptions, 3,
                new ActionOptionClickListener(this, event, actionOptions, (byte) 0));
    }
    /**
     * Only action kinds with an editor get the choice. The negative button edits the current
     * action in place and the positive button replaces it. The byte tells each listener which kind
     * it was given. Every other kind, including NoAction, goes straight to the picker.
     */
    public final void showEditOrReplaceDialog(Event event) {
        Action currentAction = appAction.getAction(event);
        if (currentAction instanceof TouchSequenceAction) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AppActionActivity.this);
            builder.setMessage(R.string.dialog_edit_or_replace_touch_sequence_message);
            builder.setNegativeButton(R.string.dialog_button_edit,
                    new ActionEditClickListener(this, event, (TouchSequenceAction)currentAction, (byte) 0));
            builder.setPositiveButton(R.string.dialog_button_replace,
                    new ReplaceClickListener(this, event, (byte) 0));
            builder.show();
        } else if (currentAction instanceof TaskerParamTaskAction) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AppActionActivity.this);
            builder.setMessage(R.string.dialog_edit_or_replace_tasker_task_message);
            builder.setNegativeButton(R.string.dialog_button_edit,
                    new ActionEditClickListener(this, event, (TaskerParamTaskAction)currentAction, (byte) 1));
            builder.setPositiveButton(R.string.dialog_button_replace,
                    new ReplaceClickListener(this, event, (byte) 1));
            builder.show();
        } else if (currentAction instanceof IntentAction) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AppActionActivity.this);
            builder.setMessage(R.string.dialog_edit_or_replace_intent_message);
            builder.setNegativeButton(R.string.dialog_button_edit,
                    new ActionEditClickListener(this, event, (IntentAction)currentAction, (byte) 2));
            builder.setPositiveButton(R.string.dialog_button_replace,
                    new ReplaceClickListener(this, event, (byte) 2));
            builder.show();

        } else {
            // all others, just change to another action
            showActionPicker(event);
        }
    }
    /**
     * A titleRes of 0 leaves the dialog without a title. The adapter is attached only after
     * create() because its item listener needs the dialog object, presumably to close it after a
     * choice.
     */
    public final void showActionGridDialog(@StringRes int titleRes, ArrayList<ActionOption> options, int spanCount,
            IntConsumer listener) {
        final var view = this.getLayoutInflater().inflate(R.layout.dialog_action_type_grid, null);
        var grid = (RecyclerView) view.findViewById(R.id.action_grid);
        grid.setLayoutManager(new androidx.recyclerview.widget.GridLayoutManager(this, spanCount));

        var builder = new AlertDialog.Builder(this);
        builder.setView(view);
        if (titleRes != 0)
            builder.setTitle(titleRes);
        var dialog = builder.create();

        grid.setAdapter(new ActionGridAdapter(options, new ActionGridItemListener(dialog, listener, options, (byte) 1)));
        dialog.show();
    }
    /**
     * taskName, par1 and par2 prefill the fields when editing and may be null for a new task.
     */
    public final void showTaskerParamsDialog(Event event, String[] tasks, String taskName, String par1, String par2) {
        final var view = this.getLayoutInflater().inflate(R.layout.dialog_tasker_params, null);
        // Task Name input field
        var taskNameInputField = (TextInputLayout) view.findViewById(R.id.input_layout_task_name);
        var taskNameField = (EditText) view.findViewById(R.id.edit_text_task_name);
        var par1Field = (EditText) view.findViewById(R.id.edit_text_par1);
        var par2Field = (EditText) view.findViewById(R.id.edit_text_par2);
        // A one-element array serves as a mutable holder. ChoiceClickListener and
        // SoundCycleShowListener receive the same array, so a task chosen from the list is what
        // the show listener later reads.
        final var selectedTask = new String[]{taskName};
        taskNameField.setText(selectedTask[0]);
        par1Field.setText(par1);
        par2Field.setText(par2);
        final var builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_tasker_params_title);
        builder.setView(view);
        // Both buttons start with no listener. The dialog itself is passed to
        // SoundCycleShowListener, which runs only after show(), when the buttons exist.
        builder.setNegativeButton(R.string.dialog_button_cancel, null);
        builder.setPositiveButton(R.string.dialog_button_confirm, null);
        final var dialog = builder.create();
        // Tapping outside the dialog does not close it, so typed parameters are not lost by a
        // stray touch.
        dialog.setCanceledOnTouchOutside(false);

        var tasklistClickListener = new ChoiceClickListener(this, tasks, selectedTask, taskNameField, (byte) 1);
        taskNameField.setOnClickListener(tasklistClickListener);
        taskNameInputField.setEndIconOnClickListener(tasklistClickListener);

        dialog.setOnShowListener(new SoundCycleShowListener(dialog, par1Field, par2Field, this, event, selectedTask));
        dialog.show();
    }
    /**
     * Offers only contexts that no other stored action uses, plus the ones this action already
     * has, so two actions never claim the same app through this dialog.
     */
    public final void showContextChooser() {
        if (appEntries == null) return;

        // compute apps already being used by other actions: handle both new and example actions
        Set<String> usedApps = new HashSet<>();
        // New and example actions are not stored under originalName, so only an existing action
        // skips its own entry. Otherwise its own packages would count as used and could not be
        // offered.
        boolean isExisting = !creatingNew && !getIntent().getBooleanExtra("exampleAction", false);
        for (final var entry : Preferences.appActions.getAll().entrySet()) {
            // skip self to allow editing existing action without seeing itself as "used"
            if (isExisting && originalName.equals(entry.getKey()))
                continue;
            // Every stored value is parsed as a full AppAction only to read its packages, so the
            // cost grows with the number of stored actions.
            usedApps.addAll(new AppAction(entry.getValue().toString()).getPackages());
        }

        final var availableContexts = new ArrayList<LabeledItem>(appEntries);

        // add general and lockscreen entries
        availableContexts.add(new LabeledItem(getPackageLabel("general"), "general"));
        availableContexts.add(new LabeledItem(getPackageLabel("keyguard"), "keyguard"));
        // The general and lockscreen rows are added before this filter runs, so they are filtered
        // on the same terms as app rows.
        availableContexts.removeIf(new AppActionFilter(this, (byte) 0));

        // add the currently selected contexts
        for (String pkg : selectedPackages) {
            // Current selections are added after the first filter, so they reappear even when that
            // filter removed them.
            availableContexts.add(new LabeledItem(getPackageLabel(pkg), pkg));
        }

        // filter against the contexts used by other actions
        availableContexts.removeIf(new AppActionFilter(usedApps, (byte) 1));

        // An empty list means every context is taken by other actions. An info dialog replaces the
        // chooser.
        if (availableContexts.isEmpty()) {
            DialogHelper.showInfoDialog(this,
                getString(R.string.dialog_all_apps_used_title),
                getString(R.string.dialog_all_apps_used_message));
        } else {
            Collator collator = Collator.getInstance(Locale.getDefault());
            collator.setStrength(Collator.PRIMARY);
            // The first three keys group rows before names are compared. Only the last key, the
            // label, uses the locale collator, so names sort the same way as on the apps button.
            availableContexts.sort(Comparator
                .comparing(new ContextSortKey((byte) 0))
                .thenComparing(new ContextSortKey((byte) 1))
                .thenComparing(new ContextRankKey(this, (byte) 0))
                .thenComparing(new ContextSortKey((byte) 2), collator));

            // Set up lists
            final var uniquePackages = new HashSet<String>();
            final var selected = new HashSet<String>();
            // Row 0 is "select all", so the context at list index i sits at dialog row i+1, and
            // selections is one entry longer than the list.
            CharSequence[] entries = new CharSequence[availableContexts.size()+1];
            boolean[] selections = new boolean[entries.length];

            entries[0] = getString(R.string.dialog_apps_select_all);
            for (int i = 0; i < availableContexts.size(); ++i) {
                final LabeledItem labeledItem = availableContexts.get(i);
                uniquePackages.add(labeledItem.packageName);
                entries[i+1] = labeledItem.label;
                // Select previously checked
                if (selections[i+1] = this.selectedPackages.contains(labeledItem.packageName))
                    selected.add(labeledItem.packageName);
            }
            // "Select all" starts checked only when every offered package is already selected.
            // uniquePackages is a set, so a context listed twice counts once.
            selections[0] = selected.containsAll(uniquePackages);

            // Show dialog
            final var builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_choose_contexts_title);
            builder.setNegativeButton(R.string.dialog_button_cancel, null);
            builder.setPositiveButton(R.string.dialog_button_confirm, null);
            final var selectListener = new ContextSelectListener(selected, uniquePackages, selections, availableContexts);
            builder.setMultiChoiceItems(entries, selections, selectListener);

            final AlertDialog dialog = builder.show();
            // handle the confirm button after the dialog is shown
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ChoiceClickListener(this,
                    selected, collator, dialog, (byte) 0));
        }
    }
    /**
     * existingAction is null for a new intent action, which leaves every field empty and the
     * spinner on its first entry.
     */
    public final void showIntentDialog(Event event, IntentAction existingAction) {
        var extraFields = new EditText[4];
        final var view = this.getLayoutInflater().inflate(R.layout.dialog_intent, null);

        // get all the form fields
        var descriptionField = (EditText) view.findViewById(R.id.edit_text_intent_description);
        var actionField = (EditText) view.findViewById(R.id.edit_text_intent_action);
        var categoryField = (EditText) view.findViewById(R.id.edit_text_intent_categories);
        var mimeTypeField = (EditText) view.findViewById(R.id.edit_text_intent_mime_type);
        var dataField = (EditText) view.findViewById(R.id.edit_text_intent_data);
        extraFields[0] = view.findViewById(R.id.edit_text_intent_extra_1);
        extraFields[1] = view.findViewById(R.id.edit_text_intent_extra_2);
        extraFields[2] = view.findViewById(R.id.edit_text_intent_extra_3);
        extraFields[3] = view.findViewById(R.id.edit_text_intent_extra_4);
        var packageField = (EditText) view.findViewById(R.id.edit_text_intent_package);
        var classField = (EditText) view.findViewById(R.id.edit_text_intent_class);
        var targetSpinner = (Spinner) view.findViewById(R.id.spinner_intent_target);

        // set up spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
            R.array.dialog_intent_targets, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        targetSpinner.setAdapter(adapter);

        // populate if editing
        if (existingAction != null) {
            descriptionField.setText(existingAction.getDescription());
            actionField.setText(existingAction.getAction());
            categoryField.setText(existingAction.getCategory());
            mimeTypeField.setText(existingAction.getMimeType());
            dataField.setText(existingAction.getData());

            var extras = existingAction.getExtras();
            // At most four extras are shown. A stored array shorter than four leaves the remaining
            // fields empty, and a longer one loses its extra items in this form.
            for (int i = 0; i < extraFields.length && i < extras.length; i++) {
                extraFields[i].setText(extras[i]);
            }

            packageField.setText(existingAction.getPackageName());
            classField.setText(existingAction.getClassName());

            var target = existingAction.getTarget();
            // Only 0, 1 and 2 match the three spinner entries. Any other stored value, for example
            // -1 or 5, selects entry 0.
            targetSpinner.setSelection(target >= 0 && target <= 2 ? target : 0);
        }

        var builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_intent_title);
        builder.setView(view);
        builder.setNegativeButton(R.string.dialog_button_cancel, null);
        builder.setPositiveButton(R.string.dialog_button_confirm, null);
        var dialog = builder.create();

        // Reading the fields and building the action is left to IntentDialogShowListener, which
        // gets every field and the dialog once it is shown.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new IntentDialogShowListener(dialog, descriptionField,
            actionField, categoryField, mimeTypeField, dataField, packageField, classField,
            targetSpinner, this, event, extraFields));

        dialog.show();
    }
    /**
     * "general" and "keyguard" are context keys rather than packages, so they get fixed strings.
     * Every other key goes to AppLabelUtils.
     */
    public final String getPackageLabel(String pkg) {
        if ("general".equals(pkg))
            return getString(R.string.dialog_apps_general);
        if ("keyguard".equals(pkg))
            return getString(R.string.dialog_apps_lockscreen);
        return AppLabelUtils.getLabel(this, pkg);
    }
    /**
     * The event goes by enum name and the action as JSON serialized with Action as the declared
     * type. The editor's result comes back through editorLauncher.
     */
    public final void launchTouchSequenceEditor(Event event, TouchSequenceAction ts) {
        var intent = new Intent(this, EditTouchSequenceActivity.class);
        intent.putExtra("EVENT", event.name());
        intent.putExtra("TOUCH_SEQUENCE", PenStar.gson.toJson(ts, Action.class));
        editorLauncher.launch(intent);
    }
    /**
     * The shared path for applying any edited or replaced action. It marks the screen dirty so
     * leaving asks to save, refreshes all labels, and re-checks permissions because the new action
     * type may need a grant that is missing.
     */
    public final void applyActionEdit(Event event, Action action) {
        appAction.editAction(event, action);
        changesMade = true;
        updateActionLabels();
        updatePermissionWarnings(); // check for any new required permissions
    }
    /**
     * Statuses 0 to 4 each show a dialog explaining the problem and return false. Any other status
     * returns true. Unlike updatePermissionWarnings, an exception from getStatus is not caught
     * here.
     */
    public final boolean checkTaskerAvailable() {
        switch (TaskerTaskList.getStatus(this)) {
            case 0:
                DialogHelper.showActionDialog(this,
                        getString(R.string.dialog_action_tasker_not_installed_title),
                        getString(R.string.dialog_action_tasker_not_installed_message_app_action_activity),
                        getString(R.string.dialog_action_tasker_not_installed_button),
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=net.dinglisch.android.taskerm")));
                return false;
            case 1:
                DialogHelper.showMissingPermissionDialog(this,
                        getString(R.string.dialog_missing_permission_tasker_message));
                return false;
            case 2:
                DialogHelper.showActionDialog(this,
                        getString(R.string.dialog_action_tasker_disabled_title),
                        getString(R.string.dialog_action_tasker_disabled_message),
                        getString(R.string.dialog_action_tasker_disabled_button),
                        getPackageManager().getLaunchIntentForPackage("net.dinglisch.android.taskerm"));
                return false;
            case 3:
                DialogHelper.showActionDialog(this,
                        getString(R.string.dialog_action_tasker_blocked_title),
                        getString(R.string.dialog_action_tasker_blocked_message),
                        getString(R.string.dialog_action_tasker_blocked_button),
                        getPackageManager().getLaunchIntentForPackage("net.dinglisch.android.taskerm"));
                return false;
            case 4:
                DialogHelper.showActionDialog(this,
                        getString(R.string.dialog_action_tasker_no_receiver_title),
                        getString(R.string.dialog_action_tasker_no_receiver_message),
                        getString(R.string.dialog_action_tasker_no_receiver_button),
                        getPackageManager().getLaunchIntentForPackage("net.dinglisch.android.taskerm"));
                return false;
        }
        return true;
    }
    /**
     * Bound to the main looper, so work posted to it runs on the UI thread. onDestroy clears it so
     * nothing queued runs after the activity is gone.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so tasks submitted to it run one at a time in submission order. It is shut
     * down in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_action);

        enabledSwitch = findViewById(R.id.switch_app_action);
        nameButton = findViewById(R.id.button_name);
        appsButton = findViewById(R.id.button_apps);
        clickActionText = findViewById(R.id.action_click);
        doubleClickActionText = findViewById(R.id.action_double_click);
        longClickActionText = findViewById(R.id.action_long_click);
        swipeUpActionText = findViewById(R.id.action_up);
        swipeDownActionText = findViewById(R.id.action_down);
        swipeLeftActionText = findViewById(R.id.action_left);
        swipeRightActionText = findViewById(R.id.action_right);
        pointyUpActionText = findViewById(R.id.action_pointy_up);
        pointyDownActionText = findViewById(R.id.action_pointy_down);
        pointyLeftActionText = findViewById(R.id.action_pointy_left);
        pointyRightActionText = findViewById(R.id.action_pointy_right);
        circleCwActionText = findViewById(R.id.action_circle_cw);
        circleCcwActionText = findViewById(R.id.action_circle_ccw);
        shakeActionText = findViewById(R.id.action_shake);
        clickLayout = findViewById(R.id.event_click);
        doubleClickLayout = findViewById(R.id.event_double_click);
        longClickLayout = findViewById(R.id.event_long_click);
        upLayout = findViewById(R.id.event_up);
        downLayout = findViewById(R.id.event_down);
        leftLayout = findViewById(R.id.event_left);
        rightLayout = findViewById(R.id.event_right);
        pointyUpLayout = findViewById(R.id.event_pointy_up);
        pointyDownLayout = findViewById(R.id.event_pointy_down);
        pointyLeftLayout = findViewById(R.id.event_pointy_left);
        pointyRightLayout = findViewById(R.id.event_pointy_right);
        circleCwLayout = findViewById(R.id.event_circle_cw);
        circleCcwLayout = findViewById(R.id.event_circle_ccw);
        shakeLayout = findViewById(R.id.event_shake);

        // permission manage button
        findViewById(R.id.button_manage_action_permissions).setOnClickListener(
                new AppActionClickListener(this, (byte) 20));

        // create the toolbar
        var collapsingToolbarLayout = (dev.oneuiproject.oneui.layout.ToolbarLayout) findViewById(R.id.toolbar_app_action);
        setSupportActionBar(collapsingToolbarLayout.getToolbar());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        collapsingToolbarLayout.setNavigationButtonTooltip(getString(R.string.tooltip_navigate_up));
        collapsingToolbarLayout.getToolbar().setNavigationOnClickListener(new AppActionClickHandler(this, (byte) 1));
        // custom back behavior
        getOnBackPressedDispatcher().addCallback(this, new BackPressedListener(this, (byte) 1));

        enabledSwitch.setSwitchBarText(R.string.activity_app_action_switch_text_enabled, R.string.activity_app_action_switch_text_disabled);

        final Intent intent = getIntent();
        // The intent carries the action as JSON. An action whose name is empty is treated as new.
        appAction = new AppAction(intent.getStringExtra("AppAction"));
        originalName = appAction.getName();
        creatingNew = originalName.isEmpty();
        // Example actions start dirty, so leaving prompts to save them even without edits.
        changesMade = intent.getBooleanExtra("exampleAction", false);

        Runnable loadTask = new RunnableTask(this, (byte) 0);
        // Runs on the executor thread, off the main thread. It is submitted before refreshUi, so
        // the two may overlap.
        executor.execute(loadTask);

        refreshUi();

        // The switch is turned on before its change listener is added below, so this default does
        // not reach EnabledChangeListener or mark the screen dirty.
        if (creatingNew) {
            collapsingToolbarLayout.setTitle(getString(R.string.activity_app_action_title_new_app_action));
            // enable by default
            enabledSwitch.setChecked(true);
            appAction.setActive(true);
        }

        enabledSwitch.addOnSwitchChangeListener(new EnabledChangeListener(this, (byte) 0));

        // Each view gets its own code. The listener class uses the code to pick what the tap does.
        nameButton.setOnClickListener(new AppActionClickListener(this, (byte) 10));
        appsButton.setOnClickListener(new AppActionClickListener(this, (byte) 22));
        clickActionText.setOnClickListener(new AppActionClickListener(this, (byte) 24));
        clickLayout.setOnClickListener(new AppActionClickListener(this, (byte) 25));
        doubleClickActionText.setOnClickListener(new AppActionClickListener(this, (byte) 26));
        doubleClickLayout.setOnClickListener(new AppActionClickListener(this, (byte) 27));
        longClickActionText.setOnClickListener(new AppActionClickListener(this, (byte) 28));
        longClickLayout.setOnClickListener(new AppActionClickListener(this, (byte) 29));
        swipeUpActionText.setOnClickListener(new AppActionClickHandler(this, (byte) 0));
        upLayout.setOnClickListener(new AppActionClickListener(this, (byte) 0));
        swipeDownActionText.setOnClickListener(new AppActionClickListener(this, (byte) 1));
        downLayout.setOnClickListener(new AppActionClickListener(this, (byte) 2));
        swipeLeftActionText.setOnClickListener(new AppActionClickListener(this, (byte) 3));
        leftLayout.setOnClickListener(new AppActionClickListener(this, (byte) 4));
        swipeRightActionText.setOnClickListener(new AppActionClickListener(this, (byte) 5));
        rightLayout.setOnClickListener(new AppActionClickListener(this, (byte) 6));
        pointyUpActionText.setOnClickListener(new AppActionClickListener(this, (byte) 7));
        pointyUpLayout.setOnClickListener(new AppActionClickListener(this, (byte) 8));
        pointyDownActionText.setOnClickListener(new AppActionClickListener(this, (byte) 9));
        pointyDownLayout.setOnClickListener(new AppActionClickListener(this, (byte) 11));
        pointyLeftActionText.setOnClickListener(new AppActionClickListener(this, (byte) 12));
        pointyLeftLayout.setOnClickListener(new AppActionClickListener(this, (byte) 13));
        pointyRightActionText.setOnClickListener(new AppActionClickListener(this, (byte) 14));
        pointyRightLayout.setOnClickListener(new AppActionClickListener(this, (byte) 15));
        circleCwActionText.setOnClickListener(new AppActionClickListener(this, (byte) 16));
        circleCwLayout.setOnClickListener(new AppActionClickListener(this, (byte) 17));
        circleCcwActionText.setOnClickListener(new AppActionClickListener(this, (byte) 18));
        circleCcwLayout.setOnClickListener(new AppActionClickListener(this, (byte) 19));
        shakeActionText.setOnClickListener(new AppActionClickListener(this, (byte) 21));
        shakeLayout.setOnClickListener(new AppActionClickListener(this, (byte) 23));

        taskId = getTaskId();
        // Registered only after every view is bound, so another screen that finds this instance by
        // task id sees it fully set up.
        activeInstances.put(taskId, this);

        // hide the gestures on SM-N960 models
        if (Build.MODEL.startsWith("SM-N960")) {
            upLayout.setVisibility(View.GONE);
            downLayout.setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            pointyUpLayout.setVisibility(View.GONE);
            pointyDownLayout.setVisibility(View.GONE);
            pointyLeftLayout.setVisibility(View.GONE);
            pointyRightLayout.setVisibility(View.GONE);
            circleCwLayout.setVisibility(View.GONE);
            circleCcwLayout.setVisibility(View.GONE);
            shakeLayout.setVisibility(View.GONE);

            longClickLayout.setBackground(getDrawable(R.drawable.button_rounded_bottom));
        }

        // show duplicate action warning
        if (!intent.getBooleanExtra("exampleAction", false) && PermissionUtils.shouldWarnDuplicates()) {
            DialogHelper.showDismissibleInfoDialog(this,
                getString(R.string.dialog_duplicate_actions_title),
                getString(R.string.dialog_duplicate_actions_message),
                "ShowDuplicateHelp");
        }

        // show description for example actions
        if (intent.getBooleanExtra("exampleAction", false)) {
            DialogHelper.showInfoDialog(this,
                getString(R.string.dialog_example_app_action_description_title),
                getString(Build.MODEL.startsWith("SM-N960")
                    ? R.string.dialog_example_app_action_description_message_legacy
                    : R.string.dialog_example_app_action_description_message));
        }

    }
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_app_action_bar, menu);
        return true;
    }
    @Override
    public final void onDestroy() {
        // Another instance in the same task may have replaced this entry in its onCreate, so only
        // an entry still pointing here is removed.
        if (activeInstances.get(taskId) == this)
            activeInstances.remove(taskId);
        // shutdownNow interrupts a running task and drops queued ones, and the handler is cleared,
        // so neither thread touches this activity after destruction.
        executor.shutdownNow();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_confirm) {
            // Saving runs only if validation passes, either directly or after the empty-apps or
            // empty-actions dialog. RunnableTask code 1 is what runs afterwards.
            validateAndSave(AppActionActivity.this, new RunnableTask(this, (byte) 1));
            return true;
        }
        // Delete is confirmed first; the action itself runs in AppActionDialogClickListener.
        if (item.getItemId() == R.id.menu_delete) {
            var builder = new AlertDialog.Builder(AppActionActivity.this);
            builder.setTitle(R.string.dialog_delete_app_action_title);
            builder.setMessage(R.string.dialog_delete_app_action_message_generic);
            builder.setNegativeButton(R.string.dialog_button_cancel, null);
            builder.setPositiveButton(R.string.dialog_button_delete,
                    new AppActionDialogClickListener(this, 0));
            var dialog = builder.show();
            // set delete button color to red
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getColor(R.color.oui_des_functional_red_color));
            return true;
        }
        return false;
    }
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // A new action has no stored entry, so delete is hidden until the action has been saved
        // under a name.
        menu.findItem(R.id.menu_delete)
            .setVisible(!creatingNew);
        return true;
    }
    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The saved working copy replaces the one onCreate parsed from the intent, so edits made
        // before recreation are kept.
        appAction = new AppAction(savedInstanceState.getString("workingAppAction"));
        originalName = savedInstanceState.getString("originalName");
        // The flags were stored as strings. parseBoolean gives false for anything but "true",
        // including a missing key.
        creatingNew = Boolean.parseBoolean(savedInstanceState.getString("creatingNewAction"));
        changesMade = Boolean.parseBoolean(savedInstanceState.getString("changesMade"));

        refreshUi();
    }
    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the enabled flag and the warnings pick up changes
        // made in other activities while this one was paused.
        reloadFromPrefs();
        // recheck the permission warnings
        updatePermissionWarnings();
    }
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the in-memory copy, including unsaved edits, next to the flags that
        // onRestoreInstanceState reads back.
        outState.putString("workingAppAction", appAction.toJson());
        outState.putString("originalName", originalName);
        outState.putString("creatingNewAction", String.valueOf(creatingNew));
        outState.putString("changesMade", String.valueOf(changesMade));
    }
    @Override
    public final void onStart() {
        super.onStart();
        // Paired with onStop, so preference changes are only delivered while the screen is
        // visible.
        Preferences.appActions.registerOnSharedPreferenceChangeListener(prefsListener);
    }
    @Override
    public final void onStop() {
        Preferences.appActions.unregisterOnSharedPreferenceChangeListener(prefsListener);
        super.onStop();
    }
    /**
     * With no changes, runnable runs at once. Otherwise Discard runs it directly and Save goes
     * through validateAndSave (both DialogActionClickListener).
     */
    public final void confirmDiscardChanges(Context context, Runnable runnable) {
        if (!changesMade) {
            runnable.run();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.dialog_save_app_action_message);
            builder.setNeutralButton(R.string.dialog_button_cancel, null);
            builder.setNegativeButton(R.string.dialog_button_discard,
                    new DialogActionClickListener(this, context, runnable, 0));
            builder.setPositiveButton(R.string.dialog_button_save,
                    new DialogActionClickListener(this, context, runnable, 1));
            builder.show();
        }
    }
    /**
     * Returns three options for the same class in the order enable, disable, toggle. A listener
     * that receives the chosen index reads 0 as enable, 1 as disable and 2 as toggle.
     */
    public final ArrayList<ActionOption> buildToggleOptions(Class<? extends Action> clz) {
        final var options = new ArrayList<ActionOption>();
        options.add(new ActionOption(getString(R.string.action_generic_enable), R.drawable.ic_oui_enable_outline, clz));
        options.add(new ActionOption(getString(R.string.action_generic_disable), R.drawable.ic_oui_disable, clz));
        options.add(new ActionOption(getString(R.string.action_generic_toggle), R.drawable.ic_oui_refresh, clz));
        return options;
    }
}
