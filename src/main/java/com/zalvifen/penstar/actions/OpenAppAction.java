/*
 * Launches an installed app by package name; the label is only the text shown, and the package is
 * what run uses.
 */
package com.zalvifen.penstar.actions;

import android.content.Context;
import android.content.Intent;

import com.zalvifen.penstar.R;

public class OpenAppAction extends Action {

    private final String label;
    private final String packageName;

    public OpenAppAction(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }



    @Override
    public void run(Context context) {
        // Null when the package is missing or has no launcher activity; in that case nothing
        // happens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(this.packageName);
        if (intent != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public String toString(Context context) {
        return context.getString(R.string.action_open_app) + ": " + this.label;
    }
}
