/*
 * Performs a chosen accessibility global action by passing its stored constant to performGlobal;
 * BackAction and ScreenshotAction do the same with one fixed constant.
 */
package com.zalvifen.penstar.actions;

import android.content.Context;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.services.PenStarAccessibilityService;

/**
 * One of the accessibility service's global actions (AccessibilityService.GLOBAL_ACTION_*).
 */
public class SystemAction extends Action {

    private final String label;
    private final int globalAction;

    public SystemAction(String label, int globalAction) {
        this.label = label;
        this.globalAction = globalAction;
    }



    @Override
    public void run(Context context) {
        // The stored constant goes to the service unchanged.
        PenStarAccessibilityService.performGlobal(this.globalAction);
    }

    @Override
    public String toString(Context context) {
        return context.getString(R.string.action_system) + ": " + this.label;
    }
}
