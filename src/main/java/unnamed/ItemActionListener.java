/*
 * Routes a tap on an App Action row. The variant byte is switched on, but the switch has only a
 * default branch, so every instance either toggles the row's selection or opens the editor,
 * depending on the activity's selection flag at tap time.
 */
package unnamed;

import android.content.Intent;

import com.zalvifen.penstar.activities.AppActionActivity;
import com.zalvifen.penstar.activities.MainActivity;
import com.zalvifen.penstar.base.AppAction;

import java.util.function.Consumer;

/**
 * Variant 15: a tapped row of the App Action list. In selection mode the tap toggles the row,
 * otherwise the App Action opens in the editor.
 */
public final class ItemActionListener implements Consumer<AppAction> {
    public final MainActivity activity;
    public final byte variant;

    public ItemActionListener(MainActivity activity, byte variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final void accept(AppAction item) {
        switch (variant) {
            default:
                if (activity.inSelectionMode) {
                    activity.toggleSelection(item);
                } else {
                    Intent intent = new Intent(activity, AppActionActivity.class);
                    // The editor receives the whole action serialized as JSON under the
                    // "AppAction" extra, and the item's name goes to `launchIntent` along with the
                    // intent.
                    intent.putExtra("AppAction", item.toJson());
                    activity.launchIntent(intent, item.getName());
                }
                break;
        }
    }
}
