/*
 * Click handler that shows a fixed title and message in an info dialog through `DialogHelper`. The
 * text is captured at construction, so each card needs its own instance. The variant switch has
 * only a default branch.
 */
package unnamed;

import android.view.View;

import com.zalvifen.penstar.activities.PermissionsActivity;

/**
 * Variant 2: a permission card's Learn button, which explains the permission.
 */
public final class LearnClickListener implements View.OnClickListener {
    public final PermissionsActivity activity;
    public final String title;
    public final String message;
    public final byte variant;

    public LearnClickListener(PermissionsActivity activity, String title, String message, byte variant) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.variant = variant;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            default:
                DialogHelper.showInfoDialog(activity, title, message);
                break;
        }
    }
}
