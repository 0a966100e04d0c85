/*
 * Runs a named Tasker task through the runTask overload without parameters; its label uses the
 * same string resource as TaskerParamTaskAction, so both forms look alike in lists.
 */
package com.zalvifen.penstar.actions;

import android.content.Context;

import com.zalvifen.penstar.R;

import unnamed.TaskerTaskList;

/**
 * Runs a Tasker task without parameters (the older stored form).
 */
public class TaskerTaskAction extends Action {

    private final String taskName;

    public TaskerTaskAction(String taskName) {
        this.taskName = taskName;
    }


    @Override
    public void run(Context context) {
        TaskerTaskList.runTask(context, this.taskName);
    }

    @Override
    public String toString(Context context) {
        return context.getString(R.string.action_tasker_task) + ": " + this.taskName;
    }
}
