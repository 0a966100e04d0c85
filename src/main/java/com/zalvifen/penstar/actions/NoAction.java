/*
 * Placeholder that keeps Action's empty run, so choosing it makes an event do nothing.
 */
package com.zalvifen.penstar.actions;

import android.content.Context;

import com.zalvifen.penstar.R;

public class NoAction extends Action {

    @Override
    public String toString(Context context) {
        return context.getString(R.string.action_no_action);
    }
}
