/*
 * Only subclasses can be built, and the delay they pass is fixed once set.
 */
package com.zalvifen.penstar.base;

/**
 * One step of a touch sequence: a Tap or a Swipe, run after waiting its delay in milliseconds.
 */
public abstract class Touch {

    private final int delay;

    protected Touch(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return this.delay;
    }
}
