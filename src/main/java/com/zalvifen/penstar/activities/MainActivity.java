/*
 * Hosts the main screen: it lists stored App Actions, lets the user select some to export or
 * delete, adds new ones, and turns the event service on and off through a switch bar. onCreate
 * binds views, registers both back callbacks and shows at most one startup prompt. onResume sends
 * the user to the welcome or permissions screen when needed, runs a one-time package migration,
 * then rebuilds the list through refreshAppActions. Selection state is split between the adapter's
 * selectedItems and the inSelectionMode flag, and exitSelectionMode resets both, along with the
 * toolbar and the menu.
 */
package com.zalvifen.penstar.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SeslSwitchBar;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.AutoRotateAction;
import com.zalvifen.penstar.actions.BackAction;
import com.zalvifen.penstar.actions.DoNotDisturbAction;
import com.zalvifen.penstar.actions.LastAppAction;
import com.zalvifen.penstar.actions.NoAction;
import com.zalvifen.penstar.actions.OpenAppAction;
import com.zalvifen.penstar.actions.ScreenshotAction;
import com.zalvifen.penstar.actions.SoundModeAction;
import com.zalvifen.penstar.actions.SystemAction;
import com.zalvifen.penstar.actions.TaskerParamTaskAction;
import com.zalvifen.penstar.actions.TaskerTaskAction;
import com.zalvifen.penstar.actions.TouchSequenceAction;
import com.zalvifen.penstar.base.AppAction;
import com.zalvifen.penstar.base.PenStar;
import com.zalvifen.penstar.services.EventService;

import dev.oneuiproject.oneui.layout.ToolbarLayout;
import dev.oneuiproject.oneui.widget.Separator;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppActionAdapter;
import unnamed.AppLabelUtils;
import unnamed.BackCallback;
import unnamed.BluetoothUtils;
import unnamed.DeviceFeatures;
import unnamed.DialogButtonListener;
import unnamed.DialogHelper;
import unnamed.ItemActionListener;
import unnamed.LaunchRunnable;
import unnamed.NavigationClickListener;
import unnamed.PackageFilter;
import unnamed.PermissionUtils;
import unnamed.Preferences;
import unnamed.PrefsListener;
import unnamed.RefreshRunnable;
import unnamed.ResultObserver;
import unnamed.ShizukuStatus;
import unnamed.SwitchChangeListener;
import unnamed.TapHelpOkListener;
import unnamed.TaskerTaskChoiceListener;
import unnamed.TaskerTaskList;
import unnamed.EntryFactory;

public class MainActivity extends AppCompatActivity
{
    // Views
    public SeslSwitchBar switchBar;
    /**
     * Shown only when no App Actions are stored; refreshAppActions toggles it and the list and
     * separator in opposite ways.
     */
    public TextView emptyTextView;
    public RecyclerView recyclerView;
    /**
     * Follows the list's visibility, so it is hidden whenever the list is empty.
     */
    public Separator separator;
    public ToolbarLayout toolbarLayout;

    // Action Mode
    public AppActionAdapter adapter;
    /**
     * Picks which menu onCreateOptionsMenu inflates, and guards exitSelectionMode so that
     * resetting the toolbar and adapter only happens once per selection session.
     */
    public boolean inSelectionMode;
    /**
     * Registered after backPressedCallback, so while enabled the back dispatcher gives it
     * priority, because the most recently added enabled callback runs first; exitSelectionMode
     * disables it.
     */
    public BackCallback selectionBackCallback;

    // App Action List
    public final ArrayList<AppAction> appActions = new ArrayList<>();

    // Other Variables
    public static boolean windowFocused;
    /**
     * Read once in onCreate and not refreshed afterwards; it decides which startup prompts appear,
     * whether the Pen Pro menu entry exists and which path startEventService takes.
     */
    public boolean hasAirCommand;
    /**
     * Holds the export payload between building it and the result of the create-document screen.
     * onSaveInstanceState and onCreate carry it across activity recreation. A failed export stores
     * an empty string here as well.
     */
    public String pendingExportJson;

    // Callbacks and Launchers
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ResultObserver(this, (byte) 1));
    /**
     * Removed from the list view in onStop and at the start of refreshAppActions, so a pending
     * post never runs against a list that is being rebuilt.
     */
    public final RefreshRunnable updateRunnable = new RefreshRunnable(this, (byte) 14);
    /**
     * Registered only between onStart and onStop, so changes to the stored App Actions are
     * observed only while the activity is visible.
     */
    public final PrefsListener prefsListener = new PrefsListener(this, (byte) 2);
    /**
     * Its enabled state is set only by onWindowFocusChanged.
     */
    public final BackCallback backPressedCallback = new BackCallback(this, (byte) 0);
    public long lastEventTime = 0;
    /**
     * Launched by the export menu item with an ACTION_CREATE_DOCUMENT intent whose suggested title
     * carries the current date.
     */
    public final ActivityResultLauncher<Intent> exportLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultObserver(this, (byte) 2));

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // Only a recreated activity has saved state; a fresh start leaves pendingExportJson null.
        if (savedInstanceState != null)
            pendingExportJson = savedInstanceState.getString("pendingExportJson");


        setContentView(R.layout.activity_main);
        // Must run before the startup prompts and the menu setup below, which both branch on this
        // value.
        hasAirCommand = PermissionUtils.hasAirCommand();


        switchBar = findViewById(R.id.main_switch);
        emptyTextView = findViewById(R.id.main_empty_textview);
        separator = findViewById(R.id.main_separator);
        recyclerView = findViewById(R.id.main_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        toolbarLayout = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbarLayout.getToolbar());
        toolbarLayout.getToolbar().setNavigationOnClickListener(new NavigationClickListener(this, (byte) 6));


        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        selectionBackCallback = new BackCallback(this, (byte) 1);
        // Added second on purpose: dispatch order is last-added first, so the selection callback
        // overrides the general one whenever both are enabled.
        getOnBackPressedDispatcher().addCallback(this, selectionBackCallback);


        // Setup Prompts
        setupPrompts:
        if (AppActionActivity.findByTaskId(this.getTaskId()) == null)
        {
            {
                // The prompts form one chain, and at most one dialog comes out of it per onCreate.
                // The chain is skipped entirely when an AppActionActivity already exists in this
                // task.
                if ((!hasAirCommand && Preferences.flags.getInt("ShowPenProPairingPrompt", 0) == 0))
                {
                    DialogHelper.showDismissibleInfoDialog(this, getString(R.string.activity_pen_pro_title), getString(R.string.activity_pen_pro_setup_message), "ShowPenProPairingPrompt");
                }
                else if (Build.VERSION.SDK_INT > 37 && Preferences.flags.getInt("ShowSDK38UntestedPrompt", 0) == 0)
                {
                    DialogHelper.showOneTimeInfoDialog(this, getString(R.string.dialog_untested_android_version_title), getString(R.string.dialog_untested_android_version_message), "ShowSDK38UntestedPrompt");
                }
                else
                {
                    long current = System.currentTimeMillis();
                    long reviewTime = Preferences.flags.getLong("ShowReviewDialog", 0);
                    // One week in milliseconds: 1000 × 60 × 60 × 24 × 7 = 604,800,000. This still
                    // fits in an int, since the int limit is about 2.147 billion, before it is
                    // widened to long.
                    long interval = 1000 * 60 * 60 * 24 * 7;

                    // The ShowReviewDialog flag works as a small state machine: 0 means never
                    // started, a positive value is the time of the first launch, and -1 means the
                    // dialog has already been shown.
                    if (reviewTime == -1)
                    {
                        // Review dialog was already shown
                    }
                    else if (reviewTime == 0)
                    {
                        // The first launch only records the start time and then falls through to
                        // the help prompts below.
                        Preferences.flagsEditor.putLong("ShowReviewDialog", current).apply();
                    }
                    else if (current > (reviewTime + interval) && !Preferences.appActions.getAll().isEmpty())
                    {
                        // The flag is set to -1 before the dialog is shown, so it cannot appear
                        // again even if the user leaves without pressing a button.
                        Preferences.flagsEditor.putLong("ShowReviewDialog", -1).apply();
                        var builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.dialog_review_title);
                        builder.setMessage(R.string.dialog_review_message);
                        builder.setPositiveButton(R.string.dialog_button_review, new TapHelpOkListener(this, (byte) 1));
                        builder.setNegativeButton(R.string.dialog_button_dont_show_again, null);
                        builder.setCancelable(false);
                        builder.show();

                        // Leaves the labeled block, so no help dialog is stacked on top of this
                        // one.
                        break setupPrompts;
                    }
                    // Reached when the ShowReviewDialog dialog is not due. The two Air Command
                    // help dialogs come first, and the support dialog is the fallback.
                    if (hasAirCommand && Preferences.flags.getInt("ShowDisableACIconHelp", 0) == 0)
                    {
                        DialogHelper.showOneTimeInfoDialog(this, getString(R.string.dialog_disable_ac_icon_title), getString(R.string.dialog_disable_ac_icon_message), "ShowDisableACIconHelp");
                    }
                    else if (hasAirCommand && Preferences.flags.getInt("ShowAnywhereActionsHelp", 0) == 0)
                    {
                        DialogHelper.showOneTimeInfoDialog(this, getString(R.string.dialog_anywhere_actions_title), getString(R.string.dialog_anywhere_actions_message), "ShowAnywhereActionsHelp");
                    }
                    else
                    {
                        DialogHelper.showDismissibleInfoDialog(this, getString(R.string.dialog_support_title), getString(R.string.dialog_support_message), "ShowSupportHelp");
                    }
                }
            }
        }

        // Start Event Service
        {
            // Both observers are tied to this activity's lifecycle, so they stop delivering after
            // it is destroyed.
            EventService.enabledState.observe(this, switchBar::setChecked);
            EventService.eventState.observe(this, new ResultObserver(this, (byte) 0));


            var serviceIntent = new Intent(this, EventService.class);
            // The same service intent is handed to the switch listener for starting or stopping
            // the service.
            switchBar.addOnSwitchChangeListener(new SwitchChangeListener(this, serviceIntent, (byte) 0));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        // Clearing first lets invalidateOptionsMenu swap between the selection menu and the main
        // menu without leaving stale items behind.
        menu.clear();

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(inSelectionMode ? R.menu.menu_app_action_selection : R.menu.menu_main_bar, menu);

        // The Pen Pro entry is hidden when Air Command is present. The handler below also checks
        // hasAirCommand.
        if (hasAirCommand)
            menu.removeItem(R.id.menu_pen_pro);

        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item)
    {

        if (item.getItemId() == R.id.menu_export_app_actions)
        {
            // The selection is copied here because exitSelectionMode, called before the launch
            // below, clears adapter.selectedItems.
            var selected = new ArrayList<AppAction>(adapter.selectedItems);

            String json = "";
            try
            {
                var rootConfig = new JSONArray();

                // Each action goes through Gson into a string and is then parsed into a
                // JSONObject, so it nests as an object rather than a quoted string. The result
                // looks like {"APP_ACTIONS":[{...},{...}]}.
                for (var action : selected)
                    rootConfig.put(new JSONObject(PenStar.gson.toJson(action)));

                JSONObject resultObj = new JSONObject();
                resultObj.put("APP_ACTIONS", rootConfig);
                json = resultObj.toString();
            }
            catch (Exception e)
            {
                // On any failure the payload stays the empty string, which the check below turns
                // into a failure toast.
                Log.e(getString(R.string.app_name), "Exception getting selected App Actions config string.", e);
            }

            pendingExportJson = json;

            if (json.isEmpty())
            {
                Toast.makeText(this, R.string.toast_export_unsuccessful, Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The date pattern gives day.month.year with zero padding, and it is inserted into
                // the file name string resource.
                String date = LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
                String fileName = getString(R.string.file_app_actions_export_name, date);

                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/json");
                intent.putExtra(Intent.EXTRA_TITLE, fileName);

                // Selection mode is left before the picker opens, so the list is back to normal
                // when the user returns.
                exitSelectionMode();
                exportLauncher.launch(intent);
            }
        }
        else if (item.getItemId() == R.id.menu_delete_app_actions)
        {
            // A copy of the selection goes to the confirm listener, so the list it receives does
            // not change when the selection is cleared later.
            var deletedItems = new ArrayList<AppAction>(adapter.selectedItems);

            if (!deletedItems.isEmpty())
            {
                int size = deletedItems.size();
                String message;
                int title;

                // With exactly one item the message names that action; with two or more it shows
                // the count, for example "3".
                if (size == 1)
                {
                    title = R.string.dialog_delete_app_action_title;
                    message = getString(R.string.dialog_delete_app_action_message_specific, deletedItems.get(0).getName());
                }
                else
                {
                    title = R.string.dialog_delete_app_actions_title;
                    message = getString(R.string.dialog_delete_app_actions_message_multiple, size);
                }

                var builder = new AlertDialog.Builder(this);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setNegativeButton(R.string.dialog_button_cancel, null);
                builder.setPositiveButton(R.string.dialog_button_delete, new TaskerTaskChoiceListener(this, deletedItems, (byte) 3));

                var dialog = builder.show();
                // getButton returns the button only after show() has created the dialog, which is
                // why the red color is applied after show() and not on the builder.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getColor(R.color.oui_des_functional_red_color));
            }
        }

        else if (item.getItemId() == R.id.menu_add_app_action)
        {
            // Without the license flag, adding is blocked once 2 or more actions are stored. For
            // example, with two stored actions the license dialog appears instead of the editor.
            var isInvalid = !Preferences.licensePrefs.getBoolean("penstar_license", false) && Preferences.appActions.getAll().size() >= 2;

            if (isInvalid)
            {
                DialogHelper.showLicenseRequired(this);
            }
            else
            {
                var intent = new Intent(this, AppActionActivity.class);
                // A new, default AppAction is serialized into the intent as the starting point for
                // the editor.
                intent.putExtra("AppAction", new AppAction().toJson());

                if (Preferences.flags.getInt("ShowExampleAppAction", 0) == 0)
                {
                    // The example offer appears only while the flag is 0 and nothing is stored.
                    // Its dialog buttons take over the launch, so this path returns without
                    // reaching launchIntent.
                    if (Preferences.appActions.getAll().isEmpty())
                    {
                        var builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.dialog_example_app_action_request_title);
                        builder.setMessage(R.string.dialog_example_app_action_request_message);
                        builder.setPositiveButton(R.string.dialog_button_yes, new DialogButtonListener(this, intent, 0));
                        builder.setNegativeButton(R.string.dialog_button_no, new DialogButtonListener(this, intent, 1));
                        builder.setCancelable(false);
                        builder.show();

                        return true;
                    }

                    // Once actions exist, the flag is set without asking, so the offer can never
                    // appear later.
                    Preferences.flagsEditor.putInt("ShowExampleAppAction", 1).apply();
                }

                // Passing "" as the original name means an open editor in this task is asked to
                // confirm discarding, unless its originalName is also "".
                launchIntent(intent, "");
            }
        }


        else if (!hasAirCommand && item.getItemId() == R.id.menu_pen_pro)
        {
            startActivity(new Intent(this, PenProActivity.class));
        }
        else if (item.getItemId() == R.id.menu_preferences)
        {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        else
        {
            // Unhandled items return false, so the framework can pass them on to other handlers.
            return false;
        }

        return true;
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // The welcome screen replaces this activity with finish(), while the permissions screen is
        // started on top and this activity stays in place. Both paths return before the list is
        // refreshed.
        if (Preferences.flags.getInt("ShowWelcomeScreen", 0) == 0)
        {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            return;
        }
        else if (!PermissionUtils.hasAllPermissions(getApplicationContext()))
        {
            startActivity(new Intent(this, PermissionsActivity.class));
            return;
        }


        // Runs once, keyed by the "7_ApplicationBlacklisting" migration flag. The packages are
        // rewritten only when the installed version code is exactly 7.
        int applicationMigrationConfig = Preferences.migrations.getInt("7_ApplicationBlacklisting", 0);

        if (applicationMigrationConfig == 0)
        {
            PackageInfo packageInfo = null;
            try
            {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Log.e(getString(R.string.app_name), "Exception getting application version code.", e);

                switchBar.setChecked(EventService.running);
                refreshAppActions();
                return;
            }

            // On API 28 and above the long version code is read; below that the int versionCode is
            // used, and the conditional widens it to long.
            var versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageInfoCompat.getLongVersionCode(packageInfo) : packageInfo.versionCode;

            if (versionCode == 7)
            {
                var removedPackages = new ArrayList<String>();

                for (var key : Preferences.appActions.getAll().keySet())
                {
                    // Entries are rebuilt from their stored JSON strings and written back under
                    // action.getName().
                    var action = new AppAction(Preferences.appActions.getString(key, null));

                    var filteredPackages = new ArrayList<>(action.getPackages());
                    // A filtered copy is made so that the loop below can compare it with the
                    // original list and collect every package PackageFilter dropped.
                    filteredPackages.removeIf(new PackageFilter(this, (byte) 3));


                    for (var packageName : action.getPackages())
                        if (!filteredPackages.contains(packageName))
                            removedPackages.add(packageName);

                    action.setPackages(filteredPackages);
                    Preferences.appActionsEditor.putString(action.getName(), action.toJson()).apply();
                }

                // The removed packages are listed by their app labels, one per line; trim drops
                // the final newline.
                if (!removedPackages.isEmpty())
                {
                    var sb = new StringBuilder();

                    for (var packageName : removedPackages)
                        sb.append(AppLabelUtils.getLabel(this, packageName)).append('\n');

                    String title = getString(R.string.dialog_apps_removed_title);
                    String message = getString(R.string.dialog_apps_removed_message, sb.toString().trim());
                    DialogHelper.showInfoDialog(this, title, message);
                }
            }

            // Set after both the version-7 path and every other version, so the migration does not
            // repeat.
            Preferences.migrationsEditor.putInt("7_ApplicationBlacklisting", 1).apply();
        }


        // The switch is synced with the service's running flag on each resume, since the service
        // may have changed state while the activity was in the background.
        switchBar.setChecked(EventService.running);
        refreshAppActions();
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // A null value is not stored, so a later restore also yields null.
        if (pendingExportJson != null)
            outState.putString("pendingExportJson", pendingExportJson);
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        // Paired with the unregister in onStop, so the listener is active only while the activity
        // is started.
        Preferences.appActions.registerOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    public final void onStop()
    {
        Preferences.appActions.unregisterOnSharedPreferenceChangeListener(prefsListener);
        // The runnable is cancelled before super.onStop, so no queued refresh runs while the
        // activity is stopped.
        recyclerView.removeCallbacks(updateRunnable);
        super.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // A static field, so it holds the focus of the most recently changed MainActivity window
        // rather than one per instance.
        windowFocused = hasFocus;
        boolean enableBackCallback = false;

        if (hasFocus)
        {
            // Example: when the window gains focus while an AppActionActivity is open in the same
            // task, back handling is enabled; losing focus always disables it.
            var subActivity = AppActionActivity.findByTaskId(this.getTaskId());

            if (subActivity != null)
            {
                enableBackCallback = true;
            }
        }

        // The back callback is active only while the window has focus and an AppActionActivity
        // exists in this task.
        backPressedCallback.setEnabled(enableBackCallback);
    }


    /**
     * Called when the user turns the switch on. Each branch either starts the service, turns the
     * switch back off, or delays the start behind a permission request or dialog.
     */
    public final void startEventService(Intent serviceIntent)
    {
        var runLogcatThroughShizuku = Preferences.defaults.getBoolean("settings_run_logcat_through_shizuku", false);

        // If logcat is set to run through Shizuku and Shizuku access is missing, the switch is
        // turned off and nothing is started.
        if (runLogcatThroughShizuku && !PermissionUtils.checkShizukuAccess(this))
        {
            switchBar.setChecked(false);
        }
        else if (!hasAirCommand)
        {
            // Without Air Command, the service needs a Bluetooth adapter and the BLUETOOTH_CONNECT
            // permission.
            var bluetoothAdapter = BluetoothUtils.getAdapter(this);

            if (bluetoothAdapter == null)
            {
                switchBar.setChecked(false);

                String title = getString(R.string.activity_pen_pro_title);
                String message = getString(R.string.activity_pen_pro_ble_unavailable);
                DialogHelper.showInfoDialog(this, title, message);
            }
            else if (!BluetoothUtils.hasConnectPermission(this))
            {
                // The switch is not reset here; the permission result is handled by the launcher's
                // observer.
                permissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT);
            }
            else
            {
                startForegroundService(serviceIntent);
            }
        }
        else if (!runLogcatThroughShizuku && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Preferences.flags.getInt("showLogHelp", 0) == 0)
        {
            var builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_device_log_access_title);
            builder.setMessage(R.string.dialog_device_log_access_message);
            builder.setPositiveButton(R.string.dialog_button_understood, new DialogButtonListener(this, serviceIntent, 2));
            builder.setCancelable(false);
            builder.show();
        }
        else
        {
            startForegroundService(serviceIntent);
        }
    }


    /**
     * Rebuilds the list from scratch from preferences, so it leaves selection mode first and
     * cancels any pending update.
     */
    public final void refreshAppActions()
    {
        recyclerView.removeCallbacks(updateRunnable);
        exitSelectionMode();
        appActions.clear();
        // Invalid actions still go into appActions; this set only tells the adapter which ones to
        // mark.
        var invalids = new HashSet<AppAction>();


        outer:
        for (var entry : Preferences.appActions.getAll().entrySet())
        {
            // Each stored value is converted with toString() and parsed as an AppAction.
            var appAction = new AppAction(entry.getValue().toString());
            appActions.add(appAction);


            // When the action uses app contexts and the accessibility permission is missing, it is
            // marked invalid without checking its individual actions.
            if (appAction.hasAppContexts() && !PermissionUtils.isGranted(this, Manifest.permission.BIND_ACCESSIBILITY_SERVICE))
            {
                invalids.add(appAction);
            }
            else
            {
                var classes = new HashSet<Class<?>>();

                for (var action : appAction.getActions().values())
                {
                    // Empty slots and NoAction entries need no permission, so they are skipped.
                    if (action == null || action instanceof NoAction)
                        continue;

                    var clazz = action.getClass();
                    // HashSet.add returns false for a class already seen, so two actions of the
                    // same type cost only one permission check.
                    if (classes.add(clazz))
                    {
                        // Each Action type is checked once for the permissions it needs
                        boolean isInvalid;

                        if (clazz == LastAppAction.class)
                        {
                            // Both LastAppAction paths need every condition to hold: the Shizuku
                            // path needs the package, a running and current service, and the
                            // permission; the other path needs both usage access and overlay
                            // permission.
                            if (DeviceFeatures.useShizukuForLastApp())
                            {
                                // LastAppAction through Shizuku needs the same Shizuku checks as
                                // DoNotDisturbAction does on API 35+.
                                isInvalid = !(DeviceFeatures.getShizukuPackage(this) != null && ShizukuStatus.isRunning() && !ShizukuStatus.outdated && DeviceFeatures.hasShizukuPermission());
                            }
                            else
                            {
                                isInvalid = !PermissionUtils.isGranted(this, Manifest.permission.PACKAGE_USAGE_STATS) || !PermissionUtils.isGranted(this, Manifest.permission.SYSTEM_ALERT_WINDOW);
                            }
                        }
                        else if (clazz == OpenAppAction.class)
                        {
                            isInvalid = !PermissionUtils.isGranted(this, Manifest.permission.SYSTEM_ALERT_WINDOW);
                        }
                        else if (clazz == AutoRotateAction.class)
                        {
                            isInvalid = !PermissionUtils.isGranted(this, Manifest.permission.WRITE_SETTINGS);
                        }
                        else if (clazz == SoundModeAction.class)
                        {
                            isInvalid = !PermissionUtils.isGranted(this, Manifest.permission.ACCESS_NOTIFICATION_POLICY);
                        }
                        else if (clazz == DoNotDisturbAction.class)
                        {
                            // From API 35 on, DoNotDisturbAction is valid only when the Shizuku
                            // route for DND is enabled and fully available; below that,
                            // notification policy access is enough.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM)
                            {
                                isInvalid = !(DeviceFeatures.useShizukuForDnd() && DeviceFeatures.getShizukuPackage(this) != null && ShizukuStatus.isRunning() && !ShizukuStatus.outdated && DeviceFeatures.hasShizukuPermission());
                            }
                            else
                            {
                                isInvalid = !PermissionUtils.isGranted(this, Manifest.permission.ACCESS_NOTIFICATION_POLICY);
                            }
                        }
                        else if (clazz == SystemAction.class || clazz == BackAction.class || clazz == ScreenshotAction.class || clazz == TouchSequenceAction.class)
                        {
                            isInvalid = !PermissionUtils.isGranted(this, Manifest.permission.BIND_ACCESSIBILITY_SERVICE);
                        }
                        else if (clazz == TaskerParamTaskAction.class || clazz == TaskerTaskAction.class)
                        {
                            int state;
                            try
                            {
                                // Any state other than 6 marks the action invalid. A
                                // RuntimeException maps to 5, so a failing lookup also counts as
                                // invalid.
                                state = TaskerTaskList.getState(this);
                            }
                            catch (RuntimeException e)
                            {
                                state = 5;
                            }

                            isInvalid = state != 6;
                        }
                        else
                        {
                            // Action types not listed here need no checked permission.
                            isInvalid = false;
                        }


                        if (isInvalid)
                        {
                            invalids.add(appAction);
                            // One failing type is enough, so checking moves on to the next stored
                            // App Action.
                            continue outer;
                        }
                    }
                }
            }
        }

        if (appActions.isEmpty())
        {
            emptyTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            // Detaching the adapter and clearing the field leaves toggleSelection and
            // exitSelectionMode without an adapter; exitSelectionMode checks for null, but
            // toggleSelection does not.
            recyclerView.setAdapter(null);
            adapter = null;
        }
        else
        {
            emptyTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            // Sorted before the adapter is built, so the adapter gets the final order.
            appActions.sort(Comparator.comparing(new EntryFactory((byte) 3)));

            // Attach the new adapter and relayout the list
            adapter = new AppActionAdapter(this, appActions, invalids, new ItemActionListener(this, (byte) 15));
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Starts the intent directly when no AppActionActivity exists in this task. If one does, the
     * launch runs only after it confirms discarding changes, and nothing happens when its
     * originalName equals the one passed in.
     */
    public final void launchIntent(Intent receivingIntent, String originalName)
    {
        var subActivity = AppActionActivity.findByTaskId(this.getTaskId());

        if (subActivity == null)
        {
            startActivity(receivingIntent);
        }
        else if (!subActivity.originalName.equals(originalName))
        {
            //noinspection resource
            subActivity.confirmDiscardChanges(this, new LaunchRunnable(this, receivingIntent, (byte) 0));
        }
    }


    /**
     * Requires a non-null adapter, so it must only be called while the list shows items.
     */
    public final void toggleSelection(AppAction item)
    {
        var selection = adapter.selectedItems;

        // Toggles membership; for example, tapping a selected item removes it, and if that leaves
        // 0 selected, selection mode ends.
        if (selection.contains(item))
            selection.remove(item);
        else
            selection.add(item);

        int index = adapter.items.indexOf(item);

        // indexOf returns -1 for an item not in the list, in which case no row is redrawn.
        if (index >= 0)
            adapter.notifyItemRangeChanged(index, 1, null);

        int count = adapter.selectedItems.size();

        if (count == 0)
            exitSelectionMode();
        else
            toolbarLayout.getToolbar().setTitle(getResources().getString(R.string.activity_main_selection_count, count));
    }

    public final void exitSelectionMode()
    {
        if (inSelectionMode)
        {
            inSelectionMode = false;
            if (adapter != null)
            {
                adapter.selectionMode = false;
                adapter.selectedItems.clear();
                // Every row is redrawn so the selection markers disappear.
                adapter.notifyItemRangeChanged(0, adapter.items.size(), null);
            }


            // Disabling this hands back presses back to backPressedCallback or the default
            // behavior.
            selectionBackCallback.setEnabled(false);
            toolbarLayout.getToolbar().setNavigationIcon(null);
            toolbarLayout.getToolbar().setNavigationContentDescription(null);
            toolbarLayout.getToolbar().setTitle(R.string.app_name);
            // Rebuilds the menu so onCreateOptionsMenu inflates the main bar again now that
            // inSelectionMode is false.
            invalidateOptionsMenu();
        }
    }

}
