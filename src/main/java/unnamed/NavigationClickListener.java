/*
 * Toolbar navigation click handler that leaves selection mode in MainActivity. The variant switch
 * has only a default branch, so the byte does not change what a click does.
 */
package unnamed;

import android.view.View;

import com.zalvifen.penstar.activities.MainActivity;

/**
 * Variant 6: MainActivity's toolbar navigation button, the close button of selection mode.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final byte variant;

    public NavigationClickListener(MainActivity activity, byte variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            default:
                activity.exitSelectionMode();
                break;
        }
    }
}
