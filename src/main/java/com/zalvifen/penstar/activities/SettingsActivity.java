/*
 * Hosts the settings screen and backs up and restores the app's configuration. The activity sets
 * up the toolbar and places one SettingsFragment in the frame. The fragment attaches listeners to
 * the preferences and drives the dark-mode radio and switch. Its static helpers turn the stored
 * defaults and app actions into one JSON string and read it back: restoreBackup writes the
 * "DEFAULT" object through putJsonPreferences, then passes the actions to loadAppActions. Both
 * paths write through the shared editors held in Preferences. appContext is set in onAttach, and
 * onCreate and onViewCreated read it afterwards.
 */
package com.zalvifen.penstar.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.base.AppAction;
import com.zalvifen.penstar.base.PenStar;

import dev.oneuiproject.oneui.layout.ToolbarLayout;
import dev.oneuiproject.oneui.preference.HorizontalRadioPreference;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ClickDispatcher;
import unnamed.DialogHelper;
import unnamed.PermissionUtils;
import unnamed.Preferences;
import unnamed.SettingsClickListener;

public class SettingsActivity extends AppCompatActivity {

    public static boolean restoreOverwriteAll = false;

    //Automatically called when activity is created
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        //Set content view activity_settings.xml
        setContentView(R.layout.activity_settings);

        //Gets toolbar from activity_settings.xml
        ToolbarLayout toolbarLayout = findViewById(R.id.toolbar_settings);
        // getSupportActionBar below returns the toolbar only after this call installs it, so the
        // up-button setup must come after it.
        setSupportActionBar(toolbarLayout.getToolbar());

        //Enable back button on header
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbarLayout.setNavigationButtonTooltip(getString(R.string.tooltip_navigate_up));
        toolbarLayout.getToolbar().setNavigationOnClickListener(new ClickDispatcher(this, (byte) 10));

        //Show SettingsFragment in frame_settings
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the existing fragment itself, so adding
            // one here only when there is no saved state avoids stacking a second copy in the
            // frame.
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_settings, new SettingsFragment()).commit();
        }

    }

    //OnCreate for SettingsFragment
    public static class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener
    {
        //Activity result launchers
        public final ActivityResultLauncher<Intent> backupLauncher;
        /**
         * Both launchers are registered in the constructor because registerForActivityResult is
         * only allowed before the fragment reaches the created state.
         */
        public final ActivityResultLauncher<Intent> restoreLauncher;

        //Constructor
        public SettingsFragment() {
            //Register launchers
            backupLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SettingsClickListener(this, (byte) 0));
            restoreLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SettingsClickListener(this, (byte) 4));
        }

        /**
         * Set in onAttach, which runs before onCreate and onViewCreated, the two methods that read
         * it.
         */
        public Context appContext;

        //builds a JSON string of the default settings and the app actions
        public static String buildConfigString() {
            try {
                // Result has the shape {"DEFAULT": {...all default prefs...}, "APP_ACTIONS":
                // [action, ...]}, which restoreBackup reads back.
                JSONObject root = new JSONObject();
                root.put("DEFAULT", new JSONObject(Preferences.defaults.getAll()));
                JSONArray ja = new JSONArray();
                for (Map.Entry<String, ?> e : Preferences.appActions.getAll().entrySet()) {
                    // Each stored value is a gson string. Round-tripping it through AppAction and
                    // back into a JSONObject puts the action into the array as a nested object
                    // rather than as an escaped string.
                    AppAction a = PenStar.gson.fromJson(e.getValue().toString(), AppAction.class);
                    ja.put(new JSONObject(PenStar.gson.toJson(a)));
                } root.put("APP_ACTIONS", ja);
                return root.toString();
            } catch (Exception e) {
                Log.e(PenStar.context.getString(R.string.app_name), "Exception getting App Actions config string.", e);
                // Any failure leaves no partial output: the caller receives an empty string.
                return "";
            }
        }

        //restores app actions, one JSON object per line; returns 1 if conflicting packages were dropped, 2 if actions were limited
        public static int loadAppActions(String backupText, boolean overwriteAll) {
            // Return codes: 0 means the restore was clean, 1 means packages were stripped from
            // incoming actions, and 2 means actions were cut for lack of a license. Code 2 wins
            // even if stripping also happened.
            boolean fixedPackageConflictWarning = false;
            int index = 0;

            // Cache packages of the existing app actions, by name
            HashMap<String, List<String>> existingPackages = new HashMap<>();
            if (overwriteAll) {
                // Clear is only queued on the editor; the action strings put below are written
                // after it when apply runs, so the result holds exactly the backup's actions.
                Preferences.appActionsEditor.clear();
            } else {
                // Packages are cached as they stood before any incoming line is processed.
                // Incoming actions are therefore checked against these stored actions only, not
                // against each other.
                for (Map.Entry<String, ?> e : Preferences.appActions.getAll().entrySet()) {
                    AppAction existingAction = PenStar.gson.fromJson((String) e.getValue(), AppAction.class);
                    existingPackages.put(e.getKey(), existingAction.getPackages());
                }
            } for (String json : backupText.split("\\r?\\n")) {
                // The split accepts both \n and \r\n line ends, and blank lines such as the
                // trailing one that restoreBackup appends are skipped.
                if (!json.trim().isEmpty()) {
                    AppAction a = PenStar.gson.fromJson(json, AppAction.class);
                    if (!overwriteAll) {
                        // Example: the incoming action "A" lists packages p1 and p2, and the
                        // stored action "B" holds p2. p2 is removed, the size falls from 2 to 1,
                        // and the warning flag is set. A stored action named "A" is not compared,
                        // because the put below overwrites it.
                        int originalSize = a.getPackages().size();
                        // Compare against the cached packages of the other actions; one of the same name is replaced
                        for (Map.Entry<String, List<String>> e : existingPackages.entrySet())
                            if (!e.getKey().equals(a.getName())) a.getPackages().removeAll(e.getValue());
                        if (a.getPackages().size() < originalSize)
                            fixedPackageConflictWarning = true;
                    } Preferences.appActionsEditor.putString(a.getName(), PenStar.gson.toJson(a));
                }
            } Preferences.appActionsEditor.apply();
            /* If no Pro, remove all but first two actions */
            if (!Preferences.licensePrefs.getBoolean("penstar_license", false) && Preferences.appActions.getAll().size() > 2) {
                // appActions now includes the entries just applied. Every key after the first two
                // that this map's iteration yields is removed, so which actions survive follows
                // the map's order, not the backup's.
                for (String key : Preferences.appActions.getAll().keySet()) {
                    if (index >= 2) Preferences.appActionsEditor.remove(key);
                    index++;
                } Preferences.appActionsEditor.apply();
                return 2;
            } return fixedPackageConflictWarning ? 1 : 0;
        }

        //attempts to load JSON backup
        public static int restoreBackup(String text, boolean overwriteAll) {
            try {
                // Text that is not a JSON object throws here. The exception is ignored, and the
                // text goes unchanged to loadAppActions as one action per line.
                JSONObject root = new JSONObject(text);
                // Defaults are applied before the actions are parsed, so they stay written even
                // when the action restore below fails and returns -1.
                if (root.has("DEFAULT"))
                    SettingsFragment.putJsonPreferences(root.getJSONObject("DEFAULT"), Preferences.defaultsEditor, overwriteAll);
                if (root.has("APP_ACTIONS")) {
                    JSONArray ja = root.getJSONArray("APP_ACTIONS");
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < ja.length(); i++) {
                        // Flattens the array into the newline-separated form loadAppActions
                        // expects, one JSON object per line.
                        sb.append(ja.getJSONObject(i).toString()).append("\n");
                    } text = sb.toString();
                }
            } catch (Exception ignored) {
            } try {
                // Returns -1 on failure; otherwise 0, 1 or 2 as loadAppActions decides.
                return SettingsFragment.loadAppActions(text, overwriteAll);
            } catch (Exception e) {
                Log.e(PenStar.context.getString(R.string.app_name), "Exception restoring App Actions.", e);
                // The failed restore's clear() and puts are still pending on the shared editor: a fresh one drops them
                Preferences.appActionsEditor = Preferences.appActions.edit();
                return -1;
            }
        }

        //writes the JSON values into the editor by their type
        public static void putJsonPreferences(JSONObject json, SharedPreferences.Editor editor, boolean overwriteAll) {
            // An Editor performs its clear before any puts on apply, whatever order they were
            // called in, so values set here survive the clear.
            if (overwriteAll) editor.clear();
            Iterator<String> keys = json.keys(); while (keys.hasNext()) {
                String key = keys.next();
                // Null entries are skipped rather than removing the key, so with overwriteAll
                // false the stored value is kept.
                if (json.isNull(key)) continue;
                // Nested objects and arrays match none of the branches below and are dropped. A
                // number too large for int, such as 3000000000, arrives as Long and goes to
                // putLong.
                Object value = json.opt(key);
                if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
                else if (value instanceof Integer) editor.putInt(key, (Integer) value);
                else if (value instanceof Long) editor.putLong(key, (Long) value);
                else if (value instanceof Double) {
                    // Ints and longs are written as plain digits and read back above; a number with a
                    // fraction or exponent is a float setting, so 1.0 stays float 1.0f and 2.5 float 2.5f.
                    double d = (Double) value;
                    editor.putFloat(key, (float) d);
                } else if (value instanceof String) editor.putString(key, (String) value);
            } editor.apply();
        }

        @Override
        public final void onViewCreated(View view, Bundle savedInstanceState)
        {
            super.onViewCreated(view, savedInstanceState);
            // Fills the list background with the OneUI background color resolved against the
            // attached context's theme.
            getListView().setBackgroundColor(getResources().getColor(R.color.oui_des_background_color, appContext.getTheme()));
        }

        //when preference window is opened
        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
                // Every key looked up below without a null check must exist in R.xml.preferences,
                // or the lookup returns null and the following call throws.
                setPreferencesFromResource(R.xml.preferences, rootKey);

                SwitchPreference startOnBoot = findPreference("settings_start_on_boot");
                boolean hasAirActions = PermissionUtils.hasAirActions();
                // The extra summary text is appended only on Android 13 (TIRAMISU) or later, and
                // only when built-in Air Actions are present.
                if (hasAirActions && startOnBoot != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    startOnBoot.setSummary(getResources().getString(R.string.preference_start_on_boot_summary) + getResources().getString(R.string.preference_start_on_boot_summary_addition));
                }
                @SuppressWarnings("deprecation") SwitchPreference lockscreen =
                        findPreference("settings_lock_screen_after_lockscreen_action");
                if (lockscreen != null) {
                    // Disabled below Android 9 (P).
                    lockscreen.setEnabled(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
                    lockscreen.setOnPreferenceChangeListener(new SettingsClickListener(this, (byte) 5));
                }
                findPreference("settings_backup").setOnPreferenceClickListener(new SettingsClickListener(this, (byte) 7));
                findPreference("settings_restore").setOnPreferenceClickListener(new SettingsClickListener(this, (byte) 8));
                findPreference("settings_per_action_haptic_feedback").setOnPreferenceClickListener(new SettingsClickListener(this, (byte) 9));

                if (!hasAirActions) {
                    SwitchPreference monitorDoubleActions = findPreference("settings_monitor_double_actions");
                    // Persistence is turned off before forcing the switch off, so
                    // setChecked(false) does not overwrite the stored value.
                    monitorDoubleActions.setPersistent(false);
                    monitorDoubleActions.setChecked(false);
                    monitorDoubleActions.setEnabled(false);
                    monitorDoubleActions.setSummary(monitorDoubleActions.getContext().getString(R.string.preference_available_with_built_in_air_actions));

                    SwitchPreference simulateDoubleClick = findPreference("settings_simulate_double_click");
                    simulateDoubleClick.setPersistent(false);
                    simulateDoubleClick.setChecked(false);
                    simulateDoubleClick.setEnabled(false);
                    simulateDoubleClick.setSummary(simulateDoubleClick.getContext().getString(R.string.preference_available_with_built_in_air_actions));
                }
                findPreference("settings_run_logcat_through_shizuku").setOnPreferenceChangeListener(new SettingsClickListener(this, (byte) 10));
                findPreference("settings_permissions").setOnPreferenceClickListener(new SettingsClickListener(this, (byte) 11));

                findPreference("settings_app_support").setOnPreferenceClickListener(new SettingsClickListener(this, (byte) 12));

                Preference contact = findPreference("settings_contact_developer");
                if (contact != null) {
                    contact.setOnPreferenceClickListener(new SettingsClickListener(this, (byte) 1));
                }

                findPreference("settings_review").setOnPreferenceClickListener(new SettingsClickListener(this, (byte) 2));

                findPreference("settings_donate").setOnPreferenceClickListener(new SettingsClickListener(this, (byte) 3));

                findPreference("settings_about").setOnPreferenceClickListener(new SettingsClickListener(this, (byte) 6));
        }

        @Override
        public final boolean onPreferenceChange(Preference preference, Object o)
        {
            @SuppressWarnings("deprecation") String currentMode =
                    String.valueOf(DialogHelper.getDarkMode(appContext));
            // Looked up for every change but used only in the auto-mode case.
            HorizontalRadioPreference darkmodeManual = findPreference("settings_darkmode_manual");
            switch (preference.getKey()) {
                case "settings_darkmode_manual":
                    // The radio value arrives as a string. Any value other than "0" maps to mode
                    // 1; "0" maps to mode 0. The mode is set only when it differs from the current
                    // one.
                    if (!currentMode.equals(String.valueOf(o)))
                    {
                        DialogHelper.setDarkMode(requireActivity(), !o.equals("0") ? 1 : 0);
                    }

                    break;

                case "settings_dark_mode_auto":
                    // Mode 2 follows the system. While it is on, the manual radio is disabled so
                    // it cannot contradict it.
                    if((boolean) o)
                    {
                        darkmodeManual.setEnabled(false);
                        DialogHelper.setDarkMode(requireActivity(), 2);
                    }
                    else
                    {
                        // On leaving auto mode, the radio and the applied mode both take the
                        // system's current night-mode flag, so the theme does not change at the
                        // moment of switching.
                        darkmodeManual.setEnabled(true);
                        darkmodeManual.setValue(DialogHelper.getNightModeFlag(appContext));
                        DialogHelper.setDarkMode(requireActivity(), Integer.parseInt(DialogHelper.getNightModeFlag(appContext)));
                    }
                    break;
                default:
                    // False rejects the change for any other key that might reach this listener.
                    return false;
            }
            // True lets the preference store the new value.
            return true;
        }

        @Override
        public final void onAttach(Context context)
        {
            super.onAttach(context);
            // The context is kept for the later lifecycle calls that read appContext.
            appContext = getContext();
        }

        @Override
        public final void onCreate(Bundle savedInstanceState)
        {
            // PreferenceFragmentCompat builds the preference tree (via onCreatePreferences) inside
            // super.onCreate, so the findPreference lookups below find the inflated preferences.
            super.onCreate(savedInstanceState);
            int darkMode = DialogHelper.getDarkMode(appContext);
            HorizontalRadioPreference darkmodeManual = findPreference("settings_darkmode_manual");
            darkmodeManual.setOnPreferenceChangeListener(this);
            // Example: with darkMode 2 the radio is disabled and shows the system flag, and the
            // auto switch is checked. With darkMode 0 or 1 the radio is enabled, shows "0" or "1",
            // and the switch is unchecked.
            darkmodeManual.setEnabled(darkMode != 2);
            if(darkMode == 2)
            {
                darkmodeManual.setValue(DialogHelper.getNightModeFlag(appContext));
            }
            else
            {
                darkmodeManual.setValue(String.valueOf(darkMode));
            }

            SwitchPreference autoDarkModeSwitch = findPreference("settings_dark_mode_auto");
            autoDarkModeSwitch.setOnPreferenceChangeListener(this);
            // Both preferences register this fragment as their listener, so later changes are
            // routed through onPreferenceChange.
            autoDarkModeSwitch.setChecked(darkMode == 2);
            //Display settings help dialog

            DialogHelper.showOneTimeInfoDialog(appContext, appContext.getString(R.string.dialog_settings_help_title), appContext.getString(R.string.dialog_settings_help_message), "ShowSettingsHelp");
        }

    }
}
