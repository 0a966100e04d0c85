/*
 * Button listener that writes 1 under key in the flags preferences. kind is stored but does not
 * change what a click does, and which button was pressed is ignored.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Marks a one-time dialog as done (its key set to 1 in Preferences.flags): 0 from "understood", 1 from
 * "don't show again".
 */
public final class DontShowAgainListener implements DialogInterface.OnClickListener {
  public final String key;
  public final int kind;

  public DontShowAgainListener(String key, int kind) {
    this.key = key;
    this.kind = kind;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    Preferences.flagsEditor.putInt(this.key, 1).apply();
  }
}
