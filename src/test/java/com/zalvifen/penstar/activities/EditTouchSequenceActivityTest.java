/*
 * Walks one App Action through the touch-sequence editor and back: choosing tap-and-swipe from the
 * click row, confirming the help, adding a tap and a swipe, validating the description, saving,
 * and then reopening the saved sequence to show that backing out discards edits. The
 * AppActionActivity launches EditTouchSequenceActivity for a result, and the test hands the
 * editor's result back itself, because Robolectric does not return it automatically. Helpers such
 * as open, stored, cell and press come from AppActionActivityTest.
 */
package com.zalvifen.penstar.activities;

import static android.content.DialogInterface.*;
import static com.zalvifen.penstar.activities.AppActionActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.TouchSequenceAction;
import com.zalvifen.penstar.base.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PermissionUtils;
import unnamed.Preferences;

@RunWith(RobolectricTestRunner.class)
public class EditTouchSequenceActivityTest {

    /** Types values into the fields ids of row. */
    static void type(View row, int[] ids, int... values) {
        // values[i] goes into the field ids[i]. Extra values are ignored, and fewer values than
        // ids throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) ((EditText) row.findViewById(ids[i])).setText(String.valueOf(values[i]));
    }

    static EditTouchSequenceActivity editor(Intent request) {
        // Built from the exact intent AppActionActivity started, so the editor receives the same
        // event and sequence extras.
        return Robolectric.buildActivity(EditTouchSequenceActivity.class, request).setup().get();
    }

    @Test
    public void clickGetsTheTapAndSwipeConfirmedAndBackKeepsIt() throws Exception {
        AppActionActivity a = open(stored("Taps", true, "general"));
        // The app's accessibility service is marked enabled in secure settings before the click
        // row is used, so the editor's check for the service finds it on.
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                a.getPackageName() + "/" + PermissionUtils.ACCESSIBILITY_SERVICE);
        a.clickLayout.performClick();
        cell(10);
        press(BUTTON_POSITIVE);
        // Confirming the tap help stores the flag as 1.
        assertEquals(1, Preferences.flags.getInt("ShowTapHelp", 0));
        // The editor was started for a result, and its request carries the event the sequence
        // belongs to.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("CLICK", request.getStringExtra("EVENT"));

        EditTouchSequenceActivity e = editor(request);
        e.findViewById(R.id.button_add_tap).performClick();
        e.findViewById(R.id.button_add_swipe).performClick();
        // Child 0 is the tap and child 1 is the swipe, in the order their add buttons were
        // pressed. The swipe runs from (10,10) to (300,10).
        type(e.touchList.getChildAt(0), new int[]{R.id.touch_x, R.id.touch_y}, 100, 200);
        type(e.touchList.getChildAt(1), new int[]{R.id.touch_x, R.id.touch_y, R.id.touch_end_x, R.id.touch_end_y}, 10, 10, 300, 10);
        // the description keeps the intent description's rule: not blank, at most 40 characters
        String description = e.descriptionField.getText().toString();
        // A single space is blank, and 41 characters is one over the limit of 40; each must set an
        // error and leave the editor open.
        for (String refused : new String[]{" ", "x".repeat(41)}) {
            e.descriptionField.setText(refused);
            e.findViewById(R.id.button_touch_confirm).performClick();
            assertTrue(e.descriptionField.getError() != null && !e.isFinishing());
        }
        // Putting back the prefilled text shows that the default description passes the same rule.
        e.descriptionField.setText(description);
        e.findViewById(R.id.button_touch_confirm).performClick();
        assertTrue(e.isFinishing());
        // The editor's result code and intent are passed to the requesting activity by hand, and
        // only then does the menu confirm save the App Action into Preferences.
        shadowOf(a).receiveResult(request, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        shadowOf(a).clickMenuItem(R.id.menu_confirm);

        String saved = Preferences.appActions.getString("Taps", null);
        var touches = ((TouchSequenceAction) new AppAction(saved).getAction(Event.CLICK)).getTouches();
        assertEquals(2, touches.size());
        var tap = (Tap) touches.get(0);
        // The tap's count is 1 even though no count was typed.
        assertArrayEquals(new int[]{100, 200, 1}, new int[]{tap.getX(), tap.getY(), tap.getCount()});
        var swipe = (Swipe) touches.get(1);
        assertArrayEquals(new int[]{10, 10, 300, 10}, new int[]{swipe.getStartX(), swipe.getStartY(), swipe.getEndX(), swipe.getEndY()});

        // Edit opens the saved sequence; removing a touch, then going back, changes nothing
        AppActionActivity b = open(saved);
        b.clickLayout.performClick();
        press(BUTTON_NEGATIVE);
        Intent again = shadowOf(b).getNextStartedActivityForResult().intent;
        EditTouchSequenceActivity back = editor(again);
        assertEquals(2, back.touchList.getChildCount());
        back.touchList.getChildAt(0).findViewById(R.id.touch_remove).performClick();
        // Back finishes the editor with RESULT_CANCELED, so removing the first touch is never
        // returned.
        back.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        shadowOf(b).receiveResult(again, Activity.RESULT_CANCELED, null);
        // A cancelled result leaves changesMade false and the stored sequence at both touches.
        assertFalse(b.changesMade);
        assertEquals(2, ((TouchSequenceAction) b.appAction.getAction(Event.CLICK)).getTouches().size());
    }
}
