/*
 * Opens the system assist screen; the new-task flag lets the start succeed from a service or other
 * non-activity Context.
 */
package com.zalvifen.penstar.actions;

import android.content.Context;
import android.content.Intent;

import com.zalvifen.penstar.R;

public class AssistantAction extends Action {

    @Override
    public void run(Context context) {
        context.startActivity(new Intent(Intent.ACTION_ASSIST).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public String toString(Context context) {
        return context.getString(R.string.action_assistant);
    }
}
