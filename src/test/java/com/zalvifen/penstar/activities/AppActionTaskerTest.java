/*
 * Drives the app-action editor's Tasker option and the permissions screen's Tasker card through
 * Robolectric, using the static switches and lists on TaskerApp as the Tasker side. installTasker
 * puts the package, content provider and task-run receiver in place, and pickTaskerOption opens
 * the option from the click row so each test can read whatever dialog comes next. The tests check
 * the dialog shown for each missing requirement, a chosen task and its parameter being saved and
 * later run on a pen click, and the permission being asked for on every press until it is granted.
 */
package com.zalvifen.penstar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.TaskerParamTaskAction;
import com.zalvifen.penstar.base.AppAction;
import com.zalvifen.penstar.base.Event;
import com.zalvifen.penstar.services.EventService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import device.SPenDevice;

import tasker.TaskerApp;
import unnamed.Preferences;
import unnamed.TaskerTaskList;

@RunWith(RobolectricTestRunner.class)
public class AppActionTaskerTest {
    /**
     * The component declared for the task-run receiver; taskerOptionSaysWhatTaskerLacks removes
     * this same name to produce the missing-receiver case.
     */
    static final ComponentName RECEIVER = new ComponentName(TaskerTaskList.PACKAGE, TaskerApp.RunReceiver.class.getName());
    /**
     * The title view of an AppCompat alert dialog; the tests read each dialog's title through it
     * to tell the outcomes apart.
     */
    static final int TITLE = androidx.appcompat.R.id.alertTitle;
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void resetTasker() {
        // The chained assignment sets both flags to true. TaskerApp's flags and lists are static,
        // so each test resets them to enabled, reachable and empty, and no flag a test cleared or
        // task it added carries over.
        TaskerApp.enabled = TaskerApp.externalAccess = true;
        TaskerApp.tasks.clear();
        TaskerApp.runs.clear();
    }

    /** Installs the Tasker stand-in as the device would hold it: package, provider, task-run receiver. */
    static void installTasker(Application app) {
        PackageInfo info = new PackageInfo();
        info.packageName = TaskerTaskList.PACKAGE;
        // The package must be installed before the editor's first requirement, Tasker being
        // installed, can pass.
        shadowOf(app.getPackageManager()).installPackage(info);
        Robolectric.setupContentProvider(TaskerApp.class, "net.dinglisch.android.tasker");
        IntentFilter filter = new IntentFilter(TaskerTaskList.ACTION_TASK);
        filter.addDataScheme("id"); // Tasker's receiver takes the task runs' "id:" data
        // The receiver has to be declared before a filter can be attached to it. Declaring it lets
        // package-manager queries find it, while the registerReceiver call below is what actually
        // receives the broadcasts.
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(RECEIVER);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(RECEIVER, filter);
        app.registerReceiver(new TaskerApp.RunReceiver(), filter, Context.RECEIVER_EXPORTED);
    }

    static AlertDialog pickTaskerOption(AppActionActivity activity) {
        // Each call clicks the click row again and returns the newest dialog, so the same activity
        // can be checked once per condition.
        activity.findViewById(R.id.event_click).performClick();
        RecyclerView grid = PermissionsActivityTest.dialog().findViewById(R.id.action_grid);
        // A RecyclerView creates view holders only for children it has laid out. Measuring and
        // laying out a 1080 by 4000 area makes position 11 bound; otherwise
        // findViewHolderForAdapterPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        grid.findViewHolderForAdapterPosition(11).itemView.performClick();
        return PermissionsActivityTest.dialog();
    }

    @Test
    public void taskerOptionSaysWhatTaskerLacks() {
        AppActionActivity activity = Robolectric.buildActivity(AppActionActivity.class, new Intent().putExtra("AppAction", new AppAction().toJson())).setup().get();
        // Requirements are met one at a time, in the order the titles change: installed,
        // permission granted, enabled, external access allowed, receiver present. Each step fixes
        // the previous cause, so the next title shows the next check.
        assertEquals(activity.getString(R.string.dialog_action_tasker_not_installed_title), PermissionsActivityTest.text(pickTaskerOption(activity), TITLE));
        installTasker(app);
        assertEquals(activity.getString(R.string.dialog_missing_permission_title), PermissionsActivityTest.text(pickTaskerOption(activity), TITLE));
        shadowOf(app).grantPermissions(TaskerTaskList.PERMISSION);
        TaskerApp.enabled = false;
        assertEquals(activity.getString(R.string.dialog_action_tasker_disabled_title), PermissionsActivityTest.text(pickTaskerOption(activity), TITLE));
        TaskerApp.enabled = true;
        TaskerApp.externalAccess = false;
        assertEquals(activity.getString(R.string.dialog_action_tasker_blocked_title), PermissionsActivityTest.text(pickTaskerOption(activity), TITLE));
        TaskerApp.externalAccess = true;
        // Everything else now passes, so removing only the declared receiver isolates the last
        // check.
        shadowOf(app.getPackageManager()).removeReceiver(RECEIVER);
        assertEquals(activity.getString(R.string.dialog_action_tasker_no_receiver_title), PermissionsActivityTest.text(pickTaskerOption(activity), TITLE));
    }

    @Test
    public void chosenTaskWithParameterIsStoredAndRunsInTasker() {
        installTasker(app);
        shadowOf(app).grantPermissions(TaskerTaskList.PERMISSION);
        TaskerApp.tasks.addAll(Arrays.asList("Clean", "Backup"));
        AppActionActivity activity = Robolectric.buildActivity(AppActionActivity.class, new Intent().putExtra("AppAction", new AppAction().toJson())).setup().get();
        AlertDialog list = pickTaskerOption(activity);
        assertEquals(2, list.getListView().getCount());
        // Position 1 is "Backup", because the tasks were added as "Clean" and then "Backup"; the
        // parameter dialog should come prefilled with that name.
        list.getListView().performItemClick(null, 1, 1);
        AlertDialog params = PermissionsActivityTest.dialog();
        assertEquals("Backup", PermissionsActivityTest.text(params, R.id.edit_text_task_name));
        ((EditText) params.findViewById(R.id.edit_text_par1)).setText("x");
        PermissionsActivityTest.click(params.getButton(DialogInterface.BUTTON_POSITIVE));

        // Reading back through toJson and a new AppAction also checks that the task and its
        // parameter survive serialisation.
        TaskerParamTaskAction stored = (TaskerParamTaskAction) new AppAction(activity.appAction.toJson()).getAction(Event.CLICK);
        assertEquals("Backup", stored.getTaskName());
        assertEquals("x", stored.getPar1());
        // saved for "general", a Click from the pen runs it through the event service
        AppAction general = new AppAction(activity.appAction.toJson());
        general.setActive(true);
        general.setPackages(new ArrayList<>(List.of(AppAction.GENERAL_CONTEXT)));
        // commit writes synchronously, so the event service created on the next line reads the
        // entry stored under the general context.
        Preferences.appActionsEditor.putString("Tasker", general.toJson()).commit();
        Robolectric.buildService(EventService.class).create();
        SPenDevice.send(app, Event.CLICK);
        // Delivering the pen event leaves work posted on the main looper; the run is recorded only
        // after the looper goes idle.
        shadowOf(Looper.getMainLooper()).idle();
        // A single run should be recorded, holding the task name, the "x" parameter and an empty
        // third entry.
        assertEquals(Arrays.asList(Arrays.asList("Backup", "x", "")), TaskerApp.runs);
    }

    @Test
    public void taskerCardAsksForTheTaskerPermissionEachTime() {
        installTasker(app);
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        Object last = null;
        for (int i = 0; i < 2; i++) { // asks the system again, with no first-time flag in the way
            activity.findViewById(R.id.grant_tasker).performClick();
            // The first argument is read before the assignment, so each pass compares the previous
            // request with the new one. On the first pass last is null, which fails only if no
            // request was made at all; on the second pass a repeated object would fail.
            assertNotSame(last, last = shadowOf(activity).getLastRequestedPermission());
            assertEquals(TaskerTaskList.PERMISSION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        }
        shadowOf(app).grantPermissions(TaskerTaskList.PERMISSION);
        // Refreshing re-reads the permission after the grant, so the status text and the disabled
        // button reflect the new state.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh_permissions);
        assertEquals(activity.getString(R.string.activity_permissions_text_granted), PermissionsActivityTest.text(activity, R.id.status_tasker));
        assertFalse(activity.findViewById(R.id.grant_tasker).isEnabled());
    }
}
