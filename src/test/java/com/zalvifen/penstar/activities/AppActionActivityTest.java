/*
 * Drives the App Action editor end to end under Robolectric. Each test opens AppActionActivity
 * with a JSON App Action in its intent, works the editor through its buttons and the dialogs they
 * open, and checks the activity's fields and what lands in Preferences.appActions. The static
 * helpers all act on the latest dialog after idling the main looper, so each step must come after
 * the click that opened its dialog. cell() picks from the action picker grid by adapter position,
 * row() picks from list dialogs by label, and json() compares actions by their serialized form.
 */
package com.zalvifen.penstar.activities;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.*;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.*;
import com.zalvifen.penstar.base.AppAction;
import com.zalvifen.penstar.base.Event;
import com.zalvifen.penstar.base.PenStar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.ArrayList;
import java.util.List;

import unnamed.Preferences;

@RunWith(RobolectricTestRunner.class)
public class AppActionActivityTest {

    /**
     * Idles first so that a dialog shown by a just-posted step already exists. The cast expects
     * the androidx AlertDialog.
     */
    static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        // Idling after the click lets the button's handler run and any following dialog appear
        // before the caller reads dialog() again.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The action as the App Action stores it. */
    static String json(Action action) {
        // Comparing serialized strings checks every stored field of two actions without relying on
        // equals in the action classes.
        return PenStar.gson.toJson(action, Action.class);
    }

    static EditText field(int id) {
        return dialog().findViewById(id);
    }

    static void refused(EditText field, int message) {
        press(BUTTON_POSITIVE);
        // String.valueOf turns a missing error into the text null, so an accepted field fails the
        // comparison instead of throwing. After a refusal the dialog stays open, which keeps the
        // same field objects usable for the next edit.
        assertEquals(field.getContext().getString(message), String.valueOf(field.getError()));
    }

    static void cell(int position) {
        RecyclerView grid = dialog().findViewById(R.id.action_grid);
        // The grid is measured at an exact width of 1080 pixels with an unspecified height (a spec
        // of 0) and then laid out. That pass binds its view holders; without one,
        // findViewHolderForAdapterPosition would have no holder to return.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> rows() {
        ListView list = dialog().getListView();
        var rows = new ArrayList<String>();
        // Each row's label is its item's toString, and row() matches against exactly that text.
        for (int i = 0; i < list.getCount(); i++) rows.add(list.getItemAtPosition(i).toString());
        return rows;
    }

    static void row(String label) {
        // The row is clicked through performItemClick with a null view and the index as both
        // position and id.
        int i = rows().indexOf(label);
        dialog().getListView().performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void installApp(String pkg, String label) {
        var pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        var launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        // Only a launcher ResolveInfo is added, with nonLocalizedLabel as its label, so the app
        // appears wherever MAIN/LAUNCHER activities are queried.
        launcher.nonLocalizedLabel = label;
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    static ActivityController<AppActionActivity> controller(String json, boolean example) throws Exception {
        // The JSON goes in the AppAction extra and the flag in exampleAction; setup() takes the
        // activity through create, start and resume.
        var controller = Robolectric.buildActivity(AppActionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppActionActivity.class)
                        .putExtra("AppAction", json).putExtra("exampleAction", example)).setup();
        // the installed-app list loads on the editor's executor and is handed over on the main thread
        controller.get().executor.submit(() -> { }).get();
        // The hand-over posted to the main thread runs only once the looper is idled, so the list
        // is in place when the test continues.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static AppActionActivity open(String json) throws Exception {
        return controller(json, false).get();
    }

    /** Stores an App Action whose Click is the assistant and returns its JSON. */
    static String stored(String name, boolean active, String... packages) {
        var appAction = new AppAction();
        appAction.setName(name);
        appAction.setActive(active);
        appAction.setPackages(new ArrayList<>(List.of(packages)));
        appAction.editAction(Event.CLICK, new AssistantAction());
        // commit() writes synchronously, so the entry is already in the store before an editor
        // opens it.
        Preferences.appActionsEditor.putString(name, appAction.toJson()).commit();
        return appAction.toJson();
    }

    @Test
    public void newUserCreatesNotesWithSoundIntentAndOpenApp() throws Exception {
        installApp("com.example.notes", "Notes");
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .setNotificationPolicyAccessGranted(true);
        // The JSON of a fresh AppAction opens the editor for a new entry, so the save below adds a
        // key rather than replacing one.
        AppActionActivity a = open(new AppAction().toJson());
        a.nameButton.performClick();
        // The surrounding spaces are dropped, because the saved entry is found under the key
        // Notes.
        field(R.id.edit_text_name).setText(" Notes ");
        press(BUTTON_POSITIVE);

        // the contexts help comes once, then the chooser; an app context asks for accessibility
        a.appsButton.performClick();
        // This first press dismisses the help and raises ShowAppHelp from 0 to 1; the next dialog
        // is the chooser.
        press(BUTTON_POSITIVE);
        assertEquals(1, Preferences.flags.getInt("ShowAppHelp", 0));
        row("Notes");
        press(BUTTON_POSITIVE);
        // The warning card appears once Notes is chosen, and its manage button starts
        // PermissionsActivity.
        assertEquals(View.VISIBLE, a.findViewById(R.id.card_action_permission_warning).getVisibility());
        a.findViewById(R.id.button_manage_action_permissions).performClick();
        assertEquals(PermissionsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        a.clickLayout.performClick();
        // With notification policy access granted, positions 4 and then 1 give the vibrate sound
        // mode that is checked below as the Click action.
        cell(4);
        cell(1);
        a.doubleClickLayout.performClick();
        cell(9);
        cell(8);
        // Positions 9 and then 8 open the intent dialog. The first extra uses an unknown type, so
        // the positive press is refused with the list of allowed types, and the dialog stays open
        // for the corrected string extra.
        field(R.id.edit_text_intent_description).setText("Search pen");
        field(R.id.edit_text_intent_action).setText("android.intent.action.WEB_SEARCH");
        EditText extra = field(R.id.edit_text_intent_extra_1);
        extra.setText("query:text:pen");
        press(BUTTON_POSITIVE);
        assertEquals(a.getString(R.string.dialog_intent_extra_invalid,
                "unknown type 'text' (string, int, long, float, double, boolean)"), extra.getError().toString());
        extra.setText("query:string:pen");
        press(BUTTON_POSITIVE);
        a.longClickLayout.performClick();
        // Position 2 lists the launcher apps; picking Notes gives the Long Click action, whose
        // JSON carries packageName com.example.notes.
        cell(2);
        row("Notes");

        shadowOf(a).clickMenuItem(R.id.menu_confirm);
        // With a name, a context and actions, confirm saves and finishes without asking, and
        // exactly one key is stored.
        assertTrue(a.isFinishing() && Preferences.appActions.getAll().size() == 1);
        var saved = new AppAction(Preferences.appActions.getString("Notes", null));
        // All three actions set above were kept, and the new entry was saved active without the
        // switch being touched.
        assertTrue(saved.isActive() && saved.getActionCount() == 3);
        assertEquals(List.of("com.example.notes"), saved.getPackages());
        assertEquals(json(new SoundModeAction(a.getString(R.string.action_sound_mode_vibrate))), json(saved.getAction(Event.CLICK)));
        var intent = (IntentAction) saved.getAction(Event.DOUBLE_CLICK);
        assertEquals("android.intent.action.WEB_SEARCH", intent.getAction());
        assertEquals("query:string:pen", intent.getExtras()[0]);
        assertTrue(json(saved.getAction(Event.LONG_CLICK)).contains("\"packageName\":\"com.example.notes\""));
    }

    @Test
    public void saveRefusesAnEmptyNameAndWarnsWithoutAppsOrActions() throws Exception {
        AppActionActivity a = open(new AppAction().toJson());
        shadowOf(a).clickMenuItem(R.id.menu_confirm);
        // An empty name is refused with a toast, and the editor stays open.
        assertEquals(a.getString(R.string.toast_app_action_empty_name), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.nameButton.performClick();
        field(R.id.edit_text_name).setText("Empty");
        press(BUTTON_POSITIVE);
        // no apps: the dialog says so, and its only button goes on with the save
        shadowOf(a).clickMenuItem(R.id.menu_confirm);
        // The no-apps dialog comes before anything is written: the store stays empty until its
        // positive button saves.
        assertEquals(a.getString(R.string.dialog_empty_app_action_message_no_apps), message());
        assertTrue(Preferences.appActions.getAll().isEmpty());
        press(BUTTON_POSITIVE);
        assertTrue(Preferences.appActions.contains("Empty") && a.isFinishing());

        // a context but no action: the same with its own message
        var idle = new AppAction();
        idle.setName("Idle");
        // Idle has the general context and no actions. It is saved without setActive, and the
        // single switch click before confirming must leave the stored copy active.
        idle.setPackages(new ArrayList<>(List.of("general")));
        Preferences.appActionsEditor.putString("Idle", idle.toJson()).commit();
        AppActionActivity b = open(idle.toJson());
        b.enabledSwitch.performClick();
        shadowOf(b).clickMenuItem(R.id.menu_confirm);
        // With a context but no action, the same dialog shows the no-actions message, and its
        // positive button saves as well.
        assertEquals(b.getString(R.string.dialog_empty_app_action_message_no_actions), message());
        press(BUTTON_POSITIVE);
        assertTrue(new AppAction(Preferences.appActions.getString("Idle", null)).isActive());
    }

    @Test
    public void backWithUnsavedChangesAsksToDiscardSaveOrCancelAndDeleteAsks() throws Exception {
        String json = stored("Old", true, "general");
        AppActionActivity a = open(json);
        // Toggling the switch marks the entry as changed, so back asks a question instead of
        // leaving.
        a.enabledSwitch.performClick();
        a.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(a.getString(R.string.dialog_save_app_action_message), message());
        // Neutral cancels and keeps the editor open. Negative, below, discards, so the stored JSON
        // stays string-equal to what was stored.
        press(BUTTON_NEUTRAL);
        assertFalse(a.isFinishing());
        a.getOnBackPressedDispatcher().onBackPressed();
        press(BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertEquals(json, Preferences.appActions.getString("Old", null));

        // switched off and renamed, then saved from the question: the old key goes
        AppActionActivity b = open(json);
        b.enabledSwitch.performClick();
        b.nameButton.performClick();
        field(R.id.edit_text_name).setText("New");
        press(BUTTON_POSITIVE);
        b.getOnBackPressedDispatcher().onBackPressed();
        // Positive saves from the question. The rename removes the Old key so that New is the only
        // key, and the toggle is stored as inactive.
        press(BUTTON_POSITIVE);
        assertTrue(b.isFinishing());
        assertEquals(List.of("New"), List.copyOf(Preferences.appActions.getAll().keySet()));
        assertFalse(new AppAction(Preferences.appActions.getString("New", null)).isActive());

        // delete asks first
        AppActionActivity c = open(Preferences.appActions.getString("New", null));
        // Delete asks first; only the positive press removes the entry and finishes the editor.
        shadowOf(c).clickMenuItem(R.id.menu_delete);
        press(BUTTON_POSITIVE);
        assertTrue(Preferences.appActions.getAll().isEmpty() && c.isFinishing());
    }

    @Test
    public void workingCopySurvivesRecreationAndFollowsTheStore() throws Exception {
        var controller = controller(new AppAction().toJson(), false);
        controller.get().nameButton.performClick();
        field(R.id.edit_text_name).setText("Draft");
        press(BUTTON_POSITIVE);
        // recreate() destroys and rebuilds the activity. The unsaved name and both flags come
        // back, so the working copy survives the rebuild.
        AppActionActivity a = controller.recreate().get();
        assertEquals("Draft", a.nameButton.getText().toString());
        assertTrue(a.changesMade && a.creatingNew);

        // an example starts as changed and explains itself; a Note 9 shows only the button rows
        ShadowBuild.setModel("SM-N960F");
        // With the example flag set, a stored entry still opens as changed, and the message shown
        // is the legacy variant tied to the model set just above.
        AppActionActivity example = controller(stored("Example", true, "general"), true).get();
        assertEquals(example.getString(R.string.dialog_example_app_action_description_message_legacy), message());
        assertTrue(example.changesMade);
        assertEquals(View.GONE, example.upLayout.getVisibility());

        // another screen deletes the stored entry
        AppActionActivity b = open(stored("Old", true, "general"));
        // Removing the key from outside the editor and idling is enough to finish the open editor,
        // so it tracks the store rather than only its own copy.
        Preferences.appActionsEditor.remove("Old").commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.isFinishing());
    }

    @Test
    public void contextChooserLeavesOutOtherActionsAppsAndSelectsAll() throws Exception {
        installApp("com.example.alpha", "Alpha");
        installApp("com.example.beta", "Beta");
        // Other already uses com.example.alpha and keyguard, so the chooser leaves out Alpha.
        // ShowAppHelp at 1 skips the help, so the first dialog is the chooser itself.
        stored("Other", true, "com.example.alpha", "keyguard");
        Preferences.flagsEditor.putInt("ShowAppHelp", 1).commit();
        AppActionActivity a = open(new AppAction().toJson());
        a.appsButton.performClick();
        String all = a.getString(R.string.dialog_apps_select_all);
        // The list starts with the select-all row, then General, then the apps by label, including
        // this app itself.
        assertEquals(List.of(all, "General", "Beta", "PenStar"), rows());
        row(all);
        press(BUTTON_POSITIVE);
        // stored in label order; the button names "general" first, then package labels
        assertEquals(List.of("com.example.beta", "general", a.getPackageName()), a.appAction.getPackages());
        // With three contexts, the button text is the three-context string formatted with General
        // and com.example.beta.
        assertEquals(a.getString(R.string.activity_app_action_button_contexts_three, "General", "com.example.beta"), a.appsButton.getText().toString());
    }

    @Test
    public void pickerOptionsGiveTheirActionsOrTellWhatIsMissing() throws Exception {
        AppActionActivity a = open(new AppAction().toJson());
        a.clickLayout.performClick();
        cell(4);
        // Without notification policy access, option 4 explains the missing permission instead of
        // offering its choices.
        assertEquals(a.getString(R.string.dialog_missing_permission_dnd_message), message());
        // do-not-disturb on Android 15 needs Shizuku
        a.clickLayout.performClick();
        cell(5);
        assertEquals(a.getString(R.string.dialog_action_unavailable_dnd_message), message());
        // Neither refusal sets an action, so Click stays NoAction.
        assertTrue(a.appAction.getAction(Event.CLICK) instanceof NoAction);

        shadowOf(a.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        // last app, auto-rotate toggle, media forward, torch on, assistant, lock screen, sound cycle, none
        int[][] paths = {{1}, {3, 2}, {6, 8}, {7, 0}, {8}, {9, 6}, {4, 3}, {0}};
        var picked = new ArrayList<Action>();
        // Each path is a sequence of grid positions. Paths that start at 4 end in a dialog whose
        // cycle-silent switch is turned off before confirming, and that yields
        // SoundModeAction(true, true, false).
        for (int[] path : paths) {
            a.clickLayout.performClick();
            for (int position : path) cell(position);
            if (path[0] == 4) {
                ((SwitchCompat) dialog().findViewById(R.id.switch_cycle_silent)).setChecked(false);
                press(BUTTON_POSITIVE);
            }
            Action action = a.appAction.getAction(Event.CLICK);
            picked.add(action);
            // After every pick, the Click row shows the action's own toString for this activity.
            assertEquals(action.toString(a), a.clickActionText.getText().toString());
        }
        // The picked list follows the paths in order: index 1 comes from {3, 2}, index 2 from {6,
        // 8}, index 3 from {7, 0}, index 5 from {9, 6} and index 6 from {4, 3}.
        assertEquals(json(new AutoRotateAction(a.getString(R.string.action_generic_toggle))), json(picked.get(1)));
        assertEquals(json(new MediaControlAction(a.getString(R.string.action_media_control_forward), KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)), json(picked.get(2)));
        assertEquals(json(new TorchAction(a.getString(R.string.action_generic_enable))), json(picked.get(3)));
        assertEquals(json(new SystemAction(a.getString(R.string.action_system_lock_screen), AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN)), json(picked.get(5)));
        assertEquals(json(new SoundModeAction(true, true, false)), json(picked.get(6)));
    }

    @Test
    public void intentDialogRulesThenReplace() throws Exception {
        AppActionActivity a = open(new AppAction().toJson());
        a.doubleClickActionText.performClick();
        cell(9);
        cell(8);
        EditText description = field(R.id.edit_text_intent_description), action = field(R.id.edit_text_intent_action),
                pkg = field(R.id.edit_text_intent_package), cls = field(R.id.edit_text_intent_class);
        // Each refused call presses the positive button while the dialog stays open, so the same
        // fields are edited between checks and the rules are met one at a time.
        refused(description, R.string.dialog_intent_description_empty);
        description.setText("x".repeat(41));
        // Here 41 characters are refused, and the 40 set next pass this check, so the description
        // limit is 40.
        refused(description, R.string.dialog_intent_description_maximum_characters);
        description.setText("x".repeat(40));
        refused(action, R.string.dialog_intent_action_empty);
        action.setText("com.example.START");
        cls.setText("com.example.Service");
        // A class without a package is refused, with the error shown on the package field.
        refused(pkg, R.string.dialog_intent_package_required_for_class);
        cls.setText("");
        pkg.setText("com.example");
        ((Spinner) dialog().findViewById(R.id.spinner_intent_target)).setSelection(2);
        // Spinner position 2 requires a class, so the refusal moves to the class field, and no
        // action has been set yet.
        refused(cls, R.string.dialog_intent_service_component_required);
        assertTrue(a.appAction.getAction(Event.DOUBLE_CLICK) instanceof NoAction);
        cls.setText("com.example.Service");
        press(BUTTON_POSITIVE);
        // The saved action keeps spinner position 2 as its target.
        assertEquals(2, ((IntentAction) a.appAction.getAction(Event.DOUBLE_CLICK)).getTarget());
        // Replace goes back to the picker
        a.doubleClickLayout.performClick();
        // With an action already set, the Double Click row opens a dialog whose positive button
        // leads to the picker, where position 0 sets the action back to NoAction.
        press(BUTTON_POSITIVE);
        cell(0);
        assertTrue(a.appAction.getAction(Event.DOUBLE_CLICK) instanceof NoAction);
    }
}
