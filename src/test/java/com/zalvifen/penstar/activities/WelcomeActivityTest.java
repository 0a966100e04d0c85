/*
 * Checks the first-run flow across two activities: a fresh MainActivity launches WelcomeActivity,
 * the welcome screen records a refused licence, and its continue button stores the welcome flag
 * and returns to MainActivity. A second MainActivity then reads that flag and no longer opens the
 * welcome screen, so the steps must run in this order within one test.
 */
package com.zalvifen.penstar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.Preferences;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstStartShowsWelcomeAndContinueGoesOnUnlicensed() {
        // setup() drives create, start and resume, so whatever MainActivity launches on its first
        // start is already queued on its shadow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent welcome = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        // Building the welcome activity from the captured intent keeps any extras MainActivity put
        // on it.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        // the licence check ran against the licence server, which refuses
        assertFalse(Preferences.licensePrefs.getBoolean("penstar_license", true));
        activity.findViewById(com.zalvifen.penstar.R.id.button_continue).performClick();
        // The flag defaults to 0 when absent, so 1 proves the click stored it.
        assertEquals(1, Preferences.flags.getInt("ShowWelcomeScreen", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // once welcomed, the main screen stays
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        // Passes when MainActivity starts nothing or starts something other than the welcome
        // screen; the null check keeps the first case from throwing.
        assertFalse(next != null && WelcomeActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
