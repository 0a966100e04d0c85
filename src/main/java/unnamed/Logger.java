/*
 * Writes error messages to Android's log at error level under one fixed tag.
 */
package unnamed;

import android.util.Log;

/** The S Pen remote SDK's log helper. */
public final class Logger {
  private static final String TAG = "SM_SDK";

  public static void error(String message) {
    Log.e(TAG, message);
  }
}
