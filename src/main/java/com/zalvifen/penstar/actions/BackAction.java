/*
 * Presses the system back button through the accessibility service's static performGlobal helper;
 * the label comes from a fixed string resource.
 */
package com.zalvifen.penstar.actions;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.services.PenStarAccessibilityService;

public class BackAction extends Action {

    @Override
    public void run(Context context) {
        PenStarAccessibilityService.performGlobal(AccessibilityService.GLOBAL_ACTION_BACK);
    }

    @Override
    public String toString(Context context) {
        return context.getString(R.string.action_system_back);
    }
}
