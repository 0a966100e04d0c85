/*
 * Keeps a static handle on the running accessibility service and the package of the last activity
 * window shown. onServiceConnected and onUnbind set and clear both. EventService reads
 * foregroundPackage and calls the static helpers, which return false while the handle is null.
 */
package com.zalvifen.penstar.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * Tracks the app in the foreground (for App Actions of app contexts) and performs the global
 * actions and gestures of the actions that need them.
 */
public class PenStarAccessibilityService extends AccessibilityService
{
    public static PenStarAccessibilityService instance;
    public static String foregroundPackage;

    @Override
    protected void onServiceConnected()
    {
        instance = this;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event)
    {
        if (event.getEventType() != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || event.getPackageName() == null || event.getClassName() == null)
            return;
        var component = new ComponentName(event.getPackageName().toString(), event.getClassName().toString());
        try
        {
            // Only an activity's window changes the foreground app; dialogs, toasts and keyboards don't
            getPackageManager().getActivityInfo(component, 0);
            // Stays at the last activity's package until another activity window shows or the
            // service unbinds.
            foregroundPackage = component.getPackageName();
        }
        catch (PackageManager.NameNotFoundException ignored)
        {
        }
    }

    @Override
    public void onInterrupt()
    {
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        instance = null;
        // Cleared so that onPenEvent falls back to general instead of using a stale package.
        foregroundPackage = null;
        return super.onUnbind(intent);
    }

    /** Performs an AccessibilityService.GLOBAL_ACTION_*; false while the service is not enabled. */
    public static boolean performGlobal(int action)
    {
        return instance != null && instance.performGlobalAction(action);
    }

    /** Dispatches a gesture; false while the service is not enabled. */
    public static boolean dispatch(GestureDescription gesture)
    {
        // True means only that the gesture was dispatched; with no callback, its completion or
        // cancellation is not reported.
        return instance != null && instance.dispatchGesture(gesture, null, null);
    }
}
