package com.zalvifen.penstar.base;

import static org.junit.Assert.assertEquals;

import com.zalvifen.penstar.actions.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionJsonTest {

    @Test
    public void everyActionAndTouchReadsBackAsItsOwnClass() {
        var touches = new ArrayList<Touch>(List.of(new Tap(1, 2, 10, 2, 0), new Swipe(1, 2, 3, 4, 200, 5)));
        Action[] actions = {new NoAction(), new LastAppAction(), new AssistantAction(), new BackAction(),
                new ScreenshotAction(), new OpenAppAction("Notes", "com.example.notes"), new AutoRotateAction("Toggle"),
                new DoNotDisturbAction("Enable"), new TorchAction("Disable"), new SoundModeAction("Silent"),
                new SoundModeAction(true, false, true), new MediaControlAction("Next", 87), new SystemAction("Home", 2),
                new IntentAction("d", "a", null, "text/plain", null, new String[]{"k:int:1", null, null, null}, "p", "c", 1),
                new TouchSequenceAction("t", touches), new TaskerParamTaskAction("Backup", "x", null),
                new TaskerTaskAction("Old")};
        for (Action action : actions) {
            String json = PenStar.gson.toJson(action, Action.class);
            Action back = PenStar.gson.fromJson(json, Action.class);
            assertEquals(action.getClass(), back.getClass());
            assertEquals(json, PenStar.gson.toJson(back, Action.class));
        }
    }
}
