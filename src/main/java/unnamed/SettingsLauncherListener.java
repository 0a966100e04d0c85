/*
 * Handles a dialog button click by starting PermissionsActivity from the stored context; the same
 * screen opens for every button index passed in.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalvifen.penstar.activities.PermissionsActivity;

/**
 * "Manage permissions" button of the missing-permission dialog: opens the permissions screen.
 */
public final class SettingsLauncherListener implements DialogInterface.OnClickListener {
  public final Context context;
  public final int kind;

  public SettingsLauncherListener(Context context, int kind) {
    this.context = context;
    this.kind = kind;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The intent is explicit, built from the context and the class, so it always targets this
    // app's own PermissionsActivity.
    this.context.startActivity(new Intent(this.context, PermissionsActivity.class));
  }
}
