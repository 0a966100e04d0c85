/*
 * Lists the permissions and special accesses the app uses, each with a status line, a Grant button
 * and a Learn button. onCreate hides the cards that do not apply: air actions and logs when
 * hasAirActions() is false, notifications below Tiramisu, and local network below API level 37. It
 * then binds the buttons and shows the current status. refreshPermissionStatus runs on create, on
 * every resume and from the refresh menu item. It asks PermissionUtils.isGranted about each shown
 * permission and disables the Grant button of any that is granted. requestPermission turns a
 * permission key into the matching settings screen or a runtime request.
 */
package com.zalvifen.penstar.activities;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.zalvifen.penstar.R;

import dev.oneuiproject.oneui.layout.ToolbarLayout;

import unnamed.AppPreferences;
import unnamed.BackPressedCallback;
import unnamed.DialogHelper;
import unnamed.GrantDialogClickListener;
import unnamed.LearnClickListener;
import unnamed.LogsOptionClickListener;
import unnamed.PermissionRequestListener;
import unnamed.PermissionUtils;
import unnamed.PermissionsClickListener;
import unnamed.TaskerTaskList;

public class PermissionsActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Set once in onCreate. onCreate and refreshPermissionStatus both read it, so the hidden cards
     * are neither bound nor queried.
     */
    public boolean supportsAirActions;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);

        supportsAirActions = PermissionUtils.hasAirActions();
        if (!supportsAirActions) {
            findViewById(R.id.card_air_actions).setVisibility(View.GONE);
            findViewById(R.id.card_read_logs).setVisibility(View.GONE);
        }

        ToolbarLayout toolbar = findViewById(R.id.toolbar_permissions);
        setSupportActionBar(toolbar.getToolbar());
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationButtonTooltip(getString(R.string.tooltip_navigate_up));
        toolbar.getToolbar().setNavigationOnClickListener(new PermissionsClickListener(this, (byte) 0));

        // Back presses go to BackPressedCallback with tag 5; the navigation button has its own
        // listener with tag 0.
        BackPressedCallback onBackPressedCallback = new BackPressedCallback(this, (byte) 5);
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
            findViewById(R.id.card_notifications).setVisibility(View.GONE);
        // 37 is compared as a raw API level, the same value used for the local network grant and
        // status below.
        if (Build.VERSION.SDK_INT < 37)
            findViewById(R.id.card_local_network).setVisibility(View.GONE);

        // Learn buttons for notifications and local network are bound on every release, even when
        // their cards are hidden.
        bindLearnButton(getString(R.string.dialog_learn_notifications_title), R.id.learn_notifications, getString(R.string.dialog_learn_notifications_message));
        if (supportsAirActions) {
            bindLearnButton(getString(R.string.dialog_learn_air_actions_title), R.id.learn_air_actions, getString(R.string.dialog_learn_air_actions_message));
            bindLearnButton(getString(R.string.dialog_learn_logs_title), R.id.learn_logs, getString(R.string.dialog_learn_logs_message));
        }
        bindLearnButton(getString(R.string.dialog_learn_accessibility_title), R.id.learn_accessibility, getString(R.string.dialog_learn_accessibility_message));
        bindLearnButton(getString(R.string.dialog_learn_usage_access_title), R.id.learn_usage_access, getString(R.string.dialog_learn_usage_access_message));
        bindLearnButton(getString(R.string.dialog_learn_aot_title), R.id.learn_aot, getString(R.string.dialog_learn_aot_message));
        bindLearnButton(getString(R.string.dialog_learn_write_settings_title), R.id.learn_write_settings, getString(R.string.dialog_learn_write_settings_message));
        bindLearnButton(getString(R.string.dialog_learn_dnd_title), R.id.learn_dnd, getString(R.string.dialog_learn_dnd_message));
        bindLearnButton(getString(R.string.dialog_learn_tasker_title), R.id.learn_tasker, getString(R.string.dialog_learn_tasker_message));
        bindLearnButton(getString(R.string.dialog_learn_battery_title), R.id.learn_battery, getString(R.string.dialog_learn_battery_message));
        bindLearnButton(getString(R.string.dialog_learn_local_network_title), R.id.learn_local_network, getString(R.string.dialog_learn_local_network_message));

        // Fills in the status lines once at create time; onResume repeats this so changes made in
        // settings show up on return.
        refreshPermissionStatus();

        // listeners
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            bindGrantButton("android.permission.POST_NOTIFICATIONS", R.id.grant_notifications);
        if (supportsAirActions) {
            bindGrantButton("spen_air_action", R.id.grant_air_actions);
            bindGrantButton("android.permission.READ_LOGS", R.id.grant_logs);
        }
        bindGrantButtonWithDialog(R.id.grant_accessibility, R.string.dialog_grant_accessibility_title, R.string.dialog_grant_accessibility_message, "android.permission.BIND_ACCESSIBILITY_SERVICE");
        bindGrantButtonWithDialog(R.id.grant_usage_access, R.string.dialog_grant_usage_access_title, R.string.dialog_grant_usage_access_message, "android.permission.PACKAGE_USAGE_STATS");
        bindGrantButtonWithDialog(R.id.grant_aot, R.string.dialog_grant_aot_title, R.string.dialog_grant_aot_message, "android.permission.SYSTEM_ALERT_WINDOW");
        bindGrantButtonWithDialog(R.id.grant_write_settings, R.string.dialog_grant_write_settings_title, R.string.dialog_grant_write_settings_message, "android.permission.WRITE_SETTINGS");
        bindGrantButtonWithDialog(R.id.grant_dnd, R.string.dialog_grant_dnd_title, R.string.dialog_grant_dnd_message, "android.permission.ACCESS_NOTIFICATION_POLICY");
        // When getStatus returns 1, the button opens PermissionsClickListener tag 1 instead of
        // requesting the run-tasks permission.
        if (TaskerTaskList.getStatus(this) == 1)
            findViewById(R.id.grant_tasker).setOnClickListener(new PermissionsClickListener(this, (byte) 1));
        else
            bindGrantButton("net.dinglisch.android.tasker.PERMISSION_RUN_TASKS", R.id.grant_tasker);
        bindGrantButton("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", R.id.grant_battery);
        if (Build.VERSION.SDK_INT >= 37)
            bindGrantButton("android.permission.ACCESS_LOCAL_NETWORK", R.id.grant_local_network);
    }
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_permissions_bar, menu);
        // Returning true makes the refresh item appear in the toolbar.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh item is handled here; other items, such as home, go to the superclass.
        if (item.getItemId() == R.id.menu_refresh_permissions) {
            refreshPermissionStatus();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshPermissionStatus();
    }

    // Opens the matching settings screen or asks for the runtime permission
    public final void requestPermission(String permission) {
        // Special-access keys each open their own settings screen. Any key not listed falls
        // through to the runtime-permission path in default.
        switch (permission) {
            case "android.permission.WRITE_SETTINGS":
                // The package URI opens this app's own entry, and no fallback is tried if the
                // screen is missing.
                startActivity(new Intent("android.settings.action.MANAGE_WRITE_SETTINGS",
                        Uri.parse("package:" + getPackageName())));
                break;
            case "android.permission.ACCESS_NOTIFICATION_POLICY": {
                // Tries this app's detail page first, then the general list if that screen is
                // missing or refused.
                Intent detailIntent = new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_DETAIL_SETTINGS")
                        .setData(Uri.parse("package:" + getPackageName()));
                try {
                    startActivity(detailIntent);
                } catch (ActivityNotFoundException | SecurityException e) {
                    startActivity(new Intent("android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS"));
                }
                break;
            }
            case "android.permission.SYSTEM_ALERT_WINDOW": {
                Uri packageUri = Uri.parse("package:" + getPackageName());
                try {
                    // The overlay screen for this package comes first, and the app details page is
                    // used if that fails.
                    startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", packageUri));
                } catch (ActivityNotFoundException | SecurityException e) {
                    startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri));
                }
                break;
            }
            // spen_air_action is not a platform permission. It opens a component of the system
            // settings app if it resolves, otherwise the main Settings screen, and otherwise
            // nothing happens.
            case "spen_air_action": {
                Intent featureIntent = new Intent();
                featureIntent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$UsefulFeatureMainActivity"));
                if (featureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(featureIntent);
                    break;
                }
                Intent settingsIntent = new Intent("android.settings.SETTINGS");
                if (settingsIntent.resolveActivity(getPackageManager()) != null)
                    startActivity(settingsIntent);
                break;
            }
            case "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS": {
                Intent batteryIntent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS",
                        Uri.parse("package:" + getPackageName()));
                // FLAG_ACTIVITY_NEW_TASK starts the battery-optimisation request in its own task.
                batteryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(batteryIntent);
                break;
            }
            case "android.permission.PACKAGE_USAGE_STATS": {
                // Opens usage access for this package; if no activity handles that, the same
                // action is retried without the package data. Only ActivityNotFoundException is
                // caught here.
                Intent usageIntent = new Intent("android.settings.USAGE_ACCESS_SETTINGS",
                        Uri.parse("package:" + getPackageName()));
                try {
                    startActivity(usageIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
                }
                break;
            }
            case "android.permission.READ_LOGS": {
                // The view is inflated with no parent because the dialog hosts it. The three
                // option listeners are attached after show() so each can receive the live dialog.
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_grant_read_logs, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.dialog_grant_read_logs_title);
                builder.setMessage(R.string.dialog_grant_read_logs_message);
                builder.setView(dialogView);
                AlertDialog dialog = builder.show();
                dialogView.findViewById(R.id.option_wireless_debugging).setOnClickListener(new LogsOptionClickListener(this, dialog, (byte) 0));
                dialogView.findViewById(R.id.option_shizuku).setOnClickListener(new LogsOptionClickListener(this, dialog, (byte) 1));
                dialogView.findViewById(R.id.option_manual).setOnClickListener(new LogsOptionClickListener(this, dialog, (byte) 2));
                break;
            }
            case "android.permission.BIND_ACCESSIBILITY_SERVICE":
                // Opens the general accessibility list, because no per-app screen is requested
                // here.
                startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                break;
            default: {
                // A true rationale means the user has denied before but can still be asked, so the
                // system dialog is shown again.
                if (shouldShowRequestPermissionRationale(permission)) {
                    ActivityCompat.requestPermissions(this, new String[]{permission}, 0);
                    break;
                }
                // the first request goes to the system dialog, later ones point to the app settings
                if (AppPreferences.preferences.getBoolean(permission, true)) {
                    AppPreferences.editor.putBoolean(permission, false).apply();
                    ActivityCompat.requestPermissions(this, new String[]{permission}, 0);
                    break;
                }
                String title = getString(R.string.dialog_grant_permission_generic_title);
                String message = getString(R.string.dialog_grant_permission_generic_message);
                Intent detailsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:" + getPackageName()));
                DialogHelper.showGrantDialog(this, title, message, detailsIntent);
                break;
            }
        }
    }

    /**
     * Attaches a LearnClickListener with tag 2 that carries the given title and message.
     */
    public final void bindLearnButton(String title, int buttonId, String message) {
        Button button = findViewById(buttonId);
        button.setOnClickListener(new LearnClickListener(this, title, message, (byte) 2));
    }

    // Grant permission
    public final void bindGrantButton(String permission, int buttonId) {
        // Every plain grant button shares PermissionRequestListener with tag 3 and differs only in
        // its permission string.
        findViewById(buttonId).setOnClickListener(new PermissionRequestListener(this, permission, (byte) 3));
    }

    /**
     * Grant buttons for special accesses go through GrantDialogClickListener, which gets the
     * title, the message and the permission key.
     */
    public final void bindGrantButtonWithDialog(int buttonId, int title, int message, String permission) {
        findViewById(buttonId).setOnClickListener(new GrantDialogClickListener(this, title, message, permission));
    }

    /**
     * Uses the same SDK and supportsAirActions checks as onCreate, so it only looks up views whose
     * cards are visible.
     */
    public final void refreshPermissionStatus() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            updatePermissionStatus(R.id.status_notifications, R.id.grant_notifications, "android.permission.POST_NOTIFICATIONS");
        if (supportsAirActions) {
            updatePermissionStatus(R.id.status_air_actions,R.id.grant_air_actions,"spen_air_action");
            updatePermissionStatus(R.id.status_logs, R.id.grant_logs, "android.permission.READ_LOGS");
        }
        updatePermissionStatus(R.id.status_accessibility,R.id.grant_accessibility,"android.permission.BIND_ACCESSIBILITY_SERVICE");
        updatePermissionStatus(R.id.status_usage_access,R.id.grant_usage_access,"android.permission.PACKAGE_USAGE_STATS");
        updatePermissionStatus(R.id.status_aot,R.id.grant_aot,"android.permission.SYSTEM_ALERT_WINDOW");
        updatePermissionStatus(R.id.status_write_settings,R.id.grant_write_settings,"android.permission.WRITE_SETTINGS");
        updatePermissionStatus(R.id.status_dnd,R.id.grant_dnd,"android.permission.ACCESS_NOTIFICATION_POLICY");
        updatePermissionStatus(R.id.status_tasker,R.id.grant_tasker,"net.dinglisch.android.tasker.PERMISSION_RUN_TASKS");
        updatePermissionStatus(R.id.status_battery,R.id.grant_battery,"android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
        if (Build.VERSION.SDK_INT >= 37)
            updatePermissionStatus(R.id.status_local_network, R.id.grant_local_network, "android.permission.ACCESS_LOCAL_NETWORK");

    }

    /**
     * The button is re-enabled whenever the permission is not granted, so a permission revoked in
     * settings becomes grantable again on the next resume.
     */
    public final void updatePermissionStatus(int statusViewId, int grantButtonId, String permission) {
        TextView statusView = findViewById(statusViewId);
        Button grantView = findViewById(grantButtonId);

        if (PermissionUtils.isGranted(this, permission)) {
            statusView.setText(R.string.activity_permissions_text_granted);
            grantView.setEnabled(false);
        } else {
            statusView.setText(R.string.activity_permissions_text_not_granted);
            grantView.setEnabled(true);
        }
    }

}
