/*
 * Runs each Action end to end through PenEventRig. click(Action) stores the action as the active
 * general App Action for Click and then clicks the pen, and each test reads the outcome from the
 * Android service shadows: audio, notifications, settings, camera, accessibility and started
 * activities. start() runs before every test so the event service is on, and launchable()
 * registers launcher activities for the actions that open apps.
 */
package com.zalvifen.penstar.services;

import static android.accessibilityservice.AccessibilityService.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.*;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.KeyEvent;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.*;
import com.zalvifen.penstar.base.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccessibilityService.GestureDispatch;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest extends PenEventRig {

    @Before
    public void on() {
        start();
    }

    /** The "general" App Action maps Click to the action; the pen is clicked. */
    void click(Action action) {
        // The action is stored under the general context and marked active, so it applies whatever
        // app is in front.
        store(AppAction.GENERAL_CONTEXT, true, action);
        click();
    }

    @Test
    public void soundModeSetsAndCyclesTheRinger() {
        // The label string selects the fixed silent mode.
        click(new SoundModeAction(app.getString(R.string.action_sound_mode_silent)));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // Starting from silent, three clicks of this action step the ringer through normal,
        // vibrate and normal.
        SoundModeAction cycle = new SoundModeAction(true, true, false);
        int[] modes = {AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_NORMAL};
        for (int mode : modes) {
            click(cycle);
            assertEquals(mode, audio.getRingerMode());
        }
    }

    @Test
    public void doNotDisturbAutoRotateAndTorchSwitch() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Without notification policy access, the do-not-disturb action could not change the
        // filter.
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        click(new DoNotDisturbAction(app.getString(R.string.action_generic_toggle)));
        // Toggling from the default all filter gives priority, and disabling returns to all.
        assertEquals(NotificationManager.INTERRUPTION_FILTER_PRIORITY, notifications.getCurrentInterruptionFilter());
        click(new DoNotDisturbAction(app.getString(R.string.action_generic_disable)));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.getCurrentInterruptionFilter());

        click(new AutoRotateAction(app.getString(R.string.action_generic_toggle)));
        // ACCELEROMETER_ROTATION is read with a default of 0, so 1 proves the toggle wrote it.
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        click(new AutoRotateAction(app.getString(R.string.action_generic_disable)));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));

        CameraManager camera = app.getSystemService(CameraManager.class);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Camera 0 lacks FLASH_INFO_AVAILABLE and camera 1 has it, so the torch must choose camera
        // 1 rather than the first id.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        shadowOf(camera).addCamera("1", flash);
        click(new TorchAction(app.getString(R.string.action_generic_enable)));
        assertTrue(shadowOf(camera).getTorchMode("1"));
    }

    @Test
    public void mediaControlSendsKeysAndVolume() {
        click(new MediaControlAction("Play/pause", KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        // A media key goes out as a down event and then an up event: action 0 is ACTION_DOWN, 1 is
        // ACTION_UP, and 85 is KEYCODE_MEDIA_PLAY_PAUSE.
        assertEquals("[0 85, 1 85]", keys.stream().map(k -> k.getAction() + " " + k.getKeyCode()).toList().toString());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        click(new MediaControlAction("Volume up", -2));
        // The volume action raises STREAM_MUSIC by one step, from the 5 set above to 6.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void systemBackAndScreenshotPerformGlobalActions() {
        click(new SystemAction("Notifications", GLOBAL_ACTION_NOTIFICATIONS));
        click(new BackAction());
        click(new ScreenshotAction());
        // The three actions run in click order, and the accessibility service records each global
        // action.
        assertEquals(List.of(GLOBAL_ACTION_NOTIFICATIONS, GLOBAL_ACTION_BACK, GLOBAL_ACTION_TAKE_SCREENSHOT),
                shadowOf(a11y.get()).getGlobalActionsPerformed());
    }

    @Test
    public void touchSequenceDispatchesGesturesInOrder() {
        // a double tap after 50 ms (10 ms each, 100 ms apart), then a swipe 400 ms later
        click(new TouchSequenceAction("Tap, swipe", new ArrayList<>(List.of(new Tap(100, 200, 10, 2, 50), new Swipe(0, 0, 300, 0, 200, 400)))));
        List<GestureDispatch> gestures = shadowOf(a11y.get()).getGesturesDispatched();
        // The idle steps add up to 50, 160, 669 and 670 ms; the swipe appears only at the last
        // step, so the 1 ms step pins its dispatch time.
        int[] after = {50, 110, 509, 1};
        int[] count = {1, 2, 2, 3};
        for (int i = 0; i < 4; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(after[i]));
            assertEquals(count[i], gestures.size());
        }
        // The first gesture carries the tap's 10 ms stroke, and the third carries the swipe's 200
        // ms stroke.
        assertEquals(10, gestures.get(0).description().getStroke(0).getDuration());
        assertEquals(200, gestures.get(2).description().getStroke(0).getDuration());
    }

    @Test
    public void intentsAppsAssistantAndLastAppStartActivities() {
        // Categories come as a comma-separated list, and the extras array holds one "count:int:3"
        // entry, which is read as an int extra named count with value 3.
        click(new IntentAction("Search", Intent.ACTION_SEARCH, "content://notes/1", "text/plain", "test.ONE, test.TWO",
                new String[] {null, "count:int:3", null, null}, "com.example.notes", "com.example.notes.Search", 0));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH + " content://notes/1 text/plain", started.getAction() + " " + started.getData() + " " + started.getType());
        assertTrue(started.hasCategory("test.ONE") && started.hasCategory("test.TWO"));
        assertEquals(3, started.getIntExtra("count", 0));
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Search"), started.getComponent());
        // With the last argument 1, the intent is sent as a broadcast limited to the given package
        // instead of being started as an activity.
        click(new IntentAction("Sync", "com.example.SYNC", null, null, null, new String[4], "com.example.mail", null, 1));
        assertEquals("com.example.mail", shadowOf(app).getBroadcastIntents().get(0).getPackage());

        // Both packages need a launcher activity so that opening them by package name resolves.
        launchable("com.example.notes");
        launchable("com.example.mail");
        click(new OpenAppAction("Notes", "com.example.notes"));
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        click(new AssistantAction());
        assertEquals(Intent.ACTION_ASSIST, shadowOf(app).getNextStartedActivity().getAction());
        long now = System.currentTimeMillis();
        UsageStatsManager usage = app.getSystemService(UsageStatsManager.class);
        shadowOf(usage).addEvent("com.example.mail", now - 3000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Notes came to the foreground last, so LastAppAction opens the app before it, which is
        // mail.
        shadowOf(usage).addEvent("com.example.notes", now - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        click(new LastAppAction());
        assertEquals("com.example.mail", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aMissingAppOrServiceIsNoCrash() {
        // With checkActivities on, starting an intent that no activity handles throws, so the
        // action must catch that; the next click still changes the ringer.
        shadowOf(app).checkActivities(true);
        click(new IntentAction("Nothing", "com.example.NONE", null, null, null, new String[4], null, null, 0));
        click(new SoundModeAction(app.getString(R.string.action_sound_mode_vibrate)));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    /**
     * Registers a main launcher activity named pkg.Main for the package in the package manager
     * shadow.
     */
    void launchable(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
