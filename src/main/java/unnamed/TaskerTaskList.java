/*
 * Talks to Tasker through its package name, its run-tasks permission, its content provider and its
 * task broadcast. getStatus checks, in order and stopping at the first failure, that the app is
 * installed, the permission is granted, both provider prefs read "true" and some receiver matches
 * the task intent. getState shifts that result by one. getTaskNames lists the tasks from the
 * provider, and runTask sends the broadcast that starts one.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Random;

/**
 * What the app asks the Tasker app, through the interface Tasker offers other apps: its package and
 * permission, its content provider (prefs "enabled"/"ext_access", the task list) and its task-run
 * broadcast.
 */
public final class TaskerTaskList {
    public static final String PACKAGE = "net.dinglisch.android.taskerm";
    public static final String PERMISSION = "net.dinglisch.android.tasker.PERMISSION_RUN_TASKS";
    public static final String ACTION_TASK = "net.dinglisch.android.tasker.ACTION_TASK";
    /**
     * The trailing slash lets "prefs" and "tasks" be appended to form the two table URIs.
     */
    public static final String PROVIDER = "content://net.dinglisch.android.tasker/";

    private TaskerTaskList() {
    }

    /** 0 not installed, 1 permission missing, 2 disabled, 3 external access blocked, 4 no receiver, 5 usable. */
    public static int getStatus(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
        if (ContextCompat.checkSelfPermission(context, PERMISSION) != PackageManager.PERMISSION_GRANTED)
            return 1;
        if (!prefSet(context, "enabled"))
            return 2;
        if (!prefSet(context, "ext_access"))
            return 3;
        // the receiver takes the task runs, whose "id:" data its filter names
        if (context.getPackageManager().queryBroadcastReceivers(new Intent(ACTION_TASK, Uri.parse("id:0")), 0).isEmpty())
            return 4;
        return 5;
    }

    /** The status counted from 1: 6 is usable. */
    public static int getState(Context context) {
        // Example: a granted and enabled Tasker with external access but no matching receiver
        // gives status 4 and state 5.
        return getStatus(context) + 1;
    }

    private static boolean prefSet(Context context, String column) {
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(PROVIDER + "prefs"), new String[]{column}, null, null, null)) {
            // Each call is a separate provider query. A null cursor, an empty result or any value
            // other than the exact string "true" counts as off.
            return cursor != null && cursor.moveToFirst() && "true".equals(cursor.getString(0));
        }
    }

    /** The names of the user's tasks; empty when Tasker does not answer. */
    public static ArrayList<String> getTaskNames(Context context) {
        ArrayList<String> names = new ArrayList<>();
        // A null cursor leaves the list empty, and try-with-resources skips closing a null
        // resource; rows are added in the provider's order.
        try (Cursor cursor = context.getContentResolver().query(Uri.parse(PROVIDER + "tasks"), null, null, null, null)) {
            if (cursor != null)
                while (cursor.moveToNext())
                    names.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        }
        return names;
    }

    /** Asks Tasker to run a task; the parameters become its %par1, %par2... */
    public static void runTask(Context context, String taskName, String... params) {
        // With no params, both lists are sent empty.
        ArrayList<String> names = new ArrayList<>(), values = new ArrayList<>();
        // Names are numbered from the list size, so the first one is %par1, and a null value
        // becomes an empty string so names and values stay the same length. Example: ("a", null)
        // gives names [%par1, %par2] and values [a, empty].
        for (String param : params) {
            names.add("%par" + (names.size() + 1));
            values.add(param == null ? "" : param);
        }
        // random data keeps separate runs apart, as Tasker's own TaskerIntent does
        context.sendBroadcast(new Intent(ACTION_TASK, Uri.parse("id:" + new Random().nextLong()))
                .putExtra("version_number", "1.1").putExtra("task_name", taskName)
                .putStringArrayListExtra("varNames", names).putStringArrayListExtra("varValues", values));
    }
}
