/*
 * Tests the advanced haptic feedback screen, a list of 12 labelled rows, each with a switch and an
 * on or off text. row() finds a row by its label, and shownOn() reads the row's switch while
 * asserting that the state text agrees with it, so every check also proves the text is in step
 * with the switch. The test toggles the Torch row and then checks the stored preference and a
 * freshly built screen.
 */
package com.zalvifen.penstar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zalvifen.penstar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.Preferences;

@RunWith(RobolectricTestRunner.class)
public class AdvancedHapticFeedbackActivityTest {

    private static View row(AdvancedHapticFeedbackActivity activity, String label) {
        ViewGroup list = activity.findViewById(R.id.haptic_option_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.haptic_option_label)).getText().toString())) return row;
        }
        // A missing label fails the test, with that label as the failure message.
        throw new AssertionError(label);
    }

    private static boolean shownOn(View row) {
        boolean on = ((CompoundButton) row.findViewById(R.id.haptic_option_switch)).isChecked();
        assertEquals(row.getContext().getString(on ? R.string.activity_advanced_haptic_feedback_on : R.string.activity_advanced_haptic_feedback_off),
                ((TextView) row.findViewById(R.id.haptic_option_state)).getText().toString());
        return on;
    }

    @Test
    public void torchTurnedOnIsStoredAndShown() {
        AdvancedHapticFeedbackActivity activity = Robolectric.buildActivity(AdvancedHapticFeedbackActivity.class).setup().get();
        assertEquals(12, ((ViewGroup) activity.findViewById(R.id.haptic_option_list)).getChildCount());
        View torch = row(activity, activity.getString(R.string.action_torch));
        assertFalse(shownOn(torch));
        torch.performClick();
        // The default passed is the opposite of the expected value (false here, true at the end),
        // so each assertion passes only if the key was actually written.
        assertTrue(Preferences.defaults.getBoolean("haptic_feedback_TorchAction", false));
        assertTrue(shownOn(torch));
        // only Torch changed; a new screen shows the stored choice
        AdvancedHapticFeedbackActivity again = Robolectric.buildActivity(AdvancedHapticFeedbackActivity.class).setup().get();
        assertTrue(shownOn(row(again, again.getString(R.string.action_torch))));
        assertFalse(shownOn(row(again, again.getString(R.string.action_sound_mode))));
        row(again, again.getString(R.string.action_torch)).performClick();
        assertFalse(Preferences.defaults.getBoolean("haptic_feedback_TorchAction", true));
    }
}
