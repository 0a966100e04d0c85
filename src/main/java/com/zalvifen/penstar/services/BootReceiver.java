/*
 * Turns a finished boot into a start of EventService, gated by one stored switch.
 */
package com.zalvifen.penstar.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.Preferences;

/**
 * Starts the event service after boot when "settings_start_on_boot" is on.
 */
public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Other broadcast actions are ignored, and the switch counts as off when never set.
        // startForegroundService is allowed here because EventService calls startForeground in its
        // onCreate.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && Preferences.defaults.getBoolean("settings_start_on_boot", false))
            context.startForegroundService(new Intent(context, EventService.class));
    }
}
