/*
 * Fourteen constants: three click kinds and eleven air gestures. Because stored keys are the
 * names, renaming a constant orphans whatever was saved under it.
 */
package com.zalvifen.penstar.base;

/**
 * The pen events an App Action maps to actions. Stored App Actions use these names as keys.
 */
public enum Event {
    CLICK,
    DOUBLE_CLICK,
    LONG_CLICK,
    GESTURE_UP,
    GESTURE_DOWN,
    GESTURE_LEFT,
    GESTURE_RIGHT,
    GESTURE_POINTY_UP,
    GESTURE_POINTY_DOWN,
    GESTURE_POINTY_LEFT,
    GESTURE_POINTY_RIGHT,
    GESTURE_CIRCLE_CW,
    GESTURE_CIRCLE_CCW,
    GESTURE_SHAKE
}
