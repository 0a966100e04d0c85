/*
 * Holds one tap step of a touch sequence: a point, the press length, the repeat count and, through
 * Touch, the wait before it. All values are final.
 */
package com.zalvifen.penstar.base;

public class Tap extends Touch {

    private final int x;
    private final int y;
    private final int duration;
    private final int count;

    /**
     * A press of duration ms at (x, y), repeated count times.
     */
    public Tap(int x, int y, int duration, int count, int delay) {
        super(delay);
        this.x = x;
        this.y = y;
        this.duration = duration;
        this.count = count;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getCount() {
        return this.count;
    }
}
