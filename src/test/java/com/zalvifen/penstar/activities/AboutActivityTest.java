package com.zalvifen.penstar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.zalvifen.penstar.R;

import dev.oneuiproject.oneui.layout.AppInfoLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsNameAndVersionAndOpensStoreAndAppInfo() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        AppInfoLayout layout = activity.findViewById(R.id.appInfoLayout);
        for (String text : new String[]{activity.getString(R.string.app_name), "1.7"}) {
            ArrayList<View> found = new ArrayList<>();
            layout.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            assertTrue(text, found.stream().anyMatch(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())));
        }
        activity.findViewById(R.id.button_store).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zalvifen.penstar", store.getDataString());
        assertTrue(layout.getToolbar().getMenu().performIdentifierAction(R.id.menu_app_info, 0));
        Intent info = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.zalvifen.penstar", info.getDataString());
    }
}
