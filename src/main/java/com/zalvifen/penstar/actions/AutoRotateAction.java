/*
 * Switches the system auto-rotate setting, ACCELEROMETER_ROTATION, on, off or to its opposite,
 * depending on which localized label was stored.
 */
package com.zalvifen.penstar.actions;

import android.content.Context;
import android.provider.Settings;

import com.zalvifen.penstar.R;

/**
 * The label is the localized enable, disable or toggle text that was chosen.
 */
public class AutoRotateAction extends Action {

    private final String label;

    public AutoRotateAction(String label) {
        this.label = label;
    }


    @Override
    public void run(Context context) {
        // && binds before ||, so this is true for the enable label. For any label other than
        // disable, it is true only when rotation is now 0, so toggling with rotation off writes 1.
        boolean on = this.label.equals(context.getString(R.string.action_generic_enable))
                || !this.label.equals(context.getString(R.string.action_generic_disable))
                && Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0;
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, on ? 1 : 0);
    }

    @Override
    public String toString(Context context) {
        return context.getString(R.string.action_auto_rotate) + ": " + this.label;
    }
}
