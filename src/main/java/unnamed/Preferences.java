/*
 * Holds static handles to five SharedPreferences stores and editors for four of them. Every field
 * is null until init runs, so init must be called before any of them is read. It ends by
 * initialising AppPreferences with the same context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's SharedPreferences stores, opened once by PenStar.onCreate.
 */
public final class Preferences {

    // One-time prompts and help flags (0 = show, 1 = done), and the review schedule
    public static SharedPreferences flags;
    /**
     * There is one shared editor per store, so changes made through it stay pending for every
     * caller until that editor is applied or committed.
     */
    public static SharedPreferences.Editor flagsEditor;
    // App Actions: key = name, value = App Action JSON
    public static SharedPreferences appActions;
    public static SharedPreferences.Editor appActionsEditor;
    // The settings of preferences.xml
    public static SharedPreferences defaults;
    public static SharedPreferences.Editor defaultsEditor;
    /**
     * The license store gets no editor here, so this class only offers it for reading.
     */
    public static SharedPreferences licensePrefs;
    public static SharedPreferences migrations;
    public static SharedPreferences.Editor migrationsEditor;

    private Preferences() {
    }

    /**
     * Calling init again replaces every handle and editor, and changes left pending on an old
     * editor do not carry over to the new one.
     */
    public static void init(Context context) {
        flags = context.getSharedPreferences("flags", Context.MODE_PRIVATE);
        flagsEditor = flags.edit();
        appActions = context.getSharedPreferences("app_actions", Context.MODE_PRIVATE);
        appActionsEditor = appActions.edit();
        // Unlike the named stores, this is the default store that PreferenceManager returns for
        // the context, the one preference screens use.
        defaults = PreferenceManager.getDefaultSharedPreferences(context);
        defaultsEditor = defaults.edit();
        licensePrefs = context.getSharedPreferences("license", Context.MODE_PRIVATE);
        migrations = context.getSharedPreferences("migrations", Context.MODE_PRIVATE);
        migrationsEditor = migrations.edit();
        AppPreferences.init(context);
    }
}
