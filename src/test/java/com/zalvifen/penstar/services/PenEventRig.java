/*
 * Base for Robolectric tests that drive pen events through the app's services. start() creates
 * EventService and PenStarAccessibilityService through ServiceControllers. store() writes an App
 * Action's JSON into the app-actions preferences. click() feeds a button click in through
 * SPenDevice and then drains the main looper. The @After method stop() tears down only the
 * services a test actually started.
 */
package com.zalvifen.penstar.services;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioManager;

import com.zalvifen.penstar.actions.Action;
import com.zalvifen.penstar.base.AppAction;
import com.zalvifen.penstar.base.Event;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import device.SPenDevice;
import unnamed.Preferences;

/** The event service and accessibility service as Android runs them, App Actions as the editor stores them. */
abstract class PenEventRig {
    final Application app = RuntimeEnvironment.getApplication();
    final AudioManager audio = app.getSystemService(AudioManager.class);
    ServiceController<EventService> service;
    ServiceController<PenStarAccessibilityService> a11y;

    /** Android starts the event service and binds the accessibility service once the user enables it. */
    void start() {
        service = Robolectric.buildService(EventService.class).create();
        a11y = Robolectric.buildService(PenStarAccessibilityService.class).create();
        // Robolectric's create() runs only onCreate, so the connection callback the system would
        // make after binding is called here by hand.
        a11y.get().onServiceConnected();
    }

    @After
    public void stop() {
        if (service != null) service.destroy();
        if (a11y != null) a11y.unbind().destroy();
    }

    static void store(String context, boolean active, Action click) {
        AppAction appAction = new AppAction();
        appAction.setName(context);
        appAction.setActive(active);
        appAction.setPackages(new ArrayList<>(List.of(context)));
        appAction.editAction(Event.CLICK, click);
        // commit() writes synchronously, so the action is already stored when the test goes on; a
        // second store under the same context replaces the first, since the context is also the
        // preference key.
        Preferences.appActionsEditor.putString(context, appAction.toJson()).commit();
    }

    /** The pen's button is clicked (the device's event source calls the service). */
    void click() {
        SPenDevice.send(app, Event.CLICK);
        // Runs everything queued on the main looper, so any work posted in response to the event
        // is done before click() returns.
        shadowOf(getMainLooper()).idle();
    }
}
