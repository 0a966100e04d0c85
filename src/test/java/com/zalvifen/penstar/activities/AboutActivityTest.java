/*
 * Checks the about screen's two outgoing links. The store button must start an ACTION_VIEW intent
 * for the app's market details URI, and the toolbar's app info item must open the system
 * application details settings for the app's package. Each started intent is read from a
 * Robolectric shadow right after the click.
 */
package com.zalvifen.penstar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.zalvifen.penstar.R;

import dev.oneuiproject.oneui.layout.AppInfoLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void opensStoreAndAppInfo() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AppInfoLayout layout = activity.findViewById(R.id.appInfoLayout);
        activity.findViewById(R.id.button_store).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zalvifen.penstar", store.getDataString());
        // performIdentifierAction returns true only when the menu has the item and its action was
        // handled.
        assertTrue(layout.getToolbar().getMenu().performIdentifierAction(R.id.menu_app_info, 0));
        Intent info = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.zalvifen.penstar", info.getDataString());
    }
}
