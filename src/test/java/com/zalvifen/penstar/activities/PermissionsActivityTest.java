/*
 * Tests the permissions screen under Robolectric. Each test builds a fresh activity and taps a
 * grant, learn or option button. It then checks the system request, started intent or dialog that
 * follows, through the static helpers, which idle the main looper before reading the latest
 * dialog. Status rows are read as they were last drawn, so a grant made behind the screen only
 * shows after the refresh menu item. The BLE feature flag is static and is cleared after every
 * test.
 */
package com.zalvifen.penstar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.feature.SemFloatingFeature;
import com.zalvifen.penstar.R;
import com.zalvifen.penstar.adb.PairingService;
import com.zalvifen.penstar.services.PenStarAccessibilityService;

import dev.oneuiproject.oneui.layout.ToolbarLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPreferences;
import unnamed.PermissionUtils;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {
    /**
     * BLE_SPEN is the feature-flag key that readLogsOffersWirelessDebuggingShizukuAndAdb sets.
     * NOTIFY is the runtime notification permission, written as a string.
     */
    static final String BLE_SPEN = "SEC_FLOATING_FEATURE_COMMON_SUPPORT_BLE_SPEN", NOTIFY = "android.permission.POST_NOTIFICATIONS";
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clears the feature flag so its static value cannot leak into the next test.
     */
    @After
    public void tearDown() {
        SemFloatingFeature.set(BLE_SPEN, null);
    }

    /**
     * Reads a TextView from either an AlertDialog or the activity. Any other root type fails with
     * a ClassCastException.
     */
    static String text(Object root, int id) {
        TextView view = root instanceof AlertDialog ? ((AlertDialog) root).findViewById(id) : ((PermissionsActivity) root).findViewById(id);
        return view.getText().toString();
    }

    /**
     * Idles first because dialogs are shown from posted work. Otherwise the previous dialog could
     * be returned.
     */
    static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes the package manager report the package as installed, which changes which branch of the
     * logs dialog is taken.
     */
    void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void freshInstallReadsNotGrantedUntilGrantedAndRefreshed() throws Exception {
        // usage access and write settings start at the default mode on a new install
        for (String op : new String[]{AppOpsManager.OPSTR_GET_USAGE_STATS, AppOpsManager.OPSTR_WRITE_SETTINGS})
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode(op, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // The app ops set above are in place before the activity reads its statuses during setup.
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        String notGranted = activity.getString(R.string.activity_permissions_text_not_granted);
        // The resource entry name is passed as the assertion message, so a failure names the row
        // that was wrong.
        for (int id : new int[]{R.id.status_notifications, R.id.status_accessibility, R.id.status_usage_access, R.id.status_aot,
                R.id.status_write_settings, R.id.status_dnd, R.id.status_tasker, R.id.status_battery})
            assertEquals(activity.getResources().getResourceEntryName(id), notGranted, text(activity, id));

        // Tapping grant for notifications goes through the runtime permission request.
        activity.findViewById(R.id.grant_notifications).performClick();
        assertEquals(NOTIFY, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // the user allows it, and switches on the app's accessibility service (the one the manifest declares)
        shadowOf(app).grantPermissions(NOTIFY);
        app.getPackageManager().getServiceInfo(new ComponentName(app, PenStarAccessibilityService.class), 0);
        // The setting is a colon-separated list of components. The app's own service appears as
        // package/.services.PenStarAccessibilityService, after another app's entry.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Service:" + app.getPackageName() + "/.services.PenStarAccessibilityService");
        // The status is still not granted after both changes, because the screen only re-reads
        // when refreshed.
        assertEquals(notGranted, text(activity, R.id.status_notifications));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_refresh_permissions));
        String granted = activity.getString(R.string.activity_permissions_text_granted);
        assertEquals(granted, text(activity, R.id.status_notifications));
        assertEquals(granted, text(activity, R.id.status_accessibility));
        // Once accessibility reads granted, its grant button is disabled.
        assertFalse(activity.findViewById(R.id.grant_accessibility).isEnabled());
        // Usage access keeps reading not granted, since its app op stays at MODE_DEFAULT.
        assertEquals(notGranted, text(activity, R.id.status_usage_access));
    }

    @Test
    public void runtimeGrantAsksTheSystemThenPointsToAppDetails() {
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        activity.findViewById(R.id.grant_notifications).performClick();
        Object first = shadowOf(activity).getLastRequestedPermission();
        // The test expects false to be stored under the permission's name once the first request
        // has been made.
        assertFalse(AppPreferences.preferences.getBoolean(NOTIFY, true));
        // refused once: the system may ask again while a rationale is due
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFY, true);
        activity.findViewById(R.id.grant_notifications).performClick();
        // While a rationale is due, a second tap makes a new system request, which is a different
        // object from the first.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
        // refused for good: the app-details screen
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(NOTIFY, false);
        // With no rationale due, the next tap makes no new request, so the last request stays the
        // same object.
        Object second = shadowOf(activity).getLastRequestedPermission();
        activity.findViewById(R.id.grant_notifications).performClick();
        assertEquals(second, shadowOf(activity).getLastRequestedPermission());
        shadowOf(app).clearNextStartedActivities();
        // The started-activity queue is cleared first, so the next read returns only the intent
        // from the dialog's positive button.
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The intent's data is a package: URI for this app, so the settings open on its own
        // details page.
        assertEquals("package:" + app.getPackageName(), details.getDataString());
    }

    @Test
    public void specialAccessGrantOpensItsSettingsScreen() {
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        // buttons and actions are parallel arrays: index i pairs a grant button with the settings
        // action it must start.
        int[] buttons = {R.id.grant_usage_access, R.id.grant_accessibility, R.id.grant_aot, R.id.grant_write_settings, R.id.grant_dnd, R.id.grant_battery};
        String[] actions = {Settings.ACTION_USAGE_ACCESS_SETTINGS, Settings.ACTION_ACCESSIBILITY_SETTINGS, Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Settings.ACTION_MANAGE_WRITE_SETTINGS, "android.settings.NOTIFICATION_POLICY_ACCESS_DETAIL_SETTINGS", Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Indices 0 to 4 show an explanation dialog first, while index 5, battery, starts its
            // request directly.
            if (i < 5) // the special accesses first say what the settings screen asks for
                click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(actions[i], started.getAction());
        }
    }

    @Test
    public void readLogsOffersWirelessDebuggingShizukuAndAdb() {
        // The installed package and the feature flag together make the logs row appear and read
        // not granted.
        installPackage(PermissionUtils.AIR_COMMAND_PACKAGE);
        SemFloatingFeature.set(BLE_SPEN, "true");
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        assertEquals(activity.getString(R.string.activity_permissions_text_not_granted), text(activity, R.id.status_logs));

        activity.findViewById(R.id.grant_logs).performClick();
        AlertDialog options = dialog();
        options.findViewById(R.id.option_wireless_debugging).performClick();
        // Choosing wireless debugging closes the options dialog before the pairing service starts.
        assertFalse(options.isShowing());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PairingService.class.getName(), service.getComponent().getClassName());
        assertEquals("START", service.getAction());

        // The two messages are expected in this order: with the package absent, then with it
        // installed but not running.
        String[] problems = {activity.getString(R.string.activity_app_action_warning_shizuku_not_installed),
                activity.getString(R.string.activity_app_action_warning_shizuku_not_running)};
        for (String problem : problems) {
            activity.findViewById(R.id.grant_logs).performClick();
            dialog().findViewById(R.id.option_shizuku).performClick();
            assertEquals(problem, text(dialog(), android.R.id.message));
            // Installing the privileged-API package after the first pass moves the second pass on
            // to the not-running message.
            installPackage("moe.shizuku.privileged.api");
        }
        activity.findViewById(R.id.grant_logs).performClick();
        dialog().findViewById(R.id.option_manual).performClick();
        // The manual option ends its message with the adb command that grants READ_LOGS to this
        // package.
        assertTrue(text(dialog(), android.R.id.message).endsWith("adb shell pm grant " + app.getPackageName() + " android.permission.READ_LOGS"));
    }

    @Test
    public void learnExplainsAndBackOrUpLeaves() {
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        activity.findViewById(R.id.learn_accessibility).performClick();
        assertEquals(activity.getString(R.string.dialog_learn_accessibility_message), text(dialog(), android.R.id.message));
        androidx.appcompat.widget.Toolbar toolbar = ((ToolbarLayout) activity.findViewById(R.id.toolbar_permissions)).getToolbar();
        // The up button has no id of its own, so the loop clicks every ImageButton child of the
        // toolbar.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) // the up button
                toolbar.getChildAt(i).performClick();
        assertTrue(activity.isFinishing());
        // A second activity is built because the first is already finishing, so back can be tested
        // on its own.
        PermissionsActivity other = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        other.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(other.isFinishing());
    }
}
