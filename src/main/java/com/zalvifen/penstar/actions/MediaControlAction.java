/*
 * Controls media playback by sending one media key press to the audio system, or steps the music
 * volume for the two negative codes.
 */
package com.zalvifen.penstar.actions;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.zalvifen.penstar.R;

/**
 * Sends a media key; the key codes -1 and -2 lower and raise the volume instead.
 */
public class MediaControlAction extends Action {

    private final String label;
    private final int keyCode;

    public MediaControlAction(String label, int keyCode) {
        this.label = label;
        this.keyCode = keyCode;
    }



    @Override
    public void run(Context context) {
        AudioManager audio = context.getSystemService(AudioManager.class);
        if (this.keyCode == -1 || this.keyCode == -2) {
            // -1 lowers and -2 raises the volume by one step; FLAG_SHOW_UI shows the system volume
            // panel.
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    this.keyCode == -1 ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            return;
        }
        // A down event followed by an up event forms one full press; a receiver that waits for the
        // release would otherwise not act.
        audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, this.keyCode));
        audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, this.keyCode));
    }

    @Override
    public String toString(Context context) {
        return context.getString(R.string.action_media_control) + ": " + this.label;
    }
}
