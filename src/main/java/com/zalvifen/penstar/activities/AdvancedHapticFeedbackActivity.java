/*
 * The rows are built once in onCreate from AppActionActivity.actionOptions, and each row is tagged
 * with its ActionOption. Clicks go through a TaskDispatcher, and selectOption flips the stored
 * flag and redraws the matching row. The switch and the state text are always read from the stored
 * value and never kept separately.
 */
package com.zalvifen.penstar.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.Action;
import com.zalvifen.penstar.actions.ActionOption;

import dev.oneuiproject.oneui.layout.ToolbarLayout;

import unnamed.Preferences;
import unnamed.TaskDispatcher;

/**
 * Per-action haptic feedback: one row per kind of action, as in the editor's action picker. Tapping a
 * row toggles whether the device vibrates after an action of that kind; the choice is kept in the
 * default preferences under "haptic_feedback_" + the option's action class name (default off).
 */
public class AdvancedHapticFeedbackActivity extends AppCompatActivity {

    /**
     * Keys use the class's simple name, so OpenAppAction is stored as
     * "haptic_feedback_OpenAppAction"; renaming an Action class loses its stored choice.
     */
    public static final String KEY_PREFIX = "haptic_feedback_";

    private ViewGroup optionList;

    /**
     * Static, so callers need no instance of this screen; an unset key reads as off.
     */
    public static boolean isHapticFeedbackEnabled(Class<? extends Action> actionClass) {
        return Preferences.defaults.getBoolean(KEY_PREFIX + actionClass.getSimpleName(), false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_haptic_feedback);

        ToolbarLayout toolbarLayout = findViewById(R.id.toolbar_advanced_haptic_feedback);
        setSupportActionBar(toolbarLayout.getToolbar());
        // The action bar can be absent, so it is checked before the up arrow is shown.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarLayout.setNavigationButtonTooltip(getString(R.string.tooltip_navigate_up));
        toolbarLayout.getToolbar().setNavigationOnClickListener(v -> finish());

        // The same options, in the same order, as the editor's action picker.
        var actionOptions = AppActionActivity.actionOptions(this);

        optionList = findViewById(R.id.haptic_option_list);
        // One dispatcher serves every row; each row's click passes its own option to it.
        TaskDispatcher optionListener = new TaskDispatcher(this, (byte) 0);
        for (ActionOption option : actionOptions) {
            View row = getLayoutInflater().inflate(R.layout.list_haptic_feedback_option, optionList, false);
            // findViewWithTag matches tags by equals, which ActionOption leaves as identity, so
            // selectOption must receive one of the instances created here to find its row.
            row.setTag(option);
            ((ImageView) row.findViewById(R.id.haptic_option_icon)).setImageResource(option.getIcon());
            ((TextView) row.findViewById(R.id.haptic_option_label)).setText(option.getLabel());
            row.setOnClickListener(v -> optionListener.showOption(option));
            optionList.addView(row);
            // Sets the switch and the text from the stored value as each row is added.
            showState(row, option);
        }
    }

    /** Toggles haptic feedback after actions of the option's kind and shows the new state on its row. */
    public final void selectOption(ActionOption option) {
        // Reads the stored flag and writes its opposite, so repeated calls alternate between on
        // and off.
        boolean enabled = !isHapticFeedbackEnabled(option.getActionClass());
        Preferences.defaultsEditor.putBoolean(KEY_PREFIX + option.getActionClass().getSimpleName(), enabled).apply();
        showState(optionList.findViewWithTag(option), option);
    }

    private void showState(View row, ActionOption option) {
        boolean enabled = isHapticFeedbackEnabled(option.getActionClass());
        ((SwitchCompat) row.findViewById(R.id.haptic_option_switch)).setChecked(enabled);
        ((TextView) row.findViewById(R.id.haptic_option_state)).setText(enabled
                ? R.string.activity_advanced_haptic_feedback_on : R.string.activity_advanced_haptic_feedback_off);
    }
}
