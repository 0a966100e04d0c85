/*
 * Immutable value that ties a picker entry's text and drawable to the Action subclass it stands
 * for; the haptic feedback screen builds one row per instance and keys its stored setting on
 * getActionClass.
 */
package com.zalvifen.penstar.actions;

import androidx.annotation.DrawableRes;

/**
 * One entry of the action picker: its label, icon and the Action class it stands for.
 */
public class ActionOption {

    private final String label;
    private final int icon;
    private final Class<? extends Action> actionClass;

    public ActionOption(String label, @DrawableRes int icon, Class<? extends Action> actionClass) {
        this.label = label;
        this.icon = icon;
        this.actionClass = actionClass;
    }

    public String getLabel() {
        return this.label;
    }

    public int getIcon() {
        return this.icon;
    }

    public Class<? extends Action> getActionClass() {
        return this.actionClass;
    }
}
