/*
 * Long-press handler for action items: the first long press puts the main activity into selection
 * mode, and each long press toggles the pressed action.
 */
package unnamed;

import android.view.View;

import com.zalvifen.penstar.R;
import com.zalvifen.penstar.activities.MainActivity;
import com.zalvifen.penstar.base.AppAction;

public final class LongClickHandler implements View.OnLongClickListener {
    public final AppActionAdapter adapter;
    public final AppAction action;

    public LongClickHandler(AppActionAdapter adapter, AppAction action) {
        this.adapter = adapter;
        this.action = action;
    }

    @Override
    public final boolean onLongClick(View view) {
        MainActivity activity = adapter.activity;

        // The setup runs only on the transition into selection mode, so later long presses go
        // straight to toggling.
        if (!activity.inSelectionMode) {
            activity.inSelectionMode = true;

            AppActionAdapter adapter = activity.adapter;

            adapter.selectionMode = true;
            int size = adapter.items.size();
            // Rebinds every row with no payload so each one redraws in selection mode.
            adapter.notifyItemRangeChanged(0, size, null);

            activity.selectionBackCallback.setEnabled(true);

            activity.toolbarLayout.getToolbar().setNavigationIcon(R.drawable.ic_oui_close);
            activity.toolbarLayout.getToolbar().setNavigationContentDescription(R.string.activity_main_selection_close);

            activity.invalidateOptionsMenu();
        }

        activity.toggleSelection(action);

        // Returning true consumes the event, so no ordinary click follows the long press.
        return true;
    }
}
