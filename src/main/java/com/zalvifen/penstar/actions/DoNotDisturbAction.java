/*
 * Turns Do Not Disturb on by setting the priority-only interruption filter, or off by setting the
 * all filter, chosen by the stored localized label.
 */
package com.zalvifen.penstar.actions;

import android.app.NotificationManager;
import android.content.Context;

import com.zalvifen.penstar.R;

/**
 * The label is the localized enable, disable or toggle text that was chosen.
 */
public class DoNotDisturbAction extends Action {

    private final String label;

    public DoNotDisturbAction(String label) {
        this.label = label;
    }


    @Override
    public void run(Context context) {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Toggle turns it on only when the filter is now ALL; any other filter, such as none or
        // alarms, counts as on and goes back to ALL.
        boolean on = this.label.equals(context.getString(R.string.action_generic_enable))
                || !this.label.equals(context.getString(R.string.action_generic_disable))
                && notifications.getCurrentInterruptionFilter() == NotificationManager.INTERRUPTION_FILTER_ALL;
        notifications.setInterruptionFilter(on ? NotificationManager.INTERRUPTION_FILTER_PRIORITY : NotificationManager.INTERRUPTION_FILTER_ALL);
    }

    @Override
    public String toString(Context context) {
        return context.getString(R.string.action_do_not_disturb) + ": " + this.label;
    }
}
