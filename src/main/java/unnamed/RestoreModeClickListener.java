/*
 * Records the chosen restore mode in the static SettingsActivity.restoreOverwriteAll flag, then
 * launches the fragment's restoreLauncher with the prepared intent. The code that handles the
 * picked file reads the flag later.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalvifen.penstar.activities.SettingsActivity;

/** Restore mode buttons: 0 merges with the stored App Actions, 1 replaces them; then the file picker opens. */
public final class RestoreModeClickListener implements DialogInterface.OnClickListener {
  public final byte mode;
  public final SettingsActivity.SettingsFragment fragment;
  public final Intent intent;

  public RestoreModeClickListener(SettingsActivity.SettingsFragment fragment, Intent intent, byte mode) {
    this.mode = mode;
    this.fragment = fragment;
    this.intent = intent;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The flag is set before launch because the result arrives later and reads it. Any mode other
    // than 1 leaves it false, meaning merge.
    SettingsActivity.restoreOverwriteAll = mode == 1;
    fragment.restoreLauncher.launch(intent);
  }
}
