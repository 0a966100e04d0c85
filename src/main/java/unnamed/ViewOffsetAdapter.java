/*
 * Lays out the view through the host, then keeps an offset tracked by OffsetTracker. The tracker
 * is created on the first layout. An offset stored in pendingOffset before then is applied once
 * and cleared.
 */
package unnamed;

import android.view.View;

public abstract class ViewOffsetAdapter extends ViewBehavior {
    // offset to apply once the view has been laid out
    public int pendingOffset = 0;
    public OffsetTracker holder;

    /**
     * The int argument is ignored.
     */
    public ViewOffsetAdapter(int i) {}

    public ViewOffsetAdapter() {}

    public void applyBase(LayoutHost holder, View itemView, int position) {
        holder.layoutChild(itemView, position);
    }

    @Override
    public boolean onAnimate(LayoutHost holder, View itemView, int position) {
        applyBase(holder, itemView, position);

        if (this.holder == null) {
            this.holder = new OffsetTracker(itemView);
        }

        // Records the fresh layout position after layoutChild, so applyOffsets works from where
        // the view now sits.
        this.holder.layoutTop = this.holder.view.getTop();
        this.holder.layoutLeft = this.holder.view.getLeft();
        this.holder.applyOffsets();
        // Zero means no offset is waiting.
        if (pendingOffset != 0) {
            this.holder.setOffset(pendingOffset);
            pendingOffset = 0;
        }

        return true;
    }

    public final int getCurrentOffset() {
        // Reports 0 until the first layout creates the tracker.
        return holder != null ? holder.offset : 0;
    }
}
