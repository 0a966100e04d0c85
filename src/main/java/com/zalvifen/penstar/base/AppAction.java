/*
 * Holds one user profile: a name, an active switch, a list of context strings, and a map from each
 * Event to the Action to run. It round-trips through PenStar.gson: toJson writes the fields, and
 * the JSON constructor copies them from a parsed instance. Events with nothing assigned hold
 * NoAction, which getActionCount leaves out.
 */
package com.zalvifen.penstar.base;

import com.zalvifen.penstar.actions.Action;
import com.zalvifen.penstar.actions.NoAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppActionFilter;

@SuppressWarnings("WeakerAccess")
public class AppAction {

    private String name;
    private boolean active;
    private List<String> packages;
    private final Map<Event, Action> actions;

    /**
     * Every Event gets a NoAction, so getAction on a default-built object never returns null for
     * an event.
     */
    public AppAction() {this.active = false;
        this.name = "";
        this.packages = new ArrayList<>();
        this.actions = new HashMap<>();
        for (Event event : Event.values()) {
            actions.put(event, new NoAction());
        }
    }

    /**
     * The fields take the parsed instance's list and map objects as they are; the temporary object
     * is then dropped.
     */
    public AppAction(String jsonString) {
        final AppAction temp = PenStar.gson.fromJson(jsonString, AppAction.class);
        this.active = temp.isActive();
        this.name = temp.getName();
        this.packages = temp.getPackages();
        this.actions = temp.getActions();
    }

    /**
     * Returns false for null, "", "general" or "keyguard" and true for any other string, such as a
     * package name.
     */
    public static boolean isAppContext(String context) {
        return context != null && !context.isEmpty() && !GENERAL_CONTEXT.equals(context) && !LOCKSCREEN_CONTEXT.equals(context);
    }

    public void editAction(Event event, Action action) {
        // Replaces any earlier action for the event; passing a NoAction clears it from
        // getActionCount.
        this.actions.put(event, action);
    }

    public Action getAction(Event event) {
        return this.actions.get(event);
    }

    /**
     * If one event holds a real action and all others keep NoAction, the result is 1.
     */
    public int getActionCount() {
        int count = 0;
        for (Action action : actions.values()) {
            if (!(action instanceof NoAction)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Returns the live map, so edits through it change this profile.
     */
    public Map<Event, Action> getActions() {
        return this.actions;
    }

    public int getContextCount() {
        // Counts every entry, including "general" or "keyguard" if present.
        return this.packages.size();
    }

    public String getName() {
        return this.name;
    }

    public static final String GENERAL_CONTEXT = "general";
    public static final String LOCKSCREEN_CONTEXT = "keyguard";

    public List<String> getPackages() {
        return this.packages;
    }

    public boolean hasAppContexts() {
        return this.packages.stream().anyMatch(new AppActionFilter((byte) 0));
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackages(List<String> packages) {
        // Stores the given list itself, so later changes to it show up here.
        this.packages = packages;
    }

    public String toJson() {
        return PenStar.gson.toJson(this);
    }
}
