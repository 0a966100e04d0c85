/*
 * Exercises MainActivity end to end under Robolectric: the list of App Actions kept in
 * Preferences, adding one with the one-time example offer and the limit without a licence,
 * selection mode with delete and export, the master switch tied to EventService, the menu, the
 * redirect to the permissions screen, the start-up dialogs and the package migration. Each test
 * stores entries with store, starts a fresh screen with launch, and reads rows and dialogs only
 * after idle, because the activity posts list updates and dialogs to the main looper. The shared
 * ShadowApplication records the services started and stopped and the permissions granted, and
 * welcomed resets EventService's static state before every test.
 */
package com.zalvifen.penstar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.NoAction;
import com.zalvifen.penstar.actions.OpenAppAction;
import com.zalvifen.penstar.actions.TouchSequenceAction;
import com.zalvifen.penstar.base.AppAction;
import com.zalvifen.penstar.base.Event;
import com.zalvifen.penstar.services.EventService;
import com.samsung.android.feature.SemFloatingFeature;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.PermissionUtils;
import unnamed.Preferences;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shadow of the test application, used to grant permissions and to read the queue of started
     * and stopped services.
     */
    private ShadowApplication app;

    @Before
    public void welcomed() {
        app = shadowOf(RuntimeEnvironment.getApplication());
        // activeInstances, EventService.running and enabledState are static and would otherwise
        // carry over from earlier tests into the new screen and its switch.
        AppActionActivity.activeInstances.clear(); // editors other tests left open
        EventService.running = false;
        EventService.enabledState.setValue(false);
        Preferences.flagsEditor.putInt("ShowWelcomeScreen", 1).commit();
    }

    /**
     * When event is null, no action is added, so store(name, null, null) produces an App Action
     * with no actions and no packages. commit writes synchronously, so a screen launched or idled
     * afterwards sees the entry.
     */
    private static void store(String name, Event event, com.zalvifen.penstar.actions.Action action, String... packages) {
        AppAction appAction = new AppAction();
        appAction.setName(name);
        appAction.setPackages(new ArrayList<>(Arrays.asList(packages)));
        if (event != null) appAction.editAction(event, action);
        Preferences.appActionsEditor.putString(name, appAction.toJson()).commit();
    }

    private static void installAirCommand() {
        PackageInfo airCommand = new PackageInfo();
        airCommand.packageName = PermissionUtils.AIR_COMMAND_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(airCommand);
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(MainActivity main, int position) {
        // Idling first applies adapter changes posted by preference listeners. Laying out a 1000
        // by 2000 area then binds the visible holders; a position that is not laid out returns
        // null and throws here.
        idle();
        main.recyclerView.measure(0, 0);
        main.recyclerView.layout(0, 0, 1000, 2000);
        return main.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog() {
        // Idling first lets dialogs shown by posted work appear, so getLatestDialog returns the
        // newest one.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        // The idle after the click runs whatever the button posted, such as starting an activity
        // or writing a flag, before the test reads it.
        idle();
    }

    private boolean eventServiceStarted() {
        // Consumes the queue of started services until the first EventService start. Later calls
        // therefore see only services started since, which is why tests can assert false straight
        // after a true.
        for (Intent started; (started = app.getNextStartedService()) != null; )
            if (EventService.class.getName().equals(started.getComponent().getClassName())) return true;
        return false;
    }

    private static Intent nextActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static AppAction extraAppAction(Intent intent) {
        return new AppAction(intent.getStringExtra("AppAction"));
    }

    @Test
    public void listShowsEmptyTextThenStoredSortedRowsMarksInvalidAndOpensOnTap() {
        MainActivity main = launch();
        assertEquals(View.VISIBLE, main.emptyTextView.getVisibility());
        assertEquals(View.GONE, main.recyclerView.getVisibility());

        // the store changes while the screen is shown: the list follows
        store("b", Event.CLICK, new OpenAppAction("Maps", "com.maps"), "general");
        store("a", null, null);
        // The entries are stored after launch, so the list can only update through the activity
        // reacting to the store, once posted work has run.
        idle();
        assertEquals(View.GONE, main.emptyTextView.getVisibility());
        assertEquals(2, main.recyclerView.getAdapter().getItemCount());
        View first = row(main, 0), second = row(main, 1);
        // "a" comes first although "b" was stored first, so rows are ordered by name.
        assertEquals("a", text(first, R.id.app_action_name));
        assertEquals("b", text(second, R.id.app_action_name));
        assertEquals(main.getString(R.string.list_app_action_counts, 1, 1), text(second, R.id.app_action_counts));
        // open app needs "display over other apps", which is not granted
        assertEquals(View.GONE, first.findViewById(R.id.app_action_invalid).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.app_action_invalid).getVisibility());

        // Outside selection mode, a tap opens the editor with the App Action passed as JSON in the
        // "AppAction" extra.
        second.performClick();
        Intent editor = nextActivity(main);
        assertEquals(AppActionActivity.class.getName(), editor.getComponent().getClassName());
        AppAction opened = extraAppAction(editor);
        assertEquals("b", opened.getName());
        assertTrue(opened.getAction(Event.CLICK) instanceof OpenAppAction);
    }

    @Test
    public void addOffersTheExampleOnceAndRefusesAThirdWithoutLicence() {
        MainActivity main = launch();
        shadowOf(main).clickMenuItem(R.id.menu_add_app_action);
        // With nothing stored, the first add asks about the example before starting any activity.
        assertNull(nextActivity(main));
        assertEquals(main.getString(R.string.dialog_example_app_action_request_message), message(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent example = nextActivity(main);
        assertTrue(example.getBooleanExtra("exampleAction", false));
        AppAction action = extraAppAction(example);
        assertEquals(main.getString(R.string.action_example_name), action.getName());
        assertTrue(action.getAction(Event.CLICK) instanceof TouchSequenceAction);
        // The flag is set to 1 after the offer has been answered, which is why the test sets it
        // back to 0 to get the offer a second time.
        assertEquals(1, Preferences.flags.getInt("ShowExampleAppAction", 0));

        // No: an empty App Action
        Preferences.flagsEditor.putInt("ShowExampleAppAction", 0).commit();
        shadowOf(main).clickMenuItem(R.id.menu_add_app_action);
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent empty = nextActivity(main);
        assertFalse(empty.getBooleanExtra("exampleAction", false));
        assertEquals(0, extraAppAction(empty).getActionCount());

        // one stored: straight to the editor; two stored: the licence refuses a third
        store("a", null, null);
        // With one entry stored, adding goes straight to an empty editor, and the number of shown
        // dialogs stays the same.
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(main).clickMenuItem(R.id.menu_add_app_action);
        assertEquals("", extraAppAction(nextActivity(main)).getName());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        store("b", null, null);
        shadowOf(main).clickMenuItem(R.id.menu_add_app_action);
        // With two entries stored and the licence preference false, the licence dialog appears
        // instead of the editor.
        assertNull(nextActivity(main));
        assertEquals(main.getString(R.string.dialog_license_required_message), message(dialog()));
        assertFalse(Preferences.licensePrefs.getBoolean("penstar_license", false));
    }

    @Test
    public void selectionTogglesCountsAndLeavesByBackCloseOrLastTap() {
        store("a", null, null);
        store("b", null, null);
        MainActivity main = launch();
        // A long click enters selection mode with that row selected, and the toolbar title becomes
        // the selection count.
        row(main, 0).performLongClick();
        assertTrue(main.inSelectionMode);
        assertEquals(main.getString(R.string.activity_main_selection_count, 1), main.toolbarLayout.getToolbar().getTitle().toString());
        row(main, 1).performClick();
        assertEquals(main.getString(R.string.activity_main_selection_count, 2), main.toolbarLayout.getToolbar().getTitle().toString());
        // In selection mode a tap toggles a row instead of opening it, so no activity is started.
        assertNull(nextActivity(main));
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(main.inSelectionMode);
        assertEquals(main.getString(R.string.app_name), main.toolbarLayout.getToolbar().getTitle().toString());

        row(main, 1).performLongClick();
        ArrayList<View> close = new ArrayList<>();
        // The toolbar's close button is found by its content description.
        main.toolbarLayout.getToolbar().findViewsWithText(close, main.getString(R.string.activity_main_selection_close), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        idle();
        assertFalse(main.inSelectionMode);

        row(main, 1).performLongClick();
        // Tapping the only selected row deselects it, which also ends selection mode without
        // opening the editor.
        row(main, 1).performClick();
        assertFalse(main.inSelectionMode);
        assertNull(nextActivity(main));
    }

    @Test
    public void deleteRemovesExactlyTheSelected() {
        store("a", null, null);
        store("b", null, null);
        store("c", null, null);
        MainActivity main = launch();
        row(main, 1).performLongClick();
        shadowOf(main).clickMenuItem(R.id.menu_delete_app_actions);
        // With one row selected the message names it ("b"); with two it gives the count.
        assertEquals(main.getString(R.string.dialog_delete_app_action_message_specific, "b"), message(dialog()));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, Preferences.appActions.getAll().size());

        // Cancelling kept "b" selected, so tapping "c" makes two, and confirming deletes both and
        // leaves only "a".
        row(main, 2).performClick();
        shadowOf(main).clickMenuItem(R.id.menu_delete_app_actions);
        assertEquals(main.getString(R.string.dialog_delete_app_actions_message_multiple, 2), message(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(java.util.Set.of("a"), Preferences.appActions.getAll().keySet());
        assertEquals(1, main.recyclerView.getAdapter().getItemCount());
        assertEquals("a", text(row(main, 0), R.id.app_action_name));
    }

    @Test
    public void exportWritesJsonThatReadsBackIntoTheSameAppActions() throws Exception {
        store("a", Event.CLICK, new OpenAppAction("Maps", "com.maps"), "general");
        store("b", Event.GESTURE_UP, new NoAction());
        var controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        row(main, 0).performLongClick();
        row(main, 1).performClick();
        shadowOf(main).clickMenuItem(R.id.menu_export_app_actions);
        // Exporting ends selection mode at once and starts a document picker for JSON.
        assertFalse(main.inSelectionMode);
        var pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.intent.getAction());
        assertEquals("application/json", pick.intent.getType());

        // the screen may be recreated while the picker is open
        main = controller.recreate().get();
        Uri uri = Uri.parse("content://documents/export.json");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes to this URI through the content resolver go into out, so the test can read the
        // exported text.
        shadowOf(main.getContentResolver()).registerOutputStream(uri, out);
        shadowOf(main).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(main.getString(R.string.toast_export_successful), ShadowToast.getTextOfLatestToast());

        JSONArray list = new JSONObject(out.toString("UTF-8")).getJSONArray("APP_ACTIONS");
        assertEquals(2, list.length());
        for (int i = 0; i < 2; i++) {
            AppAction read = new AppAction(list.getJSONObject(i).toString());
            // Each exported object, parsed and serialised again, must equal the string stored
            // under its name, so export and import keep App Actions unchanged.
            assertEquals(Preferences.appActions.getString(read.getName(), null), read.toJson());
        }
    }

    /** The master switch as the bar shows it. */
    static boolean on(MainActivity main) {
        // Child 1 of the switch bar is read as the switch widget.
        return ((CompoundButton) main.switchBar.getChildAt(1)).isChecked();
    }

    @Test
    public void masterSwitchStartsAndStopsEventServiceAndFollowsItsState() {
        app.grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        MainActivity main = launch();
        assertFalse(on(main));
        // With BLUETOOTH_CONNECT granted, turning the switch on goes straight to starting
        // EventService.
        main.switchBar.performClick();
        assertTrue(eventServiceStarted());

        // Creating the service shows a foreground notification and sets running, and the switch
        // follows. The start queue is empty again because nothing new was started.
        ServiceController<EventService> service = Robolectric.buildService(EventService.class).create();
        idle();
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertTrue(EventService.running && on(main));
        assertFalse(eventServiceStarted());
        main.switchBar.performClick();
        assertEquals(EventService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        service.destroy();

        // started elsewhere (e.g. on boot): the switch turns on, and off again when it stops
        service = Robolectric.buildService(EventService.class).create();
        idle();
        assertTrue(on(main));
        assertFalse(eventServiceStarted());
        service.destroy();
        idle();
        assertFalse(EventService.running || on(main));
    }

    @Test
    public void masterSwitchChecksInTheOrderOfTheCode() {
        // missing BLUETOOTH_CONNECT: asked for; refused leaves the switch off, granted starts
        MainActivity main = launch();
        main.switchBar.performClick();
        assertFalse(eventServiceStarted());
        Request request = new Request(main);
        // Without BLUETOOTH_CONNECT the click only requests the permission, and a refusal leaves
        // the switch off with no service started.
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, request.permissions[0]);
        request.answer(PackageManager.PERMISSION_DENIED);
        assertFalse(on(main));
        main.switchBar.performClick();
        // The grant is recorded on the shadow as well, because delivering an answer does not
        // change what a permission check returns.
        app.grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        new Request(main).answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(eventServiceStarted());

        // no Bluetooth adapter
        main.switchBar.setChecked(false);
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        main.switchBar.performClick();
        assertFalse(on(main));
        assertEquals(main.getString(R.string.activity_pen_pro_ble_unavailable), message(dialog()));
        assertFalse(eventServiceStarted());
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);

        // logcat through Shizuku without Shizuku
        Preferences.defaults.edit().putBoolean("settings_run_logcat_through_shizuku", true).commit();
        main.switchBar.performClick();
        assertFalse(on(main));
        assertFalse(eventServiceStarted());
        Preferences.defaults.edit().putBoolean("settings_run_logcat_through_shizuku", false).commit();

        // Air Command: the device-log help first (API 33+), once
        installAirCommand();
        // A new launch makes the screen pick up the package that has just been installed.
        main = launch();
        main.switchBar.performClick();
        assertFalse(eventServiceStarted());
        assertEquals(main.getString(R.string.dialog_device_log_access_message), message(dialog()));
        // The device-log help holds back the start until it is confirmed. Confirming stores
        // showLogHelp as 1 and starts the service, and the next attempt starts it with no new
        // dialog.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Preferences.flags.getInt("showLogHelp", 0));
        assertTrue(eventServiceStarted());
        main.switchBar.setChecked(false);
        int dialogs = ShadowDialog.getShownDialogs().size();
        main.switchBar.performClick();
        assertTrue(eventServiceStarted());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** The last runtime-permission request of the activity, answered as the system would. */
    private static final class Request {
        final MainActivity main;
        final String[] permissions;
        /**
         * The request code is captured when the Request is built, so the answer reaches the
         * callback that made the request.
         */
        final int code;

        Request(MainActivity main) {
            this.main = main;
            var request = shadowOf(main).getLastRequestedPermission();
            permissions = request.requestedPermissions;
            code = request.requestCode;
        }

        void answer(int result) {
            // Delivers the answer the way the platform reports a permissions result: the request
            // code plus the names and results extras. Only one result is sent, so this suits
            // requests for a single permission.
            shadowOf(main).internalCallDispatchActivityResult("@android:requestPermissions:", code, Activity.RESULT_OK,
                    new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
            idle();
        }
    }

    @Test
    public void menuOpensPenProAndSettingsAndHidesPenProWithAirCommand() {
        MainActivity main = launch();
        idle();
        // Without the Air Command package the Pen Pro item is shown, and it and the settings item
        // each open their activity.
        assertTrue(main.toolbarLayout.getToolbar().getMenu().findItem(R.id.menu_pen_pro).isVisible());
        shadowOf(main).clickMenuItem(R.id.menu_pen_pro);
        assertEquals(PenProActivity.class.getName(), nextActivity(main).getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.menu_preferences);
        assertEquals(SettingsActivity.class.getName(), nextActivity(main).getComponent().getClassName());

        installAirCommand();
        main = launch();
        idle();
        // With Air Command installed the item is removed from the menu, and clicking its id does
        // nothing.
        assertNull(main.toolbarLayout.getToolbar().getMenu().findItem(R.id.menu_pen_pro));
        shadowOf(main).clickMenuItem(R.id.menu_pen_pro);
        assertNull(nextActivity(main));
    }

    @Test
    public void withAirActionsTheScreenSendsToPermissionsUntilAirActionsAndLogAccessAreOn() {
        installAirCommand();
        // SemFloatingFeature keeps this value after the test, so the finally block clears it.
        SemFloatingFeature.set("SEC_FLOATING_FEATURE_COMMON_SUPPORT_BLE_SPEN", "true");
        try {
            // With Air Command and the BLE pen feature present, every launch sends the user to
            // PermissionsActivity until air actions are on and the device log is reachable.
            // Setting spen_air_action to 1 alone is not enough; either the Shizuku setting or
            // READ_LOGS then stops the redirect.
            assertEquals(PermissionsActivity.class.getName(), nextActivity(launch()).getComponent().getClassName());
            Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "spen_air_action", 1);
            assertEquals(PermissionsActivity.class.getName(), nextActivity(launch()).getComponent().getClassName());
            // the device log through Shizuku, or READ_LOGS
            Preferences.defaultsEditor.putBoolean("settings_run_logcat_through_shizuku", true).commit();
            assertNull(nextActivity(launch()));
            Preferences.defaultsEditor.putBoolean("settings_run_logcat_through_shizuku", false).commit();
            app.grantPermissions("android.permission.READ_LOGS");
            assertNull(nextActivity(launch()));
        } finally {
            SemFloatingFeature.set("SEC_FLOATING_FEATURE_COMMON_SUPPORT_BLE_SPEN", null);
        }
    }

    @Test
    public void oneSetupPromptPerCreationAndTheReviewAfterAWeek() {
        // The first launch shows exactly one setup prompt.
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Preferences.flagsEditor.putInt("ShowPenProPairingPrompt", 1).commit();
        // Once the pairing-prompt flag is 1, this launch schedules the review and still adds only
        // one dialog, two in total.
        launch();
        // the review is scheduled on this first creation after the pairing prompt
        long scheduled = Preferences.flags.getLong("ShowReviewDialog", 0);
        assertTrue(scheduled > 0);
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // a week later, with an App Action: the review dialog alone, once
        Preferences.flagsEditor.putLong("ShowReviewDialog", scheduled - 8L * 24 * 3600 * 1000).commit();
        store("a", null, null);
        MainActivity main = launch();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertEquals(main.getString(R.string.dialog_review_message), message(dialog()));
        assertEquals(-1, Preferences.flags.getLong("ShowReviewDialog", 0));
        press(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the store page for this package.
        assertEquals("market://details?id=" + main.getPackageName(), nextActivity(main).getDataString());
    }

    @Test
    public void migrationRemovesTheBlacklistedAppsOnceAndListsThem() {
        String own = RuntimeEnvironment.getApplication().getPackageName();
        // The app's own package is listed next to "general". After the launch, only "general" is
        // left, the dialog lists the app's name, and the migration is marked done with 1.
        store("a", null, null, "general", own);
        MainActivity main = launch();
        assertEquals(Arrays.asList("general"), new AppAction(Preferences.appActions.getString("a", null)).getPackages());
        assertTrue(message(dialog()).contains(main.getString(R.string.app_name)));
        assertEquals(1, Preferences.migrations.getInt("7_ApplicationBlacklisting", 0));
    }
}
