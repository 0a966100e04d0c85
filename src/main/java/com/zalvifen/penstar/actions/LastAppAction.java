/*
 * Switches back to the previously used app by scanning the last hour of usage events and launching
 * that package's launcher intent.
 */
package com.zalvifen.penstar.actions;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;

import com.zalvifen.penstar.R;

public class LastAppAction extends Action {

    /**
     * Brings back the app that was in the foreground before the current one, as usage access tells.
     */
    @Override
    public void run(Context context) {
        long now = System.currentTimeMillis();
        // 3600000 ms is one hour, so an app last brought forward before that is not found.
        UsageEvents events = context.getSystemService(UsageStatsManager.class).queryEvents(now - 3600000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String current = null, previous = null;
        while (events.getNextEvent(event)) {
            // Repeated foreground events from the same package are skipped, so the events A, B, B
            // give current B and previous A.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND && !event.getPackageName().equals(current)) {
                previous = current;
                current = event.getPackageName();
            }
        }
        Intent intent = previous == null ? null : context.getPackageManager().getLaunchIntentForPackage(previous);
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public String toString(Context context) {
        return context.getString(R.string.action_last_app);
    }
}
