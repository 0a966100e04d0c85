/*
 * Checks that PenStar.gson rejects Action JSON whose type field names no known action, throwing
 * JsonParseException instead of returning an object.
 */
package com.zalvifen.penstar.base;

import static org.junit.Assert.assertThrows;

import com.google.gson.JsonParseException;
import com.zalvifen.penstar.actions.Action;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionJsonTest {

    @Test
    public void anUnknownActionTypeIsRefused() {
        assertThrows(JsonParseException.class, () -> PenStar.gson.fromJson("{\"type\":\"FlyAction\"}", Action.class));
    }
}
