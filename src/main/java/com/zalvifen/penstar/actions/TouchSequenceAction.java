/*
 * Replays recorded taps and swipes as accessibility gestures. run turns each touch into a
 * one-stroke gesture and schedules every dispatch on the main thread at once, with offsets counted
 * from the call.
 */
package com.zalvifen.penstar.actions;

import android.accessibilityservice.GestureDescription;
import android.content.Context;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.base.Swipe;
import com.zalvifen.penstar.base.Tap;
import com.zalvifen.penstar.base.Touch;
import com.zalvifen.penstar.services.PenStarAccessibilityService;

import java.util.ArrayList;

/**
 * Taps and swipes dispatched in order through the accessibility service.
 */
public class TouchSequenceAction extends Action {

    private final String description;
    private final ArrayList<Touch> touches;

    public TouchSequenceAction(String description, ArrayList<Touch> touches) {
        this.description = description;
        this.touches = touches;
    }

    public String getDescription() {
        return this.description;
    }

    public ArrayList<Touch> getTouches() {
        return this.touches;
    }

    /**
     * Each touch waits its delay, then its gesture (each of a tap's count, 100 ms apart) is
     * dispatched once the one before has had its duration.
     */
    @Override
    public void run(Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        // time is the running offset in ms from this call.
        long time = 0;
        for (Touch touch : this.touches) {
            time += touch.getDelay();
            Path path = new Path();
            int duration, count = 1;
            // Any touch that is not a Tap is taken as a Swipe.
            if (touch instanceof Tap) {
                Tap tap = (Tap) touch;
                path.moveTo(tap.getX(), tap.getY());
                duration = tap.getDuration();
                // A count below 1 still taps once.
                count = Math.max(1, tap.getCount());
            } else {
                Swipe swipe = (Swipe) touch;
                path.moveTo(swipe.getStartX(), swipe.getStartY());
                path.lineTo(swipe.getEndX(), swipe.getEndY());
                duration = swipe.getDuration();
            }
            GestureDescription gesture = new GestureDescription.Builder()
                    .addStroke(new GestureDescription.StrokeDescription(path, 0, Math.max(1, duration))).build();
            for (int i = 0; i < count; i++) {
                handler.postDelayed(() -> PenStarAccessibilityService.dispatch(gesture), time);
                // Example: a tap with delay 0, duration 10 and count 2 dispatches at 0 and 110 ms,
                // leaving time at 220. A swipe after it with delay 50 and duration 200 then
                // dispatches at 270.
                time += Math.max(1, duration) + 100;
            }
        }
    }

    @Override
    public String toString(Context context) {
        return context.getString(R.string.action_touch_sequence) + ": " + this.description;
    }
}
