/*
 * Holds one swipe step of a touch sequence: fixed start and end points and a stroke duration, plus
 * the delay kept by Touch. Every value is final and is read back through getters.
 */
package com.zalvifen.penstar.base;

public class Swipe extends Touch {

    private final int startX;
    private final int startY;
    private final int endX;
    private final int endY;
    /**
     * Length of the stroke itself in ms, separate from the wait before the step that Touch stores.
     */
    private final int duration;

    /**
     * A stroke from (startX, startY) to (endX, endY) lasting duration ms.
     */
    public Swipe(int startX, int startY, int endX, int endY, int duration, int delay) {
        super(delay);
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.duration = duration;
    }

    public int getStartX() {
        return this.startX;
    }

    public int getStartY() {
        return this.startY;
    }

    public int getEndX() {
        return this.endX;
    }

    public int getEndY() {
        return this.endY;
    }

    public int getDuration() {
        return this.duration;
    }
}
