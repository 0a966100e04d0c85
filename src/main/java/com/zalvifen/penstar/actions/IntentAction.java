/*
 * Fires a user-defined intent: run copies each stored field into a fresh Intent, then delivers it
 * as an activity start, a broadcast or a service start according to target. The getters expose the
 * fields, and the label shows only the description.
 */
package com.zalvifen.penstar.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalvifen.penstar.R;

import unnamed.IntentExtras;

/**
 * An intent built from its fields; the target is 0 activity, 1 broadcast, 2 service.
 * Extras has four slots, null where unset.
 */
public class IntentAction extends Action {

    private final String description;
    private final String action;
    private final String data;
    private final String mimeType;
    private final String category;
    private final String[] extras;
    private final String packageName;
    private final String className;
    private final int target;

    public IntentAction(String description, String action, String data, String mimeType, String category,
                        String[] extras, String packageName, String className, int target) {
        this.description = description;
        this.action = action;
        this.data = data;
        this.mimeType = mimeType;
        this.category = category;
        this.extras = extras;
        this.packageName = packageName;
        this.className = className;
        this.target = target;
    }

    public String getDescription() {
        return this.description;
    }

    public String getAction() {
        return this.action;
    }

    public String getData() {
        return this.data;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public String getCategory() {
        return this.category;
    }

    public String[] getExtras() {
        return this.extras;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getClassName() {
        return this.className;
    }

    public int getTarget() {
        return this.target;
    }

    @Override
    public void run(Context context) {
        Intent intent = new Intent(this.action);
        // Data and type are set together because setting one alone clears the other; a null data
        // string leaves only the MIME type.
        intent.setDataAndType(this.data == null ? null : Uri.parse(this.data), this.mimeType);
        if (this.category != null) {
            // Categories are stored as one comma-separated string; each piece is trimmed, so "a,
            // b" adds a and b.
            for (String category : this.category.split(",")) {
                intent.addCategory(category.trim());
            }
        }
        if (this.extras != null) {
            for (String extra : this.extras) {
                // Unset slots are null and skipped; each set slot is parsed onto the intent by
                // IntentExtras.
                if (extra != null) {
                    IntentExtras.parseExtra(intent, extra);
                }
            }
        }
        // A class name counts only together with a package; with a package alone, the intent is
        // just limited to that package.
        if (this.packageName != null && this.className != null) {
            intent.setClassName(this.packageName, this.className);
        } else if (this.packageName != null) {
            intent.setPackage(this.packageName);
        }
        // Any target other than 1 or 2, including 0 and out-of-range values, starts an activity,
        // which needs the new-task flag outside an activity.
        switch (this.target) {
            case 1 -> context.sendBroadcast(intent);
            case 2 -> context.startService(intent);
            default -> context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public String toString(Context context) {
        return context.getString(R.string.action_intent) + ": " + this.description;
    }
}
