/*
 * Base for list adapters. Subclasses must supply the item count and create and bind view holders.
 * The defaults report one view type, no stable ids, a total count equal to getItemCount, and
 * positions that map to themselves. The fixed stateRestorationPolicy, the observable and the
 * hasStableIds flag are shared with the code that drives the adapter.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class RecyclerAdapter {
    public final int stateRestorationPolicy = 1;
    public final DataObservable observable = new DataObservable();
    public boolean hasStableIds = false;

    public abstract int getItemCount();

    // -1 means the item has no stable id
    public long getItemId(int i) {
        return -1L;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public abstract void onBindViewHolder(ItemViewHolder holder, int position);

    public abstract ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    /**
     * Subclasses with items beyond getItemCount can override this; by default both counts match.
     */
    public int getItemCountAll() {
        return getItemCount();
    }

    /**
     * The default identity mapping means adapter position 3 maps to 3.
     */
    public int mapPosition(int adapterPosition) {
        return adapterPosition;
    }
}
