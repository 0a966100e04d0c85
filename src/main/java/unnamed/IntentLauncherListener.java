/*
 * Dialog button listener that starts its stored intent from the stored context; neither kind nor
 * the pressed button changes the result.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button that starts its intent: 0 from the grant dialog, 1 from the action dialog.
 */
public final class IntentLauncherListener implements DialogInterface.OnClickListener {
  public final Intent intent;
  public final Context context;
  public final int kind;

  public IntentLauncherListener(Intent intent, Context context, int kind) {
    this.intent = intent;
    this.context = context;
    this.kind = kind;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.context.startActivity(this.intent);
  }
}
