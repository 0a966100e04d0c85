/*
 * Tests how EventService chooses and runs App Actions for pen events sent through PenEventRig. The
 * boot receiver starts the service only when settings_start_on_boot is set, clicks are ignored
 * until start(), and the active App Action of the foreground app beats the general one.
 * foreground() sets the foreground app by delivering window events to the accessibility service,
 * and while the keyguard is locked the lockscreen context applies instead. Haptic feedback follows
 * the AdvancedHapticFeedbackActivity prefix keys, and each handled event is posted on
 * EventService.eventState.
 */
package com.zalvifen.penstar.services;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.KeyguardManager;
import android.content.*;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.accessibility.AccessibilityEvent;

import androidx.lifecycle.Observer;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.actions.IntentAction;
import com.zalvifen.penstar.actions.SoundModeAction;
import com.zalvifen.penstar.activities.AdvancedHapticFeedbackActivity;
import com.zalvifen.penstar.base.AppAction;
import com.zalvifen.penstar.base.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import device.SPenDevice;
import unnamed.Preferences;

@RunWith(RobolectricTestRunner.class)
public class EventServiceTest extends PenEventRig {

    SoundModeAction sound(int label) {
        return new SoundModeAction(app.getString(label));
    }

    @Test
    public void bootStartsTheServiceOnlyWhenSet() {
        // Without the setting, the boot broadcast starts no service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        Preferences.defaultsEditor.putBoolean("settings_start_on_boot", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        // After the setting is committed, the same broadcast starts EventService.
        assertEquals(EventService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void clickRunsTheGeneralAppActionAndIsPosted() {
        store(AppAction.GENERAL_CONTEXT, true, sound(R.string.action_sound_mode_vibrate));
        List<Event> posted = new ArrayList<>();
        Observer<Event> observer = posted::add;
        EventService.eventState.observeForever(observer);
        // observeForever delivers the current value at once, so the list is cleared before the
        // clicks are counted.
        posted.clear();
        click();   // the service is off: ignored
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        start();
        click();
        EventService.eventState.removeObserver(observer);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        // Only the click after start() is posted; the click while the service was off neither runs
        // nor posts.
        assertEquals(List.of(Event.CLICK), posted);
    }

    @Test
    public void foregroundAppWinsAndInactiveAppActionsAreSkipped() {
        store(AppAction.GENERAL_CONTEXT, true, sound(R.string.action_sound_mode_vibrate));
        store("com.example.notes", true, sound(R.string.action_sound_mode_silent));
        store("com.example.mail", false, sound(R.string.action_sound_mode_silent));
        start();
        foreground("com.example.notes");
        // Notes has an active App Action, so its silent mode wins over the general vibrate.
        click();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        foreground("com.example.mail");
        // Mail's App Action is inactive, so the general vibrate runs.
        click();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        foreground("com.example.notes");
        a11y.unbind();   // the user turns the accessibility service off: no app is known in the foreground
        click();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void lockedScreenRunsKeyguardAppActionThenLocksWithHaptics() {
        store(AppAction.GENERAL_CONTEXT, true, sound(R.string.action_sound_mode_vibrate));
        store(AppAction.LOCKSCREEN_CONTEXT, true, sound(R.string.action_sound_mode_silent));
        // Both locking after the lockscreen action and vibrating for SoundModeAction are turned
        // on.
        Preferences.defaultsEditor.putBoolean("settings_lock_screen_after_lockscreen_action", true)
                .putBoolean(AdvancedHapticFeedbackActivity.KEY_PREFIX + "SoundModeAction", true).commit();
        store("com.example.notes", true, sound(R.string.action_sound_mode_vibrate));
        start();
        foreground("com.example.notes");   // the app last in front, then the screen locks
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // Double-click has no App Action, so neither the lock nor haptic feedback happens.
        SPenDevice.send(app, Event.DOUBLE_CLICK);   // NoAction: nothing at all
        assertTrue(shadowOf(a11y.get()).getGlobalActionsPerformed().isEmpty());
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
        click();
        // The lockscreen App Action runs instead of the notes or general one, even though notes
        // was last in front; then the screen locks and the device vibrates.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN), shadowOf(a11y.get()).getGlobalActionsPerformed());
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void intentActionVibratesWithTheSystemRow() {
        store(AppAction.GENERAL_CONTEXT, true, new IntentAction("Sync", "com.example.SYNC", null, null, null, new String[4], null, null, 1));
        // IntentAction takes its haptic setting from the SystemAction key, so enabling that key
        // makes the click vibrate.
        Preferences.defaultsEditor.putBoolean(AdvancedHapticFeedbackActivity.KEY_PREFIX + "SystemAction", true).commit();
        start();
        click();
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }

    /** The user opens an activity of the package: its window reaches the accessibility service. */
    void foreground(String pkg) {
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        // The activity is registered so the package is known when the service looks up the
        // window's class.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(activity.getClassName());
        // The event goes straight to the bound accessibility service, as a real window change
        // would.
        a11y.get().onAccessibilityEvent(event);
    }
}
