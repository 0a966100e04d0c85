package com.zalvifen.penstar.actions;

import android.content.Context;

/**
 * What an App Action does for one pen event. Stored through PenStar.gson with its class name.
 */
public abstract class Action {

    /**
     * The label shown for this action in the App Action editor.
     */
    public abstract String toString(Context context);

    /**
     * Does this action's work when the event service runs it; an action without work (NoAction) does nothing.
     */
    public void run(Context context) {
    }
}
