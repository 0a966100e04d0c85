/*
 * Groups view animations so they can be started or cancelled together; start pushes the batch's
 * shared delay, interpolator and listener onto each animation's view animator before starting it,
 * and the started flag keeps both calls from repeating.
 */
package unnamed;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;

public final class AnimationBatch {

    public final ArrayList items = new ArrayList();
    public final BatchListener updateListener = new BatchListener(this);
    public Interpolator interpolator;
    public AnimationCallback animatorListener;
    /**
     * A negative value means no shared delay, so each animation keeps its own.
     */
    public long startDelay = -1L;
    public boolean started;

    public final void cancel() {
        if (!started) {
            return;
        }

        for (Iterator iterator = items.iterator(); iterator.hasNext(); ((ViewAnimation) iterator.next()).cancel()) {
        }
        started = false;
    }

    public final void start() {
        if (started) {
            return;
        }

        for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
            ViewAnimation animation = (ViewAnimation) iterator.next();
            if (startDelay >= 0L) {
                animation.setStartDelay(startDelay);
            }

            if (interpolator != null) {
                // Views are reached through a reference that can come back null; such views are
                // skipped.
                View view = (View) animation.viewRef.get();
                if (view != null)
                    view.animate().setInterpolator(interpolator);
            }
            if (animatorListener != null)
                animation.setListener(updateListener);
            View view = (View) animation.viewRef.get();
            if (view != null)
                view.animate().start();
        }

        started = true;
    }
}
