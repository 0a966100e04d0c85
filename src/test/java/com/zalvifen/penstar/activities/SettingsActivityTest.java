/*
 * Tests the settings screen under Robolectric. It seeds the Preferences stores directly, opens the
 * screen, clicks preferences by key and answers the document picker with real temporary files.
 * Backup and restore are checked by comparing what the stores held before and after. The help
 * dialog, dark mode and switches are checked through dialogs, toasts, started intents and
 * AppCompat's static night mode. Preferences and the night mode are static, so a test that changes
 * the night mode sets it back before ending.
 */
package com.zalvifen.penstar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.TwoStatePreference;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.TorchAction;
import com.zalvifen.penstar.base.AppAction;
import com.zalvifen.penstar.base.Event;
import com.zalvifen.penstar.services.EventService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import unnamed.Preferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Set by open(); tests that reopen the screen replace it with the new instance.
     */
    private SettingsActivity activity;
    private SettingsActivity.SettingsFragment fragment;

    private void open() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Finding the fragment by its container id only works after setup has committed the
        // fragment transaction.
        fragment = (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_settings);
    }

    /**
     * Builds an active App Action with the given apps and a torch action on CLICK, then returns
     * its JSON. The same text serves as stored preferences and as backup content.
     */
    private static String json(String name, String... packages) {
        AppAction a = new AppAction();
        a.setName(name);
        a.setActive(true);
        a.setPackages(new java.util.ArrayList<>(Arrays.asList(packages)));
        a.editAction(Event.CLICK, new TorchAction("Toggle"));
        return a.toJson();
    }

    private static void store(String... names) {
        // The key is the name, and the one app is "app." plus the name. For example, "Games" is
        // stored with the app app.Games.
        for (String n : names) Preferences.appActionsEditor.putString(n, json(n, "app." + n)).commit();
    }

    private void click(String key) {
        fragment.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The document picker returns the Uri of file for the intent the app started last. */
    private void pick(File file) {
        // Takes and removes the oldest recorded started-for-result intent, so each pick answers
        // one picker request, in order.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The file URI stands in as the picker's result data, and the app reads the file's bytes
        // through it.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File file(String text) throws Exception {
        // Every call creates a new temporary file, removed when the JVM exits.
        File f = File.createTempFile("backup", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    private static String dialogText(int id) {
        TextView v = ShadowDialog.getLatestDialog().findViewById(id);
        // Returns null when the dialog has no view with that id, so asserts can compare against
        // null instead of failing with an exception.
        return v == null ? null : v.getText().toString();
    }

    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backupThenRestoreOnClearedInstallBringsBackTheSame() throws Exception {
        store("Games", "Reading");
        // A boolean default is stored so the restore can be checked to bring values back with
        // their types.
        Preferences.defaultsEditor.putBoolean("settings_start_on_boot", true).commit();
        Map<String, ?> before = Preferences.appActions.getAll();
        open();
        click("settings_backup");
        // peek leaves the intent queued, so pick can still take it afterwards.
        Intent create = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals("application/json", create.getType());
        // The backup starts as an empty file, and the app writes the JSON into it through the
        // picked URI.
        File backup = file("");
        pick(backup);
        assertEquals(activity.getString(R.string.toast_backup_successful), ShadowToast.getTextOfLatestToast());
        JSONObject written = new JSONObject(new String(Files.readAllBytes(backup.toPath())));
        assertTrue(written.getJSONObject("DEFAULT").getBoolean("settings_start_on_boot"));
        // Both stored App Actions appear in the backup's APP_ACTIONS array.
        assertEquals(2, written.getJSONArray("APP_ACTIONS").length());

        Map<String, ?> settings = Preferences.defaults.getAll();
        Preferences.appActionsEditor.clear().commit();
        Preferences.defaultsEditor.clear().commit();
        // Both stores are cleared first, so restore skips the Replace or Merge question.
        click("settings_restore"); // nothing stored: the picker opens at once
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        pick(backup);
        assertEquals(before, Preferences.appActions.getAll());
        // The restored JSON still decodes to a TorchAction on CLICK, not just to equal strings.
        assertTrue(new AppAction((String) before.get("Games")).getAction(Event.CLICK) instanceof TorchAction);
        assertEquals(settings, Preferences.defaults.getAll()); // each by its type
        assertEquals(activity.getString(R.string.toast_restore_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoredFloatSettingWithWholeValueStaysFloat() throws Exception {
        open();
        click("settings_restore");
        // The JSON value 1.0 is whole, yet the restored preference must still be readable with
        // getFloat.
        pick(file("{\"DEFAULT\":{\"scale\":1.0},\"APP_ACTIONS\":[]}"));
        assertEquals(1.0f, Preferences.defaults.getFloat("scale", 0f), 0f);
    }

    @Test
    public void replaceWithThreeKeepsTwoWithoutLicenceAndSaysSo() throws Exception {
        store("Old");
        open();
        click("settings_restore");
        assertEquals(activity.getString(R.string.dialog_restore_app_actions_message), dialogText(android.R.id.message));
        // With an App Action already stored, restore first asks whether to replace or merge; the
        // positive button replaces.
        press(DialogInterface.BUTTON_POSITIVE); // Replace
        // the older format: one App Action per line
        pick(file(json("A", "app.a") + "\n" + json("B", "app.b") + "\n" + json("C", "app.c") + "\n"));
        assertEquals(2, Preferences.appActions.getAll().size());
        assertFalse(Preferences.appActions.contains("Old"));
        assertEquals(activity.getString(R.string.dialog_restore_license_message), dialogText(android.R.id.message));
        assertFalse(Preferences.licensePrefs.getBoolean("penstar_license", false));
    }

    @Test
    public void mergeDropsAppsOfOtherAppActionsAndReportsIt() throws Exception {
        // A stored action named A already holds app.x, which the incoming B also claims.
        Preferences.appActionsEditor.putString("A", json("A", "app.x", "general")).commit();
        open();
        click("settings_restore");
        press(DialogInterface.BUTTON_NEGATIVE); // Merge
        pick(file("{\"APP_ACTIONS\":[" + json("A", "app.x", "general") + "," + json("B", "app.x", "app.y") + "]}"));
        // B keeps only app.y, because app.x already belongs to A.
        assertEquals(Arrays.asList("app.y"), new AppAction(Preferences.appActions.getString("B", null)).getPackages());
        // the stored App Action of the same name is replaced, not stripped of its own apps
        assertEquals(Arrays.asList("app.x", "general"), new AppAction(Preferences.appActions.getString("A", null)).getPackages());
        assertEquals(activity.getString(R.string.dialog_duplicate_apps_message), dialogText(android.R.id.message));
        // the warning stays on the live screen, which is recreated (showing the restored settings) once it is read
        assertFalse(activity.isDestroyed());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void backupAndRestoreErrors() throws Exception {
        open();
        click("settings_backup");
        // With no App Actions stored, backup shows a toast and never opens the picker.
        assertEquals(activity.getString(R.string.toast_backup_no_app_actions), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        click("settings_restore");
        pick(file("not a backup"));
        assertEquals(activity.getString(R.string.toast_restore_unsuccessful), ShadowToast.getTextOfLatestToast());
        // A file that cannot be read as a backup leaves the store empty and shows the failure
        // toast.
        assertTrue(Preferences.appActions.getAll().isEmpty());
        // a failed Replace leaves nothing pending: a Merge afterwards keeps the other App Actions
        store("Old");
        click("settings_restore");
        press(DialogInterface.BUTTON_POSITIVE); // Replace
        // This Replace fails on a bad file. The Merge that follows must keep Old next to New,
        // which shows no replace was left pending.
        pick(file("not a backup"));
        click("settings_restore");
        press(DialogInterface.BUTTON_NEGATIVE); // Merge
        pick(file(json("New", "app.new")));
        assertEquals(2, Preferences.appActions.getAll().size());
    }

    @Test
    public void darkModeSwitchesToDark() {
        open();
        TwoStatePreference auto = fragment.findPreference("settings_dark_mode_auto");
        // Nothing is stored yet, so the automatic switch starts checked and the manual choice is
        // disabled.
        assertTrue(auto.isChecked()); // nothing stored: follow the system
        assertFalse(fragment.findPreference("settings_darkmode_manual").isEnabled());
        // Turning the automatic switch off sets the default night mode to MODE_NIGHT_NO.
        click("settings_dark_mode_auto");
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        // The radio buttons are found by view tag; the one tagged "1" is dark.
        RadioButton dark = fragment.getListView().findViewWithTag("1");
        dark.performClick(); // (no idle: the recreation of every open activity is AppCompat's)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Choosing dark stores 1 under dark_mode in the DarkModeUtils preferences.
        assertEquals(1, activity.getSharedPreferences("DarkModeUtils", Context.MODE_PRIVATE).getInt("dark_mode", 2));
        // the choice holds when the app starts again
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Running the application's onCreate again re-applies the stored choice, which is how the
        // test checks that it holds after a restart.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The default night mode is static in AppCompatDelegate, so it is reset here to keep it
        // from leaking into later tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void switchesAndOneTimeHelp() {
        // The double-action switch is stored as on, to check that the screen displays it off
        // without overwriting it.
        Preferences.defaultsEditor.putBoolean("settings_monitor_double_actions", true).commit();
        open();
        // The help dialog appears on the first open; confirming it stores 1 under
        // ShowSettingsHelp.
        assertEquals(activity.getString(R.string.dialog_settings_help_message), dialogText(android.R.id.message));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Preferences.flags.getInt("ShowSettingsHelp", 0));
        // without built-in air actions the double-action switches are forced off, and the stored choice is kept
        TwoStatePreference monitor = fragment.findPreference("settings_monitor_double_actions");
        // The assertion passes only if the switch is unchecked and disabled while the stored value
        // is still true.
        assertFalse(monitor.isChecked() || monitor.isEnabled() || !Preferences.defaults.getBoolean("settings_monitor_double_actions", false));
        click("settings_start_on_boot");
        assertTrue(Preferences.defaults.getBoolean("settings_start_on_boot", false));
        // the lock-screen switch needs the accessibility service
        click("settings_lock_screen_after_lockscreen_action");
        // Without the accessibility service the switch stays off, and the missing-permission
        // dialog appears.
        assertFalse(((TwoStatePreference) fragment.findPreference("settings_lock_screen_after_lockscreen_action")).isChecked());
        assertEquals(activity.getString(R.string.dialog_missing_permission_accessibility_message), dialogText(android.R.id.message));
        click("settings_run_logcat_through_shizuku");
        assertTrue(Preferences.defaults.getBoolean("settings_run_logcat_through_shizuku", false));
        // Turning this switch on stops EventService, and an explanation dialog follows.
        assertEquals(EventService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.dialog_run_logcat_through_shizuku_message), dialogText(android.R.id.message));
        // the help is not shown again
        Dialog last = ShadowDialog.getLatestDialog();
        // Reopening with the flag set must not add a dialog, so the latest dialog is still the
        // same object.
        open();
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    private String started() {
        Intent i = shadowOf(activity).getNextStartedActivity();
        // Activities are told apart by short class name, and everything else by its action and
        // data.
        return i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getData();
    }

    private String option(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Each contact or donate option closes its dialog before starting its intent.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return started();
    }

    @Test
    public void eachLinkStartsItsIntent() {
        open();
        String view = Intent.ACTION_VIEW + " ";
        click("settings_permissions");
        // Links to the app's own screens start explicit intents, identified here by their short
        // class names.
        assertEquals(".activities.PermissionsActivity", started());
        click("settings_per_action_haptic_feedback");
        assertEquals(".activities.AdvancedHapticFeedbackActivity", started());
        click("settings_about");
        assertEquals(".activities.AboutActivity", started());
        click("settings_app_support");
        // External links start ACTION_VIEW with their web address as the data.
        assertEquals(view + "https://vendor.example/app/support", started());
        click("settings_review");
        assertEquals(view + "https://play.google.com/store/apps/details?id=com.zalvifen.penstar", started());
        click("settings_contact_developer");
        // Contact and donate open an options dialog first; option() picks the entry and reads the
        // intent it starts.
        assertEquals(view + "https://vendor.example/app/suggest-feature", option(R.id.option_suggest_feature));
        click("settings_donate");
        assertEquals(view + "https://vendor.example/donate/revolut", option(R.id.option_revolut));
    }
}
