/*
 * Changes the ringer mode. The fixed variant maps its localized label to one mode; the cycle
 * variant steps from the current mode to the next chosen one, wrapping around.
 */
package com.zalvifen.penstar.actions;

import android.content.Context;
import android.media.AudioManager;

import com.zalvifen.penstar.R;

/**
 * Sets one sound mode (its label is the localized sound, vibrate or silent text), or, as the cycle variant,
 * moves on to the next of the chosen modes.
 */
public class SoundModeAction extends Action {

    private final String label;
    private final boolean cycle;
    // Sound, vibrate, silent
    private final boolean[] cycleModes;

    public SoundModeAction(String label) {
        this.label = label;
        this.cycle = false;
        this.cycleModes = new boolean[3];
    }

    public SoundModeAction(boolean sound, boolean vibrate, boolean silent) {
        this.label = null;
        this.cycle = true;
        this.cycleModes = new boolean[]{sound, vibrate, silent};
    }




    /**
     * Modes by index: 0 sound (RINGER_MODE_NORMAL 2), 1 vibrate (1), 2 silent (0), so ringer mode = 2 - index.
     */
    @Override
    public void run(Context context) {
        AudioManager audio = context.getSystemService(AudioManager.class);
        int index;
        if (!this.cycle) {
            // Any label other than the sound and vibrate texts, silent included, gives index 2.
            index = this.label.equals(context.getString(R.string.action_sound_mode_sound)) ? 0
                    : this.label.equals(context.getString(R.string.action_sound_mode_vibrate)) ? 1 : 2;
        } else {
            // Ringer normal 2 gives index 0, vibrate 1 gives 1, and silent 0 gives 2.
            int current = 2 - audio.getRingerMode();
            index = -1;
            // Checks the following modes in order, with the current one last. From sound with
            // sound and silent chosen, step 1 skips vibrate and step 2 picks silent; with only the
            // current mode chosen, step 3 reselects it.
            for (int step = 1; step <= 3 && index < 0; step++) {
                if (this.cycleModes[(current + step) % 3]) {
                    index = (current + step) % 3;
                }
            }
            // When no mode is chosen, the ringer is left as it is.
            if (index < 0) {
                return;
            }
        }
        audio.setRingerMode(2 - index);
    }

    @Override
    public String toString(Context context) {
        return context.getString(R.string.action_sound_mode) + ": "
                + (this.cycle ? context.getString(R.string.action_sound_mode_cycle) : this.label);
    }
}
