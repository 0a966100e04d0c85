package tasker;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tasker app (package net.dinglisch.android.taskerm), a host the app talks to. It
 * offers what Tasker offers other apps: the content provider of authority
 * "net.dinglisch.android.tasker" with "prefs" (columns enabled and ext_access, "true"/"false") and
 * "tasks" (column name), answered from the state below, and {@link RunReceiver} for the task-run
 * broadcast net.dinglisch.android.tasker.ACTION_TASK, which records the runs of existing tasks while
 * Tasker is enabled and allows external access. A test or the start registers it with Robolectric
 * (the package, the provider's authority, the receiver for ACTION_TASK with data scheme "id", the permission
 * net.dinglisch.android.tasker.PERMISSION_RUN_TASKS granted or not).
 */
public class TaskerApp extends ContentProvider {
    /** Tasker's own switch, its "Allow External Access" preference and the user's tasks. */
    public static boolean enabled = true;
    public static boolean externalAccess = true;
    public static final List<String> tasks = new ArrayList<>();
    /** Each run received: the task's name, then its %par1, %par2... values. */
    public static final List<List<String>> runs = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("prefs".equals(uri.getLastPathSegment())) {
            String[] columns = projection != null ? projection : new String[]{"enabled", "ext_access"};
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++)
                row[i] = String.valueOf("enabled".equals(columns[i]) ? enabled : "ext_access".equals(columns[i]) && externalAccess);
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(row);
            return cursor;
        }
        if ("tasks".equals(uri.getLastPathSegment())) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"name"});
            for (String task : tasks)
                cursor.addRow(new Object[]{task});
            return cursor;
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** Tasker's receiver of task runs. */
    public static class RunReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra("task_name");
            if (!enabled || !externalAccess || !tasks.contains(name))
                return;
            // Unlike Tasker, which would carry out the named task, this receiver only appends the
            // task name and the passed values to runs.
            List<String> run = new ArrayList<>();
            run.add(name);
            if (intent.getStringArrayListExtra("varValues") != null)
                run.addAll(intent.getStringArrayListExtra("varValues"));
            runs.add(run);
        }
    }
}
