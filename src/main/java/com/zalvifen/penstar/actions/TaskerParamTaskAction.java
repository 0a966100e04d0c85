/*
 * Runs a named Tasker task with two parameter strings through TaskerTaskList.runTask. The getters
 * expose the fields, and the label shows only the task name, so two entries for one task that
 * differ only in parameters look the same.
 */
package com.zalvifen.penstar.actions;

import android.content.Context;

import com.zalvifen.penstar.R;

import unnamed.TaskerTaskList;

/**
 * Runs a Tasker task with the parameters par1 and par2 (either may be empty).
 */
public class TaskerParamTaskAction extends Action {

    private final String taskName;
    private final String par1;
    private final String par2;

    public TaskerParamTaskAction(String taskName, String par1, String par2) {
        this.taskName = taskName;
        this.par1 = par1;
        this.par2 = par2;
    }

    public String getTaskName() {
        return this.taskName;
    }

    public String getPar1() {
        return this.par1;
    }

    public String getPar2() {
        return this.par2;
    }

    @Override
    public void run(Context context) {
        // par1 and par2 are passed on as stored.
        TaskerTaskList.runTask(context, this.taskName, this.par1, this.par2);
    }

    @Override
    public String toString(Context context) {
        return context.getString(R.string.action_tasker_task) + ": " + this.taskName;
    }
}
