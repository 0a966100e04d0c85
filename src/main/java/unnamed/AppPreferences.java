/*
 * Keeps a static handle on the "permissions" preference file and one shared editor. Both are null
 * until init runs, and only code in this package can call init.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per permission: true while the system's permission dialog has not been used yet.
 */
public final class AppPreferences {

    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;

    private AppPreferences() {
    }

    static void init(Context context) {
        preferences = context.getSharedPreferences("permissions", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
}
