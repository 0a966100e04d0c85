/*
 * Serves as the click handler for two buttons of AppActionActivity, picked by kind.
 */
package unnamed;

import android.view.View;

import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.base.Event;

public final class AppActionClickHandler implements View.OnClickListener {

  public final byte kind;
  public final AppActionActivity activity;

  public AppActionClickHandler(final AppActionActivity activity, final byte kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final void onClick(final View v) {
    // kind 0 opens the edit dialog for the upward gesture; 1 and any other value press back.
    switch (kind) {
      case 0:
        // Always opens the upward gesture event, whatever view was clicked.
        activity.showEditOrReplaceDialog(Event.GESTURE_UP);
        break;

      case 1:
      default:
        // Goes through the dispatcher so that any enabled back callbacks run first.
        activity.getOnBackPressedDispatcher().onBackPressed();
        break;
    }
  }
}
