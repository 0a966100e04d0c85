/*
 * Keeps pen-event handling alive as a foreground service and dispatches each event to an action.
 * onCreate posts the ongoing notification, binds PenConnectionService when Air Command is absent,
 * and raises running and enabledState; onDestroy undoes each step. The static onPenEvent checks
 * running, resolves the App Action for the current screen context from stored preferences, runs
 * the mapped action and then reports the event through eventState. PenStarAccessibilityService
 * supplies the foreground package and the lock-screen global action.
 */
package com.zalvifen.penstar.services;

import android.accessibilityservice.AccessibilityService;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.Action;
import com.zalvifen.penstar.actions.IntentAction;
import com.zalvifen.penstar.actions.NoAction;
import com.zalvifen.penstar.actions.SystemAction;
import com.zalvifen.penstar.activities.AdvancedHapticFeedbackActivity;
import com.zalvifen.penstar.activities.MainActivity;
import com.zalvifen.penstar.base.AppAction;
import com.zalvifen.penstar.base.Event;
import com.zalvifen.penstar.bluetooth.PenConnectionService;

import unnamed.PermissionUtils;
import unnamed.Preferences;

/**
 * The foreground service behind the master switch: while it runs, each pen event runs the action
 * that the chosen App Action maps to it.
 */
public class EventService extends Service
{
    /**
     * Read by onPenEvent as its gate; true only between onCreate and onDestroy of this service.
     */
    public static boolean running = false;
    /**
     * Set with setValue, so it may only change on the main thread, where the service lifecycle
     * callbacks run.
     */
    public static final MutableLiveData<Boolean> enabledState = new MutableLiveData<>(false);
    /**
     * Updated with postValue, so onPenEvent may be called from any thread. Observers see the
     * latest event, and quick successive posts can collapse into one.
     */
    public static final MutableLiveData<Event> eventState = new MutableLiveData<>();

    private static final String TAG = "EventService";
    private static final String CHANNEL_ID = "event_service";
    private static final int NOTIFICATION_ID = 1;

    // Held without Air Command so that PenConnectionService keeps reconnecting the saved pens
    private final ServiceConnection penConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
        }
    };
    /**
     * True only when bindService succeeded, so onDestroy unbinds only a binding that exists.
     */
    private boolean penBound;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The channel is created before startForeground, which posts its notification on this
        // channel.
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.notification_event_service_channel), NotificationManager.IMPORTANCE_LOW));
        startForeground(NOTIFICATION_ID, new Notification.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.notification_event_service_title))
                .setContentText(getString(R.string.notification_event_service_text))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build());
        if (!PermissionUtils.hasAirCommand())
            penBound = bindService(new Intent(this, PenConnectionService.class), penConnection, BIND_AUTO_CREATE);
        running = true;
        enabledState.setValue(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks the system to recreate the service after it is killed, so the switch
        // stays on. The start intent itself is ignored.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        running = false;
        enabledState.setValue(false);
        if (penBound)
            unbindService(penConnection);
        penBound = false;
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * The entry of the device's pen-event source. Picks the App Action (the active one holding
     * "keyguard" while the screen is locked, otherwise the app in the foreground; failing that, "general"), runs its
     * action for the event and posts the event on eventState. Ignored while the service is off.
     */
    public static void onPenEvent(Context context, Event event)
    {
        if (!running)
            return;
        boolean locked = context.getSystemService(KeyguardManager.class).isKeyguardLocked();
        AppAction appAction = null;
        String chosen = null;
        // Two candidates are tried in order. When locked, the lock-screen context comes first,
        // then general; otherwise the foreground package comes first, then general. A null
        // foreground package, as when the accessibility service is off, is skipped, so an unlocked
        // phone with no tracked app falls straight to general.
        for (String candidate : new String[] {locked ? AppAction.LOCKSCREEN_CONTEXT : PenStarAccessibilityService.foregroundPackage, AppAction.GENERAL_CONTEXT})
        {
            if (candidate != null && (appAction = findAppAction(candidate)) != null)
            {
                chosen = candidate;
                break;
            }
        }
        // No App Action, no action mapped to this event, or a NoAction all end with only the event
        // being posted.
        Action action = appAction == null ? null : appAction.getAction(event);
        if (action != null && !(action instanceof NoAction))
        {
            try
            {
                action.run(context);
            }
            catch (SecurityException | ActivityNotFoundException e)
            {
                // A missing permission or app: the action does nothing, the app's warnings tell of it
                Log.w(TAG, "Cannot run " + action.getClass().getSimpleName(), e);
            }
            // An action takes the setting of the picker option it is chosen under: Intent is offered under System
            if (AdvancedHapticFeedbackActivity.isHapticFeedbackEnabled(action instanceof IntentAction ? SystemAction.class : action.getClass()))
                context.getSystemService(Vibrator.class).vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
            // Like the 30 ms vibration above, this runs even when run failed with a caught
            // exception. Only an App Action picked for the lock-screen context locks again, and
            // performGlobal does nothing without the accessibility service.
            if (AppAction.LOCKSCREEN_CONTEXT.equals(chosen) && Preferences.defaults.getBoolean("settings_lock_screen_after_lockscreen_action", false))
                PenStarAccessibilityService.performGlobal(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN);
        }
        // Posted for every event seen while running, whether or not an action ran.
        eventState.postValue(event);
    }

    private static AppAction findAppAction(String context)
    {
        // Every stored App Action is parsed again on each event. The first active one holding the
        // context, in the map's iteration order, wins, so two active App Actions sharing a context
        // have no fixed winner.
        for (Object json : Preferences.appActions.getAll().values())
        {
            var appAction = new AppAction((String) json);
            if (appAction.isActive() && appAction.getPackages().contains(context))
                return appAction;
        }
        return null;
    }
}
